package com.ti.et.livePresenter.gui.dialogs;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * A dialog for selecting participants (students), delivered by a pluggable panel
 * derived from {@link IParticipantPickerPanel}.
 */
public class SelectParticipantsDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * A flag that indicates whether this dialog was confirmed with OK.
     */
    private boolean isOK = false;

    /**
     * The panel used to pick the participants
     */
    private final IParticipantPickerPanel participantPickerPanel;

    private final IResourceManagement mResourceManager;

    public SelectParticipantsDialog(final JFrame parent, final ClassPeriod mStartView, final Person[] fixedRowPersons, final IResourceManagement resourceManager) {
        super(parent, resourceManager.lookupMessage("selectParticipantsDialog.title"), true);
        this.mResourceManager = resourceManager;
        // The picker panel is shared from the application and re-initialised for every dialog; it
        // must also be a Component for the cast in makeContentPane.
        participantPickerPanel = LivePresenterApplication.getInstance().getParticipantPickerPanel();
        setContentPane(makeContentPane(mStartView, fixedRowPersons));

        setResizable(false);

        // Escape disposes without setting isOK, so it counts as a cancel.
        final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        final AbstractAction escapeAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                dispose();
            }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        // A fixed size set after the content pane is built, used instead of pack; the dialog
        // cannot be resized.
        this.setSize(580, 340);
        this.setLocationRelativeTo(parent);
    }

    /**
     * Show the dialog and wait until the user has confirmed the selection.
     *
     * @return true if the OK button was pressed, false if cancelled
     */
    public boolean showDialog() {
        // The dialog is modal, so this blocks until it is disposed and then returns the OK flag.
        super.setVisible(true);
        return isOK;
    }

    /**
     * Instead of indicating OK or CANCELED this dialog returns the selected class and students.
     *
     * @return an array of {@link Person} being the current selection
     */
    public Person[] getStudentSelection() {
        // Returns the panel's current selection whether or not the dialog was confirmed; callers
        // should check showDialog first.
        return participantPickerPanel.getPersonSelection();

    }

    /**
     * Instead of indicating OK or CANCELED this dialog returns the selected class and students.
     * <p>
     * This method is based upon the {@link #getStudentSelection()} method and
     * additionally mark the given class session participants in the student
     * list.
     *
     * @return an array of {@link Person} being the current selection
     */
    public Person[] getBiasedStudentSelection(final ClassSession session) {
        return participantPickerPanel.getBiasedPersonSelection(session);
    }

    /**
     * Creates a button whose text, mnemonic and action command come from the
     * given resource key.
     *
     * @param nameSpace
     *            the resource key of the button
     * @param listener
     *            the listener to notify on click
     * @return the new button
     */
    private JButton makeButton(final String nameSpace, final ActionListener listener) {
        // The resource key serves as the action command, so actionPerformed compares keys and is
        // not affected by localized text.
        final JTIButton b = new JTIButton(mResourceManager.lookupMessage(nameSpace + ".text"));
        b.setMnemonic(mResourceManager.lookupMnemonic(nameSpace + ".mnemonic"));
        b.setActionCommand(nameSpace);
        b.addActionListener(listener);
        return b;
    }

    /**
     * Build the content pane.
     *
     * @param startView
     *            - The ClassPeriod to start with
     * @return - The new {@link JPanel}
     */
    private JPanel makeContentPane(final ClassPeriod startView, final Person[] fixedRowPersons) {
        final JPanel p = new JPanel();
        p.setLayout(new BorderLayout(10, 5));
        p.setBorder(new EmptyBorder(10, 10, 10, 10));
        // The navigation panel
        participantPickerPanel.init(startView, fixedRowPersons, false, false);
        p.add((Component) participantPickerPanel, BorderLayout.CENTER);
        // The command buttons at bottom
        final JButton okButton = makeButton("selectParticipantsDialog.button.ok", this);
        final JButton cancelButton = makeButton("selectParticipantsDialog.button.cancel", this);
        p.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        return p;
    }

    //
    // Interface ActionListener
    //

    @Override
    public void actionPerformed(final ActionEvent e) {
        final String address = e.getActionCommand();
        // isOK is only ever set to true, so a dialog instance once confirmed stays confirmed.
        if ("selectParticipantsDialog.button.ok".equals(address) || "selectParticipantsDialog.button.cancel".equals(address)) {
            if ("selectParticipantsDialog.button.ok".equals(address)) {
                this.isOK = true;
            }
            dispose();
        }
    }

    /**
     * Returns <code>true</code> if the "ONLY LOGIN STUDENTS" parameter is
     * active, otherwise false.
     *
     * @return boolean - The setting
     */
    public boolean isLoggedInOnly() {
        // The null check guards against a picker panel the application did not supply.
        return participantPickerPanel == null ? false : participantPickerPanel.isLoggedInOnly();
    }
}
