package com.ti.et.utils.upgrade.util;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;

/**
 * Replacement for the maker's platform library: the same Mac check as the host's.
 */
public class PlatformManagement {

	public static boolean isMac() {
		return NavPlatformManagement.isMac();
	}
}
