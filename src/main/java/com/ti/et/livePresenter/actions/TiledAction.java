/*
 * Switches the screen-capture frame to its tiled view, using a keyboard accelerator read from
 * resources. Unlike the presentation actions, it is enabled only while no presentation is active.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public final class TiledAction extends BaseAbstractAction {

	private static final long serialVersionUID = 1L;

	private ScreenCaptureFrame parentFrame;
	public static final String TILED_ACTION = "action.screenCapture.tiledview";

	public TiledAction(ScreenCaptureFrame parentFrame) {
		super(TILED_ACTION, parentFrame.getResourceManager());
		this.parentFrame = parentFrame;
		// The accelerator text sits under the action key plus .accelerator. KeyStroke.getKeyStroke
		// returns null for text it cannot parse, which leaves no accelerator.
		String strToLook = TILED_ACTION + ".accelerator";
		String accelerator = parentFrame.getResourceManager().lookupMessage(strToLook);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
	}

	public void actionPerformed(ActionEvent arg0) {
		parentFrame.switchView(TILED_ACTION); 
	}


	@Override
	public void updateEnableState() {
		// The base class's enable logic runs first, and the presentation state then overrides it.
		super.updateEnableState();
		if (parentFrame != null) {
			if (parentFrame.isPresentationActive()) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}
		}
	}

	public void dispose() {
		parentFrame = null;
	}
}
