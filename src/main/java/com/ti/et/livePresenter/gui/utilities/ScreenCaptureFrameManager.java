package com.ti.et.livePresenter.gui.utilities;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the window listeners of the screen capture frames and notifies them
 */
public class ScreenCaptureFrameManager {

    /** windowListeners -- Listeners to the window context **/
    private static List<IWindowListener> windowListeners = Collections.synchronizedList(new ArrayList<IWindowListener>());

    /**
     * addWindowListener
     * 
     * @param listener
     */
    public static void addWindowListener(IWindowListener listener) {
        windowListeners.add(listener);
    }

    /**
     * removeWindowListener
     * 
     * @param listener
     */
    public static void removeWindowListener(IWindowListener listener) {
        windowListeners.remove(listener);
    }

    /**
     * Notifies the listeners of the window event
     * 
     * @param windowEvent
     */
    public static void notifyWindowEvent(WindowEvent windowEvent) {
        fireWindowListener(windowEvent);
    }

    /**
     * Notifies the ScreenCaptureFrame listeners of a certain window event
     * 
     * @param windowEvent
     */
    static void fireWindowListener(WindowEvent windowEvent) {
        // Iteration over a synchronized list must hold its lock, otherwise a concurrent add or
        // remove can throw ConcurrentModificationException. Listeners run while the lock is held,
        // so a listener that adds or removes listeners from another thread would block until this
        // loop ends.
        synchronized (windowListeners) {
            for (final IWindowListener listener : windowListeners) {
                // Every window event reaches listeners as windowClosing, whatever the event's
                // type.
                listener.windowClosing(windowEvent);
            }
        }
    }
    /**
     * notifyUpdateState()
     * 
     */
    public static void notifyUpdateState() {
        fireUpdateStateListener();
    }

    
    /**
     * fireUpdateStateListener -- loops through the listeners and calls them
     */
    
    static void fireUpdateStateListener() {
        synchronized (windowListeners) {
            for (final IWindowListener listener : windowListeners) {
                listener.shouldUpdateState();
            }
        }
    }
}
