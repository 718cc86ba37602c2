/*
 * Clears the presentation view's key press history; the view panel does the clearing and the
 * screen capture frame decides whether the action is enabled. Each construction replaces the
 * static reference returned by getInstance, and dispose nulls it. So getInstance gives null before
 * the first construction and after disposal.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;

import java.awt.event.ActionEvent;

public final class ClearKeypressHistory extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private static ClearKeypressHistory current;
    private PresentationViewPanel handler;
    private ScreenCaptureFrame parentFrame;

    public ClearKeypressHistory(PresentationViewPanel handler, ScreenCaptureFrame frame) {
        super("action.screenCapture.actions.clearhistory", frame.getResourceManager());
        this.handler = handler;
        parentFrame = frame;
        // Sets the initial enabled state from the frame immediately, before the instance is
        // published through current.
        updateEnableState();
        current = this;
    }
    // @formatter:on

    public static ClearKeypressHistory getInstance() {
        return current;
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	handler.clearKeypressHistory();
    }

    @Override
    public void updateEnableState() {
        if (null != parentFrame) {
            // Enabled only while the presentation view is active and at least one key image
            // exists. With a null frame, as after dispose, the state is left unchanged.
            if (parentFrame.isPresentationActive() && parentFrame.getKeyImages().size() > 0)
                setEnabled(true);
            else
                setEnabled(false);
        }
    }

    public void dispose() {
        handler = null;
        current = null;
        parentFrame = null;
    }
}
