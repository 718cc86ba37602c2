package com.ti.eps.nav.host.actionSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host program's name-format setting and its listeners.
 */
public class NameFormatManager {

	private static final NameFormat current = new NameFormat(NameFormat.FIRST_LAST);
	private static final List<INameFormatListener> LISTENERS = new CopyOnWriteArrayList<INameFormatListener>();

	public static NameFormat getCurrenNameFormat() {
		return current;
	}

	public static void addNameFormatListener(INameFormatListener l) {
		if (!LISTENERS.contains(l))
			LISTENERS.add(l);
	}

	public static void removeNameFormatListener(INameFormatListener l) {
		LISTENERS.remove(l);
	}
}
