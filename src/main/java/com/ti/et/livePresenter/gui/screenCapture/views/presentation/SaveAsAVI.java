package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.eps.nav.host.FileUtils;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Builds uncompressed or RLE8 AVI (RIFF) files; every multi-byte field is written little-endian
 * through writeShort and writeInteger.
 */
public final class SaveAsAVI implements Runnable {

	private static final Logger LOG = Logger.getLogger(SaveAsAVI.class
			.getName());

	private void showWarningMessage(final String strKey) {

		// Show the dialog on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				JOptionPane.showMessageDialog(
						LivePresenterApplication.getParentFrame(),
						mResourceManager
								.lookupMessage(strKey
										+ ".text"),
						mResourceManager
								.lookupMessage(strKey
										+ ".title"),
						JOptionPane.WARNING_MESSAGE);
			}

		});

	}

	class InvalidBitcountException extends Exception {

		private static final long serialVersionUID = -8461438043163445819L;

		/*
		 * An exception to indicate that the requested bitcount is not accepted.
		 */

		public InvalidBitcountException(String msg) {
			super(msg);
		}

	}

	// Shift operand bytes
	static final int AND_OPERAND_FF = 0x000000FF;
	static final int SHIFT_OPERAND_8 = 8;
	static final int SHIFT_OPERAND_16 = 16;
	static final int SHIFT_OPERAND_24 = 24;
	static final int NUMBER_4 = 4;
	static final int NUMBER_3 = 3;

	static final int AVI_QUALITY = 10000;
	static final int BYTES_PER_COLOR = 4; // blue, green, red, reserved
	static final int NCOLORS = 256; // number of color map entries to write. (8
									// bits deep)
	static final int COLOR_MAP_SIZE = BYTES_PER_COLOR * NCOLORS;

	static final String DATA_FORMAT_TAG = "00dc";
	static final String COMPRESSION_FORMAT = "mrle";
	static final int VIDEO_FLAGS = 0x00000000;

	// sizes of sections, used in RIFF

	static final int TAG_SIZE = 4; // size of section tags
	static final int SIZE_SIZE = 4; // size of declared size fields
	static final int MAINAVIHEADER_SIZE = 0x38;
	static final int AVISTREAMHEADER_SIZE = 0x38;
	static final int BITMAPINFOHEADER_SIZE = 0x28;
	static final int AVIH_SIZE = MAINAVIHEADER_SIZE;
	static final int STRH_SIZE = AVISTREAMHEADER_SIZE;
	static final int STRF_SIZE = BITMAPINFOHEADER_SIZE + COLOR_MAP_SIZE;
	static final int STRL_SIZE = 20 + STRH_SIZE + STRF_SIZE;
	final int HDRL_SIZE = 1216;

	static IResourceManagement mResourceManager = LivePresenterApplication
			.getInstance().getResourceManager();
	private BufferedOutputStream stream;
	private FileOutputStream outputFileHandle;

	/**
	 * On a null file or an open failure no stream is created, so the write methods throw
	 * NullPointerException until startAviCreation opens one.
	 */
	public SaveAsAVI(File fo) {
		try {
			if (null == fo) {
				return;
			} else {
				outputFileHandle = new FileOutputStream(fo);
			}
		} catch (FileNotFoundException ex) {
			showWarningMessage("warning.screencapture.presentation.avi.savefailed");
			LOG
					.warning("=== "
							+ Thread.currentThread().getId()
							+ " Saving failed because output file not found");
			LOG.log(Level.WARNING, ex.getMessage(), ex);
			return;
		} catch (Exception ex) {
			showWarningMessage("warning.screencapture.presentation.avi.savefailed");
			LOG.warning("=== " + Thread.currentThread().getId()
					+ " Saving failed due to exception");
			LOG.log(Level.WARNING, ex.getMessage(), ex);
			return;
		}

		if (null == outputFileHandle) {
			showWarningMessage("warning.screencapture.presentation.avi.savefailed");

			LOG
					.warning("=== "
							+ Thread.currentThread().getId()
							+ " Saving failed because output file handle is null");
			return;
		}
		stream = new BufferedOutputStream(outputFileHandle);
	}

	public SaveAsAVI() {
		
	}

	@Override
	public void run() {

	}

	/*
	 * Start a new AVI creation from numbered frame files, e.g. frame1.bmp ...
	 * frameN.bmp
	 * 
	 * @param filenamePattern the frame file names will begin with this string
	 */
	public int startAviCreation(String filenamePattern, int numFrames,
			int fps, String aviOutputFileName, int compression)
			throws Exception {

		String[] frameFiles = new String[numFrames];
		for (int i = 0; i < numFrames; i++) {

			frameFiles[i] = filenamePattern + "Frame" + (i + 1) + ".bmp";

		}

		return startAviCreation(frameFiles, fps, aviOutputFileName, compression);
	}

	/*
	 * Start a new AVI creation.
	 * 
	 * @param frameFiles list of bmp files containing the frames
	 * 
	 * @param fps frames per second
	 * 
	 * @param aviOutputFileName destination for the AVI file
	 * 
	 * @compression requested compression in bits per pixel
	 */
	public int startAviCreation(String[] frameFiles, int fps,
			String aviOutputFileName, int compression) throws Exception {
		LOG.finest("=== " + Thread.currentThread().getId()
				+ " SaveAsAVI.startAviCreation()");

		int imageBufferSize = 0;
		outputFileHandle = new FileOutputStream(aviOutputFileName);

		if (null == outputFileHandle) {
			throw new IOException("avi file can not be created");
		}
		stream = new BufferedOutputStream(outputFileHandle);
		// We will assume the width, height, bitcount and colormap are
		// the same for all images in the list.
		BitmapHandler bmpHandler = new BitmapHandler();
		bmpHandler.loadBitmapImage(frameFiles[0]);
		
		byte[] colorPalette = bmpHandler.getColorPaletteByteArray();
		int width = bmpHandler.getImageWidth();
		int height = bmpHandler.getImageHeight();
		int bitCount = bmpHandler.getImageBitCount();
		int imageCompression;
		// Maps the BMP compression field to bits per pixel: 0 to 0, 1 to 8, 2 to 4, and anything
		// else to -1, which never matches a caller's request.
		if (bmpHandler.getCompression() == 0) { // BI_RGB
			imageCompression = 0;
		} else if (bmpHandler.getCompression() == 1) { // BI_RLE8
			imageCompression = 8;
		} else if (bmpHandler.getCompression() == 2) { // BI_RLE4
			imageCompression = 4;
		} else {
			imageCompression = -1;
		}

		// Bitcount of images and videos compression should match else exception InvalidBitcountException
		if (imageCompression != compression) {
			// The stream is closed before throwing so a mismatch does not leave the output file
			// held open.
			outputFileHandle.close();

			throw new InvalidBitcountException(
					"Compression of image and video doesnot match,"
							+ "Compression of images = " + imageCompression+"bpp"
							+ " Compression requested for video = "
							+ compression + "bpp, "
							+ " video can not be created. ");

		}

		imageBufferSize = writeAviToStream(frameFiles, width, height,
				bitCount, colorPalette, fps, compression);

		outputFileHandle.close();

		return imageBufferSize;
	}

	/*
	 * Write a byte to the output stream.
	 * 
	 * @param b
	 */
	public void writeByte(int b) throws IOException {

		stream.write(b);

	}

	/*
	 * Write a short integer to the output stream.
	 * 
	 * @param shortInteger The value is written in little endian order regardless
	 * of machine endian order
	 */
	private void writeShort(short s) throws IOException {

		// load the low byte first

		writeByte((byte) (s & AND_OPERAND_FF));

		writeByte((byte) ((s >> SHIFT_OPERAND_8) & AND_OPERAND_FF));

	}

	/*
	 * Write a (4-byte) integer to the output stream.
	 * 
	 * @param int The value is written in little endian order regardless of machine
	 * endian order
	 */
	private void writeInteger(int i) throws IOException {

		writeByte((byte) (i & AND_OPERAND_FF));

		writeByte((byte) ((i >> SHIFT_OPERAND_8) & AND_OPERAND_FF));

		writeByte((byte) ((i >> SHIFT_OPERAND_16) & AND_OPERAND_FF));

		writeByte((byte) ((i >> SHIFT_OPERAND_24) & AND_OPERAND_FF));

	}

	/*
	 * Write a FOURCC code to the output stream. A FOURCC is a 4-byte ascii
	 * string that identifies a RIFF section or format.
	 * 
	 * @param fourcc the four character string
	 */
	private void writeForm(String fourcc) throws IOException {

		writeByte((byte) fourcc.charAt(0));
		writeByte((byte) fourcc.charAt(1));
		writeByte((byte) fourcc.charAt(2));
		writeByte((byte) fourcc.charAt(3));

	}

	/*
	 * Write a buffer of bytes. Write this many bytes to the output stream.
	 * 
	 * @param byteArray
	 * 
	 * @param nBytes the number of bytes to write from the beginning of the
	 * buffer
	 */
	private void writeBuffer(byte[] byteArray, int nBytes) throws IOException {

		// A write failure is passed on, so a truncated file is not reported as created.
		stream.write(byteArray, 0, nBytes);

	}

	
	// Get Image buffer Size depending upon the image Width and Height
	private int getImageBufferSize(int width, int height) {

		// the width is padded by width % 4
		
		return (width + width % NUMBER_4) * height;

	}

	/*
	 * Get color map size depending bitCount
	 * @param bitCount
	 */
	private int getColormapSize(int bitCount) {

		int colormapSize;

		if (bitCount == 8) {

			colormapSize = COLOR_MAP_SIZE;

		} else if (bitCount == 4) {

			colormapSize = COLOR_MAP_SIZE / 16;

		} else {

			colormapSize = 0; // no palette 24 bit or 32 bit

		}
		return colormapSize;
	}

	/*
	 * Flush the output stream to the file.
	 */

	public void flushOutput() {

		try {

			stream.flush();

		} catch (IOException e) {

			LOG.finest("=== " + Thread.currentThread().getId()
					+ " I/O error flushing output");

		}

	}

	/*
	 * Converts 4-bit pixel array into 8-bit array.
	 */
	public synchronized byte[] convertTo8BitFrom4Bit(byte[] bitArray4) {

		byte[] bitArray8 = null;
		int width = 320;
		int height = 240;
		int index = 0;
		int remainPixel = 0;
		bitArray8 = new byte[bitArray4.length * 2];
		LOG.finest("=== " + Thread.currentThread().getId() + " bitArray8 = "
				+ Arrays.toString(bitArray8));

		for (int h = height - 1; h >= 0 ;h--) {
			for (int w = 0; w < width ;w++) {

				// w is advanced twice per pass, once here and once in the loop header, because
				// each input byte yields two output pixels.
				bitArray8[index] = (byte) (((bitArray4[remainPixel] & 0xF0) >> 4) * 16);

				w++;
				index++;
				bitArray8[index] = (byte) ((bitArray4[remainPixel] & 0x0F) * 16);

				remainPixel++;
				index++;
			}
		}
		return bitArray8;
	}
	
	/**
	 * Reads 2 bytes per pixel, low byte first, over a fixed 320x240 frame, so the input needs at
	 * least 153600 bytes; each output byte holds 8 bits built from the 16-bit value.
	 */
	public synchronized byte[] convertTo8Bit233From16Bit565(byte[] bitArray16) {

		byte[] bitArray8 = null;
		int width = 320;
		int height = 240;
		
		bitArray8 = new byte[height * width];	
		
		LOG.finest("=== " + Thread.currentThread().getId() + " bitArray8 = "
				+ Arrays.toString(bitArray8));

		for (int h = 0; h < height; h++) 
		{
			for (int w = 0; w < width; w++) 
			{
				
				// Bits 7-6 come from the top of the high byte, bits 5-3 from the high byte's low 3
				// bits joined to the low byte's top 3 bits, and bits 2-0 from bits 4-2 of the low
				// byte.
				bitArray8[h * width + w] = 
				(byte)(
				(( (bitArray16[h * width * NUMBER_4/2 + w * 2 + 1] & 0xF8) & 0xC0 ) 
				| 
				( ( (bitArray16[h * width * NUMBER_4/2 + w * 2 + 1] & 0x07 ) << 3 ) 
				| 
				    ( (bitArray16[h * width * 2 + w * 2 ] & 0xE0) >> 5 ) ) & 0x38
				) 
				|
				(( bitArray16[h * width * 2 + w * 2] & 0x1F & 0x1C) >> 2)
				);	
			
					
			}
		}
		
		return bitArray8;
	}
	
		
	/**
	 * The separator is hard-coded as a backslash rather than File.separator. A unique subfolder is
	 * made per call so concurrent saves do not share the temp file.
	 */
	private File CreateTempFile() {

		String FileSeparator1 = "\\";
		String tempFolderPath = FileUtils.getNspireTempFolder()
				.getAbsolutePath()
				+ FileSeparator1 + "PresentationData";
		File myCaptureFolder = new File(tempFolderPath);
		if (!myCaptureFolder.exists()) {

			myCaptureFolder.mkdir();
		}
		if ((myCaptureFolder != null) && (myCaptureFolder.exists())
				&& myCaptureFolder.canWrite()) {

			LOG.finer("=== " + Thread.currentThread().getId()
					+ " created :" + myCaptureFolder
					+ " to use as a temp dir for presentationdatastorage");
		} else {
			LOG
					.log(Level.WARNING, "=== "
							+ Thread.currentThread().getId()
							+ " error stack temperary dir not created.");

		}

		File myTempFile = FileUtils.generateUniqueFilename(new File(
				myCaptureFolder.getAbsoluteFile() + FileSeparator1 + "SaveAVI"));

		myTempFile.mkdir();

		return myTempFile;

	}

	/**
	 * Closes the temp streams of createAVIFromData and deletes its temp folder.
	 */
	private void deleteTempData(File tempDir, Closeable... streams) {
		for (Closeable tempStream : streams) {
			try {
				if (null != tempStream) {
					tempStream.close();
				}
			} catch (IOException e) {
				LOG.log(Level.FINE, e.getMessage(), e);
			}
		}
		File[] tempFiles = tempDir.listFiles();
		if (null != tempFiles) {
			for (File tempFile : tempFiles) {
				tempFile.delete();
			}
		}
		tempDir.delete();
	}

	public synchronized boolean createAVIFromData(File filePath,
			PresentationDataManager myDataObject, boolean isFlixMazeEnabled) {
		
		LOG.finest("=== " + Thread.currentThread().getId()
				+ " SaveAsAVI.createAVIFromData()");
		
		int numOfFrames = myDataObject.getFrames();
		LOG.finest("=== " + Thread.currentThread().getId() + " numOfFrames: "
				+ numOfFrames);

		BitmapHandler bmpHandler = null;
		byte[] byteDataArray = null;

		ObjectOutputStream objectOutputStream = null;
		ObjectInputStream objectInputStream = null;

		// compressed frames are buffered in a temp file until the headers are written
		File tempDir = CreateTempFile();

		int[] pixelDataLength = new int[numOfFrames];
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(new File(
					tempDir, "PresentationTempAVI.bin"));
			FileInputStream fileInputStream = new FileInputStream(new File(
					tempDir, "PresentationTempAVI.bin"));

			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			// The input stream is opened after the output stream has written its serialization
			// header; opening it first would find an empty file and fail.
			objectInputStream = new ObjectInputStream(fileInputStream);
		} catch (Exception e) {
			LOG.log(Level.FINE, e.getMessage(), e);
		}

		// Runs after the temp streams are already open, so they are closed here too.
		if (numOfFrames <= 0) {
			showWarningMessage("warning.screencapture.presentation.avi.savefailed");
			LOG
					.warning("=== "
							+ Thread.currentThread().getId()
							+ " Saving failed because no data frames are available");
			deleteTempData(tempDir, objectOutputStream, objectInputStream);
			return false;
		}

		int width = myDataObject.getImageWidth();
		int height = myDataObject.getImageHeight();
		bmpHandler = new BitmapHandler();
		byte[] colorSpace = null; // r,g,b values for the palette.
		byte[] bitArray8 = null;
		byte[] flipHorizontalArray = null;
		byte[] flipReverseByteArray = null;

		/*
		 * Do RLE compression for each frame's pixel data and store it in the
		 * temp file
		 */
		int RLE8TotalLength = 0; // total avi length for all frames' pixel data
									// (RLE compression)
		int maxPixelDataSize = 0;
		for (int i = 0; i < numOfFrames; i++) {
			bmpHandler = null;
			if (null == bmpHandler) {
				bmpHandler = new BitmapHandler();
			}

			byteDataArray = null;
			if(isFlixMazeEnabled == true){
				// Each call is expected to return the next frame, so the loop must run exactly
				// numOfFrames times in step with the object.
				bitArray8 = convertTo8Bit233From16Bit565(myDataObject.getFrameDataEx());
			}
			else{
		
			bitArray8 = convertTo8BitFrom4Bit(myDataObject.getFrameDataEx());
			}
			
			// The bytes are reversed and then each row is mirrored, which flips the image
			// vertically for the bottom-up DIB row order.
			flipReverseByteArray = ByteOperationsUtil
					.reverseBytes(bitArray8);
			flipHorizontalArray = ByteOperationsUtil
					.flipHorizontal(flipReverseByteArray, width, height);

			bmpHandler.create8BitImageFromData(width, height,
					flipHorizontalArray, isFlixMazeEnabled);

			bmpHandler.setImageType(8);
			bmpHandler.runRLECompression();			
			RLE8TotalLength += bmpHandler.getPixelData().length;
			pixelDataLength[i] = bmpHandler.getPixelData().length;
			try {

				byteDataArray = bmpHandler.getPixelData();
				objectOutputStream.writeObject(new PresentationBitmap(
						byteDataArray));
			} catch (IOException e) {
				LOG.log(Level.FINE, e.getMessage(), e);

			}

			// The largest compressed frame becomes the suggested buffer size in the stream header
			// and BITMAPINFOHEADER.
			if (bmpHandler.getPixelData().length > maxPixelDataSize) {
				maxPixelDataSize = bmpHandler.getPixelData().length;
			}
		}

		// The palette of the last frame's handler is used for the whole file.
		colorSpace = bmpHandler.getColorPaletteByteArray();
		int imageBufferSize = maxPixelDataSize;

		int bitCount = 8;
		int fps = 10;

		// output the avi header
		try {
			writeAviHeader(numOfFrames, myDataObject.getImageWidth(),
					myDataObject.getImageHeight(), bitCount,
					bmpHandler.getColorPaletteByteArray(), fps,
					1, RLE8TotalLength);
		} catch (Exception e)

		{
			showWarningMessage("warning.screencapture.presentation.avi.savefailed");
			LOG
					.warning("=== "
							+ Thread.currentThread().getId()
							+ " Saving failed: Exception caught in writing avi Header"
							+ ", msg = " + e.getMessage());
			LOG.log(Level.FINE, e.getMessage(), e);
			deleteTempData(tempDir, objectOutputStream, objectInputStream);
			return false;
		}
		// list info

		try

		{
			// The strl size is fixed: 20 + 56 + (40 + 1024) = 1140, so this path always writes a
			// full 256-entry palette.
			writeForm("LIST");
			writeInteger(STRL_SIZE);
			writeForm("strl");
			// strh named as 'stream header'
			writeForm("strh");
			writeInteger(STRH_SIZE);
			// vids stands for video stream
			writeForm("vids");
			// a VfW driver code
			writeForm(COMPRESSION_FORMAT);

			writeInteger(VIDEO_FLAGS);
			writeShort((short) 0);
			writeShort((short) 0);
			writeInteger(0);
			writeInteger(1);
			writeInteger(fps);
			writeInteger(0);
			writeInteger(numOfFrames); // dwLength
			writeInteger(imageBufferSize);
			writeInteger(AVI_QUALITY);
			writeInteger(0);
			writeShort((short) 0);
			writeShort((short) 0);
			writeShort((short) width);
			writeShort((short) height);

			// 'BITMAPINFOHEADER' (strf)
			writeForm("strf");
			writeInteger(STRF_SIZE);

			writeInteger(BITMAPINFOHEADER_SIZE);
			writeInteger(width);
			writeInteger(height);
			writeShort((short) 1); // planes
			writeShort((short) 8);
			writeInteger(1); // BI_RLE8
			writeInteger(imageBufferSize);
			writeInteger(0);
			writeInteger(0);
			writeInteger(256);
			writeInteger(0);
			writeBuffer(colorSpace, COLOR_MAP_SIZE);

			writeForm("LIST");
			// movi holds the 'movi' tag plus, per frame, an 8-byte chunk header and its data. For
			// 3 frames of 100 bytes: 4 + 300 + 24 = 328.
			writeInteger(4 + RLE8TotalLength + numOfFrames * 8);
			writeForm("movi");

			byte[] bitArray1 = null;
			// and write the pixel data
			for (int i = 0; i < numOfFrames; i++) {
				// The buffer is sized from the recorded length and the stored data is copied into
				// it, so the lengths written here match those used in the header sums.
				bitArray1 = new byte[pixelDataLength[i]];

				// Objects must be read back in the same order they were written, one per frame.
				PresentationBitmap myPresentationBitmap = (PresentationBitmap) objectInputStream
						.readObject();

				byte[] temp = myPresentationBitmap.getByteData();
				ByteOperationsUtil.copyBytesFromPos(temp.length, 0, temp,
						bitArray1);
				// compressed dib
				writeForm(DATA_FORMAT_TAG);

				writeInteger(pixelDataLength[i]);
				writeBuffer(bitArray1, pixelDataLength[i]);

			}

			int offset;
			// Write the avi index

			writeForm("idx1");
			writeInteger(numOfFrames * 16);
			// entry type is a 32-bit integer (sequence-spaced four-character
			// code)
			// list-header;offset to list header; size list list header
			offset = 4;

			writeForm(DATA_FORMAT_TAG); // compressed dib
			int flag = 0;
			writeInteger(flag);
			writeInteger(offset);
			writeInteger(pixelDataLength[flag]);

			for (int i = 1; i < numOfFrames; i++) {

				offset += 8 + pixelDataLength[i - 1];

				writeForm(DATA_FORMAT_TAG); // compressed dib
				writeInteger(flag);
				writeInteger(offset);
				writeInteger(pixelDataLength[i]);

			}

			flushOutput();
			// Only the buffered stream is closed here. On any exception before this point the
			// stream stays open; the temp streams are closed on every path.
			stream.close();
			deleteTempData(tempDir, objectOutputStream, objectInputStream);
			return true;
		} catch (Exception e) {
			showWarningMessage("warning.screencapture.presentation.avi.savefailed");
			LOG
					.warning("=== "
							+ Thread.currentThread().getId()
							+ " Saving failed: Exception caught in writing avi Header"
							+ ", msg = " + e.getMessage());
			LOG.log(Level.WARNING, e.getMessage(), e);
			deleteTempData(tempDir, objectOutputStream, objectInputStream);
			return false;
		}
	}

	/*
	 * Write the AVI headers, stream list, frame data of the given bitmap files
	 * and the index to the output stream.
	 */

	int writeAviToStream(String[] imageFileNames, int w, int h, int bitCount,
			byte[] colorSpace, int fps, int compression) throws IOException {
		LOG.finest("=== " + Thread.currentThread().getId()
				+ " SaveAsAVI.writeAviToStream()");
		int nBytes_in_imageBuffer;

		int n_input = imageFileNames.length;

		BitmapHandler[] bmp = new BitmapHandler[n_input];

		// Load the pixel data of each frame into a bitmap file
		int k = 0, maxPixelDataSize = 0;
		// Every frame stays loaded until writing ends, so memory grows with the frame count.
		for (int i = 1; i <= n_input; i++) {
			BitmapHandler bitmap = new BitmapHandler();

			bitmap.loadBitmapImage(imageFileNames[i - 1]);
			bmp[k++] = bitmap;
			byte[] by = bitmap.getPixelData();
			if (by.length > maxPixelDataSize)
				maxPixelDataSize = by.length;
		}

		// Determine the total pixel data bytes of the resulting AVI file
		nBytes_in_imageBuffer = getImageBufferSize(w, h);
		// Overrides the getImageBufferSize result: every chunk is written at the size of the
		// largest frame, and smaller frames are zero-filled.
		int imageBufferSize = maxPixelDataSize;
		nBytes_in_imageBuffer = imageBufferSize;

		// Assume true color if bitCount != 8 or 4.
		int biClrUsed;
		if (bitCount == 8) {
			biClrUsed = 256;
		} else if (bitCount == 4) {
			biClrUsed = 16;
		} else {
			biClrUsed = 0;
		}

		int colormapSize = getColormapSize(bitCount);

		int maximumBufferSize = nBytes_in_imageBuffer;

		// output the avi header
		writeAviHeader(imageFileNames, w, h, bitCount, colorSpace, fps,
				compression, nBytes_in_imageBuffer);

		// d. List Info
		// list info
		writeForm("LIST");
		// 116 = 4 ('strl') + 8 + 56 (strh) + 8 + 40 (BITMAPINFOHEADER), plus the palette.
		writeInteger(116 + colormapSize);
		writeForm("strl");

		// i.  strh (stream header)
		writeForm("strh");
		writeInteger(STRH_SIZE);
		// vids stands for video stream
		writeForm("vids");
		// a VfW driver code
		writeInteger(0);
		writeInteger(0);

		writeShort((short) 0);
		writeShort((short) 0);
		writeInteger(0);
		// dwScale and dwRate: fps frames per second
		writeInteger(100);
		writeInteger(fps * 100);
		writeInteger(0);
		// dwLength, in frames
		writeInteger(n_input);
		writeInteger(maximumBufferSize);
		writeInteger(-1);
		writeInteger(0);
		writeInteger(w);
		writeInteger(h);

		// ii.  'BITMAPINFOHEADER' (strf)
		writeForm("strf");
		writeInteger(BITMAPINFOHEADER_SIZE + colormapSize);

		writeInteger(BITMAPINFOHEADER_SIZE);
		writeInteger(w);
		writeInteger(h);
		writeShort((short) 1); // planes

		writeShort((short) bitCount);
		// biCompression: BI_RLE8 (1) for 8 bpp, BI_RLE4 (2) for 4 bpp, else BI_RGB (0)
		writeInteger(compression == 8 ? 1 : (compression == 4 ? 2 : 0));
		writeInteger(nBytes_in_imageBuffer);
		writeInteger(0);
		writeInteger(0);
		writeInteger(biClrUsed);
		writeInteger(0);
		writeBuffer(colorSpace, colormapSize);

		// iii. JUNK
		writeForm("JUNK");
		// The JUNK size shrinks as the palette grows, keeping the header region a fixed length;
		// (1816 - colormapSize) / 4 integers fill it exactly, e.g. 792 bytes for an 8-bit palette.
		writeInteger(1816 - colormapSize);
		// write the filler to make up the header size
		for (int jv = 0; jv < (1816 - colormapSize) / 4; jv++)
			writeInteger(0);

		// e. Movi List
		writeForm("LIST");
		writeInteger(4 + n_input * (8 + nBytes_in_imageBuffer));
		writeForm("movi");
		byte[] bitArray;
		bitArray = null;
		// and write the pixel data
		for (int i = 0; i < n_input; i++) {
			bitArray = new byte[nBytes_in_imageBuffer];

			byte[] temp = bmp[i].getPixelData();
			ByteOperationsUtil.copyBytesFromPos(temp.length, 0, temp, bitArray);
			writeForm("00db"); // uncompressed dib without palette
			// changes
			writeInteger(nBytes_in_imageBuffer);
			writeBuffer(bitArray, nBytes_in_imageBuffer);

		}

		int offset;
		// g. Index building and writing
		// Write the avi index

		writeForm("idx1");
		writeInteger(n_input * 16);
		// entry type is a 32-bit integer (sequence-spaced four-character code)
		// list-header;offset to list header; size list list header
		offset = 4;

		// 16 is the keyframe flag, so every uncompressed frame is marked as a keyframe.
		int flags = 16;

		for (int i = 0; i < n_input; i++) {

			writeForm("00db"); // uncompressed dib without palette changes
			writeInteger(flags);
			writeInteger(offset);
			writeInteger(nBytes_in_imageBuffer);
			// Advances by the padded chunk size, since every chunk in movi has the same length.
			offset += nBytes_in_imageBuffer + 8;

		}

		flushOutput();
		return 1;

	}

	/**
	 * nBytes_in_imageBuffer is the size of every frame chunk that writeAviToStream writes.
	 */
	int writeAviHeader(String[] imageFileNames, int w, int h, int bitCount,
			byte[] colorSpace, int fps, int compression, int nBytes_in_imageBuffer) throws IOException {

		int colormapSize = getColormapSize(bitCount);

		int riff_WAVE_size;

		int n_input = imageFileNames.length;

		// n_input index entries, which are each 16 bytes long
		riff_WAVE_size = 2048 + n_input * 16 + n_input * (8 + nBytes_in_imageBuffer);

		// Microseconds per frame: fps 10 gives 100000. An fps of 0 gives infinity here, and the
		// cast to long saturates.
		float miscSecPerFrame = (float) (1.0 / fps * 1000.0 * 1000.0);
		long frame_time_usecs = (long) miscSecPerFrame;

		float bytesPerSec = (float) (riff_WAVE_size + 8)
				/ ((int) (miscSecPerFrame / 1000000.0F) * n_input);
		int maxBytesPerSec = (int) bytesPerSec;
		int maximumBufferSize = nBytes_in_imageBuffer;
		int totalFrames = n_input;
		int frameWidth = w;
		int frameHeight = h;

		// a. riff
		// i.  'RIFF' (riff)
		// ii.  n1 riff file size (nBytes_in_file)
		// iii. AVI (fccType)
		writeForm("RIFF");
		writeInteger(riff_WAVE_size);
		writeForm("AVI ");

		// b. Header List
		// i.  'LIST' (@size_hdrl)
		// ii.  @hdrl
		// iii. @avih
		writeForm("LIST");
		// 192 + palette is the declared hdrl length; the stream list and JUNK written afterwards
		// are expected to fill it.
		writeInteger(192 + colormapSize);
		writeForm("hdrl");
		writeForm("avih");
		// iv. n1 @header-size (AVISTREAMHEADER_SIZE)
		writeInteger(AVISTREAMHEADER_SIZE);
		// v.  n2 a) MicroSecPerFrame
		// b) max bytes per second
		// c) padding granularity
		// d) flags (AVIF_HASINDEX)
		// e) Total frames
		// f) initial frames (# unopened streams)
		// g) streams (in avi)
		// h) suggested buffer size (bytes for this file)
		// i) video width
		// j) video height
		// k) reserved (0,0,0,0)
		writeInteger((int) frame_time_usecs);
		writeInteger(maxBytesPerSec);
		writeInteger(0);
		writeInteger(16);
		writeInteger(totalFrames);
		writeInteger(0);
		writeInteger(1);
		writeInteger(maximumBufferSize);
		writeInteger(frameWidth);
		writeInteger(frameHeight);
		writeInteger(0);
		writeInteger(0);
		writeInteger(0);
		writeInteger(0);

		return 1;

	}

	// Function which writes AVI header to stream
	int writeAviHeader(int numOfFrames, int width, int height, int bitCount,
			byte[] colorSpace, int fps, int compression,
			int RLE8TotalPixelDataLength) throws IOException {

		int riff_WAVE_size;

		int n_input = numOfFrames;

		int nBytes_in_imageBuffer = getImageBufferSize(width, height);

		// n_input index entries, which are each 16 bytes long
		riff_WAVE_size = HDRL_SIZE + 12 + 4 + RLE8TotalPixelDataLength + 8
				+ (n_input * 8) + 8 + n_input * 16;

		double miscSecPerFrame = 1.0 / fps * 1000.0 * 1000.0;
		long frame_time_usecs = (long) miscSecPerFrame;

		// Width x height is used as a rough bytes-per-second value for 8-bit frames.
		int maxBytesPerSec = width * height;
		int maximumBufferSize = nBytes_in_imageBuffer;
		int totalFrames = n_input;
		int frameWidth = width;
		int frameHeight = height;

		// a. riff
		// i.  'RIFF' (riff)
		// ii.  n1 riff file size (nBytes_in_file)
		// iii. AVI (fccType)
		writeForm("RIFF");
		writeInteger(riff_WAVE_size);
		writeForm("AVI ");

		// b. Header List
		// i.  'LIST' (@size_hdrl)
		// ii.  @hdrl
		// iii. @avih
		writeForm("LIST");
		writeInteger(HDRL_SIZE);
		writeForm("hdrl");
		writeForm("avih");
		// iv. n1 @header-size (AVISTREAMHEADER_SIZE)
		writeInteger(AVISTREAMHEADER_SIZE);
		// v.  n2 a) MicroSecPerFrame
		// b) max bytes per second
		// c) padding granularity
		// d) flags (AVIF_HASINDEX)
		// e) Total frames
		// f) initial frames (# unopened streams)
		// g) streams (in avi)
		// h) suggested buffer size (bytes for this file)
		// i) video width
		// j) video height
		// k) reserved (0,0,0,0)
		writeInteger((int) frame_time_usecs);
		writeInteger(maxBytesPerSec);
		writeInteger(0);
		writeInteger(16);
		writeInteger(totalFrames);
		writeInteger(0);
		writeInteger(1);
		writeInteger(maximumBufferSize);
		writeInteger(frameWidth);
		writeInteger(frameHeight);
		writeInteger(0);
		writeInteger(0);
		writeInteger(0);
		writeInteger(0);

		return 1;
	}

	public BufferedOutputStream getStream() {
		return stream;
	}

}
