package com.ti.eps.nav.host.platform.utils;

/**
 * Stand-in for the host program's platform check.
 */
public class NavPlatformManagement {

	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
