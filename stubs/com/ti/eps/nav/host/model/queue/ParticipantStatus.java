package com.ti.eps.nav.host.model.queue;

/**
 * Stand-in for the host program's state of one participant in a class record.
 */
public enum ParticipantStatus {
	OK, FAILED
}
