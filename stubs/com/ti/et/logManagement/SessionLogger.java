package com.ti.et.logManagement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Replacement for the maker's activity log: each entry is one tab-separated line appended to
 * session-activity.log in the temp folder (the system property sessionLogger.file names another file).
 */
public class SessionLogger {

	public enum ACTIVITY_TYPE { SC, LP }

	private static final SessionLogger INSTANCE = new SessionLogger();

	public static SessionLogger getInstance() {
		return INSTANCE;
	}

	public File getLogFile() {
		return new File(System.getProperty("sessionLogger.file",
				new File(System.getProperty("java.io.tmpdir"), "session-activity.log").getPath()));
	}

	public synchronized void logActivity(ACTIVITY_TYPE type, String description, long time, long value) {
		try (PrintWriter out = new PrintWriter(new FileWriter(getLogFile(), true))) {
			out.println(type + "\t" + description + "\t" + time + "\t" + value);
		} catch (IOException e) {
			Logger.getLogger(SessionLogger.class.getName()).log(Level.WARNING, "activity not logged", e);
		}
	}
}
