package com.ti.eps.nav.host.session;

import com.ti.et.education.commproxy.INodeID;

/**
 * Stand-in for the host program's login of one user on one handheld.
 */
public class UserSession {

	private final String userName;
	private final INodeID nodeID;

	public UserSession(String userName, INodeID nodeID) {
		this.userName = userName;
		this.nodeID = nodeID;
	}

	public INodeID getNodeID() {
		return nodeID;
	}

	public String getUserName() {
		return userName;
	}
}
