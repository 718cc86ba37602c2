/*
 * Tests the recording pieces one by one: BMP files that ImageIO writes are loaded by BitmapHandler
 * at 1, 4 and 8 bits, a palette and the little-endian writer are checked, and frames go through
 * PresentationDataManager and DataStorageHandler. The file then builds an AVI from two bitmaps and
 * reads its header fields back. Each test writes its files to its own temporary folder.
 */
package com.ti.et.livePresenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ti.et.livePresenter.gui.screenCapture.views.presentation.BitmapHandler;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.ByteOperationsUtil;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.ColorPalette;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.SaveAsAVI;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.DataStorageHandler;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationData;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;

/** The recording's parts: bitmaps and their palettes, the frame store, and AVI files from bitmaps. */
public class RecordingTest {

	/**
	 * A new folder for each test, deleted after it, holding the BMP, PNG and AVI files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		Classroom.start();
	}

	/** A grey BMP written by ImageIO, with 1, 4 or 8 bits per pixel. */
	private File bmp(String name, int bits, int width, int height) throws IOException {
		// A grey ramp over every index, for example 16 colours give 0, 17, 34 up to 255, and 1 bit
		// gives 0 and 255.
		int colours = 1 << bits;
		byte[] grey = new byte[colours];
		for (int i = 0; i < colours; i++)
			grey[i] = (byte) (i * 255 / (colours - 1));
		IndexColorModel model = new IndexColorModel(bits, colours, grey, grey, grey);
		// TYPE_BYTE_BINARY holds the packed 1- and 4-bit pixels, and TYPE_BYTE_INDEXED holds one
		// byte per pixel.
		BufferedImage image = new BufferedImage(width, height,
				bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, model);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.getRaster().setSample(x, y, 0, (x + y) % colours);
		File file = new File(folder.getRoot(), name);
		assertTrue(ImageIO.write(image, "bmp", file));
		return file;
	}

	@Test
	public void bitmapsLoadAtTheirDepthAndSaveAsOtherFormats() throws Exception {
		BitmapHandler mono = new BitmapHandler();
		assertTrue(mono.loadImage(bmp("mono.bmp", 1, 32, 4).getPath()));
		// A 1-bit file is expected to come back as 8-bit greyscale with one byte per pixel, so 32
		// × 4 bytes.
		assertEquals(BitmapHandler.IMAGE_8BIT_GRAYSCALE, mono.getImageType());
		assertEquals(32 * 4, mono.getPixelData().length);

		BitmapHandler sixteen = new BitmapHandler();
		assertTrue(sixteen.loadImage(bmp("sixteen.bmp", 4, 5, 2).getPath()));
		assertEquals(BitmapHandler.IMAGE_4BIT_GRAYSCALE, sixteen.getImageType());
		// Index 15 is the last entry of the 16-grey ramp, so its low byte must be 255.
		assertEquals(0xFF, sixteen.getColorPalette().getColor(15) & 0xFF);
		assertEquals(5 * 2, sixteen.getRGBValues().length);

		BitmapHandler grey = new BitmapHandler();
		assertTrue(grey.loadImage(bmp("grey.bmp", 8, 6, 3).getPath()));
		File png = new File(folder.getRoot(), "grey.png");
		assertTrue(grey.saveImage(png.getPath()));
		assertEquals(6, ImageIO.read(png).getWidth());

		File broken = folder.newFile("broken.png");
		Files.write(broken.toPath(), "no image".getBytes(StandardCharsets.US_ASCII));
		// Bytes that are no image make loadImage return false instead of throwing.
		assertFalse(new BitmapHandler().loadImage(broken.getPath()));
	}

