package com.ti.et.livePresenter.gui.dialogs;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;

import java.awt.Dimension;

/**
 * Abstraction of the Person selection mechanism used by the
 * {@link SelectParticipantsDialog}.
 * <p>
 * <b>Note:</b> Implementing panels are added to the dialog as components, so
 * an implementation must also be a Swing component.
 *
 */
public interface IParticipantPickerPanel {
    /**
     * Initialize the pickers with the specified <i>startView</i>.
     *
     * @param startView
     *            <code>ClassPeriod</code> - The ClassPeriod we wish to use.
     * @param selectedPersons
     *            Pre selected persons (to be disabled). If null then none are
     *            preselected.
     */
    public abstract void init(final ClassPeriod startView, final Person[] selectedPersons);


    /**
     * Same as the two-argument init, plus flags that turn off "continue on selection" and hide
     * persons whose active flag is false when true.
     */
    public abstract void init(final ClassPeriod startView, final Person[] selectedPersons, final boolean canNotContinue,
            final boolean hideDeactivatedPersons);


    /**
     * Initialize the pickers with the specified <i>startView</i>.
     *
     * @param startView
     *            <code>ClassPeriod</code> - The ClassPeriod we wish to use.
     * @param selectedPersons
     *            Pre selected persons (to be disabled). If null then none are
     *            preselected.
     * @param canNotContinue
     *            <code>boolean</code> - The "continue on student selection"
     *            functionality will be disabled for this panel if this value is
     *            true
     * @param hideDeactivatedPersons
     *            <code>boolean</code> - Persons with a <i>active</i> flag of
     *            false will be hidden if this value is set to <code>true</code>.
     * @param loggedInOnly
     *            <code>boolean</code> - Only logged in students will be
     *            displayed if this value is set to <code>true</code>.
     * @param sendWorkArea
     *            <code>boolean</code> - The work area setting of the panel.
     */
    public abstract void init(final ClassPeriod startView, final Person[] selectedPersons, final boolean canNotContinue,
            final boolean hideDeactivatedPersons, final boolean loggedInOnly, final boolean sendWorkArea);

    // Panel Methods
    /**
     * Returns an array of currently selected <code>Persons</code>.
     * @return Person[] - Selected persons
     */
    public abstract Person[] getPersonSelection();

    /**
     * Returns an array of currently selected <code>Persons</code> - biased by the logged in persons.
     * @return Person[] - Selected persons
     */
    public abstract Person[] getBiasedPersonSelection(ClassSession session);

    /**
     * If the <code>Persons</code> were properly selected, and the caller
     * desires the <code>Title</code> be associated with the selected persons
     * then this method will return an Object[] containing
     *
     * Object[0] - Person[] personArray = Selected persons <code>Person</code>
     * Object[1] - String panelName = The Panel Title
     *
     * Otherwise null will be returned.
     *
     * @return Object[] - Results
     */
    public abstract Object getResult();

    /**
     * Returns the <i>optional</i> mode selection panel Dimension. If no mode
     * selection panel is provided by the implementation, the returned
     * dimension should have a width and height of zero. <b>Note:</b>getIconPanelSize()
     * does not guarantee that the panel is actually part of the picker
     * component.
     *
     * @return The <code>Dimension</code> of the panel
     */
    public abstract Dimension getIconPanelSize();

    /**
     * Returns the mandatory person selection panel Dimension. If the component
     * has no mode selection panel the size of the person selection pane equals
     * the size of the component.
     *
     * @return The <code>Dimension</code> of the person selection panel
     */
    public abstract Dimension getPersonSelectPanelSize();

    /**
     * Returns the title associated with the panel.
     * @return String - The title
     */
    public abstract String getTitle();

    /**
     * Sets the panel title associated with the selected persons.
     * @param title String - The title
     */
    public abstract void setTitle(String title);

    /**
     * Returns <code>true</code> if the "FORCED" parameter is active, otherwise false.
     * This method is only valid for panels that supply person search capabilities. All others should return false.
     * @return boolean - The setting
     */
    public abstract boolean isForced();

    /**
     * Returns <code>true</code> if the "DELETED" parameter is active, otherwise false.
     * This method is only valid for panels that supply person search capabilities. All others should return false.
     * @return boolean - The setting
     */
    public abstract boolean isDeleted();

    /**
     * Returns <code>true</code> if the "ONLY LOGIN STUDENTS" parameter is
     * active, otherwise false.
     *
     * @return boolean - The setting
     */
    public abstract boolean isLoggedInOnly();

    /**
     * Returns <code>true</code> if the parameter to filter only students sitting at the work area is
     * active, otherwise false.
     *
     * @return boolean - The setting
     */
    public abstract boolean isWorkAreaOnly();

    /**
     * Returns the number of times the selected activity will be repeated.
     * This method is only valid for panels that supply person search capabilities. All others should return 0.
     * @return int - The repeat count
     */
    public abstract int getRepeatCount();

    /**
     * Returns the setting of the "Continue on selection" functionality of
     * the panel.
     *
     * @return boolean - The setting
     */
    public abstract boolean canContinue();

    /**
     * Returns the widest (longest) of Dimension value of the two specified.
     *
     * @param dim1
     *            The first Dimension
     * @param dim2
     *            The second Dimension
     * @return Dimension - The widest (longest) dimension
     */
    public abstract Dimension getWidest(Dimension dim1, Dimension dim2);

    /**
     * Sets the text on the "FORCE" option.
     *
     * @param string
     *            String - The new text
     */
    public abstract void setForceText(String string);

    /**
     * Returns the text retrieved from the "FORCE" check box.
     *
     * @return String - The "FORCE" box text.
     */
    public abstract String getForceText();

    /**
     * Clear the current selection. Also clear any information used to restore
     * the selection.
     */
    public abstract void clear();
}
