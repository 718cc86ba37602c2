package com.ti.et.resourceManagement.exports;

import javax.swing.ImageIcon;

/**
 * Replacement for the maker's resource library: a component's strings and icons.
 */
public interface IResourceManagement {

	/** What lookupMessage gives for a key the bundle does not hold. */
	String MISSING = "###";

	String lookupMessage(String key);

	int lookupMnemonic(String key);

	ImageIcon createImageIcon(String fileName);

	String getFormattedString(String key, Object[] args);
}
