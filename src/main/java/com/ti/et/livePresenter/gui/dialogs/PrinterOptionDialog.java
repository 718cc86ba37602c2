/*
 * Shows a small modal dialog where the user picks whether to print all or only the selected screen
 * captures, how many captures go on a page, and whether student names are shown. The constructor
 * builds the controls through the inner PrintOptionsPanel. It then seeds them from the
 * PrinterOptionData passed in and limits the per-page choices to the number of selected images.
 * One actionPerformed handles the OK, Cancel, combo and radio events. OK copies the control values
 * back into the same PrinterOptionData and sets the status that getStatus reports after the dialog
 * closes; Cancel and Escape leave the data untouched and the status false.
 */
package com.ti.et.livePresenter.gui.dialogs;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.gui.utilities.JTICheckBox;
import com.ti.eps.nav.host.gui.utilities.JTIRadioButton;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.print.JDisabledItemComboBox;
import com.ti.et.livePresenter.gui.screenCapture.print.PrinterOptionData;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This class provides customized printer options during printing from teacher
 * application
 */
public final class PrinterOptionDialog extends JDialog implements ActionListener {

    /**
     * variable for private serial version UID.
     */
    private static final long serialVersionUID = 1L;

    // This panel will contain the content of the dialog
    private PrintOptionsPanel prntOptPanel;

    /**
     * Owned by the caller and updated in place: it is read when the dialog is set up and written
     * only by applyAttributeChanges.
     */
    private final PrinterOptionData prntOptData;

    private JButton btnOK;

    private JButton btnCancel;

    /**
     * Becomes true only through applyAttributeChanges, that is on OK; the caller reads it through
     * getStatus once the modal dialog returns.
     */
    private boolean status;

    /**
     * Resource key prefixes; STRTEXT or STRMNEMONIC is appended to form the full key, e.g. the OK
     * label is looked up under "print.printOptdlg.buttons.ok.text".
     */
    private static final String OKSTRING = "print.printOptdlg.buttons.ok";

    private static final String CANCELSTRING = "print.printOptdlg.buttons.cancel";

    private static final String DIALOGTITLE = "print.printOptdlg.title";

    private static final String STRMNEMONIC = ".mnemonic";

    private static final String STRTEXT = ".text";

    /**
     * Names for the two values getStatus can return.
     */
    public static final boolean ISOK = true;

    public static final boolean ISCANCEL = false;

    /**
     * Filled by PrintOptionsPanel with combo index to images-per-page entries, so it has to exist
     * before initControl creates that panel.
     */
    private final Map<Integer, Integer> cmbValueMap;

    private static final Insets PANELINSETS = new Insets(6, 6, 6, 6);

    public PrinterOptionDialog(final PrinterOptionData prntOptData) {
        // Both fields are set before initControl, because the inner PrintOptionsPanel built there
        // reads prntOptData and cmbValueMap in its constructor.
        this.prntOptData = prntOptData;
        status = false;
        cmbValueMap = new HashMap<Integer, Integer>();
        initControl();
        validateData();
        // Clears any disabled combo items before setDefaultValues runs. setDefaultValues disables
        // items again only when "print selected" is the starting choice.
        prntOptPanel.getCmbImagePerPage().enableAll();
        setDefaultValues();
    }

