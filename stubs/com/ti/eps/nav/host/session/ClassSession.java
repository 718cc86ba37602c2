package com.ti.eps.nav.host.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.et.education.commproxy.INodeID;

/**
 * Stand-in for the host program's running class: its period, the users logged in, and the
 * listeners told when it opens, when users log in or out, and when it closes.
 */
public class ClassSession {

	public interface Listener {
		void open(ClassPeriod period);

		void close();

		void closed();

		void addUserSession(UserSession s);

		void removeUserSession(UserSession s);
	}

	private static volatile ClassSession current;
	private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<Listener>();

	private final ClassPeriod period;
	private final List<UserSession> userSessions = new CopyOnWriteArrayList<UserSession>();

	private ClassSession(ClassPeriod period) {
		this.period = period;
	}

	public static ClassSession getCurrent() {
		return current;
	}

	/** The host starts the class of this period. */
	public static ClassSession open(ClassPeriod period) {
		current = new ClassSession(period);
		for (Listener l : LISTENERS)
			l.open(period);
		return current;
	}

	/** The host ends the class. */
	public void close() {
		for (Listener l : LISTENERS)
			l.close();
		current = null;
		for (Listener l : LISTENERS)
			l.closed();
	}

	public void login(UserSession s) {
		userSessions.add(s);
		for (Listener l : LISTENERS)
			l.addUserSession(s);
	}

	public void logout(UserSession s) {
		userSessions.remove(s);
		for (Listener l : LISTENERS)
			l.removeUserSession(s);
	}

	public ClassPeriod getPeriod() {
		return period;
	}

	public UserSession findUserSession(UserInfo u) {
		if (u == null)
			return null;
		for (UserSession s : userSessions)
			if (s.getUserName().equals(u.getUserName()))
				return s;
		return null;
	}

	public UserSession findUserSessionByDeviceID(INodeID id) {
		for (UserSession s : userSessions)
			if (s.getNodeID().equals(id))
				return s;
		return null;
	}

	public static void addListener(Listener l) {
		LISTENERS.add(l);
	}

	public static void removeListener(Listener l) {
		LISTENERS.remove(l);
	}
}
