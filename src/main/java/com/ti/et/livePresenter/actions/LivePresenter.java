/*
 * Opens the screen capture window for the persons selected in the navigator, or for one node, and
 * tears that window down when it closes or when a thread fails. Both entry points build a
 * ScreenCaptureFrame and pass it to startLivePresenter. That method registers the frame with
 * LivePresenterApplication. If the frame was built without error, it also hands the frame to the
 * ScreenCaptureAction, attaches a closing handler, and shows the window. The frame, the window
 * handler and the two person lists are shared mutable state, and the closing handler resets all of
 * them to null. As an uncaught exception handler, this class maps a failure to a warning key and
 * error code, then closes the frame on the event dispatch thread.
 */
package com.ti.et.livePresenter.actions;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;
import com.ti.et.livePresenter.gui.utilities.ScreenCaptureFrameManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public final class LivePresenter extends BaseAbstractAction implements Thread.UncaughtExceptionHandler {
    private final ScreenCaptureAction screenCaptureAction;
    /**
     * The window currently driven by this action; null before any start and again after the window
     * closes or dispose runs.
     */
    private ScreenCaptureFrame frame = null;
    private WindowAdapter winHandler = null;
    /**
     * Mutable copy of the selection that the frame receives and may change.
     */
    private List<Person> selectedList = null;
    /**
     * Fixed-size list over the selection array as it was when the action fired; it is kept beside
     * selectedList so the frame has both the working set and the starting set.
     */
    private List<Person> origList = null;
    private final IResourceManagement mResourceManager;
    private final String NOT_SUPPORTED_EXCEPTION_TAG = LPException.NOT_SUPPORTED_CODE;

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(LivePresenter.class.getName());

    public LivePresenter(ScreenCaptureAction screenCaptureAction) {
        // The resource manager supplies the label key lookup here and the icons below.
        super("action.livepresenter", LivePresenterApplication.getInstance().getResourceManager());
        this.screenCaptureAction = screenCaptureAction;
        mResourceManager = LivePresenterApplication.getInstance().getResourceManager();
        this.putValue(SMALL_ICON, mResourceManager.createImageIcon("livePresenter16.png"));
        this.putValue(LARGE_ICON, mResourceManager.createImageIcon("livePresenter24.png"));
        this.putValue(MEDIUM_ICON, mResourceManager.createImageIcon("livePresenter24.png"));
    }

    /**
     * A null selection array does nothing; an empty array still opens a frame, with two empty
     * lists.
     */
    public void actionPerformed(ActionEvent e) {
        Person[] personArray = NavCompLocator.getInstance().getAppSelectionManager().getSelectedPersons();
        if (personArray != null) {
            selectedList = new ArrayList<Person>(Arrays.asList(personArray));
            origList = Arrays.asList(personArray);
            // This object is passed into the frame, so the frame can reach it.
            startLivePresenter(new ScreenCaptureFrame(selectedList, origList, true, this, mResourceManager));
        }
    }

    public void startLivePresenterFromNodeID(INodeID targetNodeID) {
        if (targetNodeID != null) {
            startLivePresenter(new ScreenCaptureFrame(targetNodeID, true, this, mResourceManager));
        }
    }

    /**
     * The frame is published to LivePresenterApplication before the error check, so a frame that
     * failed to build is still registered but is never shown or wired to a listener.
     */
    public void startLivePresenter(ScreenCaptureFrame inpFrame) {
        this.frame = inpFrame;
        LivePresenterApplication.setScreenCaptureFrame(frame);
        if (inpFrame.errorOccurred() == false) {
            screenCaptureAction.setFrame(frame);
            winHandler = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // Release register objects here
                    if (frame != null) {
                        // Stops a running presentation before the window goes away, passing false
                        // to stopPresentation.
                        PresentationViewPanel pvPanel = frame.getPresentationViewPanel();
                        if (pvPanel != null) {
                            pvPanel.stopPresentation(false);
                        }
                        // Detaching the listener keeps a second closing event from running this
                        // cleanup again.
                        frame.removeWindowListener(this);
                    }
                    // Every shared field is cleared before the manager is notified, so the manager
                    // sees the closed state.
                    ScreenCaptureFrame.stopRunning();
                    screenCaptureAction.setFrame(null);
                    frame = null;
                    winHandler = null;
                    selectedList = null;
                    origList = null;
                    ScreenCaptureFrameManager.notifyWindowEvent(e);
                }
            };
            frame.addWindowListener(winHandler);
            frame.setVisible(true);
            // The repaint is queued on the event dispatch thread so it runs after the window has
            // been shown.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frame.repaint();
                }
            });
            ScreenCaptureFrameManager.notifyUpdateState();
        }
    }

    public ScreenCaptureFrame getFrame() {
        return this.frame;
    }

    /**
     * Only swaps the reference; the window listener stays on whatever frame it was added to.
     */
    public void setFrame(ScreenCaptureFrame frame) {
        this.frame = frame;
    }

    /**
     * Logs every throwable, then picks the warning from the error code: an LPException uses its
     * own code, a device skin or not-responding cause gives that cause's code, anything else is
     * reported as not supported.
     */
    public void uncaughtException(Thread t, Throwable e) {
        LOG.log(Level.SEVERE, e.getMessage(), e);

        // Only the direct cause is examined. For example, a RuntimeException wrapping a
        // NodeNotResponsiveException becomes an LPException built from that cause; a deeper
        // nesting falls through to the not-supported case.
        final Throwable cause = e.getCause();

        if (e instanceof LPException) {
            LPException ex = (LPException) e;
            cleanup(getKeyToSend(ex.getErrorCode()), ex.getErrorCode());
        } else if (cause != null) {
            if (cause instanceof DeviceSkinLoadException || cause instanceof DeviceSkinReadException
                    || cause instanceof NodeNotResponsiveException) {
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
     * Device error codes map to the svg getfile warning; every code not flagged as a device error,
     * including the not-supported tag, maps to the screen connect warning.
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
     * uncaughtException runs on the failing thread, and Swing components must be touched on the
     * event dispatch thread. The cleanup therefore runs at once when already on that thread, and
     * is queued otherwise.
     */
    private void cleanup(final String key, final String errorCode) {
        if (SwingUtilities.isEventDispatchThread()) {
            doCleanup(key, errorCode);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doCleanup(key, errorCode);
                }
            });
        }
    }

    /**
     * frame is read when this runs, not when it was queued, so if the window has already closed
     * only the warning is shown.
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
     * Drops only the reference; the window listener and the window itself are left as they are.
     */
    public void dispose() {
        frame = null;
    }
}
