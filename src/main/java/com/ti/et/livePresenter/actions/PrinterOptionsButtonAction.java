/*
 * Button action for the general print dialog tab; clicking it asks that dialog to open its printer
 * options dialog.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.dialogs.GeneralTabPrintDialog;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrinterOptionsButtonAction extends BaseAbstractAction
        implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * The dialog that owns this button, fixed for the life of the action.
     */
    private final GeneralTabPrintDialog parentDlg;

    public PrinterOptionsButtonAction(final GeneralTabPrintDialog dlg, IResourceManagement mRM) {
        super("action.screenCapture.print.printeroptions", mRM);
        this.parentDlg = dlg;
    }

    /**
     * All of the work is left to the dialog.
     */
    public void actionPerformed(ActionEvent event) {
        parentDlg.openPrinterOptionDlg();
    }
}
