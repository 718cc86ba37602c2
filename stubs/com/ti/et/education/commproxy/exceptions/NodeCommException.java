package com.ti.et.education.commproxy.exceptions;

/**
 * Replacement for the maker's handheld-link library: a failure talking to a handheld.
 */
public class NodeCommException extends Exception {

	private static final long serialVersionUID = 1L;

	public NodeCommException(String message) {
		super(message);
	}
}
