package com.ti.et.userPropertyManagement.implementation;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Locale;
import java.util.Properties;

/**
 * Replacement for the maker's user-property library: one properties file per application and store
 * name, kept in the folder named by the system property user.properties.dir (by default
 * ~/.livepresenter).
 */
public class UserPropertyManagementFactory {

	public static IUserPropertyManagement getUserPropertyManagement(String appName, String storeName, Object options) {
		return getUserPropertyManagement(appName, storeName);
	}

	public static IUserPropertyManagement getUserPropertyManagement(String appName, String storeName) {
		File dir = new File(System.getProperty("user.properties.dir",
				new File(System.getProperty("user.home"), ".livepresenter").getPath()));
		String name = (appName + (storeName.isEmpty() ? "" : "-" + storeName)).replaceAll("[^A-Za-z0-9._-]", "_");
		return new PropertyFileStore(new File(dir, name + ".properties"));
	}

	private static class PropertyFileStore implements IUserPropertyManagement {

		private final File file;
		private final Properties properties = new Properties();

		PropertyFileStore(File file) {
			this.file = file;
			if (file.isFile()) {
				try (Reader in = new FileReader(file)) {
					properties.load(in);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		public synchronized void setUserProperty(String key, String value) {
			properties.setProperty(key, value);
			file.getParentFile().mkdirs();
			try (Writer out = new FileWriter(file)) {
				properties.store(out, null);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public synchronized String getString(String key, String defaultValue) {
			return properties.getProperty(key, defaultValue);
		}

		public String getLocale() {
			return getString("locale", Locale.getDefault().toString());
		}

		public String getLocaleProperty(String key) {
			return getString(key, Locale.getDefault().toLanguageTag());
		}
	}
}
