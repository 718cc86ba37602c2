package com.ti.eps.nav.host.model.queue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ti.eps.nav.host.model.roster.Person;

/**
 * Stand-in for the host program's class record of a screen capture saved to the portfolio: the
 * portfolio name, the primary file and each participant's file and state. Each change rewrites the
 * record as classrecord.txt in the folder of the last file given.
 */
public class ClassRecordEvent {

	public static final String RECORD_FILE = "classrecord.txt";

	private String portfolioName;
	private String primaryFile;
	private final Map<Person, String> participantFiles = new LinkedHashMap<Person, String>();
	private final Map<Person, ParticipantStatus> participantStates = new LinkedHashMap<Person, ParticipantStatus>();
	private File folder;

	public void setPortfolioName(String name) throws IOException {
		portfolioName = name;
		write();
	}

	public void setParticipantFile(Person p, String absolutePath) throws IOException {
		participantFiles.put(p, absolutePath);
		folder = new File(absolutePath).getParentFile();
		write();
	}

	public void setParticipantState(Person p, ParticipantStatus status) throws IOException {
		participantStates.put(p, status);
		write();
	}

	public void setPrimaryFile(String absolutePath) throws IOException {
		primaryFile = absolutePath;
		folder = new File(absolutePath).getParentFile();
		write();
	}

	private void write() throws IOException {
		if (folder == null)
			return;
		try (PrintWriter out = new PrintWriter(new File(folder, RECORD_FILE))) {
			out.println("portfolio\t" + portfolioName);
			out.println("primary\t" + primaryFile);
			for (Map.Entry<Person, String> e : participantFiles.entrySet())
				out.println("participant\t" + e.getKey() + "\t" + e.getValue() + "\t" + participantStates.get(e.getKey()));
		}
	}
}
