package com.ti.et.livePresenter.gui.screenCapture;

/*****************************************************************************
 * A namable Thread subclass that the ScreenCaptureFrame class will use to run
 * its standard events. This thread is quite unremarkable. The constructors
 * serve only to uniquely name the thread.
 * 
 */
public class ScreenCaptureThread extends Thread {

    // ========================================================================
    // BEGIN CLASS CONSTANTS
    // ========================================================================

    /** Character delimiter used in the thread name */
    private static final char DELIM = '-';

    /** 1K, not a thousand */
    private static final int KILOBYTE = 1024;

    /** Stack size per thread in kilobytes */
    private static final int KILOBYTES_PER_THREAD = 256;

    // ========================================================================
    // BEGIN CONSTRUCTORS
    // ========================================================================

    /**
     * Constructs a Thread with a name that is reasonably unique.
     */
    public ScreenCaptureThread() {
        // The thread runs an empty Thread as its target, so run() does nothing unless it is
        // overridden. It requests a stack of 256 times 1024 bytes, which is 256 KB.
        super(null, new Thread(), "Screen Capture", KILOBYTES_PER_THREAD * KILOBYTE);
        setUniqueName();
    }

    /***
     * Starts the thread and blocks the frame from being disposed
     * 
     * @param name
     *            The name of the thread
     */
    public void start(String name) {
        // Disposal is blocked only after the thread has started. finished() must be called with
        // the same name to release it.
        super.start();
        ScreenCaptureFrame.instance.blockDisposal(name);
    }

    /***
     * Ensure that the frame can be freed
     * @param name The name of the thread
     */
    public void finished(String name) {
        // The frame instance may already be gone by the time the thread finishes, so the null
        // check avoids an exception.
        if (ScreenCaptureFrame.instance != null) {
            ScreenCaptureFrame.instance.unblockDisposal(name);
        }
    }

    // ========================================================================
    // BEGIN PRIVATE METHODS
    // ========================================================================

    /*************************************************************************
     * Generates a human readable thread name based on class and id
     */
    private void setUniqueName() {
        String className = this.getClass().getSimpleName();
        if ((className != null) && (className.length() != 0)) {
            StringBuffer uniqueName = new StringBuffer(50);
            // The name is the class name, a dash and the thread id, for example
            // "ScreenCaptureThread-42". The simple name of a subclass is used when there is one.
            uniqueName.append(className).append(DELIM).append(getId());
            setName(uniqueName.toString());
        }
    }

}
