/*
 * Toggles the handheld view on the presentation panel and forwards keypad listeners to that panel.
 * The action is enabled only while the parent frame reports an active presentation. dispose drops
 * both references, after which updateEnableState leaves the enabled state unchanged.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;

import java.awt.event.ActionEvent;

public final class ShowHideHandheldAction extends BaseAbstractAction {

	private static final long serialVersionUID = 1L;

	private PresentationViewPanel handler;
	private ScreenCaptureFrame parentFrame;

	public ShowHideHandheldAction(PresentationViewPanel handler, ScreenCaptureFrame parentFrame) {
		super("action.screenCapture.actions.showhidehandheld", parentFrame.getResourceManager());
		this.handler = handler;
		this.parentFrame = parentFrame;
		// The enabled state is fixed at construction and changes only when updateEnableState is
		// called again.
		updateEnableState();
	}

	public void actionPerformed(ActionEvent arg0) {
		handler.showHideHandheld();
	}

	public void add(PresentationViewPanel.KeyPadListener l) {
		handler.addKeyPadListener(l);
	}
	
	public void remove(PresentationViewPanel.KeyPadListener l) {
		handler.removeKeyPadListener(l);
	}
	
	@Override
	public void updateEnableState() {
		// After dispose, parentFrame is null and the current enabled state stays as it is.
		if (parentFrame != null) {
			if (parentFrame.isPresentationActive()) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
	}

	public void dispose() {
		handler = null;
		parentFrame = null;
	}
}
