/*
 * Lets the user pick a destination folder and writes the screen-capture stack there as images in
 * the remembered default format. actionPerformed first shows a platform-specific folder picker: an
 * AWT FileDialog switched into directory mode on macOS, and a directories-only JFileChooser
 * elsewhere. Both pickers leave their outcome in the retVal and selectedFolder fields, using
 * JFileChooser constants and a path. After approval it creates the folder if it is missing, asks
 * the frame's current StackModel to save into it, and stores the format used as the next default.
 * Any exception is caught, the cursor is reset and an error dialog is shown.
 */
package com.ti.et.livePresenter.actions;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.stack.StackModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action bound to a ScreenCaptureFrame; it is disabled while a presentation is active, and dispose
 * drops both references it holds.
 */
public final class SaveStackAction extends BaseAbstractAction {
    
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(SaveStackAction.class.getName());
    /**
     * Replaced by the frame's current stack model on each save, so the constructor value is only a
     * starting reference.
     */
    private StackModel parentStackModel;
    private ScreenCaptureFrame screenCapture;
    // this has to be set within the swing thread
    protected int retVal;
    /**
     * Target folder path: on macOS it is the dialog directory plus the chosen name, otherwise the
     * last value the chooser's listener reported or the approved selection.
     */
    protected String selectedFolder;
    
    public SaveStackAction(final ScreenCaptureFrame screenCapture, final StackModel parentStackModel) {
        super("action.screenCapture.stack.save", screenCapture.getResourceManager());
        this.screenCapture = screenCapture;
        this.parentStackModel = parentStackModel;
    }
    
