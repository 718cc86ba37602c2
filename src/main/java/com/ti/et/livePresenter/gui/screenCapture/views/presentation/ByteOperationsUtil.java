package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class ByteOperationsUtil {
	static final int SIZE_OF_INT = 4;
	static final int SIZE_OF_BYTE = 8;
	static final int HEX_FF = 255;
	static final int HEX_0F = 15;
	static final int HEX_F0 = 240;
	private BufferedOutputStream stream;
	
	public static final int NUM_24 = 24;
	public static final int NUM_16 = 16;
	public static final int NUM_08 = 8;

	private static final Logger log = Logger.getLogger(ByteOperationsUtil.class.getName());

	/**
	 * @param stream the stream the write methods write to
	 */
	public ByteOperationsUtil(BufferedOutputStream stream) {
		this.stream = stream;
	}
	
	/**
	 * Copies bytes from src to dst starting at index.
	 * @param size number of bytes to be copied
	 * @param index index in dst at which to start writing
	 * @param src source
	 * @param dst destination
	 * @return byte index after the last byte written
	 */
	public static int copyBytesToPos(final int size, final int index, final byte[] src, byte[] dst) {
	    System.arraycopy(src, 0, dst, index, size);
		// Returns the next free index, where the callers write the next field: copying 4 bytes
		// at index 8 returns 12.
		return index+size;
	}

	/**
	 * Copies bytes from src at index to dst.
	 * @param size number of bytes to be copied
	 * @param index index in src at which to start copying
	 * @param src source
	 * @param dst destination
	 * @return byte index after the last byte read
	 */
	public static int copyBytesFromPos(final int size, final int index, final byte[] src, byte[] dst){
	    System.arraycopy(src, index, dst, 0, size);
		// Returns the next index to read in src, where the callers read the next field: reading
		// 4 bytes from index 8 returns 12.
		return index+size;
	}

	/**
	 * Reverses the order of bytes in the byte array
	 * @param b array to be reversed
	 * @return the reversed byte array
	 */
	public static byte[] reverseBytes(byte[] b) {
		// Reverses in place and returns the same array; an odd middle byte stays put, and an empty
		// array is returned unchanged.
		int len = b.length;
		int max_id = len / 2;
		byte tmp = 0;
		for (int i = 0; i < max_id; i++) {
			tmp = b[i];
			b[i] = b[len - 1 - i];
			b[len - 1 - i] = tmp;
		}
		return b;
	}
	
	/**
	 * Flips a byte array vertically
	 * @param data the array to be flipped
	 * @param width the width of the sub-arrays
	 * @param height the height of the array/number of rows
	 * @return the vertically flipped array
	 */
	public static byte[] flipVertical(byte[] data, int width, int height){
		// Swaps row i with row height-1-i through one row buffer; when the height is odd, the
		// middle row is left untouched. Needs data.length of at least width*height.
		byte [] temp= new byte[width];
		for ( int i=0; i<height/2; i++){
			System.arraycopy(data, i*width, temp, 0, width);
			System.arraycopy(data, (height-i-1)*width, data, i*width, width);
			System.arraycopy(temp, 0, data, (height-i-1)*width, width);
		}
		return data;
	}
	
	/**
	 * Flips a byte array horizontally
	 * @param data the array to be flipped
	 * @param width the width of the sub-arrays
	 * @param height the height of the array/number of rows
	 * @return the horizontally flipped array
	 */
	public static byte[] flipHorizontal(byte[] data, int width, int height){
		// Reverses each row of width bytes in place, which mirrors single-byte pixels only;
		// multi-byte pixels would have their bytes reversed too.
		byte [] temp= new byte[width];
		for ( int i=0; i<height; i++){
			System.arraycopy(data, i*width, temp, 0, width);
			temp = ByteOperationsUtil.reverseBytes(temp);
			System.arraycopy(temp, 0, data, i*width, width);
		}
		return data;
	}
	
	/**
	 * Little-endian 16-bit encoding that keeps only the low two bytes: 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[] intToWord(int intVal) {
		byte[] intBytes = new byte[2];
		intBytes[0] = (byte) (intVal & 0xFF);
		intBytes[1] = (byte) ((intVal >> NUM_08) & 0xFF);
		return intBytes;
	}

	/**
	 * Little-endian 32-bit encoding: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
	 */
	public static byte[] intToDWord(int intVal) {
		byte[] intBytes = new byte[4];
		intBytes[0] = (byte) (intVal & 0xFF);
		intBytes[1] = (byte) ((intVal >> NUM_08) & 0xFF);
		intBytes[2] = (byte) ((intVal >> NUM_16) & 0xFF);
		intBytes[3] = (byte) ((intVal >> NUM_24) & 0xFF);

		return intBytes;
	}
	/**
	 * Inverse of intToDWord; any other length logs a warning and yields 0, which a caller cannot
	 * tell apart from a real zero.
	 */
	public static int dWordToInt(byte[] dword){
		if (dword.length == 4) return(
				(dword[3] & 0xFF) << NUM_24 |
				(dword[2] & 0xFF) << NUM_16 |
				(dword[1] & 0xFF) << NUM_08 |
				(dword[0] & 0xFF));
		log.warning("wrong header length");
		return 0;
	}
	
	/**
	 * Inverse of intToWord; a length other than 2 logs a warning and returns 0.
	 */
	public static int wordToInt(byte[] word){
		if (word.length == 2) 
			return
				(word[1] & 0xFF) << NUM_08 |
				(word[0] & 0xFF);
		log.warning("wrong header length");
		return 0;
	}

	public void writeByte(int b) throws IOException {
		// I/O errors are passed on, so the caller learns that its output is incomplete.
		stream.write(b);
	}

	/**
	 * Writes the low byte first (little-endian), matching intToWord.
	 */
	public void writeShort(short w) throws IOException {
		writeByte((byte)(w & 0xff));
		writeByte((byte)((w >> 8) & 0xff));
	}

	public void writeInteger(int w) throws IOException {
		writeByte((byte)(w & 0xff));
		writeByte((byte)((w >> 8) & 0xff));
		writeByte((byte)((w >> 16) & 0xff));
		writeByte((byte)((w >> 24) & 0xff));
	}

	/**
	 * Writes the colour in R, G, B order from a 0xRRGGBB int; the alpha byte is dropped.
	 */
	public void writePixel(int rgb) throws IOException {
		writeByte((byte)((rgb >> 16) & 0xff)); //RED
        writeByte((byte)((rgb >> 8) & 0xff)); //GREEN
        writeByte((byte)(rgb & 0xff)); //BLUE
	}

	/**
	 * Writes exactly the first four chars, each cut to its low 8 bits, so form must have at least
	 * four characters.
	 */
	public void writeForm(String form) throws IOException {
		writeByte((byte) form.charAt(0));
		writeByte((byte) form.charAt(1));
		writeByte((byte) form.charAt(2));
		writeByte((byte) form.charAt(3));
	}
	
	/**
	 * Expands bits most significant first: 0x05 gives {0,0,0,0,0,1,0,1}.
	 */
	public static byte[] byteTo8Bytes(byte b){
		byte[] bytes = new byte[8];
		
	    for (int i = 7; i >= 0; i--){
	        bytes[7-i] = (byte) ((b >> i) & 1);
	    }
	    
	    return bytes;
	}
	
	/**
	 * The delta is a sequence of 5-byte records, a little-endian image index followed by the new
	 * value. The for-loop's own i++ steps past the value byte, and the length must be a multiple
	 * of 5.
	 */
	public static void applyDelta(byte[] image, byte[] delta){
		byte[] intRaw = new byte[4];
		int intVal=0;
		for(int i=0;i<delta.length;i++){
			intRaw[0]=delta[i++];
			intRaw[1]=delta[i++];
			intRaw[2]=delta[i++];
			intRaw[3]=delta[i++];
			intVal = ByteOperationsUtil.dWordToInt(intRaw);
			image[intVal] = delta[i];
		}
	}

	/**
	 * XORs delta into src byte by byte, so applying the same delta a second time restores the
	 * original.
	 */
	public static void applyDelta2(byte[] src, byte[] delta){
		for(int i=0;i<delta.length;i++)
			src[i] ^= delta[i];
	}
}
