package com.ti.education.utils.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Replacement for the maker's image library: an HTML img element that embeds the image as a PNG data URL.
 */
public class HtmlUtils {

	public static String getHtmlImage(Image img, int index, String altBaseName) {
		BufferedImage image = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawImage(img, 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return "<img src=\"data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray())
				+ "\" alt=\"" + altBaseName + " " + index + "\" width=\"" + image.getWidth() + "\" height=\""
				+ image.getHeight() + "\">";
	}
}
