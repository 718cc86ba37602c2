package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.awt.Insets;

/**
 * <p>
 * This interface is the abstraction of objects that have fixed ratio.
 * The screen resolution manipulation modules consider a FixedRatioScreen
 * and do not care which is the actual implementation.
 * </p>
 * 
 */
public interface FixedRatioScreen {
	
	/**
	 * Callers use this to pick layout per device type.
	 */
	public int getDeviceType();
	
	public boolean isLabel();
	public void setLabel(boolean isLabel);
	/**
	 * Insets of the screen area within the component.
	 */
	public Insets getDisplayInsets();

}
