/*
 * Closes the given screen capture frame when triggered. It uses the no-argument superclass
 * constructor, so no resource key, text or icon is supplied here. After dispose, actionPerformed
 * would dereference a null frame.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

public final class CloseFrameAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;
    // @formatter:off
    private ScreenCaptureFrame parentFrame;

    public CloseFrameAction(ScreenCaptureFrame frame) {
        super();
        this.parentFrame = frame;
    }
    // @formatter:on

    @Override
    public void actionPerformed(ActionEvent e) {
        parentFrame.close();
    }

    public void dispose() {
        parentFrame = null;
    }
}
