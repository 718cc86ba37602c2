package com.ti.eps.nav.host.classlink;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ti.eps.navnet.IntegerBox;
import com.ti.et.education.commproxy.Handheld;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.RLECodec;

/**
 * Stand-in for the host program's live presentation link to one handheld: it streams the
 * handheld's current screen as key frames (type 51, 4-bit RLE, for greyscale; type 65, RLE of
 * 32-bit units, for colour) and now and then the name of a key of the handheld's skin
 * (handheld-skin.svg in stubs/) as pressed.
 */
public class PresentationProxy {

	public static final int KEY_FRAME = 51;
	public static final int COMPKEY_FRAME = 65;
	/** A key is pressed every this many frames. */
	public static final int FRAMES_PER_KEY = 10;

	private static final String SKIN = "/handheld-skin.svg";

	private INodeID deviceID;
	private volatile boolean streaming;
	private int frames;
	private int keys;

	public void setDeviceID(INodeID id) {
		deviceID = id;
	}

	public INodeID getDeviceID() {
		return deviceID;
	}

	private Handheld handheld() throws NodeNotResponsiveException {
		if (!(deviceID instanceof Handheld))
			throw new NodeNotResponsiveException("No handheld " + deviceID);
		Handheld h = (Handheld) deviceID;
		h.checkResponding();
		return h;
	}

	public boolean isColorNode() {
		return deviceID instanceof Handheld && ((Handheld) deviceID).isColor();
	}

	public int clenup() throws NodeNotResponsiveException {
		handheld();
		streaming = false;
		return 1;
	}

	/** Writes the keypad skin into out, or to the file path when out is null; the size, or -1. */
	public int getSVGFile(String path, ByteArrayOutputStream out) {
		try (InputStream in = PresentationProxy.class.getResourceAsStream(SKIN)) {
			byte[] skin = in.readAllBytes();
			if (out != null) {
				out.write(skin);
			} else {
				try (FileOutputStream file = new FileOutputStream(path)) {
					file.write(skin);
				}
			}
			return skin.length;
		} catch (IOException e) {
			return -1;
		}
	}

	public void startPresentationData() throws NodeNotResponsiveException {
		handheld();
		streaming = true;
	}

	public int getNextPresentationData(ByteArrayOutputStream frame, ByteArrayOutputStream keys, IntegerBox frameType,
			int timeoutMs) throws NodeNotResponsiveException {
		Handheld h = handheld();
		if (!streaming)
			return 0;
		try {
			Thread.sleep(timeoutMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
		BufferedImage screen = h.drawScreen();
		if (h.isColor()) {
			frameType.setValue(COMPKEY_FRAME);
			frame.writeBytes(encodeUnits(toRgb565(screen)));
		} else {
			frameType.setValue(KEY_FRAME);
			frame.writeBytes(encodeGray(screen));
		}
		if (++frames % FRAMES_PER_KEY == 0) {
			List<String> names = skinKeys();
			keys.writeBytes(names.get(this.keys++ % names.size()).getBytes(StandardCharsets.US_ASCII));
		}
		return 1;
	}

	public void attemptToReinstateConnectionForUser() {
	}

	public void endPresentationData() {
		streaming = false;
	}

	/** The names of the keys the skin holds, in document order. */
	public static List<String> skinKeys() {
		List<String> names = new ArrayList<String>();
		try (InputStream in = PresentationProxy.class.getResourceAsStream(SKIN)) {
			Matcher m = Pattern.compile("id=\"KEY-([A-Z0-9]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (m.find())
				names.add(m.group(1));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return names;
	}

	/** 4 bits of grey a pixel, two pixels a byte, RLE-encoded by the project's codec. */
	private static byte[] encodeGray(BufferedImage screen) {
		int w = screen.getWidth(), h = screen.getHeight();
		byte[] packed = new byte[w / 2 * h];
		// The codec reads rows of w bytes and encodes the first w / 2 of each.
		byte[] rows = new byte[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x += 2) {
				int b = gray(screen.getRGB(x, y)) << 4 | gray(screen.getRGB(x + 1, y));
				packed[y * w / 2 + x / 2] = (byte) b;
				rows[y * w + x / 2] = (byte) b;
			}
		byte[] encoded = new RLECodec().encodeToRLE(rows, w, h, RLECodec.BIT4);
		// The codec hands back its input when encoding does not shrink it; a raw frame is then sent.
		return encoded == rows ? packed : encoded;
	}

	private static int gray(int rgb) {
		return (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100 >> 4;
	}

	/** 5-6-5 colour, two bytes a pixel, low byte first. */
	private static byte[] toRgb565(BufferedImage screen) {
		int w = screen.getWidth(), h = screen.getHeight();
		byte[] raw = new byte[w * h * 2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int rgb = screen.getRGB(x, y);
				int v = ((rgb >> 8) & 0xf800) | ((rgb >> 5) & 0x07e0) | ((rgb >> 3) & 0x1f);
				raw[(y * w + x) * 2] = (byte) v;
				raw[(y * w + x) * 2 + 1] = (byte) (v >> 8);
			}
		return raw;
	}

	/**
	 * Runs of equal 4-byte units: a unit alone, or a unit twice followed by how many more times it
	 * repeats, as a 32-bit little-endian count.
	 */
	private static byte[] encodeUnits(byte[] raw) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length;) {
			int run = 1;
			while (i + run * 4 < raw.length && sameUnit(raw, i, i + run * 4))
				run++;
			out.write(raw, i, 4);
			if (run > 1) {
				out.write(raw, i, 4);
				int more = run - 2;
				out.write(new byte[] { (byte) more, (byte) (more >> 8), (byte) (more >> 16), (byte) (more >> 24) }, 0, 4);
			}
			i += run * 4;
		}
		return out.toByteArray();
	}

	private static boolean sameUnit(byte[] raw, int a, int b) {
		return raw[a] == raw[b] && raw[a + 1] == raw[b + 1] && raw[a + 2] == raw[b + 2] && raw[a + 3] == raw[b + 3];
	}
}
