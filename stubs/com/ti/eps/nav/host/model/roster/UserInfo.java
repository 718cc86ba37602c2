package com.ti.eps.nav.host.model.roster;

/**
 * Stand-in for the host program's login info of a person.
 */
public class UserInfo {

	private final String userName;

	public UserInfo(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
