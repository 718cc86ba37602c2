package com.ti.et.education.commproxy;

import java.awt.Image;

/**
 * Replacement for the maker's handheld-link library: one screen captured from a handheld.
 */
public interface ICommproxyNodeScreen {

	Image getScreen();
}
