/*
 * Switches an open screen capture window into its presentation view. When a static handler has
 * been registered, it instead passes the node of the single selected screen to that handler.
 * updateEnableState allows the action only when exactly one connected screen is selected, no
 * presentation is active, and the class is marked started. The processing flag, set from outside,
 * makes clicks do nothing. Failures reported through uncaughtException pick a warning key from the
 * error code. On the event dispatch thread, they then stop the download progress, show the
 * warning, and unblock and close the frame.
 */
package com.ti.et.livePresenter.actions;

import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class PresentationViewAction extends BaseAbstractAction implements Thread.UncaughtExceptionHandler {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(
            PresentationViewAction.class.getName());

    /**
     * Shared by every instance; while null, the action opens the presentation view inside the
     * frame rather than delegating.
     */
    private static IPresentationViewActionHandler presentationViewActionHandler;

    /**
     * Starts true, so the action can be enabled before any class state is reported.
     */
    private boolean isClassStarted = true;
    private final String NOT_SUPPORTED_EXCEPTION_TAG = LPException.NOT_SUPPORTED_CODE;
    private ScreenCaptureFrame frame = null;
    private WindowAdapter winHandler = null;
    /**
     * While true, actionPerformed returns at once without touching the frame.
     */
    private boolean processing = false;

    public static void setPresentationViewActionHandler(IPresentationViewActionHandler presentationViewActionHandler) {
        PresentationViewAction.presentationViewActionHandler = presentationViewActionHandler;
    }

    /**
     * frame must be non-null: its resource manager supplies the label and the icons.
     */
    public PresentationViewAction(ScreenCaptureFrame frame) {
        super("action.screenCapture.presentationview", frame.getResourceManager());
        this.frame = frame;
        IResourceManagement mResourceManager = frame.getResourceManager();
        this.putValue(SMALL_ICON, mResourceManager.createImageIcon("livePresenter16.png"));
        this.putValue(LARGE_ICON, mResourceManager.createImageIcon("livePresenter24.png"));
        this.putValue(MEDIUM_ICON, mResourceManager.createImageIcon("livePresenter24.png"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (processing) {
            return;
        }

        //hide stacks toolbar and menu
        frame.setStacksToolBarAndMenuVisible(false);

        if (null == presentationViewActionHandler) {
            this.winHandler = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // When the frame reference is already gone, this only stops capture and
                    // recomputes the enabled state.
                    if (frame == null) {
                        ScreenCaptureFrame.stopRunning();
                        frame = null;
                        winHandler = null;
                        updateEnableState();
                    } else if (frame.getDefaultCloseOperation() != JFrame.DO_NOTHING_ON_CLOSE) {
                        PresentationViewPanel pvPanel = frame.getPresentationViewPanel();
                        if (pvPanel != null) {
                            pvPanel.stopPresentation(true);
                        }
                        frame.removeWindowListener(this);
                        ScreenCaptureFrame.stopRunning();
                        frame = null;
                        winHandler = null;
                        updateEnableState();
                    }
                }
            };
            // The stop-presentation action's enabled state is refreshed before the view switch.
            frame.getStopPresentation().updateEnableState();
            frame.addWindowListener(this.winHandler);
            // This action is handed to the frame as its skin handler.
            frame.setSkinHandler(this);
            frame.switchView("action.screenCapture.presentationview");
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    frame.repaint();
                }
            });

            // The frame's class listener is added to ClassSession on each run of this branch.
            ClassSession.addListener(frame.getClassListener());
        } else {
            // Assumes at least one screen is selected; updateEnableState allows the action only
            // with exactly one selected.
            INodeID nodeId = frame.getSelectedScreens().get(0).getNodeID();
            // The presentation is started elsewhere; this frame is not switched to the
            // presentation view in this branch.
            presentationViewActionHandler.startPresenter(nodeId);
        }


    }

    @Override
    public void updateEnableState() {
        boolean enabled = false;
        // All four conditions must hold. For example, two selected screens give size 2, so the
        // action stays disabled even if both are connected.
        if (frame != null && !frame.isPresentationActive() && frame.getSelectedScreens().size() == 1 && isClassStarted) {
            INodeID nodeId = frame.getSelectedScreens().get(0).getNodeID();
            // A selected screen without a node ID, or one that is not connected, also leaves the
            // action disabled.
            if (nodeId != null && ScreenCaptureFrame.isConnected(nodeId)) {
                enabled = true;
            }
        }
        setEnabled(enabled);
    }

    /**
     * Does not recompute the enabled state; it only gates actionPerformed.
     */
    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * Same mapping as the handler's other instances: an LPException keeps its code; a direct cause
     * that is a skin load, skin read or not-responding failure is wrapped so its code is derived;
     * anything else uses the not-supported tag.
     */
    public void uncaughtException(Thread t, final Throwable e) {
        LOG.log(Level.SEVERE, e.getMessage(), e);

        final Throwable cause = e.getCause();

        if (e instanceof LPException) {
            LPException ex = (LPException) e;
            cleanup(getKeyToSend(ex.getErrorCode()), ex.getErrorCode());
        } else if (cause != null) {
            if (cause instanceof DeviceSkinLoadException || cause instanceof DeviceSkinReadException || cause instanceof NodeNotResponsiveException) {
                // need full warning
                LPException ex = new LPException(cause);
                cleanup(getKeyToSend(ex.getErrorCode()), ex.getErrorCode());
            } else {
                LOG.log(Level.SEVERE, "Not supported exception");
                cleanup(getKeyToSend(NOT_SUPPORTED_EXCEPTION_TAG), NOT_SUPPORTED_EXCEPTION_TAG);
            }
        } else {
            LOG.log(Level.SEVERE, "Not supported exception");
            cleanup(getKeyToSend(NOT_SUPPORTED_EXCEPTION_TAG), NOT_SUPPORTED_EXCEPTION_TAG);
        }

    }

    /**
     * Any code flagged as a device error gets the svg getfile warning; all others get the screen
     * connect warning.
     */
    public String getKeyToSend(String errorCode) {
        String key = null;
        if (LPException.isDeviceException(errorCode)) {
            key = "warning.screencapture.presentation.svg.getfile";
        } else {
            key = "warning.screencapture.presentation.scrn.connect";
        }

        return key;
    }

    /**
     * Assumes the frame and its presentation panel exist. It stops the presentation (passing
     * false), restarts, and then refreshes with true, the same flag the individual-screen refresh
     * action passes.
     */
    public void reloadLivePresenter() {
        frame.getPresentationViewPanel().stopPresentation(false);

        frame.restartLP();

        frame.refresh(true);
    }

    /**
     * The failing thread is not the event dispatch thread in general, so the cleanup is queued
     * there unless already running on it.
     */
    private void cleanup(final String key, final String errorCode) {
        if (SwingUtilities.isEventDispatchThread()) {
            doCleanup(key, errorCode);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    doCleanup(key, errorCode);
                }
            });
        }
    }

    /**
     * frame is read at run time, so after the window has closed only the progress stop and the
     * warning happen.
     */
    private void doCleanup(final String key, final String errorCode) {
        ScreenCaptureFrame.stopDownloadProgress();
        ScreenCaptureFrame.showWarningMessage(key, errorCode);
        if (frame != null) {
            frame.unblockAll();
            frame.close();
        }
    }

    /**
     * Clears the reference only; the window listener and the class listener stay registered.
     */
    public void dispose() {
        frame = null;
    }

    /**
     * Takes effect on the next updateEnableState call; nothing is recomputed here.
     */
    public void setClassStarted(boolean isClassStarted) {
        this.isClassStarted = isClassStarted;
    }
}