	@Test
	public void monochromePaletteIsOpaqueAndBytesAreWrittenLittleEndian() throws Exception {
		ColorPalette mono = new ColorPalette();
		mono.createColorPalette(ColorPalette.COLOR_PALETTE_MONOCHROME_1BIT);
		// Entry 1 of the monochrome palette is white with full alpha, so all four bytes are 0xFF.
		assertEquals(0xFFFFFFFF, mono.getColor(1));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream stream = new BufferedOutputStream(bytes);
		ByteOperationsUtil writer = new ByteOperationsUtil(stream);
		writer.writeInteger(0x11223344);
		writer.writeForm("movi");
		// The writer writes into a BufferedOutputStream, so the bytes reach the array only after
		// this flush.
		stream.flush();
		// The integer comes out low byte first, and the form comes out as its four ASCII
		// characters in order.
		assertArrayEquals(new byte[] { 0x44, 0x33, 0x22, 0x11, 'm', 'o', 'v', 'i' }, bytes.toByteArray());
	}

	private static PresentationData frame(int value) {
		return new PresentationData(new byte[] { (byte) value }, 1, value);
	}

	@Test
	public void storedFramesComeBackInOrderAndNoneIsLost() throws Exception {
		PresentationDataManager recording = new PresentationDataManager();
		for (int i = 0; i < 100; i++)
			recording.receiveData(new byte[] { (byte) i }, 1, -1);
		// Frames are stored after receiveData returns, so the test waits until all 100 are counted
		// before reading them.
		Classroom.waitFor(() -> recording.getFrames() == 100);
		for (int i = 0; i < 100; i++)
			assertEquals(i, recording.getFrameDataEx()[0]);
		recording.dispose();

		DataStorageHandler store = new DataStorageHandler();
		for (int i = 0; i < 5; i++)
			store.addData(frame(i));
		// Each getDataAsByteEx takes the oldest frame, so frames added after a partial drain still
		// come back in order, 2 to 7.
		assertEquals(0, store.getDataAsByteEx()[0]);
		assertEquals(1, store.getDataAsByteEx()[0]);
		for (int i = 5; i < 8; i++)
			store.addData(frame(i));
		for (int i = 2; i < 8; i++)
			assertEquals(i, store.getDataAsByteEx()[0]);
		store.dispose();

		store = new DataStorageHandler();
		for (int i = 0; i < 100; i++)
			store.addData(frame(i));
		Set<Integer> drained = new HashSet<Integer>();
		// One call more than there are frames, so the test also covers the call that may find the
		// store empty and return null; only the set of values is checked, not their order.
		for (int i = 0; i <= 100; i++) {
			byte[] data = store.getDataAsByte();
			if (data != null)
				drained.add((int) data[0]);
		}
		assertEquals(100, drained.size());
		store.dispose();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The byte is 300 cast to a byte, but isSame is checked against the int 300, so that
			// value must survive serialization.
			out.writeObject(frame(300));
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertTrue(((PresentationData) in.readObject()).isSame(300));
		}
	}

	@Test
	public void aviFromBitmapFilesDeclaresItsRateLengthAndSize() throws Exception {
		String[] frames = { bmp("f1.bmp", 8, 5, 2).getPath(), bmp("f2.bmp", 8, 5, 2).getPath() };
		File avi = new File(folder.getRoot(), "clip.avi");
		new SaveAsAVI().startAviCreation(frames, 10, avi.getPath(), 0);

		ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(avi.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size field at offset 4 counts every byte after the "RIFF" tag and the size
		// field itself.
		assertEquals(avi.length() - 8, data.getInt(4));
		// ISO-8859-1 maps each byte to one char, so indexOf gives a byte offset; adding 8 skips
		// the chunk id and size to reach the strh data.
		int strh = new String(data.array(), StandardCharsets.ISO_8859_1).indexOf("strh") + 8;
		// In the AVI stream header, dwScale is at 20 and dwRate at 24, so rate / scale is frames
		// per second; dwLength at 32 is the frame count.
		assertEquals(10, data.getInt(strh + 24) / data.getInt(strh + 20));
		assertEquals(2, data.getInt(strh + 32));
	}
}
