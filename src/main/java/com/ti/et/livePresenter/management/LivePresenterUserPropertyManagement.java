/*
 * Lazily creates one shared user-property store for the "LivePresenterPreferences" set under the
 * current application name; the lock makes concurrent first calls create it only once.
 */
package com.ti.et.livePresenter.management;

import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

public class LivePresenterUserPropertyManagement {
	
	private static IUserPropertyManagement propertyManagement = null;
	
	private static String appName = "";
	
	private static final Object LOCK = new Object();
	
	public static IUserPropertyManagement getInstance()
	{		
		synchronized ( LOCK )
		{
			if ( propertyManagement == null )
			{
				propertyManagement = UserPropertyManagementFactory.getUserPropertyManagement(appName, "LivePresenterPreferences", null);
			}
		}
		
		return propertyManagement;
	}
	
	/**
	 * Only matters before the first getInstance call, because the store is created once with the
	 * name current at that moment.
	 */
	public static void setAppName(String name)
	{
		appName = name;
	}
	
	public static String getAppName()
	{
		return appName;
	}

}
