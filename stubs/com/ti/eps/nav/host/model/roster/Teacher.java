package com.ti.eps.nav.host.model.roster;

/**
 * Stand-in for the host program's roster teacher.
 */
public class Teacher extends Person {

	public Teacher(String firstName, String lastName, String nickName, String schoolStudentID, String userName) {
		super(firstName, lastName, nickName, schoolStudentID, userName);
	}
}
