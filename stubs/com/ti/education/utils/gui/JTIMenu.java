package com.ti.education.utils.gui;

import javax.swing.JMenu;

/**
 * Replacement for the maker's UI library: a JMenu whose mnemonic is left off on the Mac.
 */
public class JTIMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	public JTIMenu(String text) {
		super(text);
	}

	public void setMnemonic(int mnemonic, boolean isMac) {
		if (!isMac)
			setMnemonic(mnemonic);
	}
}
