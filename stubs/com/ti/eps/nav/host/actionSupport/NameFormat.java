package com.ti.eps.nav.host.actionSupport;

/**
 * Stand-in for the host program's name format: which of a person's names the screens show.
 */
public class NameFormat {

	public static final int FIRST_LAST = 0;
	public static final int LAST_FIRST = 1;
	public static final int NICKNAME = 2;
	public static final int USER_NAME = 3;
	public static final int STUDENT_ID = 5;

	private final int formatType;

	public NameFormat(int formatType) {
		this.formatType = formatType;
	}

	public int getFormatType() {
		return formatType;
	}
}
