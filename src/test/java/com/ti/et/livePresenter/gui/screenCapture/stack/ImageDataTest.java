/*
 * Serializes three ImageData objects and reads them back. The images of the first two are expected
 * to come back null, the first because its last argument is 2 and the second because it had none.
 * The third has 0 there, so its image and ID are expected to survive.
 */
package com.ti.et.livePresenter.gui.screenCapture.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ImageDataTest {

	@Test
	public void stackImagesAreReadBackWhateverTheScreensState() throws Exception {
		BufferedImage shot = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		Dimension size = new Dimension(4, 3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new ImageData(shot, 1, size, 2));
			out.writeObject(new ImageData(null, 2, size, 0));
			out.writeObject(new ImageData(shot, 3, size, 0));
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertNull(((ImageData) in.readObject()).getImage());
			assertNull(((ImageData) in.readObject()).getImage());
			ImageData third = (ImageData) in.readObject();
			assertEquals(Integer.valueOf(3), third.getID());
			assertEquals(4, third.getImage().getWidth(null));
		}
	}
}
