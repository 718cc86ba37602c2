/*
 * Fixed set of auto-refresh intervals in milliseconds, each with a resource key for its
 * description and another for its menu item name. For example, 15000 ms is 15 seconds and 150000
 * ms is 2.5 minutes. OFF uses Integer.MAX_VALUE, so it has the largest value of all the constants.
 */
package com.ti.et.livePresenter.gui.screenCapture;

enum SCAutoRefreshOptions {   
	OFF (Integer.MAX_VALUE, "screenCapture.autoRefresh.off", "screencapture.view.autorefresh.menu.offItem.name"),
	SEC_15 (15000, "screenCapture.autoRefresh.15seconds", "screencapture.view.autorefresh.menu.sec15.name"),
	SEC_30 (30000, "screenCapture.autoRefresh.30seconds", "screencapture.view.autorefresh.menu.sec30.name"),
	MIN_1 (60000, "screenCapture.autoRefresh.1minute", "screencapture.view.autorefresh.menu.min1.name"), 
	MIN_2_5 (150000, "screenCapture.autoRefresh.2.5minutes", "screencapture.view.autorefresh.menu.min2point5.name"),
	MIN_5 (300000, "screenCapture.autoRefresh.5minutes", "screencapture.view.autorefresh.menu.min5.name");

	private SCAutoRefreshOptions(int value, String descriptionKey, String menuNameKey) {
		this.value = value;
		this.descriptionKey = descriptionKey;
		this.menuNameKey = menuNameKey;
	}
        
	private final String descriptionKey;
    private final int value;
    private final String menuNameKey;

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public int getValue() {
		return value;
	}

	public String getMenuNameKey() {
		return menuNameKey;
	}
}
