package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

/**
 * One handheld key, by the name the device reports for it.
 */
public class Key {

	/**
	 * Stored exactly as given, with no check.
	 */
	private final String key;

	public Key(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
