package com.ti.eps.awt.screenUtilities;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Replacement for the maker's screen library: a popup menu moved so that it stays inside the screen.
 */
public class OnScreenPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public void show(Component invoker, int x, int y) {
		GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
		if (gc != null && invoker.isShowing()) {
			Rectangle screen = gc.getBounds();
			Point p = new Point(x, y);
			SwingUtilities.convertPointToScreen(p, invoker);
			int overX = p.x + getPreferredSize().width - (screen.x + screen.width);
			int overY = p.y + getPreferredSize().height - (screen.y + screen.height);
			x -= Math.max(0, overX);
			y -= Math.max(0, overY);
		}
		super.show(invoker, x, y);
	}
}
