package com.ti.eps.nav.host.gui.utilities;

import javax.swing.JRadioButton;

/**
 * Stand-in for the host program's JRadioButton, which only sets the text.
 */
public class JTIRadioButton extends JRadioButton {

	private static final long serialVersionUID = 1L;

	public JTIRadioButton(String text) {
		super(text);
	}
}
