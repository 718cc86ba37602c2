/*
 * Action that tells its screen capture frame to remove a frame from the stack shown there, with
 * small and large icons set through the base constructor.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

public final class RemoveFrameFromStackAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;
   
    private ScreenCaptureFrame parentFrame;

    public RemoveFrameFromStackAction(ScreenCaptureFrame parentFrame) {
        // The 16 and 24 pixel icons go straight to the base constructor, together with the label
        // key and the resource manager.
        super("action.screenCapture.stack.removeFrame", parentFrame.getResourceManager().createImageIcon("removeFrame16.png"),
                parentFrame.getResourceManager().createImageIcon("removeFrame24.png"), parentFrame.getResourceManager());
        
        this.parentFrame = parentFrame;
    }

    public void actionPerformed(ActionEvent e) {
        // The frame decides what to remove.
        parentFrame.removeFrameFromStack();

    }

    /**
     * The action must not fire after this, since actionPerformed uses the frame without a null
     * check.
     */
    public void dispose() {
        this.parentFrame = null;
    }
}
