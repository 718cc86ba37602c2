/*
 * Checks that SVGKeyPressHandler sends a KeypressEvent to its listeners both when a key is set as
 * pressed and when actionPerformed runs, each time with the handler as source and the same key.
 */
package com.ti.et.livePresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ti.et.livePresenter.gui.screenCapture.views.presentation.Key;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.KeypressEvent;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.SVGKeyPressHandler;

public class KeyPressTest {

	@Test
	public void pressedKeysReachTheListenersAsKeypressEvents() {
		SVGKeyPressHandler handler = new SVGKeyPressHandler();
		final List<KeypressEvent> events = new ArrayList<KeypressEvent>();
		handler.addKeypressListener(events::add);

		handler.setPressedKey(new Key("ENTER"));
		handler.actionPerformed(null);

		// Two events: one from setPressedKey and one from actionPerformed with a null event.
		assertEquals(2, events.size());
		assertSame(handler, events.get(0).getSource());
		assertEquals("ENTER", events.get(0).getKey().getKey());
		assertEquals("ENTER", events.get(1).getKey().getKey());
	}
}
