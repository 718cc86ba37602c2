package com.ti.eps.nav.integration;

import java.awt.Image;
import java.awt.image.BufferedImage;

import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.education.commproxy.Handheld;
import com.ti.et.education.commproxy.ICommproxyNodeScreen;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.NavNetNodeInfo;

/**
 * Stand-in for the host program's link to the handhelds: screens, node information and connection state.
 */
public class CommProxy {

	/** Node type code of a colour handheld and of a greyscale one; both use the skin*.svg skins. */
	public static final byte COLOR_NODE_TYPE = 46;
	public static final byte GRAY_NODE_TYPE = 29;

	/** The handheld's screen; without full resolution its work area only, below the top bar. */
	public ICommproxyNodeScreen getScreen(INodeID id, boolean fullResolution)
			throws NodeNotResponsiveException, NodeCommException {
		BufferedImage full = handheld(id).drawScreen();
		final Image screen = fullResolution ? full
				: full.getSubimage(0, Handheld.TOP_BAR, Handheld.WIDTH, Handheld.HEIGHT - Handheld.TOP_BAR);
		return new ICommproxyNodeScreen() {
			public Image getScreen() {
				return screen;
			}
		};
	}

	public Object getNodeInfo(INodeID id) throws NodeNotResponsiveException, NodeCommException {
		Handheld h = handheld(id);
		return new NavNetNodeInfo(h.isColor() ? COLOR_NODE_TYPE : GRAY_NODE_TYPE, 0x10, 0);
	}

	/** True for a responding handheld that someone is logged in on. */
	public boolean isConnected(INodeID id) {
		ClassSession session = ClassSession.getCurrent();
		return id instanceof Handheld && ((Handheld) id).isResponding() && session != null
				&& session.findUserSessionByDeviceID(id) != null;
	}

	static Handheld handheld(INodeID id) throws NodeNotResponsiveException, NodeCommException {
		if (!(id instanceof Handheld))
			throw new NodeCommException("Unknown handheld " + id);
		Handheld h = (Handheld) id;
		h.checkResponding();
		return h;
	}
}
