package com.ti.eps.awt.imageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Replacement for the maker's image I/O library: writes with ImageIO, by the MIME type's subtype.
 */
public class ImageReaderWriter {

	public static void write(BufferedImage img, String mimeType, File file) throws IOException {
		String format = mimeType.substring(mimeType.indexOf('/') + 1).toLowerCase();
		BufferedImage image = img;
		if (img.getColorModel().hasAlpha() && !format.equals("png") && !format.equals("gif")) {
			image = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			image.getGraphics().drawImage(img, 0, 0, null);
		}
		if (!ImageIO.write(image, format, file))
			throw new IOException("No writer for " + mimeType);
	}
}
