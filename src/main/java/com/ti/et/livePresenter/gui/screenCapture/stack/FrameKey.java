package com.ti.et.livePresenter.gui.screenCapture.stack;

/**
 * Holds the frame name and the unique key for this frame.
 */
class FrameKey {

    /**
     * The Key to uniquely identify the frame is stored in here.
     */
    private final String sFrameKeyName;

    /**
     * The name of the frame is stored in here.
     */
    private String sFrameName;

    /**
     * Constructor
     */
    public FrameKey(String sFrameName, String sFrameKeyName) {
        // The key is final, so it identifies the frame even after a rename. Only the display name
        // can change.
        this.sFrameKeyName = sFrameKeyName;
        this.sFrameName = sFrameName;
    }

    /**
     * Returns the unique ID for this Frame.
     */
    public String getKeyName() {
        return sFrameKeyName;
    }

    /**
     * Returns the Frame name for this frame.
     */
    public String getFrameName() {
        return sFrameName;
    }

    /**
     * Sets the Frame name for this frame.
     */
    public void setFrameName(String sFrameName) {
        this.sFrameName = sFrameName;
    }
}
