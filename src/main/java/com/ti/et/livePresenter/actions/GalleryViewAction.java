/*
 * Switches the screen capture frame to the gallery view, using a keyboard accelerator read from
 * the resource bundle. The action is enabled whenever the presentation view is not active.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public final class GalleryViewAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;

    // @formatter:off
    private ScreenCaptureFrame parentFrame;
    public static final String GALLERY_ACTION = "action.screenCapture.galleryview";

    public GalleryViewAction(ScreenCaptureFrame frame) {
        super(GALLERY_ACTION, frame.getResourceManager());
        this.parentFrame = frame;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(frame.getResourceManager().lookupMessage(
                "action.screenCapture.galleryview.accelerator")));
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
        // The superclass runs first; while the frame is set, the branch below overwrites its
        // result. After dispose only the superclass state remains.
        super.updateEnableState();
        if (null != parentFrame) {
            if (parentFrame.isPresentationActive()) {
                setEnabled(false);
            } else
                setEnabled(true);
        }
    }

    public void dispose() {
        parentFrame = null;
    }
}
