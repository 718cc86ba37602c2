package com.ti.eps.nav.integration;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;

/**
 * Stand-in for the host program's current selection: the people picked in its window and the class period.
 */
public class AppSelectionManager {

	private volatile Person[] selectedPersons;
	private volatile ClassPeriod selectedClassPeriod;

	public Person[] getSelectedPersons() {
		return selectedPersons;
	}

	public void setSelectedPersons(Person[] persons) {
		selectedPersons = persons;
	}

	public ClassPeriod getSelectedClassPeriod() {
		return selectedClassPeriod;
	}

	public void setSelectedClassPeriod(ClassPeriod period) {
		selectedClassPeriod = period;
	}
}
