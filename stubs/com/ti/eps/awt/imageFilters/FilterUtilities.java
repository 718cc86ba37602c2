package com.ti.eps.awt.imageFilters;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Replacement for the maker's image-filter library: loads any Image into pixels, then applies the filters in order.
 */
public class FilterUtilities {

	public static FilterResult applyFilter(Image src, FilterOp... ops) {
		BufferedImage image = toBufferedImage(src);
		for (FilterOp op : ops)
			image = op.filter(image);
		return new FilterResult(image);
	}

	static BufferedImage toBufferedImage(Image src) {
		if (src instanceof BufferedImage)
			return (BufferedImage) src;
		// ImageIcon waits until an image made by a producer (a scaled instance) has all its pixels.
		Image loaded = new ImageIcon(src).getImage();
		BufferedImage image = new BufferedImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		image.getGraphics().drawImage(loaded, 0, 0, null);
		return image;
	}
}
