package com.ti.eps.awt.imageFilters;

import java.awt.Image;

/**
 * Replacement for the maker's image-filter library: the image that FilterUtilities.applyFilter made.
 */
public class FilterResult {

	private final Image destination;

	FilterResult(Image destination) {
		this.destination = destination;
	}

	public Image getDestinationImage() {
		return destination;
	}
}
