package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.eps.nav.host.classlink.PresentationProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.actions.ShowHideHandheldAction;
import com.ti.et.livePresenter.actions.ShowHideKeyPressHistoryAction;
import com.ti.et.livePresenter.actions.StartStopRecordingAction;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;
import com.ti.et.livePresenter.gui.utilities.GuiUtils;
import com.ti.et.livePresenter.management.LivePresenterUserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Swing panel that hosts one live screen component above a row of presentation controls; the
 * screen component is replaced on each beginPresentation and dropped on stopPresentation.
 */
public final class PresentationScreenPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    public static final int KEYPAD_WIDTH = 340;
    public static final int HISTORY_HEIGHT = 140;

    private static final Logger LOG = Logger.getLogger(PresentationScreenPanel.class.getName());

    /** The controls panel that adds and manages all control panel components. */
    private PresentationScreenControlsPanel controlsPanel;
    /** The panel that holds all components that will get display on the screen region. */
    private JPanel screenContainer;
    /** The panel that actually manages and updates the screen region. */
    private ScreenComponentPanel screenComp;
    /** Class with right, left, top, bottom positioning constants. */
    private CellConstraints constraints;

    /**
     * Static, so the count is shared by every panel instance; beginPresentation resets it to zero.
     */
    private static int savedImages;
    private PresentationProxy presProxy = null;
    private SVGKeyPressHandler keyPressHandler = null;
    private PresentationDataManager presentDataMngr = null;
    private boolean recording = false;
    private boolean showStuName;
    private PresentationScreenPanel imgObserver;

    public PresentationScreenPanel() {
        super();
    }

    /**
     * Public constructor. Builds the entire UI and event handling.
     * @param showHideHandheldAction The show/hide handheld action.
     * @param showHideKeyPressHistoryAction The show/hide key press history action.
     * @param startStopRecordingAction The start/stop recording action.
     * @param presProxy The presentation proxy.
     */
    public PresentationScreenPanel(ShowHideHandheldAction showHideHandheldAction,
                                   ShowHideKeyPressHistoryAction showHideKeyPressHistoryAction,
                                   StartStopRecordingAction startStopRecordingAction,
                                   PresentationProxy presProxy) {
        super();
        // The controls panel must exist before initUI, which adds it to the layout.
        this.controlsPanel = new PresentationScreenControlsPanel(showHideHandheldAction,
                                                                 showHideKeyPressHistoryAction,
                                                                 startStopRecordingAction);
        // Created before initUI because initUI sets its border and layout and adds it to this
        // panel.
        this.screenContainer = new JPanel(true);
        initUI();
        this.presProxy = presProxy;
        keyPressHandler = null;
    }

    /**
     * The flag is kept so a screen component created later by beginPresentation gets the same
     * label setting.
     */
    public void showStudentNames(boolean show) {
        if (screenComp != null)
            screenComp.showLabel(show);
        showStuName = show;
    }

    /** Initialize the UI */
    private void initUI() {

        this.constraints = new CellConstraints();

        /* The main panel layout */
        FormLayout layout = new FormLayout("10px, fill:pref:grow, 10px", //$NON-NLS-1$
                                           "10px, fill:pref:grow, 5px, pref, 5px");
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        this.setLayout(layout);

        /* screen container */
        screenContainer.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 2));
        screenContainer.setLayout(new BorderLayout());

        /* Attach components to the main panel */
        this.add(screenContainer, constraints.xy(2, 2));
        this.add(controlsPanel, constraints.xy(2, 4));
        this.setVisible(true);
        this.setBackground(new Color(0, 0, 0));
    }

    /**
     * Associate the specified node to the screen.
     * @param id The node to show.
     * @param keyPressHandler
     */
    public void beginPresentation(INodeID id, SVGKeyPressHandler keyPressHandler,
                                  Thread.UncaughtExceptionHandler exceptionHandler) {
        this.keyPressHandler = keyPressHandler;
        beginPresentation(id, exceptionHandler);
    }

    /**
     * Order matters: the old screen component is stopped, removed and disposed before the new one
     * is built, and the key handler and label flag are applied before it is added to the container.
     */
    private void beginPresentation(INodeID id, Thread.UncaughtExceptionHandler exceptionHandler) {
        LOG.fine("=== " + Thread.currentThread().getId() + " PresentationScreenPanel.beginPresentation()");
        imgObserver = this;
        // A running component is stopped and disposed first; after stopPresentation the field is
        // null and nothing is left to stop.
        stopPresentation();

        // The current data manager is passed in here, so a manager set later reaches the screen
        // only through setPresentDataMngr.
        this.screenComp = new ScreenComponentPanel(id, presProxy, presentDataMngr, exceptionHandler);
        // set background color
        screenComp.setLPBackground(GuiUtils.getColorFromString(LivePresenterUserPropertyManagement
                .getInstance().getString("LPBackgroundColor", "197,197,197")));
        // A null handler is not passed on, so the new component keeps its own default handler.
        if (null != keyPressHandler)
            screenComp.setKeyPressHandler(keyPressHandler);
        if (screenComp != null)
        {
            screenComp.showLabel(showStuName);
        }
        screenContainer.add(screenComp, BorderLayout.CENTER);
        savedImages = 0;
    }

    public void stopPresentation() {
        LOG.finest("=== " + Thread.currentThread().getId() + " PresentationScreenPanel.stopPresentation()");

        // Stops the screen before the component is removed and disposed, so the screen is not left
        // running on a component that has been disposed.
        if ((screenComp != null) && (screenComp.getScreen() != null))
            screenComp.getScreen().stopPresentation();

        if (screenComp != null) {
            screenContainer.remove(screenComp);
            screenComp.dispose();
            screenComp = null;
        }
    }

    public void renderDeviceScreen(BufferedImage image) {
    }

    public static int getSavedImages() {
        return savedImages;
    }

    public static void setSavedImages(int numDataPoints) {
        savedImages = numDataPoints;
    }

    public PresentationProxy getPresProxy() {
        return presProxy;
    }

    public void setPresProxy(PresentationProxy proxy) {
        this.presProxy = proxy;
    }

    public SVGKeyPressHandler getKeyPressHandler() {
        return keyPressHandler;
    }

    /**
     * Also updates a presentation that is already showing; without a running one the handler is
     * only stored for the next beginPresentation.
     */
    public void setKeyPressHandler(SVGKeyPressHandler keyPressHandler) {
        this.keyPressHandler = keyPressHandler;
        if (screenComp != null)
            screenComp.setKeyPressHandler(keyPressHandler);
    }

    public PresentationDataManager getPresentDataMngr() {
        return presentDataMngr;
    }

    public void setPresentDataMngr(PresentationDataManager presentDataMngr) {
        this.presentDataMngr = presentDataMngr;
        // Assumes getScreen() is non-null whenever a screen component exists, unlike
        // stopPresentation, which checks it.
        if (screenComp != null)
            screenComp.getScreen().setPresentDataMngr(this.presentDataMngr);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        // The flag is stored, but beginPresentation does not reapply it to a new screen component.
        if (screenComp != null)
            screenComp.getScreen().startStopRecording(recording);
    }

    public synchronized PresentationScreenControlsPanel getControlsPanel() {
        return controlsPanel;
    }

    public synchronized void setControlsPanel(
            PresentationScreenControlsPanel controlsPanel) {
        this.controlsPanel = controlsPanel;
    }

    /**
     * Drops all child components and references. The panel cannot be reused afterwards, because
     * screenContainer and controlsPanel are null.
     */
    public void dispose() {
        this.removeAll();
        this.setLayout(null);
        
        this.setActionMap(null);
        if (controlsPanel != null) {
            controlsPanel.dispose();
        }
        if (screenContainer != null) {
            screenContainer.removeAll();
            screenContainer.setLayout(null);
        }
        if (screenComp != null) {
            if (screenComp.getScreen() != null)
                screenComp.getScreen().stopPresentation();
            screenComp.dispose();
        }

        this.controlsPanel = null;
        this.screenContainer = null;
        this.screenComp = null;
        this.constraints = null;
        this.presProxy = null;
        this.keyPressHandler = null;
        this.presentDataMngr = null;
        this.imgObserver = null;
    }
    
}
