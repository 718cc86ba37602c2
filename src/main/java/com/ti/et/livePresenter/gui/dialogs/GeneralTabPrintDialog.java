/*
 * Reshapes the platform's print service dialog and links it to a custom print options dialog. The
 * constructor lets ServiceDialog build its layout. Then removeControls replaces the content pane's
 * first panel with that panel's first child, and addPrinterOptionButton puts an extra button at
 * the front of the bottom panel. openPrinterOptionDlg copies the saved print options from the
 * property manager into the shared PrinterOptionData and opens a modal PrinterOptionDialog on it.
 * The values are written back only when that dialog reports OK.
 */
package com.ti.et.livePresenter.gui.dialogs;

import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.PrinterOptionsButtonAction;
import com.ti.et.livePresenter.gui.screenCapture.print.PrinterOptionData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JButton;

import sun.print.ServiceDialog;

/**
 * This is General tab dialog of print dialog
 *
 */
@SuppressWarnings("restriction")
public class GeneralTabPrintDialog extends ServiceDialog implements ActionListener {

    /**
     * Shared with each PrinterOptionDialog opened below: that dialog writes its results into this
     * same object, and getPrinterOptionData hands it to callers.
     */
    private final PrinterOptionData printerOptData;

    private static final long serialVersionUID = 5473229796103589273L;

    private PrinterOptionsButtonAction printOptAction;

    public GeneralTabPrintDialog(final GraphicsConfiguration gc, final int x, final int y,
            final PrintService[] services, final int defaultService, final DocFlavor flavor,
            final PrintRequestAttributeSet attributes, final Dialog dialog, final PrinterOptionData printerOptData) {
        super(gc, x, y, services, defaultService, flavor, attributes, dialog);
        this.printerOptData = printerOptData;
        // Must run before the button is added. Both steps rely on fixed child indexes of the
        // content pane, and removeControls keeps the bottom panel at index 1 by putting the kept
        // panel back at index 0.
        removeControls();
        addPrinterOptionButton();
    }

    private void addPrinterOptionButton() {
        printOptAction = new PrinterOptionsButtonAction(this, LivePresenterApplication.getInstance()
                .getResourceManager());

        // Add button to panel
        final JButton btnPrintOptions = new JButton(printOptAction);
        final Container bottomPanel = (Container) getContentPane().getComponent(1);
        // Index 0 places the new button before the panel's existing children; pack then resizes
        // the dialog to fit it.
        bottomPanel.add(btnPrintOptions, 0);
        pack();
    }

    private void removeControls() {
        // Strip the top panel down and put its first child in the top panel's place
        final Container topPanel = (Container) getContentPane().getComponent(0);
        final Component contentPanel = topPanel.getComponent(0);
        // Children are removed from the highest index down, so each removal leaves the lower
        // indexes unchanged; removing index 0 first would shift the others and remove the wrong
        // ones. The first child was already held in contentPanel, so it can be re-added after its
        // parent is dropped.
        topPanel.remove(2);
        topPanel.remove(1);
        topPanel.remove(0);
        getContentPane().remove(0);
        getContentPane().add(contentPanel, 0);
    }

    public void setIcon(final Image i) {
        this.setIconImage(i);
    }

    /**
     * Open Printer option dialog
     */
    public void openPrinterOptionDlg() {
        // Reloaded on each opening, so the options dialog starts from the values last committed to
        // the property manager.
        final PropertyManager propertyManager = NavCompLocator.getInstance().getPropertyManager();
        printerOptData.setImagePerPage(propertyManager.getPrintOptionsComboIndex());
        printerOptData.setStudentNameVisible(propertyManager.isPrintOptionsShowStudent());
        printerOptData.setAll(propertyManager.isPrintOptionsAll());

        final PrinterOptionDialog optDlg = new PrinterOptionDialog(printerOptData);
        optDlg.setLocationRelativeTo(this);
        optDlg.pack();
        optDlg.setResizable(false);
        optDlg.setModal(true);
        // A modal dialog's setVisible(true) blocks until it is disposed by OK, Cancel or Escape,
        // so getStatus below reads the final choice.
        optDlg.setVisible(true);

        final boolean status = optDlg.getStatus();
        if (status) {
            commit();
        }
    }

    /**
     * Commit changes in property
     */
    private void commit() {
        // All three options are saved in one call; the combo index read with getCmbIndex is the
        // value PrinterOptionDialog stored with setImagePerPage.
        NavCompLocator
            .getInstance()
            .getPropertyManager()
            .setScreenCapturePrintOptions(printerOptData.isAll(), printerOptData.getCmbIndex(),
                    printerOptData.isStudentNameVisible());
    }

    /**
     *
     * @return printerOptData
     */
    public PrinterOptionData getPrinterOptionData() {
        return printerOptData;
    }
}
