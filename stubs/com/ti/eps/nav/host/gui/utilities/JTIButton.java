package com.ti.eps.nav.host.gui.utilities;

import javax.swing.JButton;

/**
 * Stand-in for the host program's JButton, which only sets the text.
 */
public class JTIButton extends JButton {

	private static final long serialVersionUID = 1L;

	public JTIButton(String text) {
		super(text);
	}
}
