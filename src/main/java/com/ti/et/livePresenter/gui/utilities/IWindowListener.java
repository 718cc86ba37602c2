package com.ti.et.livePresenter.gui.utilities;

import java.awt.event.WindowEvent;

/**
 * Listener for screen capture window events.
 */
public interface IWindowListener {

    /**
     * windowClosing -- Called when the window is closed.
     * 
     * @param e
     */
    void windowClosing(WindowEvent e);
    
    /**
     * shouldUpdateState -- Called when the listener should update its state
     * 
     */
    
    void shouldUpdateState();
}
