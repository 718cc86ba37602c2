/*
 * Radio menu item that shows an auto-refresh item's description, takes that item's component name
 * as its Swing name, and keeps the item so it can be read back when the menu item is chosen.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import javax.swing.JRadioButtonMenuItem;

class SCAutoRefreshRadioButtonMenuItem extends JRadioButtonMenuItem {

	private static final long serialVersionUID = 8047380543969045676L;
	
	private final SCAutoRefreshItem scAutoRefreshItem;
	
	public SCAutoRefreshRadioButtonMenuItem(SCAutoRefreshItem scAutoRefreshItem) {
		super(scAutoRefreshItem.getDesc());
		this.setName(scAutoRefreshItem.getComponentName());
		this.scAutoRefreshItem = scAutoRefreshItem;
	}

	public SCAutoRefreshItem getScAutoRefreshItem() {
		return scAutoRefreshItem;
	}

}