    public void actionPerformed(final ActionEvent e) {
        try {
            // The frame's configured stacks folder is the starting directory for both pickers.
            final File defaultDir = new File(this.screenCapture.getStacksSaveFolder());
            // Read before any dialog opens; a null stored format falls back to jpg further down.
            final String defaultImageFormat = getDefaultImageFormat();
            if (NavPlatformManagement.isMac()) {
                final FileDialog chooser = new FileDialog(this.screenCapture, this.screenCapture.getResourceManager()
                        .lookupMessage("saveStack.FolderChooser.Title"));
                // This Apple system property makes the AWT FileDialog pick folders instead of
                // files; it is set back to false as soon as the dialog returns so later file
                // dialogs pick files again.
                System.setProperty("apple.awt.fileDialogForDirectories", "true");
                chooser.setDirectory(defaultDir.getAbsolutePath());
                // A FileDialog is modal, so setVisible blocks; it runs on the event dispatch
                // thread directly or through invokeAndWait, and the result is read only after the
                // dialog closes.
                if (EventQueue.isDispatchThread()) {
                    chooser.setVisible(true);
                } else {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            chooser.setVisible(true);
                        }
                    });
                }
                System.setProperty("apple.awt.fileDialogForDirectories", "false");
                // A null file means the dialog was dismissed (the directory keeps the default set
                // above); the result is mapped onto the JFileChooser constants so both branches
                // share the check below.
                if (chooser.getDirectory() == null || chooser.getFile() == null) {
                    this.retVal = JFileChooser.CANCEL_OPTION;
                } else {
                    this.retVal = JFileChooser.APPROVE_OPTION;
                    this.selectedFolder = chooser.getDirectory();
                    // The directory string is joined to the name with no separator added, as
                    // FileDialog returns it; example: /Users/x/ and Stacks give /Users/x/Stacks.
                    this.selectedFolder = this.selectedFolder + chooser.getFile();
                }
            } else {
                final JFileChooser chooser = new JFileChooser(defaultDir);
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // shows directories only
                this.selectedFolder = defaultDir.getAbsolutePath();
                final PropertyChangeListener pcl = new PropertyChangeListener() {
                    public void propertyChange(final PropertyChangeEvent evt) {
                        // Keeps the folder the user moved to or selected last.
                        if (evt.getNewValue() != null) {
                            SaveStackAction.this.selectedFolder = evt.getNewValue().toString();
                        }
                    }
                };// end listener event
                // Registering for directory changes as well as selection changes means that
                // navigating into a folder without selecting anything still updates the target.
                chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, pcl);
                chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, pcl);
                // Modify dialog title
                chooser.setDialogTitle(this.screenCapture.getResourceManager().lookupMessage(
                        "saveStack.FolderChooser.Title"));
                try {
                    // hide the file name and file type rows of the chooser's fourth component;
                    // its fourth child holds the Save and Cancel buttons
                    final Component[] rows = ((Container) chooser.getComponent(3)).getComponents();
                    rows[0].setVisible(false);
                    rows[1].setVisible(false);
                    rows[2].setVisible(false);
                } catch (final Exception layoutEx) {
                    // If the look and feel lays out fewer children, the cast or index fails here,
                    // the full layout is kept and the failure is logged only at FINE.
                    LOG.log(Level.FINE, "Some component is not showed or exists...");
                }
                if (EventQueue.isDispatchThread()) {
                    // showSaveDialog blocks until the dialog closes; off the dispatch thread it
                    // runs inside invokeAndWait and writes retVal through the outer instance,
                    // which needs retVal to be a field rather than a local.
                    this.retVal = chooser.showSaveDialog(this.screenCapture);
                } else {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            SaveStackAction.this.retVal = chooser.showSaveDialog(SaveStackAction.this.screenCapture);
                        }// end of run
                    });
                }
                // The folder the user approved wins over the last one the listener saw.
                if (this.retVal == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
                    this.selectedFolder = chooser.getSelectedFile().getAbsolutePath();
                }
            }
            // A cancel, a close or an error from either picker ends the action with nothing saved.
            if (this.retVal != JFileChooser.APPROVE_OPTION) {
                return;
            }
            // Example: a stored format of png is used as is; with none stored, jpg is used and is
            // then saved as the new default.
            final String sImageType = (defaultImageFormat == null) ? "jpg" : defaultImageFormat;
            final String sDirPath = new File(this.selectedFolder).getAbsolutePath();
            final File dir = new File(this.selectedFolder);
            // A missing folder is created along with its parents; if that still does not give a
            // directory, the else branch reports it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.isDirectory()) {
                // The stack model is fetched from the frame at save time instead of using the one
                // passed to the constructor.
                this.parentStackModel = this.screenCapture.getStackModel();
                // The wait cursor covers the synchronous saveStack call.
                this.screenCapture.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                this.parentStackModel.saveStack(sDirPath, sImageType);
                // If saveStack throws, the catch block below restores the cursor.
                this.screenCapture.setCursor(Cursor.getDefaultCursor());
                // Stored only after a save that did not throw.
                setDefaultImageFormat(sImageType);
            } else {
                final String errorTitle = this.screenCapture.getResourceManager().lookupMessage(
                        "error.cannotSaveStack.title");
                // The not-a-directory message, showing the path and a looked-up explanation, goes
                // through the dispatch thread whichever thread runs the action.
                if (EventQueue.isDispatchThread()) {
                    JOptionPane.showMessageDialog(this.screenCapture, sDirPath + "\r\n"
                            + this.screenCapture.getResourceManager().lookupMessage("stacks.isNotDirectory.text"),
                            errorTitle, JOptionPane.ERROR_MESSAGE);
                } else {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(SaveStackAction.this.screenCapture, sDirPath
                                    + "\r\n"
                                    + SaveStackAction.this.screenCapture.getResourceManager().lookupMessage(
                                            "stacks.isNotDirectory.text"), errorTitle,
                                    JOptionPane.ERROR_MESSAGE);
                        }// end of run
                    });
                    
                }
            }
        } catch (final Exception ex) {
            // Any failure lands here, including from invokeAndWait or the pickers; unlike the
            // dialogs above, this error dialog is shown from the calling thread without a
            // dispatch-thread check.
            this.screenCapture.setCursor(Cursor.getDefaultCursor());
            final String errorText = this.screenCapture.getResourceManager()
                    .lookupMessage("error.cannotSaveStack.text");
            final String errorTitle = this.screenCapture.getResourceManager().lookupMessage(
                    "error.cannotSaveStack.title");
            JOptionPane.showMessageDialog(this.screenCapture, errorText, errorTitle, JOptionPane.ERROR_MESSAGE);
            LOG.log(Level.WARNING, ex.getMessage(), ex);
        }
        
    }// end actionPerformed
    
    private void setDefaultImageFormat(final String aImageFormat) {
        NavCompLocator.getInstance().getPropertyManager().setSaveStackDefaultImageFormat(aImageFormat);
    }
    
    private String getDefaultImageFormat() {
        return NavCompLocator.getInstance().getPropertyManager().getSaveStackDefaultImageFormat();
    }
    
    @Override
    public void updateEnableState() {
        if (this.screenCapture != null) {
            if (this.screenCapture.isPresentationActive()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
    }
    
    /**
     * Clears both references; after this, updateEnableState leaves the enabled state as it is.
     */
    public void dispose() {
        this.parentStackModel = null;
        this.screenCapture = null;
    }
}
