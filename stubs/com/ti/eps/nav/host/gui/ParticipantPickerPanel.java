package com.ti.eps.nav.host.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.livePresenter.gui.dialogs.IParticipantPickerPanel;

/**
 * Stand-in for the host program's participant picker: the class period's people in a list for
 * multiple selection, the preselected ones selected, and a "work area only" check box.
 */
public class ParticipantPickerPanel extends JPanel implements IParticipantPickerPanel {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<Person> people = new DefaultListModel<Person>();
	private final JList<Person> list = new JList<Person>(people);
	private final JCheckBox workAreaOnly = new JCheckBox("Work area only");
	private String title = "";

	public ParticipantPickerPanel() {
		super(new BorderLayout(5, 5));
		list.setName("participants");
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		workAreaOnly.setName("workAreaOnly");
		workAreaOnly.setSelected(PropertyManager.getInstance().isWorkAreaOnly());
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(workAreaOnly, BorderLayout.SOUTH);
	}

	public void init(ClassPeriod startView, Person[] selectedPersons) {
		init(startView, selectedPersons, false, false, false, workAreaOnly.isSelected());
	}

	public void init(ClassPeriod startView, Person[] selectedPersons, boolean canNotContinue, boolean hideDeactivatedPersons) {
		init(startView, selectedPersons, canNotContinue, hideDeactivatedPersons, false, workAreaOnly.isSelected());
	}

	public void init(ClassPeriod startView, Person[] selectedPersons, boolean canNotContinue, boolean hideDeactivatedPersons,
			boolean loggedInOnly, boolean sendWorkArea) {
		people.clear();
		list.clearSelection();
		if (startView != null)
			for (Person p : startView.getPeople())
				people.addElement(p);
		if (selectedPersons != null)
			for (Person p : selectedPersons) {
				int i = people.indexOf(p);
				if (i >= 0)
					list.addSelectionInterval(i, i);
			}
		workAreaOnly.setSelected(sendWorkArea);
	}

	/** The chosen people, or null when nobody is chosen. */
	public Person[] getPersonSelection() {
		List<Person> chosen = list.getSelectedValuesList();
		return chosen.isEmpty() ? null : chosen.toArray(new Person[0]);
	}

	public Person[] getBiasedPersonSelection(ClassSession session) {
		return getPersonSelection();
	}

	public Object getResult() {
		return new Object[] { getPersonSelection(), title };
	}

	public Dimension getIconPanelSize() {
		return new Dimension(0, 0);
	}

	public Dimension getPersonSelectPanelSize() {
		return getSize();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isForced() {
		return false;
	}

	public boolean isDeleted() {
		return false;
	}

	public boolean isLoggedInOnly() {
		return false;
	}

	public boolean isWorkAreaOnly() {
		return workAreaOnly.isSelected();
	}

	public int getRepeatCount() {
		return 0;
	}

	public boolean canContinue() {
		return false;
	}

	public Dimension getWidest(Dimension dim1, Dimension dim2) {
		return dim1.width >= dim2.width ? dim1 : dim2;
	}

	public void setForceText(String string) {
	}

	public String getForceText() {
		return "";
	}

	public void clear() {
		list.clearSelection();
		people.clear();
	}
}
