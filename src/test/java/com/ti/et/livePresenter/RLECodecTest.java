/*
 * Round-trip tests for the RLE codec: each frame is encoded, then decoded by a new codec, and must
 * match the input at 8 and at 4 bits per pixel; encoding twice with one codec must also give
 * identical bytes.
 */
package com.ti.et.livePresenter;

import static org.junit.Assert.assertArrayEquals;

import java.util.Random;

import org.junit.Test;

import com.ti.et.livePresenter.gui.screenCapture.views.presentation.RLECodec;

public class RLECodecTest {

	private static final int W = 64, H = 8;

	/** Rows mixing runs with literal stretches of every length, the row end included. */
	private static byte[] rows(int bytesPerRow) {
		// Fixed seed, so every run builds the same rows and any failure repeats.
		Random random = new Random(7);
		byte[] data = new byte[bytesPerRow * H];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i % bytesPerRow < bytesPerRow / 2 ? i / 5 : random.nextInt(4));
		return data;
	}

	@Test
	public void encodedFramesDecodeToTheSamePixelsInBothDepths() {
		byte[] eight = rows(W);
		assertArrayEquals(eight, new RLECodec().decodeFromRLE(new RLECodec().encodeToRLE(eight, W, H, RLECodec.BIT8), W, H, 8));

		byte[] packed = rows(W / 2);
		byte[] padded = new byte[W * H];
		for (int y = 0; y < H; y++)
			System.arraycopy(packed, y * W / 2, padded, y * W, W / 2);
		assertArrayEquals(packed, new RLECodec().decodeFromRLE(new RLECodec().encodeToRLE(padded, W, H, RLECodec.BIT4), W, H, 4));
	}

	@Test
	public void aCodecEncodesAgainAndLongLiteralStretchesKeepTheirBytes() {
		// 255 different bytes, then a run: the literal blocks must not end in a block of one byte.
		int width = 400;
		byte[] rows = new byte[width * 2];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (byte) (i % width < 255 ? i % width + 1 : 0);
		RLECodec codec = new RLECodec();
		byte[] encoded = codec.encodeToRLE(rows, width, 2, RLECodec.BIT8);
		assertArrayEquals(rows, new RLECodec().decodeFromRLE(encoded, width, 2, 8));
		assertArrayEquals(encoded, codec.encodeToRLE(rows, width, 2, RLECodec.BIT8));
	}
}
