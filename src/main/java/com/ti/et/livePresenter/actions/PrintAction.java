/*
 * Menu or toolbar action that asks its screen capture frame to print, and that is disabled while a
 * presentation is running.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

public final class PrintAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;
    
    private ScreenCaptureFrame parentFrame;

    public PrintAction(ScreenCaptureFrame parentFrame) {

        super("action.screenCapture.print", parentFrame.getResourceManager());
        this.parentFrame = parentFrame;
    }

    public void actionPerformed(ActionEvent e) {
        parentFrame.printDocument();
    }

    @Override
    public void updateEnableState() {
        // The base class decides first, and its result stands only once the frame has been
        // released by dispose.
        super.updateEnableState();
        if (parentFrame != null) {
            if (parentFrame.isPresentationActive()) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
            }
        }
    }

    /**
     * After this, actionPerformed has no frame to call, so the action must not fire again.
     */
    public void dispose() {
        this.parentFrame = null;
    }
}
