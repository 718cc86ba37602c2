package com.ti.et.livePresenter.gui.screenCapture;

/**
 * 
 * Holds all the Constant used in the Screen Capture and others Class.
 */

public class ScreenCaptureConstant {

    /**
     * Show Gallery
     */
    public static final String SHOW_GALLERY_VIEW_ACTION = "action.screenCapture.galleryview";

    /**
     * Compare View
     */
    public static final String COMPARE_VIEW = "action.screenCapture.compareview";

    /**
     * Show Tiled View
     */
    public static final String SHOW_TILED_VIEW_ACTION = "action.screenCapture.tiledview";

    /**
     * Show Presentation View
     */
    public static final String SHOW_PRESENTATION_VIEW_ACTION = "action.screenCapture.presentationview";

    /**
     * STOP Presentation Action
     */
    public static final String STOP_PRESENTATION_ACTION = "action.screenCapture.actions.stoppresentation";

    /**
     * Show handheld On/OFF Action
     */
    public static final String SHOW_HIDE_HANDHELD_ACTION = "action.screenCapture.actions.showhidehandheld";

    /**
     * KEY PRESS histroy ON /OFF Action
     */
    public static final String SHOW_HIDE_KEY_PRESS_HISTORY_ACTION = "action.screenCapture.actions.showhidekeypresshistory";

    /**
     * Start Recording Action
     */
    public static final String START_RECORDING_ACTION = "action.screenCapture.actions.startrecording";

    /**
     * STOP Recording Action
     */
    public static final String STOP_RECORDING_ACTION = "action.screenCapture.actions.stoprecording";

    /**
     * CLEAR History
     */
    public static final String CLEAR_KEYPRESS_HISTORY = "action.screenCapture.actions.clearhistory";

    /**
     * Copy Screens
     */
    public static final String COPY_SCREENS_ACTION = "action.screenCapture.actions.copyscreen";

    /**
     * The number of components to show in the component-gallery frame viewer.
     */

    public static final int GALLERY_MIN_COMPONENT_SCREEN = 1;

    /**
     * Holds the count for the two-screen gallery layout, which sits between the one-screen minimum
     * and the four-screen maximum.
     */
    public static final int GALLERY_TWO_COMPONENT_SCREEN = 2;

    public static final int GALLERY_MAX_COMPONENT_SCREEN = 4;

    /**
     * Screen sizes for single and multiple views
     */

    private static final int SGL_CORE_WIDTH = 672;

    /**
     * The single-view sizes are CORE at 672 by 448, which is 3:2, and NSPIRE at 640 by 480, which
     * is 4:3. These match the ratio constants below.
     */
    private static final int SGL_CORE_HEIGHT = 448;

    private static final int SGL_NSPIRE_WIDTH = 640;

    private static final int SGL_NSPIRE_HEIGHT = 480;

    /**
     * The multiple-view sizes are exactly half of the single-view sizes in each dimension.
     */
    private static final int MUL_CORE_WIDTH = 336;

    private static final int MUL_CORE_HEIGHT = 224;

    private static final int MUL_NSPIRE_WIDTH = 320;

    private static final int MUL_NSPIRE_HEIGHT = 240;

    /**
     * INTERNAL CONSTANT: holds the maximum width and height of the screen
     * capture component. This component will hold a captured screen and will be
     * resizable.
     */
    public static final int SINGLE_CORE_COMPONENT_WIDTH = SGL_CORE_WIDTH + 8;

    /**
     * The 8 extra pixels in each dimension are 4 pixels on each side, which is the same as the
     * 4-pixel component gaps.
     */
    public static final int SINGLE_CORE_COMPONENT_HEIGHT = SGL_CORE_HEIGHT + 8;

    public static final int SINGLE_NSPIRE_COMPONENT_WIDTH = SGL_NSPIRE_WIDTH + 8;

    public static final int SINGLE_NSPIRE_COMPONENT_HEIGHT = SGL_NSPIRE_HEIGHT + 8;

    /**
     * INTERNAL CONSTANT: holds the maximum width and height of the screen
     * capture component for a dual or quad-view of the captured screens.
     */
    public static final int MULTIPLE_CORE_COMPONENT_WIDTH = MUL_CORE_WIDTH + 8;

    public static final int MULTIPLE_CORE_COMPONENT_HEIGHT = MUL_CORE_HEIGHT + 8;

    public static final int MULTIPLE_NSPIRE_COMPONENT_WIDTH = MUL_NSPIRE_WIDTH + 8;

    public static final int MULTIPLE_NSPIRE_COMPONENT_HEIGHT = MUL_NSPIRE_HEIGHT + 8;

    /**
     * INTERNAL CONSTANT: represents the section height of the printed screens
     */
    public static final int PRINT_SECTION_HEIGHT = 72;

    /**
     * INTERNAL CONSTANT: Component Gaps
     */
    public static final int COMPONENT_TOP_GAP = 4;

    public static final int COMPONENT_LEFT_GAP = 4;

    public static final int COMPONENT_RIGHT_GAP = 4;

    public static final int COMPONENT_BOTTOM_GAP_TEXT = 14;

    public static final int COMPONENT_BOTTOM_GAP = 4;

    public static final int GALLERY_LAYOUT_BOTTOM_GAP = 5;

    public static final int GALLERY_LAYOUT_TOP_GAP = 10;

    public static final int GALLERY_LAYOUT_LEFT_GAP = 10;

    public static final int GALLERY_LAYOUT_RIGHT_GAP = 10;

    /**
     * INTERNAL CONSTANT: maintains the type of device the screens represent
     */
    public static final int NSPIRE_DEVICE_TYPE = 0;

    /**
     * These values differ from the device type numbers switched on when saving, where 1 to 4 are
     * used. They should not be treated as interchangeable.
     */
    public static final int CORE_DEVICE_TYPE = 1;

    /**
     * INTERNAL CONSTANT: the ratios of the device screen.
     */
    public static final int CORE_DEVICE_XRATIO = 3;

    public static final int CORE_DEVICE_YRATIO = 2;

    public static final int NSPIRE_DEVICE_XRATIO = 4;

    public static final int NSPIRE_DEVICE_YRATIO = 3;

    /**
     * INTERNAL CONSTANT: represents the width of the vertical scroll bar.
     */
    public static final int SCROLL_WIDTH = 19;

    /**
     * Recording Icon
     */

    public static final String START_RECORDING_ICON = "startRecording16.PNG";

    public static final String STOP_RECORDING_ICON = "stopRecording16.PNG";

    /**
     * Minimum zoom value
     */
    public static final double MIN_ZOOM = 0.01;

    /**
     * Alpha transparency value
     */

    public static final float ALPHA = 0.33f;

    /**
     * Constants resource keys for the toolbar
     */
    public static final String SHOW_HANDHELD = "screencapture.presentationscreencontrol.livepresenter.showhandled.name";

    public static final String KEY_PRESS_HISTORY = "screencapture.presentationscreencontrol.livepresenter.showkeypress.name";

    public static final String START_STOP_RECORDING = "screencapture.presentationscreencontrol.livepresenter.startstoprecording.name";

    /**
     * The constructor is protected, so instances are not created from outside the package or
     * subclasses.
     */
    protected ScreenCaptureConstant() {
    }

}
