package com.ti.eps.nav.host.model.roster;

/**
 * Stand-in for the host program's class period name.
 */
public class ClassPeriodName {

	private final String name;

	public ClassPeriodName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
