package com.ti.et.userPropertyManagement.implementation;

/**
 * Replacement for the maker's user-property library: a persistent per-user key/value store.
 */
public interface IUserPropertyManagement {

	void setUserProperty(String key, String value);

	String getString(String key, String defaultValue);

	String getLocale();

	String getLocaleProperty(String key);
}
