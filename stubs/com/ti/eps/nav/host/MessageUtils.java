package com.ti.eps.nav.host;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Replacement for the host program's message lookup: the host's strings, from the bundle hostmessages in stubs/.
 */
public class MessageUtils {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("hostmessages");

	public static String lookupMessage(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return "###";
		}
	}

	public static int lookupMnemonic(String key) {
		String value = lookupMessage(key);
		return value.isEmpty() || value.equals("###") ? 0 : Character.toUpperCase(value.charAt(0));
	}

	public static String formatMessage(String key, Object... args) {
		return MessageFormat.format(lookupMessage(key), args);
	}
}
