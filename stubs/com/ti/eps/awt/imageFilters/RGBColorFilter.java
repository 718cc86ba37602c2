package com.ti.eps.awt.imageFilters;

import java.awt.image.BufferedImage;

/**
 * Replacement for the maker's image-filter library: converts an image to opaque 24-bit RGB.
 */
public class RGBColorFilter implements FilterOp {

	public BufferedImage filter(BufferedImage src) {
		BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(src, 0, 0, null);
		return out;
	}
}
