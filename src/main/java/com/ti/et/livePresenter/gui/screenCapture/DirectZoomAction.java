/*
 * Menu or toolbar action that sets the capture frame to one fixed zoom percentage. It also listens
 * for zoom property changes so that it is marked selected only while the frame's zoom equals its
 * own scale.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.KeyStroke;

class DirectZoomAction extends BaseAbstractAction implements PropertyChangeListener {

    DirectZoomAction (int scale, ScreenCaptureFrame frame) {
        // Scale is a percentage: 150 becomes 1.5, which the percent formatter shows as "150%".
        this.putValue(Action.NAME, NumberFormat.getPercentInstance().format(scale*0.01));
        // Only scales up to 400 get a shortcut, using control plus scale/50 with integer division:
        // 100 gives "control 2", 400 gives "control 8", and 75 gives "control 1".
        if (scale <= 400)
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(String.format("control %d", scale/50)));
        this.scale = scale;
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) 
    {
        frame.setZoomScale(this.scale);
    }

    public void propertyChange(PropertyChangeEvent e) {
        // The new value must be an Integer, or this cast throws.
        int newZoomValue = ((Integer)e.getNewValue()).intValue();

        if(newZoomValue == this.scale) {
            this.putValue("selected", Boolean.TRUE);
        } else {
            this.putValue("selected", Boolean.FALSE);
        }
    }

    /**
     * Disabled while a presentation is active; does nothing if there is no frame.
     */
    public void updateEnableState() {
        if (frame!=null) {
            if (frame.isPresentationActive())
                this.setEnabled(false);
            else
                this.setEnabled(true);
        }
    }

    private final int scale;
    private final ScreenCaptureFrame frame;
}
