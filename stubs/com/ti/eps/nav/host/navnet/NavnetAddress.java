package com.ti.eps.nav.host.navnet;

import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.navnet.NodeHandle;
import com.ti.et.education.commproxy.Handheld;

/**
 * Stand-in for the host program's network address of a handheld.
 */
public class NavnetAddress {

	private final int handle;

	private NavnetAddress(int handle) {
		this.handle = handle;
	}

	/** The address of a handheld someone is logged in on, else null. */
	public static NavnetAddress getByNodeHandle(NodeHandle h) {
		Handheld handheld = Handheld.byHandle(h);
		ClassSession session = ClassSession.getCurrent();
		if (handheld == null || session == null || session.findUserSessionByDeviceID(handheld) == null)
			return null;
		return new NavnetAddress(h.getHandle());
	}

	public String toString() {
		return "navnet:" + handle;
	}
}
