/*
 * Toggles the key-press history on the presentation panel and passes history listeners straight to
 * it. The action is enabled only while the parent frame reports an active presentation. dispose
 * clears both references, and after that updateEnableState leaves the enabled state unchanged.
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;

import java.awt.event.ActionEvent;

public final class ShowHideKeyPressHistoryAction extends BaseAbstractAction {

	private static final long serialVersionUID = 1L;

	private PresentationViewPanel handler;
	private ScreenCaptureFrame parentFrame;

	public ShowHideKeyPressHistoryAction(PresentationViewPanel handler, ScreenCaptureFrame parentFrame) {
		super("action.screenCapture.actions.showhidekeypresshistory", parentFrame.getResourceManager());
		this.handler = handler;
		this.parentFrame = parentFrame;
		// The enabled state set here holds until a later updateEnableState call.
		updateEnableState();
	}

	public void actionPerformed(ActionEvent arg0) {
		handler.showHideKeypressHistory();
	}

	public void add(PresentationViewPanel.HistoryListener l) {
		handler.addHistoryListener(l);
	}
	
	public void remove(PresentationViewPanel.HistoryListener l) {
		handler.removeHistoryListener(l);
	}
	
	@Override
	public void updateEnableState() {
		// A null parentFrame, after dispose, skips the update.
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
