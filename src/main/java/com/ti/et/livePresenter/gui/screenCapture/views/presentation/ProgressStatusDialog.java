package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.et.livePresenter.LivePresenterApplication;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;

/**
 * Modal dialog that shows a message together with a progress bar.
 */
public final class ProgressStatusDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ProgressStatusDialog.class.getName());
    /**
     * Shared single instance, created lazily by getProgressStatusDialog and cleared by initialize
     * or dispose.
     */
    private static ProgressStatusDialog thisDialog = null;
    private static final int BORDER_SIZE = 10;
    private static final int DIALOG_WIDTH = 350;
    private static final int DIALOG_HEIGHT = 100;

    // dialog controls
    private JPanel mainPane = null;
    private JLabel msgLabel = null;
    private JPanel progressPane = null;
    private JProgressBar status = null;

    private static final Object LOCK = new Object();

    /**
     * Constructor for the dialog.
     *
     * @param owner
     *            The frame that owns the dialog.
     * @param message
     *            The message shown on the dialog label.
     */
    private ProgressStatusDialog(Frame owner, String message) {
        // Modal, so setVisible(true) blocks the calling thread until the dialog is hidden.
        super(owner, true);

        init(message);
    }

    private ProgressStatusDialog() {
        super();
        setModal(true);
        // Without an owner, the title text is used as the label message.
        init(MessageUtils.lookupMessage("screencapture.dialog.progressdialog.title"));
    }

    /**
     * initialize the dialog, controls, loads the default dialog text.
     *
     * @param txtValue
     *            the text to place on the dialogs message label.
     */
    public void init(String txtValue) {

        // The user cannot close the dialog; only stop() or dispose() hides it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        setResizable(false);

        mainPane = new JPanel();

        // initialize main label
        msgLabel = new JLabel(txtValue);
        msgLabel.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));

        progressPane = new JPanel();
        status = new JProgressBar();

        progressPane.add(status);

        mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));

        mainPane.add(msgLabel);
        mainPane.add(progressPane);

        getContentPane().add(mainPane);

        pack();

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        setLocationRelativeTo(null);

        // Built hidden; start() shows it.
        setVisible(false);
    }

    /** Set by stop(), so a start() whose thread has not run yet shows nothing. */
    private volatile boolean stopped;

    /** Stops the progress bar dialog. */
    public void stop() {
        stopped = true;
        setVisible(false);
    }

    /**
     * Sets the message label.
     *
     * @param someText
     *            The text of the message label.
     */
    public void setMsgLabelText(String someText) {
        msgLabel.setText(someText);
    }

    /**
     * Sets the progress bar to indeterminate.
     *
     * @param newValue
     *            Whether the progress bar is indeterminate.
     */
    public void setIndeterminate(boolean newValue) {
        status.setIndeterminate(newValue);
    }

    /** Starts and shows the progress bar dialog. */
    public void start() {
        // Start the dialog in a non blocking dialog form so that
        // the rest of the component can be updated
        stopped = false;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                if (!stopped)
                    setVisible(true);
            }
        })).start();

    }

    /**
     * Updates the progress status bar, thread safe access.
     *
     * @param value
     *            The percent value of the progress bar.
     */
    public synchronized void updateProgressBar(int value) {
        status.setValue(value);
    }

    /** Get the thread safe value for the bar value */
    public synchronized int getProgressBarValue() {
        return status.getValue();
    }

    public void setStatusText(String text) {
    }

    /**
     * The message and owner are used only when the instance is first created; later calls return
     * the existing dialog unchanged, even with a different owner or message.
     */
    public static ProgressStatusDialog getProgressStatusDialog(Frame owner, String message) {
        synchronized (LOCK) {
            if (thisDialog == null) {
                if (owner == null) {
                    thisDialog = new ProgressStatusDialog();
                } else {
                    thisDialog = new ProgressStatusDialog(owner, message);
                    thisDialog.setTitle(LivePresenterApplication.getInstance().getResourceManager()
                            .lookupMessage("screencapture.dialog.progressdialog.title"));
                }
            }
        }

        return thisDialog;
    }

    /** Initialize the progress dialog to an empty state. */
    public static void initialize() {
        // Clears the reference without disposing the old dialog, so the next
        // getProgressStatusDialog builds a new one.
        thisDialog = null;
    }

    @Override
    public void dispose() {
        super.dispose();
        try {
            if (this != null && this.getContentPane() != null) {
                Container con = this.getContentPane();
                con.removeAll();
                con.setFocusTraversalPolicy(null);
                con.setLayout(null);
            }
            if (this != null && this.getRootPane() != null) {
                JRootPane rp = this.getRootPane();
                rp.removeAll();
                rp.setActionMap(null);
                rp.setFocusTraversalPolicy(null);
                rp.setInputVerifier(null);
                rp.setJMenuBar(null);
                rp.setLayout(null);
            }
            this.removeAll();
            this.setJMenuBar(null);
            this.setLayout(null);
            this.setRootPane(null);
            if (mainPane != null) {
                mainPane.removeAll();
                mainPane.setActionMap(null);
                mainPane.setComponentPopupMenu(null);
                mainPane.setFocusTraversalPolicy(null);
                mainPane.setInputVerifier(null);
                mainPane.setLayout(null);
            }
            if (progressPane != null) {
                progressPane.removeAll();
                progressPane.setActionMap(null);
                progressPane.setComponentPopupMenu(null);
                progressPane.setFocusTraversalPolicy(null);
                progressPane.setInputVerifier(null);
                progressPane.setLayout(null);
            }
            if (status != null) {
                status.removeAll();
                status.setActionMap(null);
                status.setLayout(null);
            }
            // Clears the shared instance so the next getProgressStatusDialog creates a fresh
            // dialog instead of returning this stripped one.
            thisDialog = null;
            mainPane = null;
            msgLabel = null;
            progressPane = null;
            status = null;
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Error in dispose progressStatusDialog", e);
        }
    }
}
