package com.ti.eps.nav.host.classlink;

import java.io.ByteArrayOutputStream;

import com.ti.eps.navnet.IntegerBox;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

/**
 * Stand-in for the host program's live presentation link to one handheld.
 */
public class PresentationProxy {

	private INodeID deviceID;

	public void setDeviceID(INodeID id) {
		deviceID = id;
	}

	public INodeID getDeviceID() {
		return deviceID;
	}

	public boolean isColorNode() {
		return false;
	}

	public int clenup() throws NodeNotResponsiveException {
		return 1;
	}

	public int getSVGFile(String path, ByteArrayOutputStream out) {
		return -1;
	}

	public void startPresentationData() {
	}

	public int getNextPresentationData(ByteArrayOutputStream frame, ByteArrayOutputStream keys, IntegerBox frameType,
			int timeoutMs) throws NodeNotResponsiveException {
		return 0;
	}

	public void attemptToReinstateConnectionForUser() {
	}

	public void endPresentationData() {
	}
}
