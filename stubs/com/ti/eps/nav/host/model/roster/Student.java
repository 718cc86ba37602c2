package com.ti.eps.nav.host.model.roster;

/**
 * Stand-in for the host program's roster student.
 */
public class Student extends Person {

	public Student(String firstName, String lastName, String nickName, String schoolStudentID, String userName) {
		super(firstName, lastName, nickName, schoolStudentID, userName);
	}
}
