package com.ti.eps.nav.integration;

/**
 * Stand-in for the host program's second locator; it hands out the same services as NavCompLocator.
 */
public class NavOneHomeFactory {

	private static final NavOneHomeFactory INSTANCE = new NavOneHomeFactory();

	public static NavOneHomeFactory getInstance() {
		return INSTANCE;
	}

	public CommProxy getCommProxy() {
		return NavCompLocator.getInstance().getCommProxy();
	}

	public AppUtils getAppUtils() {
		return NavCompLocator.getInstance().getAppUtils();
	}
}