    /**
     * Set default values while opening the dialog
     */
    private void setDefaultValues() {
        // Selects "print all" and enables "print selected" as a baseline, then overrides both from
        // the data; the ButtonGroup keeps just one radio selected.
        prntOptPanel.getBtnPrintAll().setSelected(true);
        prntOptPanel.getBtnPrintSelected().setEnabled(true);
        prntOptPanel.getBtnPrintAll().setSelected(prntOptData.isAll());
        prntOptPanel.getBtnPrintSelected().setSelected(!prntOptData.isAll());
        prntOptPanel.getBtnStudentName().setSelected(prntOptData.isStudentNameVisible());
        // The combo starts at the saved index, though applyCheckToAll below may move it back to 0.
        prntOptPanel.getCmbImagePerPage().setSelectedIndex(prntOptData.getCmbIndex());

        // With no selected images "print selected" cannot apply, so "print all" is forced and the
        // other radio is disabled, whatever the saved choice was.
        if (prntOptData.getSelImageCount() == 0) {
            prntOptPanel.getBtnPrintAll().setSelected(true);
            prntOptPanel.getBtnPrintSelected().setEnabled(false);
        } else {
            if (!prntOptData.isAll()) {
                // Calling setSelected on a radio button fires no ActionEvent, so the per-page
                // limits that a click on "print selected" would apply are applied here directly.
                applyCheckToAll();
            }
        }
    }

    /**
     * Setting up respective components based on print all and print selected
     * option
     */
    private void applyCheckToAll() {
        // Combo items 0, 1 and 2 stand for one image, six images and all images per page, as the
        // icons in actionPerformed and the cmbValueMap entries show. A count of 0 also passes this
        // check and takes the up-to-six branch.
        if (prntOptData.getSelImageCount() >= 0) {
            // Example: one selected image leaves only item 0 enabled and selects it.
            if (prntOptData.getSelImageCount() == 1) {
                prntOptPanel.getCmbImagePerPage().disableItem(1);
                prntOptPanel.getCmbImagePerPage().disableItem(2);
                prntOptPanel.getCmbImagePerPage().setSelectedIndex(0);
            } else {
                // Example: with 4 selected images, item 2 (all per page) is disabled and, if it
                // was selected, the choice falls back to item 0; item 1 stays available.
                if (prntOptData.getSelImageCount() <= 6) {
                    if (prntOptPanel.getCmbImagePerPage().getSelectedIndex() == 2) {
                        prntOptPanel.getCmbImagePerPage().setSelectedIndex(0);
                    }
                    prntOptPanel.getCmbImagePerPage().disableItem(2);
                } else {
                    // Above six selected images, every item is enabled again.
                    prntOptPanel.getCmbImagePerPage().enableAll();
                }
            }
        }
    }

