package com.ti.eps.nav.host.model.queue;

import java.util.List;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.integration.NavDataStoreService;

/**
 * Stand-in for the host program's screen-capture class event.
 */
public class ScreenCaptureEvent extends ClassRecordEvent {

	/** Creates the event for these participants and registers it with the store. */
	public static ClassRecordEvent addClassEvent(Object owner, List<Person> participants, NavDataStoreService store) {
		ScreenCaptureEvent event = new ScreenCaptureEvent();
		if (store != null)
			store.addEvent(event);
		return event;
	}
}
