package com.ti.education.utils.gui;

import java.util.Locale;

/**
 * Replacement for the maker's UI library: whether the UI language uses keyboard mnemonics.
 */
public class GenericUIUtils {

	private static final String NO_MNEMONIC_LANGUAGES = "ja zh ko";

	public static boolean isMnemonicEnabledByLocale() {
		return !NO_MNEMONIC_LANGUAGES.contains(Locale.getDefault().getLanguage());
	}
}
