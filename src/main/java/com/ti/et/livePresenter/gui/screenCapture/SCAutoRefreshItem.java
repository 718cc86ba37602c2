/*
 * Value object for one auto-refresh choice, holding its display text, component name and interval.
 * Equality and hash code use only the interval, so two items with the same time are equal even
 * when their text or default flag differ.
 */
package com.ti.et.livePresenter.gui.screenCapture;

class SCAutoRefreshItem {
    private final String desc;
    private final String componentName;
	private final int time;
	/**
	 * Mutable, and not part of equals or hashCode.
	 */
	private boolean isDefaultValue;
	
	SCAutoRefreshItem(String desc, int time, String componentName) {
		this.desc = desc;
		this.time = time;
		this.componentName = componentName;
	}

	public String getDesc() {
		return desc;
	}
	
    public void setDefault(boolean isDefaultValue) {
		this.isDefaultValue = isDefaultValue;
	}

	public boolean isDefault() {
		return isDefaultValue;
	}
    
	public String getComponentName() {
		return componentName;
	}

	public int getTime() {
		return time;
	}

	public String toString() {
		return getDesc();
	}
	
	public int hashCode() {
		return getTime();
	}
	
	/**
	 * Compares only getTime; desc, componentName and the default flag are ignored.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof SCAutoRefreshItem &&
				this.getTime() == ((SCAutoRefreshItem) o).getTime()) {
			result = true;
		}
		return result;
	}
}