    /**
     * This method invoked when esc key is pressed.
     *
     * @param button
     *            is Cancel Button.
     */
    private void handleEscKey(final JButton button) {
        // Escape acts as Cancel: status is set false and the dialog disposed without touching
        // prntOptData.
        final AbstractAction escAction = new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                status = false;
                dispose();
            }
        };

        final KeyStroke key = KeyStroke.getKeyStroke((char) KeyEvent.VK_ESCAPE, false);
        // WHEN_IN_FOCUSED_WINDOW makes the binding fire wherever focus is inside the dialog, not
        // only on the Cancel button. The localized cancel label serves as the key linking the
        // input map entry to the action.
        final InputMap im = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        final ActionMap am = button.getActionMap();
        if (im != null && am != null) {
            im.put(key, MessageUtils.lookupMessage(CANCELSTRING + STRTEXT));
            am.put(MessageUtils.lookupMessage(CANCELSTRING + STRTEXT), escAction);
        }
    }

    /**
     * Validating Data (currently does nothing)
     */
    private void validateData() {
        // Not trying to apply constraints on validation for here.
        // because constraints are set during dialog initialization
    }

    /**
     * Getting Status value (ISOK or ISCANCEL)
     *
     * @return status based on OK and Cancel
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * Method used to initialize the controlling data for the dialog.
     */
    private void initControl() {
        // Set up the layout (Setting Panel Layout)
        this.setLayout(new GridBagLayout());
        // One constraints object serves both rows: the options panel at row 0 with PANELINSETS,
        // then the button panel at row 1 after the fields are changed below.
        final GridBagConstraints gc = new GridBagConstraints();
        prntOptPanel = new PrintOptionsPanel();

        // creating panel for ok and cancel buttons.
        final JPanel buttonPnl = new JPanel(new FlowLayout());

        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = PANELINSETS;

        // add printer options panel
        getContentPane().add(prntOptPanel, gc);

        // Labels and mnemonics come from the message resources, and actionPerformed later
        // recognises these buttons by the same looked-up labels.
        btnOK = new JTIButton(MessageUtils.lookupMessage(OKSTRING + STRTEXT));
        btnOK.setMnemonic(MessageUtils.lookupMnemonic(OKSTRING + STRMNEMONIC));
        btnCancel = new JTIButton(MessageUtils.lookupMessage(CANCELSTRING + STRTEXT));
        btnCancel.setMnemonic(MessageUtils.lookupMnemonic(CANCELSTRING + STRMNEMONIC));

        // add ok and cancel buttons on the panel.
        buttonPnl.add(btnOK);
        buttonPnl.add(btnCancel);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(btnOK);
        // The dialog itself listens to all four sources and tells them apart by action command in
        // actionPerformed.
        btnCancel.addActionListener(this);
        btnOK.addActionListener(this);
        // registering event handler for combo item selection change.
        prntOptPanel.getCmbImagePerPage().addActionListener(this);
        // registering event handler for print selected option change.
        prntOptPanel.getBtnPrintSelected().addActionListener(this);
        // registering event handler for print all option change.
        prntOptPanel.getBtnPrintAll().addActionListener(this);
        // set layout for ok and cancel button panel.
        gc.gridx = 0;
        gc.gridy = 1;
        // A new insets object, so the shared options panel margin stays as it is for the next
        // dialog, and the button row gets no margin.
        gc.insets = new Insets(0, 0, 0, 0);
        getContentPane().add(buttonPnl, gc);

        // A fixed starting size; GeneralTabPrintDialog calls pack() before showing the dialog,
        // which replaces it with the preferred size.
        setSize(205, 195);

        // setting dialog title.
        setTitle(MessageUtils.lookupMessage(DIALOGTITLE));

        handleEscKey(btnCancel);
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // process ok or cancel, otherwise notify the printoptionpanel.
        final String strAction = ae.getActionCommand();

        // Buttons are matched by action command against their localized labels, which a Swing
        // button reports as its command when none has been set. Both OK and Cancel end in dispose,
        // which releases the caller's blocking modal setVisible(true).
        if (strAction.equals(MessageUtils.lookupMessage(OKSTRING + STRTEXT))
            || strAction.equals(MessageUtils.lookupMessage(CANCELSTRING + STRTEXT))) {
            if (strAction.equals(MessageUtils.lookupMessage(OKSTRING + STRTEXT))) {
                applyAttributeChanges();
            } else {
                status = false;
            }
            dispose();
        } else if (strAction.equalsIgnoreCase("comboBoxChanged")) {
            final int iSel = prntOptPanel.getCmbImagePerPage().getSelectedIndex();

            Icon icon = null;

            // setting screen per page image.
            if (iSel == 0) {
                icon = prntOptPanel.getOnePageIcon();
            } else if (iSel == 1) {
                icon = prntOptPanel.getSixPageIcon();
            } else if (iSel == 2) {
                icon = prntOptPanel.getAllPageIcon();
            }

            if (icon != null) {
                prntOptPanel.getScreenPerPageLabel().setIcon(icon);
            }
        } else if (strAction.equalsIgnoreCase(MessageUtils.lookupMessage("print.printOptdlg.buttons.printall"
            + STRTEXT))) {
            // enable all combo items.
            prntOptPanel.getCmbImagePerPage().enableAll();
        } else if (strAction.equalsIgnoreCase(MessageUtils.lookupMessage("print.printOptdlg.buttons.printsel"
            + STRTEXT))) {
            applyCheckToAll();
        }
    }

    /*
     * Apply attributes changes
     */
    private void applyAttributeChanges() {
        // Marks the dialog as confirmed; this method runs only from the OK branch of
        // actionPerformed.
        status = true;
        prntOptData.setAll(prntOptPanel.getBtnPrintAll().isSelected());
        final JCheckBox chkBox = prntOptPanel.getBtnStudentName();
        prntOptData.setStudentNameVisible(chkBox.isSelected());
        final int iSel = prntOptPanel.getCmbImagePerPage().getSelectedIndex();
        // The combo index, not an image count, is stored; cmbValueMap pairs each index with its
        // count.
        prntOptData.setImagePerPage(iSel);
    }

    /**
     * This inner class is used to provide controlling to get the printer option
     * for printing the images.
     */
    class PrintOptionsPanel extends JPanel {

        /**
         * variable for private serial version UID.
         */
        private static final long serialVersionUID = 1L;

        private final JRadioButton btnPrintAll;

        private final JRadioButton btnPrintSelected;

        private final JCheckBox btnStudentName;

        /**
         * Combo whose items can be disabled one by one; its indexes 0, 1 and 2 are what the rest
         * of the dialog reads and restricts.
         */
        private final JDisabledItemComboBox cmbImagePerPage;

        private final JLabel label;

        /**
         * Preview icons for the three per-page choices, swapped into the label by actionPerformed.
         */
        private final Icon icon1;

        private final Icon icon6;

        private final Icon iconAll;

        private static final String STRDIALOGTITLE = "print.printOptdlg.printeroptgrp.title";

        /**
         * The resource under this key holds the number of combo items as text.
         */
        private static final String STRCMBCOUNT = "print.printOptdlg.combo.scrperpage.count";

        private static final String STRCMBITEM = "print.printOptdlg.combo.scrperpage.item";

        private static final String STRPRINTALL = "print.printOptdlg.buttons.printall";

        private static final String STRPRINTSEL = "print.printOptdlg.buttons.printsel";

        private static final String STRSHOWSTUNAME = "print.printOptdlg.buttons.showstuname";

        private static final String STRSCRPERPAGELABEL = "print.printOptdlg.label.screenperpage.title";

        private static final String STRMNEMONIC = ".mnemonic";

        private static final String STRTEXT = ".text";

        /**
         * A non-static inner class: it reads the outer prntOptData and cmbValueMap, so the dialog
         * sets both before creating it.
         */
        PrintOptionsPanel() {
            final GridBagLayout gbl = new GridBagLayout();
            final GridBagConstraints gbc = new GridBagConstraints();

            // //////////////////////////
            // Setup the layout
            this.setLayout(gbl);
            gbl.setConstraints(this, gbc);
            this.setBorder(BorderFactory.createTitledBorder(MessageUtils.lookupMessage(STRDIALOGTITLE)));

            // Fill in the combo
            final int iCount = Integer.parseInt(MessageUtils.lookupMessage(STRCMBCOUNT));
            // The item count is parsed with Integer.parseInt, so a non-numeric resource value
            // throws and the panel is not built. Items are looked up as the key plus index, e.g.
            // "print.printOptdlg.combo.scrperpage.item0".
            final String[] strarr = new String[iCount];

            for (int iIndex = 0; iIndex < iCount; iIndex++) {
                strarr[iIndex] = MessageUtils.lookupMessage(STRCMBITEM + iIndex);
            }

            // map printer options data to combo index
            // total image count (combo index == 2 )

            cmbValueMap.clear();
            // Indexes 0 and 1 map to fixed counts of 1 and 6; index 2 maps to the total image
            // count at construction time. The map is cleared first, so no earlier entries remain.
            cmbValueMap.put(0, 1);
            cmbValueMap.put(1, 6);
            cmbValueMap.put(2, prntOptData.getTotalimageCount());

            // Add the screen per page combo box
            cmbImagePerPage = new JDisabledItemComboBox(strarr);

            btnPrintAll = new JTIRadioButton(MessageUtils.lookupMessage(STRPRINTALL + STRTEXT));
            btnPrintAll.setMnemonic(MessageUtils.lookupMnemonic(STRPRINTALL + STRMNEMONIC));
            btnPrintSelected = new JTIRadioButton(MessageUtils.lookupMessage(STRPRINTSEL + STRTEXT));
            btnPrintSelected.setMnemonic(MessageUtils.lookupMnemonic(STRPRINTSEL + STRMNEMONIC));

            // The ButtonGroup lets only one of the two print-range radios be selected at a time.
            final ButtonGroup btnGroup = new ButtonGroup();
            btnGroup.add(btnPrintAll);
            btnGroup.add(btnPrintSelected);

            btnStudentName = new JTICheckBox(MessageUtils.lookupMessage(STRSHOWSTUNAME + STRTEXT));
            btnStudentName.setMnemonic(MessageUtils.lookupMnemonic(STRSHOWSTUNAME + STRMNEMONIC));

            final JPanel printOptPnl = new JPanel();
            // Stacks the two radios in two rows of one column with 5-pixel gaps.
            final GridLayout printOptLayout = new GridLayout(2, 1, 5, 5);
            printOptPnl.setLayout(printOptLayout);
            printOptPnl.add(btnPrintAll);
            printOptPnl.add(btnPrintSelected);

            gbc.fill = GridBagConstraints.CENTER;
            gbc.weightx = 0.5;
            gbc.gridwidth = 2;
            gbc.gridheight = 2;
            gbc.gridx = 0;
            gbc.gridy = 0;

            gbc.insets = new Insets(5, 5, 5, 5);

            // The radio panel spans two columns and two rows at the top; the combo and label share
            // row 2, and the student-name check box spans row 3.
            this.add(printOptPnl, gbc);

            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.gridx = 0;
            gbc.gridy = 2;
            // ipadx widens the combo by 13 pixels beyond its preferred width; it is set back to 0
            // before the label is added.
            gbc.ipadx = 13;
            // gbc is changed in place between adds; GridBagLayout keeps its own copy of the
            // constraints at each add, so later changes do not affect components already placed.
            gbc.insets.set(5, 5, 5, 5);
            this.add(cmbImagePerPage, gbc);

            icon1 = LivePresenterApplication.getInstance().getResourceManager().createImageIcon("pgcount1.png");

            icon6 = LivePresenterApplication.getInstance().getResourceManager().createImageIcon("pgcount6.png");

            iconAll = LivePresenterApplication.getInstance().getResourceManager().createImageIcon("pgcountAll.png");

            // The label starts with the six-per-page icon, and LEADING puts its text before the
            // icon.
            label = new JLabel(MessageUtils.lookupMessage(STRSCRPERPAGELABEL), icon6, SwingConstants.CENTER);
            label.setHorizontalTextPosition(SwingConstants.LEADING);

            gbc.fill = GridBagConstraints.LINE_START;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.ipadx = 0;
            gbc.insets.set(5, 5, 5, 5);
            this.add(label, gbc);

            gbc.fill = GridBagConstraints.CENTER;
            gbc.weightx = 0.5;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.insets.set(5, 5, 5, 5);
            this.add(btnStudentName, gbc);

            this.setVisible(true);
        }

        /**
         * @return the btnPrintAll
         */
        public JRadioButton getBtnPrintAll() {
            return btnPrintAll;
        }

        /**
         * @return the btnPrintSelected
         */
        public JRadioButton getBtnPrintSelected() {
            return btnPrintSelected;
        }

        /**
         * @return the btnStudentName
         */
        public JCheckBox getBtnStudentName() {
            return btnStudentName;
        }

        /**
         * @return the cmbImagePerPage
         */
        public JDisabledItemComboBox getCmbImagePerPage() {
            return cmbImagePerPage;
        }

        /**
         * @return the label
         */
        public JLabel getScreenPerPageLabel() {
            return label;
        }

        /**
         * @return the icon1
         */
        public Icon getOnePageIcon() {
            return icon1;
        }

        /**
         * @return the icon6
         */
        public Icon getSixPageIcon() {
            return icon6;
        }

        /**
         * @return the iconAll
         */
        public Icon getAllPageIcon() {
            return iconAll;
        }
    }
}
