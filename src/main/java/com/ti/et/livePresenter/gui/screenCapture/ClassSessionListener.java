/*
 * Closes the screen capture frame when the class session closes, unless a presentation is active;
 * the other session callbacks do nothing. dispose drops the frame reference, so later close calls
 * have no effect.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;

/**
 *
 * This listener class listens for classSession events.
 *
 */

public final class ClassSessionListener implements ClassSession.Listener {

	ScreenCaptureFrame frame = null;

	public ClassSessionListener(ScreenCaptureFrame frame) {
		this.frame = frame;
	}

	@Override
	public void open(ClassPeriod classPeriod) {
	}

	@Override
	public void close() {
		if (frame != null && !frame.isPresentationActive()) {
			frame.close();
		}
	}

	@Override
	public void closed() {
	}

	@Override
	public void addUserSession(UserSession session) {
	}

	@Override
	public void removeUserSession(UserSession session) {
	}

	public void dispose() {
		frame = null;
	}
}
