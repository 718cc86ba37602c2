package com.ti.eps.navnet;

/**
 * Stand-in for the maker's low-level handle of a handheld on the classroom network.
 */
public class NodeHandle {

	private final int handle;

	public NodeHandle(int handle) {
		this.handle = handle;
	}

	public int getHandle() {
		return handle;
	}
}
