package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.host.actionSupport.NameFormat;

/**
 * Stand-in for the host program's roster person. Equality is identity.
 */
public class Person {

	private final String firstName;
	private final String lastName;
	private final String nickName;
	private final String schoolStudentID;
	private final UserInfo userInfo;

	public Person(String firstName, String lastName, String nickName, String schoolStudentID, String userName) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.nickName = nickName;
		this.schoolStudentID = schoolStudentID;
		this.userInfo = new UserInfo(userName);
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSchoolStudentID() {
		return schoolStudentID;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** The name shown for the given NameFormat type. */
	public String getFormattedIdentifier(int formatType) {
		switch (formatType) {
		case NameFormat.LAST_FIRST:
			return lastName + ", " + firstName;
		case NameFormat.NICKNAME:
			return nickName;
		case NameFormat.USER_NAME:
			return userInfo.getUserName();
		case NameFormat.STUDENT_ID:
			return schoolStudentID;
		default:
			return firstName + " " + lastName;
		}
	}

	public String toString() {
		return getFormattedIdentifier(NameFormat.FIRST_LAST);
	}
}
