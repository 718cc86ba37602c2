package com.ti.et.education.commproxy.exceptions;

/**
 * Replacement for the maker's handheld-link library: a failure talking to a handheld.
 */
public class NodeNotResponsiveException extends Exception {

	private static final long serialVersionUID = 1L;

	public NodeNotResponsiveException(String message) {
		super(message);
	}
}
