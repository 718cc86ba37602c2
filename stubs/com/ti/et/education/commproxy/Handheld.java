package com.ti.et.education.commproxy;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ti.eps.navnet.NodeHandle;

/**
 * Stand-in for one networked handheld: its id, whether it answers, colour or greyscale, who is
 * logged in, and a screen drawn from that state that changes with every capture.
 */
public class Handheld implements INodeID {

	public static final int WIDTH = 320;
	public static final int HEIGHT = 240;
	/** The bar at the top of the screen, above the work area. */
	public static final int TOP_BAR = 24;

	private static final Map<Integer, Handheld> BY_HANDLE = new ConcurrentHashMap<Integer, Handheld>();

	private final String id;
	private final NodeHandle handle;
	private final boolean color;
	private final boolean responding;
	private volatile String userName;
	private int captures;

	public Handheld(String id, boolean color, boolean responding) {
		this.id = id;
		this.color = color;
		this.responding = responding;
		this.handle = new NodeHandle(BY_HANDLE.size() + 1);
		BY_HANDLE.put(handle.getHandle(), this);
	}

	public static Handheld byHandle(NodeHandle handle) {
		return handle == null ? null : BY_HANDLE.get(handle.getHandle());
	}

	public String getIDDisplayString() {
		return id;
	}

	public Object getHandle() {
		return handle;
	}

	public boolean isColor() {
		return color;
	}

	public boolean isResponding() {
		return responding;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public synchronized int getCaptures() {
		return captures;
	}

	/** Throws when the handheld does not answer. */
	public void checkResponding() throws com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException {
		if (!responding)
			throw new com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException(id + " does not respond");
	}

	/** The handheld's screen now: the user's name and the number of this capture. */
	public BufferedImage drawScreen() {
		int n;
		synchronized (this) {
			n = ++captures;
		}
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(color ? new Color(0, 90, 170) : Color.DARK_GRAY);
		g.fillRect(0, 0, WIDTH, TOP_BAR);
		g.fillRect(20, 200, (n * 23) % 280 + 1, 16);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
		g.drawString(id, 8, 17);
		g.setColor(color ? new Color(170, 0, 0) : Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 22));
		g.drawString(userName == null ? "-" : userName, 20, 90);
		g.drawString("capture " + n, 20, 140);
		g.dispose();
		return image;
	}

	public String toString() {
		return id;
	}
}
