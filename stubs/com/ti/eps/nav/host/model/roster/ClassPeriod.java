package com.ti.eps.nav.host.model.roster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host program's class period: its name, handheld family and people.
 */
public class ClassPeriod {

	private final ClassPeriodName name;
	private final int deviceType;
	private final List<Person> people = new ArrayList<Person>();

	public ClassPeriod(String name, int deviceType) {
		this.name = new ClassPeriodName(name);
		this.deviceType = deviceType;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getNameString() {
		return name.getName();
	}

	public ClassPeriodName getName() {
		return name;
	}

	public List<Person> getPeople() {
		return people;
	}

	/** The class's portfolio folder: Portfolios/<class name> in the user's documents folder. */
	public String getPortfolioDirectoryPath() {
		File dir = new File(new File(System.getProperty("user.home"), "Documents"),
				"Portfolios" + File.separator + getNameString().replaceAll("[^A-Za-z0-9 ._-]", "_"));
		dir.mkdirs();
		return dir.getPath();
	}
}
