package com.ti.eps.nav.host.gui.utilities;

import java.awt.Color;

/**
 * Stand-in for the host program's GUI constants.
 */
public class GuiUtils {

	/** Fill of a screen whose handheld did not answer. */
	public static final Color WARNING_COLOR = new Color(255, 204, 102);
}
