package com.ti.eps.nav.integration;

import java.io.File;

import javax.swing.JFrame;

import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.education.commproxy.INodeID;

/**
 * Stand-in for the host program's utilities: its main window, the documents folder and handheld names.
 */
public class AppUtils {

	private volatile JFrame appFrame;

	public JFrame getAppFrame() {
		return appFrame;
	}

	public void setAppFrame(JFrame frame) {
		appFrame = frame;
	}

	public File getDocumentsDirectory() {
		File dir = new File(System.getProperty("user.home"), "Documents");
		dir.mkdirs();
		return dir;
	}

	/** The handheld's id, with the user logged in on it. */
	public String getNodeName(INodeID id) {
		if (id == null)
			return "";
		ClassSession session = ClassSession.getCurrent();
		UserSession user = session == null ? null : session.findUserSessionByDeviceID(id);
		return user == null ? id.getIDDisplayString() : id.getIDDisplayString() + " (" + user.getUserName() + ")";
	}
}
