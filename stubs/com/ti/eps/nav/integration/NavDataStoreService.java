package com.ti.eps.nav.integration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ti.eps.nav.host.model.queue.ClassRecordEvent;

/**
 * Stand-in for the host program's data store: keeps the class-record events registered with it.
 */
public class NavDataStoreService {

	private final List<ClassRecordEvent> events = new CopyOnWriteArrayList<ClassRecordEvent>();

	public void addEvent(ClassRecordEvent event) {
		events.add(event);
	}

	public List<ClassRecordEvent> getEvents() {
		return events;
	}
}
