/*
 * Action for the compare view, enabled only while the frame shows the tiled view and more than one
 * screen is selected. Every other case, including a null frame after dispose, disables it.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

public final class CompareViewAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private ScreenCaptureFrame parentFrame;
    public static final String COMPARE_VIEW = "action.screenCapture.compareview";
    public static final String GALLERY_ACTION = "action.screenCapture.galleryview";

    public CompareViewAction(ScreenCaptureFrame frame) {
        super(COMPARE_VIEW, frame.getResourceManager());
        this.parentFrame = frame;
    }
    // @formatter:on

    @Override
    public void actionPerformed(ActionEvent e) {
        parentFrame.switchView(GALLERY_ACTION);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ti.et.livePresenter.actions.controller.BaseAbstractAction#updateEnableState
     * ()
     */
    @Override
    public void updateEnableState() {
        // The superclass runs first, but every branch below calls setEnabled, so whatever state it
        // set is always overwritten.
        super.updateEnableState();
        if (parentFrame == null)
            setEnabled(false);
        else if (parentFrame.isTiledActive()) {
            // For example, two selected screens enable the action, while one or none disables it.
            if (parentFrame.getSelectedScreens().size() > 1)
                setEnabled(true);
            else
                setEnabled(false);
        } else
            setEnabled(false);
    }

    public void dispose() {
        parentFrame = null;
    }

}
