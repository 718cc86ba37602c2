package com.ti.eps.awt.imageFilters;

import java.awt.image.BufferedImage;

/**
 * Replacement for the maker's image-filter library: one step that FilterUtilities.applyFilter applies.
 */
public interface FilterOp {

	BufferedImage filter(BufferedImage src);
}
