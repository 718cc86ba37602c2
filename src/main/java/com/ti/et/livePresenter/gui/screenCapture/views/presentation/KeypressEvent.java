package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.util.EventObject;

/**
 * Tells a key-press listener which handheld key was pressed.
 */
public class KeypressEvent extends EventObject {

	/**
	 * EventObject is Serializable. A fixed id keeps the serialized form stable while the fields
	 * stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private final Key key;

	public KeypressEvent(Object source, Key key) {
		super(source);
		// The key is stored exactly as given, with no check.
		this.key = key;
	}

	public Key getKey() {
		return key;
	}
}
