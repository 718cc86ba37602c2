package com.ti.et.resourceManagement.factory;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * Replacement for the maker's resource library: a ResourceBundle of the given base name and icons
 * from the given classpath folder.
 */
public class ResourceManagementFactory {

	public static IResourceManagement getResourceManagement(final String bundleBaseName, final String iconResourcePath) {
		final ResourceBundle bundle = ResourceBundle.getBundle(bundleBaseName);
		return new IResourceManagement() {

			public String lookupMessage(String key) {
				try {
					return bundle.getString(key);
				} catch (MissingResourceException e) {
					return MISSING;
				}
			}

			/** The first character of the value as a key code; an empty value throws StringIndexOutOfBoundsException. */
			public int lookupMnemonic(String key) {
				return Character.toUpperCase(lookupMessage(key).charAt(0));
			}

			public ImageIcon createImageIcon(String fileName) {
				URL url = ResourceManagementFactory.class.getResource(iconResourcePath + fileName);
				return url == null ? null : new ImageIcon(url);
			}

			public String getFormattedString(String key, Object[] args) {
				return MessageFormat.format(lookupMessage(key), args);
			}
		};
	}
}
