package com.ti.eps.nav.host.gui.utilities;

import javax.swing.JCheckBox;

/**
 * Stand-in for the host program's JCheckBox, which only sets the text.
 */
public class JTICheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public JTICheckBox(String text) {
		super(text);
	}
}
