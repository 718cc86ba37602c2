package com.ti.eps.awt.imageFilters;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Replacement for the maker's image-filter library: scales an image by sx, sy into a new image.
 */
public class ScaleFilter implements FilterOp {

	private final double sx;
	private final double sy;

	public ScaleFilter(double sx, double sy) {
		this.sx = sx;
		this.sy = sy;
	}

	public BufferedImage filter(BufferedImage src) {
		int w = Math.max(1, (int) Math.round(src.getWidth() * sx));
		int h = Math.max(1, (int) Math.round(src.getHeight() * sy));
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(sx, sy),
				new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR));
		return op.filter(src, out);
	}
}
