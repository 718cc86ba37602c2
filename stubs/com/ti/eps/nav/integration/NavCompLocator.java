package com.ti.eps.nav.integration;

import com.ti.eps.nav.host.propertyManager.PropertyManager;

/**
 * Stand-in for the host program's service locator.
 */
public class NavCompLocator {

	private static final NavCompLocator INSTANCE = new NavCompLocator();

	private final AppSelectionManager appSelectionManager = new AppSelectionManager();
	private final AppUtils appUtils = new AppUtils();
	private final CommProxy commProxy = new CommProxy();
	private final NavDataStoreService navDataStoreService = new NavDataStoreService();

	public static NavCompLocator getInstance() {
		return INSTANCE;
	}

	public AppSelectionManager getAppSelectionManager() {
		return appSelectionManager;
	}

	public PropertyManager getPropertyManager() {
		return PropertyManager.getInstance();
	}

	public AppUtils getAppUtils() {
		return appUtils;
	}

	public CommProxy getCommProxy() {
		return commProxy;
	}

	public NavDataStoreService getNavDataStoreService() {
		return navDataStoreService;
	}
}
