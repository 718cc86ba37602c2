/*
 * Adds the current capture to the screen capture frame's stack when triggered. The label key and
 * the small and large icons come from the frame's resource manager. dispose drops the frame, after
 * which actionPerformed would throw NullPointerException, so it belongs only to retiring the
 * action.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

public final class AddFrameToStackAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;
    // @formatter:off
	private ScreenCaptureFrame parentFrame;

	public AddFrameToStackAction(ScreenCaptureFrame frame) {
		super("action.screenCapture.stack.addFrame", frame.getResourceManager().createImageIcon("addFrame16.png"), frame
		        .getResourceManager().createImageIcon("addFrame24.png"), frame.getResourceManager());
		this.parentFrame = frame;
	}
	// @formatter:on

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        parentFrame.addFrameToStack();
    }

    public void dispose() {
        parentFrame = null;
    }
}
