/*
 * Holds one bitmap image in memory as a 14-byte file header, a 40-byte info header, a color
 * palette and a raw pixel array, and moves it between disk files, BufferedImage objects and
 * caller-supplied pixel arrays. A BMP file is read field by field, while any other supported file
 * is decoded through ImageIO and reduced to 8-bit indexed data; 1-bit data from either source is
 * widened to 8 bits with a new palette. Saving writes the four parts back in order for BMP, or for
 * other formats serializes them to bytes, decodes those with ImageIO and writes the result. The
 * parts are shared mutable state that most methods replace or rewrite together, so a load or
 * create call has to come before the conversion, serialization and size methods. The compression
 * field and the info header's compression value are kept apart, and the RLE methods change only
 * the info header's.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class BitmapHandler {
    private final Logger bmpLogger = Logger.getLogger(BitmapHandler.class.getName());
    public static final int IMAGE_MONOCHROME = 1;
    public static final int IMAGE_4BIT_GRAYSCALE = 4;
    public static final int IMAGE_8BIT_GRAYSCALE = 8;
    /**
     * Output byte values for the two states of a 1-bit pixel in convertTo8BitFrom1Bit: a zero bit
     * becomes DARK_COLOR and any other bit becomes LIGHT_COLOR.
     */
    public static final byte LIGHT_COLOR = (byte)0x33;
    public static final byte DARK_COLOR = (byte)0xCC;
    /**
     * These fixed dimensions are used only by createHeadersFor8BitCompressedBMP.
     */
    public static final int MAX_IMAGE_WIDTH = 320;
    public static final int MAX_IMAGE_HEIGHT = 240;

    /**
     * The four parts below are written out in this same order by saveBitmap and getByteArray, and
     * both need all four set: saveBitmap returns false otherwise, while getByteArray throws
     * NullPointerException.
     */
    private ImageHeader header = null;

    private ImageInfoHeader infoHeader = null;

    private ColorPalette colorPalette = null;

    /**
     * Raw pixel bytes whose layout follows imageType and the compression state: packed nibbles for
     * 4-bit BMP data, one palette index per byte for 8-bit data, RLE bytes after
     * runRLECompression.
     */
    private byte[] pixelData = null;
    /**
     * Row padding in bytes, computed by setPadding for 4-bit images and left at its last value for
     * other depths.
     */
    private int padding = 0;

    private String defaultExtension;

    /**
     * Bit depth tag that picks the decoding branch in getRGBValues and the encoder in
     * runRLECompression; it is 0 until a load, setImageType or createHeadersFor8BitCompressedBMP
     * sets it.
     */
    private int imageType = 0;

    /**
     * True means rows are already in stored bitmap order, as read from a BMP file; false means
     * top-down BufferedImage order, which convertTo8BitFrom1Bit flips while widening.
     */
    private boolean dataReversed;// for 1bit images

    /**
     * Read by getImageObject and runRLEUncompression; only setCompression changes it, so it can
     * differ from the info header value that the RLE methods rewrite.
     */
    private int compression = 0;

    /**
     * Matched case-sensitively by getValidExtension, so only the all-lower and all-upper spellings
     * listed are accepted.
     */
    private ArrayList<String> supportedExtensions;

    /**
     * Constructor for the class. Creates an instance of the class. Does the
     * memory initialization part of the processing.
     */
    public BitmapHandler() {
        dataReversed = true;
        defaultExtension = "bmp";
        supportedExtensions = new ArrayList<String>();
        supportedExtensions.add("png");
        supportedExtensions.add("bmp");
        supportedExtensions.add("jpg");
        supportedExtensions.add("jpeg");
        supportedExtensions.add("PNG");
        supportedExtensions.add("BMP");
        supportedExtensions.add("JPG");
        supportedExtensions.add("JPEG");
    }

    /**
     * Saves the image to the given path. The default extension is used if the
     * path has none.
     * 
     * @param filePath
     *            The path the image is saved to
     * @return True if successfully saved, else false
     */
    public synchronized boolean saveImage(String filePath) {
        boolean saved = true;
        BufferedImage image = null;
        // With no dot the default extension is appended and the index recomputed, so "shot" is
        // saved as "shot.bmp" through saveBitmap.
        int startIndex = filePath.lastIndexOf('.');
        if (-1 == startIndex) {
            bmpLogger
                    .warning("No extension provided for the image, using defaultExtention."
                            + filePath);
            filePath += "." + defaultExtension;
            startIndex = filePath.lastIndexOf('.');
        }
        String extension = filePath.substring(startIndex + 1);
        if (null == extension) {
            saved = false;
        } else {
            // BMP in any letter case is written from the stored parts as they are, keeping
            // compression and palette; any other extension is passed as the format name to
            // ImageIO.write, e.g. "jpg" for "out.jpg", and is not checked against
            // supportedExtensions here.
            if (0 == extension.compareToIgnoreCase("bmp")) {
                saved = saveBitmap(filePath);
            } else {
                image = (BufferedImage) getImageObject();
                try {
                    ImageIO.write(image, extension,
                            new File(filePath));
                } catch (IOException e) {
                    bmpLogger.warning("Image Saving Failed due to "
                            + e.getMessage());
                    saved = false;
                }
            }
        }
        return saved;
    }

    /**
     * Takes the text after the last dot and returns it only if it is in supportedExtensions, else
     * null. Example: "a/b.JPG" gives "JPG" while "a/b.Jpg" gives null; with no dot the whole path
     * is compared.
     */
    private String getValidExtension(String filePath) {
        String extension = null;
        int startIndex = filePath.lastIndexOf('.');
        extension = filePath.substring(startIndex + 1);
        if (!supportedExtensions.contains(extension)) {
            extension = null;
        }
        return extension;

    }

    /**
     * Returns false without creating a file when any of the four parts is missing or the file
     * cannot be opened; otherwise writes the same bytes getByteArray would build.
     */
    private boolean saveBitmap(String filePath) {
        boolean bitmapSaved = false;
        FileOutputStream fileOutputStream = null;
        if ((null != header) && (null != infoHeader) && (null != colorPalette)
                && (null != pixelData)) {
            try {
                fileOutputStream = new FileOutputStream(filePath);
            } catch (FileNotFoundException fnfe) {
                bmpLogger.warning("Saving Bitmap Image Failed "
                        + fnfe.getMessage());
                return false;
            }
            try {
                // write header and info header to the output file
                fileOutputStream.write(header.getByteArray());
                fileOutputStream.write(infoHeader.getByteArray());
                colorPalette.getByteArray();
                fileOutputStream.write(colorPalette.getByteArray());
                fileOutputStream.write(pixelData);
                fileOutputStream.close();
                bitmapSaved = true;
            } catch (IOException ioe) {
                bmpLogger.log(Level.SEVERE, "Saving Bitmap Image Failed ", ioe);
                bitmapSaved = false;
            }
        }
        return bitmapSaved;
    }

    /**
     * Loads an image file from hard disk and reads all the required data.
     * 
     * @param filePath
     *            The path of the image to be loaded
     * @return True if successfully loaded, else false
     * @throws IOException
     */
    public synchronized boolean loadImage(String filePath) throws IOException {
        boolean imageLoaded;
        // Only the extension text decides which path is taken; the file content is not inspected.
        String validExtension = getValidExtension(filePath);
        if (null == validExtension) {
            bmpLogger
                    .warning("Image Path Invalid or Image Type Not Sopported. Provided Image path = "
                            + filePath);
            imageLoaded = false;
        } else {
            if (0 == validExtension.compareToIgnoreCase("bmp")) {
                imageLoaded = loadBitmapImage(filePath);
            } else {
                // Any other supported format is decoded with ImageIO and reduced to 8-bit headers
                // and pixel data; a null from the decoder counts as a failed load.
                BufferedImage image = getBufferedImageFromPath(filePath);
                imageLoaded = (image != null) && setDataFromImageObject(image);
                // setData from image loads data non reversed
                if (imageLoaded == true) {
                    dataReversed = false;
                }
            }
        }
        // A loaded 1-bit image gets 8-bit headers, palette and pixel data; other depths stay as
        // they are.
        if (imageLoaded && infoHeader.getBits() == 1) {
            // Converting 1 bit image to 8 bit without compression
            pixelData = convertTo8BitFrom1Bit(null);
            imageType = IMAGE_8BIT_GRAYSCALE;
        }
        return imageLoaded;
    }

    /**
     * Loads a bitmap file from hard disk and reads all the required data.
     * 
     * @param filePath
     *            The path of the bitmap to be loaded
     * @return True if successfully loaded, else false
     * @throws IOException
     */
    public synchronized boolean loadBitmapImage(String filePath)
            throws IOException {
        FileInputStream fileInputStream;
        int paletteSize;
        dataReversed = true;
        try {
            fileInputStream = new FileInputStream(filePath);
        } catch (Exception e) {
            bmpLogger.warning("Loading of " + filePath + " Failed due to "
                    + e.getMessage());
            return false;
        }
        // The previous parts are replaced before any byte is read, so after a failed load the
        // object holds these new, partly filled parts rather than the old image.
        header = new ImageHeader();
        infoHeader = new ImageInfoHeader();
        colorPalette = new ColorPalette();
        try {
            long fileLength = new File(filePath).length();
            // The first 14 bytes are the file header and the next 40 the info header; palette and
            // pixels are then read directly after them, without consulting the header offset.
            byte[] tempByteArray = new byte[14];
            // TODO: handle return value of fileInputStream.read() methods
            fileInputStream.read(tempByteArray, 0, 14);
            header.setHeaderData(tempByteArray);

            tempByteArray = new byte[40];
            fileInputStream.read(tempByteArray, 0, 40);
            infoHeader.setInfoHeaderData(tempByteArray);
            // imageType takes the raw bit count, so a 1-bit file gives 1 here until loadImage
            // widens the data and sets 8.
            imageType = infoHeader.getBits();
            paletteSize = infoHeader.getNcolours() * 4;
            // A colour count of 0 means a full palette of 2^bits entries of 4 bytes each, written
            // back to the info header: 8 bits gives 256 entries and 1024 bytes, 4 bits gives 16
            // entries and 64 bytes.
            if (paletteSize == 0) {
                paletteSize = (int) Math.pow(2, infoHeader.getBits());
                infoHeader.setNcolours(paletteSize);
                paletteSize = paletteSize * 4;
            }
            // The palette must fit in what the file holds after its 54 header bytes; a negative
            // colour count in the file gives a negative size here.
            if ((paletteSize < 0) || (paletteSize > fileLength - 14 - 40)) {
                throw new IOException("Invalid color palette size "
                        + paletteSize);
            }
            tempByteArray = new byte[paletteSize];
            fileInputStream.read(tempByteArray, 0, paletteSize);
            colorPalette.setColorPalette(tempByteArray);
            setPadding();
            // Pixel bytes are what the header's size field leaves after headers and palette.
            // Example: a 320x240 8-bit file of 77878 bytes with a 1024-byte palette gives 77878 -
            // 54 - 1024 = 76800. The result must also fit in the actual file length.
            long pixelDataSize = (long) header.getSize() - 14 - 40 - paletteSize;
            if ((pixelDataSize < 0)
                    || (pixelDataSize > fileLength - 14 - 40 - paletteSize)) {
                throw new IOException("Invalid pixel data size "
                        + pixelDataSize);
            }
            pixelData = new byte[(int) pixelDataSize];
            // TODO: handle return value of fileInputStream.read(pixelData);
            fileInputStream.read(pixelData);
            bmpLogger.fine("Bitmap Loaded Successfully- " + filePath);
            dataReversed = true;
        } catch (Exception e) {
            bmpLogger.warning("Loading of " + filePath + " Failed due to "
                    + e.getMessage());
            return false;
        } finally {
            // The stream is closed on both the success and the failure path.
            fileInputStream.close();
        }
        return true;
    }

    /**
     * Uses the first ImageIO reader registered for the path's extension and decodes only image 0;
     * returns null when no reader exists or decoding throws IOException, and disposes the reader
     * in every case once one was found.
     */
    private BufferedImage getBufferedImageFromPath(String filePath) {
        BufferedImage image = null;
        ImageReader reader = null;
        Iterator<?> readers = ImageIO
                .getImageReadersBySuffix(getValidExtension(filePath));
        if (readers.hasNext()) {
            reader = (ImageReader) readers.next();
        } else {
            bmpLogger.warning("Image reader not found for " + filePath
                    + " returning NULL");
            return image;
        }
        if (reader == null) {
            return image;
        }
        try (ImageInputStream iis = ImageIO.createImageInputStream(new File(filePath))) {
            // Forward-only seeking is enough because only the first image is read.
            reader.setInput(iis, true);
            image = reader.read(0);
        } catch (IOException e) {
            bmpLogger.warning("Image " + filePath
                    + " can not be loaded due to err: " + e.getMessage());
            return null;
        } finally {
            reader.dispose();
        }
        return image;
    }

    /**
     * Sets the headers, palette and 8 bit pixel data from the given image.
     * 
     * @param image
     *            The image to take the data from
     * @return True if the data was set, else false
     */
    public boolean setDataFromImageObject(BufferedImage image) {
        // Turns the image into an 8-bit one of the same size with a palette from
        // createColorPalette(3), whatever the source depth; only byte-backed images of 8 or 1 bits
        // per pixel yield pixel data. The new parts are installed before the pixel conversion, and
        // an exception in it clears them again.
        boolean imageDataSet = true;
        int imgDataType = 0xFF;
        int pixelBitLen = 0;
        int imgWidth = 0;
        int imgHeight = 0;
        dataReversed = false;// buferimages are not reversed
        byte [] pixelDataLocal  = null;
        imgWidth = image.getWidth();
        imgHeight = image.getHeight();
        // Bits per pixel from the color model and the buffer's element type together choose the
        // conversion below.
        pixelBitLen = image.getColorModel().getPixelSize();
        DataBuffer buffer = image.getData().getDataBuffer();
        imgDataType = buffer.getDataType();
        if ((imgWidth > 0) && (imgHeight > 0)) {
            ColorPalette newPalette = new ColorPalette();
            newPalette.createColorPalette(3);
            ImageInfoHeader newInfoHeader = new ImageInfoHeader(imgWidth,
                    imgHeight, (short) IMAGE_8BIT_GRAYSCALE);
            ImageHeader newHeader = new ImageHeader();
            // The pixel offset is 54 header bytes plus the palette size; the header's size field
            // takes the info header's image size.
            newHeader.setOffset(54 + newPalette.getSize());
            newHeader.setSize(newInfoHeader.getImagesize());
            setColorPalette(newPalette);
            setHeader(newHeader);
            setInfoHeader(newInfoHeader);
            try {
                // get data from image object
                if ((DataBuffer.TYPE_BYTE == imgDataType)
                        && (8 == pixelBitLen)) {
                    pixelDataLocal = new byte[buffer.getSize()];
                    // reversing the image
                    for (int i = 0; i < imgHeight; i++) {
                        for (int j = 0; j < imgWidth; j++) {

                            pixelDataLocal[(i * imgWidth) + (j)] = (byte) buffer
                                    .getElem((imgHeight - i - 1) * imgWidth + j);
                        }
                    }
                }

                else if ((DataBuffer.TYPE_BYTE == imgDataType)
                        && (1 == pixelBitLen)) {
                    // Packed 1-bit bytes are copied as they are and widened by
                    // convertTo8BitFrom1Bit, which with dataReversed false also flips the rows and
                    // replaces the parts set above with equal 8-bit ones.
                    int bytesCount = buffer.getSize();
                    byte[] tempArray = new byte[bytesCount];
                    for (int i = 0; i < bytesCount; i++) {
                        tempArray[i] = (byte) buffer.getElem(i);
                    }
                    pixelDataLocal = convertTo8BitFrom1Bit(tempArray);
                }

                else if ((DataBuffer.TYPE_BYTE != imgDataType)
                        || (4 != pixelBitLen)) {
                    return false;
                }
                if (null == pixelDataLocal) {
                    throw new Exception(
                            "Image type not yet supported"
                                    + "Image data type = "
                                    + getBufferDataType(imgDataType)
                                    + "BPP of Image = " + pixelBitLen);
                }
                // SETTING PIXEL DATA HERE
                setPixelData(pixelDataLocal);
            } catch (Exception e) {
                bmpLogger.warning(e.getMessage());
                imageDataSet = false;
                setColorPalette(null);
                setHeader(null);
                setInfoHeader(null);
                // pixelDataLocal may be null or the partly built array at this point.
                setPixelData(pixelDataLocal);
            }
        } else {
            bmpLogger.warning("Image width or Image height is zero.");
            imageDataSet = false;
        }

        return imageDataSet;
    }

    /**
     * Names a DataBuffer type constant for the error message; unknown values give "INVALID".
     */
    private String getBufferDataType(int imgDataType) {
        String dataType = null;
        switch (imgDataType) {
        case DataBuffer.TYPE_BYTE:
            dataType = "TYPE_BYTE";
            break;
        case DataBuffer.TYPE_DOUBLE:
            dataType = "TYPE_DOUBLE";
            break;
        case DataBuffer.TYPE_FLOAT:
            dataType = "TYPE_FLOAT";
            break;
        case DataBuffer.TYPE_INT:
            dataType = "TYPE_INT";
            break;
        case DataBuffer.TYPE_SHORT:
            dataType = "TYPE_SHORT";
            break;
        case DataBuffer.TYPE_UNDEFINED:
            dataType = "TYPE_UNDEFINED";
            break;
        case DataBuffer.TYPE_USHORT:
            dataType = "TYPE_USHORT";
            break;
        default:
            dataType = "INVALID";
            break;
        }
        return dataType;
    }

    /**
     * Builds 4-bit headers with a palette from createColorPalette(1) around a caller array of
     * exactly width*height bytes, one byte per pixel, copied row by row in the same order.
     * imageType and the compression field are left as they were.
     */
    public synchronized boolean create4BitImageFromData(int width, int height,
            byte[] pixelsData) {
        // A null array throws NullPointerException here rather than returning false.
        if (pixelsData.length != width * height) {
            bmpLogger
                    .warning("Cannot create 4BitImageFromData, data is insufficient, the check, pixelsData.length != (width * height), failed");
            return false;
        }
        infoHeader = new ImageInfoHeader(width, height, (short) 4);
        colorPalette = new ColorPalette();
        colorPalette.createColorPalette(1);
        header = new ImageHeader();
        // The pixel offset is 54 header bytes plus 4 bytes per palette colour.
        header.setOffset(54 + colorPalette.getNoOfColors() * 4);
        header.setSize(infoHeader.getImagesize());
        // The current array is reused when its length already matches, so an array returned
        // earlier by getPixelData is overwritten in place.
        if (null == pixelData || pixelData.length != width * height) {
            pixelData = new byte[width * height];
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {

                pixelData[(i * width) + (j)] = pixelsData[(i * width) + (j)];
            }
        }
        return true;

    }
    /**
     * Same steps as create4BitImageFromData, but with 8-bit headers and a palette from
     * createColorPalette(4) when highColor is set, 3 otherwise.
     */
    public synchronized boolean create8BitImageFromData(int width, int height,
            byte[] pixelsData, boolean highColor) {
        if (pixelsData.length != width * height) {
            bmpLogger
                    .warning("Cannot create 4BitImageFromData, data is insufficient, the check, pixelsData.length != (width * height), failed");
            return false;
        }
        infoHeader = new ImageInfoHeader(width, height, (short) 8);
        colorPalette = new ColorPalette();
        colorPalette.createColorPalette(highColor?4:3);
        header = new ImageHeader();
        header.setOffset(54 + colorPalette.getNoOfColors() * 4);
        header.setSize(infoHeader.getImagesize());
        if (null == pixelData || pixelData.length != width * height) {
            pixelData = new byte[width * height];
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                pixelData[(i * width) + (j)] = pixelsData[(i * width) + (j)];
            }
        }
        return true;

    }


    /**
     * Serializes the four parts into one array in file order; each copy starts at the position
     * copyBytesToPos returned for the previous one, so there are no gaps. Example: 14 + 40 + 1024
     * + 76800 gives 77878 bytes. Each part's getByteArray runs twice, once for sizing and once for
     * copying.
     */
    public byte[] getByteArray() {
        int size = 0;
        byte[] byteArray = new byte[infoHeader.getByteArray().length
                + header.getByteArray().length
                + colorPalette.getByteArray().length + pixelData.length];
        byte[] tempArray = header.getByteArray();
        bmpLogger.log(Level.INFO, "Copying header := " + tempArray.length
                + "bytes, Starting from " + size);
        size = ByteOperationsUtil.copyBytesToPos(tempArray.length, size,
                tempArray, byteArray);
        // byteArray is pased by reference in copyBytes function, so, changes
        // will get reflected even afterthe function has exited

        tempArray = infoHeader.getByteArray();
        bmpLogger.log(Level.INFO, "Copying infoheader := " + tempArray.length
                + "bytes, Starting from " + size);
        size = ByteOperationsUtil.copyBytesToPos(tempArray.length, size,
                tempArray, byteArray);

        tempArray = colorPalette.getByteArray();
        bmpLogger.log(Level.INFO, "Copying  colorpalette := "
                + tempArray.length + "bytes, Starting from " + size);
        size = ByteOperationsUtil.copyBytesToPos(tempArray.length, size,
                tempArray, byteArray);

        bmpLogger.log(Level.INFO, "Copying data := " + pixelData.length
                + "bytes, Starting from " + size);
        size = ByteOperationsUtil.copyBytesToPos(pixelData.length, size,
                pixelData, byteArray);

        return byteArray;

    }

    /**
     * Expands uncompressed pixels into one palette colour per pixel in an int array of
     * width*height, top row first. The info header's compression decides, not the field;
     * compressed data or an image type other than 4 or 8 gives null.
     */
    public int[] getRGBValues() {
        int colorData;
        int temp, width, height;

        boolean fCont = true;
        int pos = 0;
        byte[] src_data;
        int[] data = null;

        if (0 == infoHeader.getCompression()) {
            src_data = pixelData;
            width = infoHeader.getWidth();
            height = infoHeader.getHeight();
            data = new int[width * height];

            // Source bytes are read forward while destination rows go from height-1 down to 0,
            // turning stored bottom-up rows into top-down output. pos never skips row padding, so
            // rows are taken as packed back to back: width 5 at 4 bits uses 3 bytes per row.
            for (int i = height - 1; (i >= 0) && (fCont); i--) {
                int j = 0;
                while (j < width) {
                    if (IMAGE_4BIT_GRAYSCALE == getImageType()) {
                        // In 4-bit data the high nibble is the left pixel and the low nibble the
                        // right one. With an odd width the row's last low nibble is padding.
                        temp = ((src_data[pos]) & 0xf0) >> 4;
                        colorData = colorPalette.getColor(temp);
                        data[(i * width) + j] = colorData;
                        j += 1;
                        if (j < width) {
                            temp = src_data[pos] & 0x0f;
                            colorData = colorPalette.getColor(temp);
                            data[(i * width) + j] = colorData;
                        }
                        j += 1;
                        pos += 1;
                    } else if (IMAGE_8BIT_GRAYSCALE == getImageType()) {
                        // One palette index per byte, taken unsigned: byte 0xFF looks up entry
                        // 255.
                        temp = ((src_data[pos]) & 0xff);
                        colorData = colorPalette.getColor(temp);
                        data[(i * width) + j] = colorData;
                        j += 1;
                        pos += 1;
                    } else {
                        bmpLogger
                                .warning("Image type is other than IMAGE_8BIT_GRAYSCALE and IMAGE_4BIT_GRAYSCALE."
                                        + "RGB values of this type of image not yet Implemented");
                        // Clearing fCont also ends the outer loop, so an unknown type returns null
                        // after a single warning.
                        fCont = false;
                        data = null;
                        break;
                    }

                }
            }
        } else {
            bmpLogger
                    .warning("RGB values of RLE compressed image not yet Implemented");
            // TODO To be implemented
        }
        return data;
    }

    /**
     * Returns a BufferedImage object
     * 
     * @return The BufferedImage to the data read in from a bitmap
     */
    synchronized public Image getImageObject() {

        // The result comes from ImageIO reading an in-memory BMP built from the parts, and
        // ImageIO.read gives null when no reader recognises those bytes. The switch below reads
        // the compression field, not the info header value.
        BufferedImage finalImage = null;
        ByteArrayInputStream in;
        byte[] bmpArray = null;

        // Uncompressed data is serialized as it is. For compression 1 the data is decoded,
        // serialized, then encoded again so the stored pixel data stays compressed. Any other
        // value returns null.
        switch (getCompression()) {
        case 0:
            bmpArray = getByteArray();
            break;
        case 1:
            // The decode also follows the field; afterwards the info header says 0, and
            // runRLECompression then picks the encoder from imageType and writes 1 or 2 back to
            // the info header.
            runRLEUncompression();
            bmpArray = getByteArray();
            runRLECompression();
            break;
        default:
            break;
        }

        if (null != bmpArray) {
            in = new ByteArrayInputStream(bmpArray);

            try {
                finalImage = ImageIO.read(in);
            } catch (IOException e) {
                bmpLogger
                        .warning("Conversion of byte array to Image object failed due to: "
                                + e.getMessage());
                return null;
            }
        }

        return finalImage;
    }

    /**
     * Replaces pixelData with RLE bytes chosen by imageType: 4-bit with compression code 2 and
     * 8-bit with code 1, the BMP codes for RLE4 and RLE8. Other types keep their data but still
     * get their sizes rewritten. The compression field is not changed.
     */
    public void runRLECompression() {
        RLECodec runLengthEncoder = new RLECodec();

        switch (getImageType()) {
        case IMAGE_4BIT_GRAYSCALE:
            pixelData = runLengthEncoder.encodeToRLE(pixelData,
                    infoHeader.getWidth(), infoHeader.getHeight(), 4);
            infoHeader.setCompression(2);
            break;
        case IMAGE_8BIT_GRAYSCALE:
            pixelData = runLengthEncoder.encodeToRLE(pixelData,
                    infoHeader.getWidth(), infoHeader.getHeight(), 8);
            infoHeader.setCompression(1);
            break;
        default:
            bmpLogger
                    .warning("RLE compression can not be appleid to this kind of image.");
        }

        // Both size fields get the pixel offset plus the encoded length; for example, offset 1078
        // and 5000 encoded bytes give 6078.
        int len = header.getOffset() + pixelData.length;
        infoHeader.setImagesize(len);
        header.setSize(infoHeader.getImagesize());

    }

    /**
     * Decodes by the compression field: 1 as 8-bit, 2 as 4-bit. Sizes are recomputed and the info
     * header's compression set to 0 in every case, including 0 and unknown codes, while the field
     * itself stays as it was.
     */
    public void runRLEUncompression() {
        RLECodec runLengthEncoder = new RLECodec();

        switch (getCompression()) {
        case 0:
            bmpLogger
                    .warning("Image is already uncompressed, no need of uncompression");
            break;
        case 1:
            pixelData = runLengthEncoder.decodeFromRLE(pixelData,
                    infoHeader.getWidth(), infoHeader.getHeight(), 8);

            break;
        case 2:
            pixelData = runLengthEncoder.decodeFromRLE(pixelData,
                    infoHeader.getWidth(), infoHeader.getHeight(), 4);

            break;
        default:
            bmpLogger.warning("Unknown compression, can not uncompress");
        }

        int len = header.getOffset() + pixelData.length;
        infoHeader.setImagesize(len);
        header.setSize(infoHeader.getImagesize());
        infoHeader.setCompression(0);
    }

    public byte[] getPixelData() {
        return pixelData;
    }

    public void setPixelData(byte[] pixelData) {
        this.pixelData = pixelData;
    }

    /**
     * Computes the bytes that bring a 4-bit row, which holds ceil(width/2) bytes, to a multiple of
     * 4. Example: width 5 needs 3 bytes and 1 padding byte; width 8 needs 4 bytes and none. Other
     * depths leave padding unchanged.
     */
    private void setPadding() {
        int numberofcolumns = 0;
        switch (infoHeader.getBits()) {
        case 4:
            numberofcolumns = infoHeader.getWidth();
            if (numberofcolumns % 2 == 0)
                padding = 4 - (numberofcolumns / 2 % 4);
            else
                padding = 4 - ((numberofcolumns + 1) / 2 % 4);
            if (padding == 4)
                padding = 0;
        case 8:
            break;
        case 24:
            break;

        }

    }

    /**
     * Splits each packed 4-bit byte into two bytes, high nibble first, into a new array twice
     * pixelData's length, without changing the object's state. Returns null when the info header
     * shows compression.
     */
    public synchronized byte[] convertTo8BitFrom4Bit() {
        byte[] bitArray8 = null;
        int width, height, index8 = 0, indexImg = 0;

        if (infoHeader.getCompression() == 0)// no compression
        {
            width = infoHeader.getWidth();
            height = infoHeader.getHeight();
            // creating byte array for 2 times as pixels per byte=2 in 4bit//
            bitArray8 = new byte[pixelData.length * 2];
            bmpLogger.log(Level.INFO, "bitArray8 = "
                    + Arrays.toString(bitArray8));
            for (int i = height - 1; i >= 0; i--) {
                // j advances twice per source byte, once in the body and once in the loop, so a
                // row reads ceil(width/2) bytes: width 3 reads 2 bytes and writes 4 values. Source
                // row padding is not skipped and rows keep their stored order.
                for (int j = 0; j < width; j++) {
                    bitArray8[index8] = (byte) (((pixelData[indexImg]) & 0xf0) >> 4);
                    index8++;
                    j++;
                    bitArray8[index8] = (byte) (pixelData[indexImg] & 0xf);
                    index8++;
                    indexImg++;
                }

            }

        }

        return bitArray8;
    }

    /**
     * Switches the headers and palette to 8 bit and expands the given 1 bit
     * pixel data to one byte per pixel.
     *
     * @param bitArray1Param The 1 bit pixel data, or null to use the current pixel data.
     * @return The 8 bit pixel data.
     */
    private synchronized byte[] convertTo8BitFrom1Bit(byte[] bitArray1Param) {
        // The parts are replaced first, keeping width and height, so they already describe 8-bit
        // data even if the conversion below fails part way. Either the argument or pixelData has
        // to be non-null; the current data is cloned before use.
        byte[] bitArray8 = null;
        int width, height, width_t, height_t;
        byte bitArray1[] = null;

        width = infoHeader.getWidth();
        height = infoHeader.getHeight();
        width_t = width;
        height_t = height;
        colorPalette = new ColorPalette();
        colorPalette.createColorPalette(3);
        infoHeader = new ImageInfoHeader(width_t, height_t, (short) 8);
        header = new ImageHeader();
        header.setOffset(54 + colorPalette.getSize());
        header.setSize(infoHeader.getImagesize());
        if ((bitArray1Param == null) && (pixelData != null)) {
            bitArray1 = pixelData.clone();
        } else {
            bitArray1 = bitArray1Param;
        }

        // Eight output bytes per source byte, which equals width*height only when rows hold
        // exactly width/8 bytes.
        bitArray8 = new byte[bitArray1.length * 8];
        int index8 = 0;
        int index1 = 0;
        if (dataReversed)
        {
            try {
                byte[] bytes8;
                // Each row is read as width/8 bytes with no padding, and pixels past the last full
                // byte stay 0. Example: width 16 puts source bytes 2 and 3 into output bytes 16 to
                // 31; width 10 fills only 8 of each row's 10 bytes.
                int widthDiv8 = (width / 8);
                for (int i = 0; i < height; i++) {
                    int column = 0;
                    for (int j = 0; j < widthDiv8; j++) {
                        index1 = (i * widthDiv8) + (j);
                        index8 = (i * width) + (column);
                        bytes8 = ByteOperationsUtil
                                .byteTo8Bytes(bitArray1[index1]);
                        for (int l = 0; l < bytes8.length; l++) {

                            if (bytes8[l] == 0) {

                                bytes8[l] = DARK_COLOR;
                            } else {

                                bytes8[l] = LIGHT_COLOR;
                            }
                            column++;

                        }

                        ByteOperationsUtil.copyBytesToPos(8, index8, bytes8,
                                bitArray8);

                    }

                }

            } catch (Exception e) {
                // An out-of-range index is logged here and the partly filled array is still
                // returned.
                bmpLogger
                        .warning("Conversion from 1bit image data to 8bit image dat failed due to "
                                + e.getMessage());
            }
        } else {
            try {
                byte[] bytes8;
                // rows are written bottom-up
                for (int i = height - 1; i >= 0; i--) {
                    int k = 0;
                    for (int j = 0; j < ((width) / 8); j++, k += 8) {
                        // Source row height-1-i lands in output row i, flipping top-down data into
                        // stored order; rows are again taken as width/8 bytes.
                        index1 = ((height - 1 - i) * (width) / 8) + (j);
                        index8 = (i * width) + (k);
                        bytes8 = ByteOperationsUtil
                                .byteTo8Bytes(bitArray1[index1]);
                        for (int l = 0; l < 8; l++) {
                            if (bytes8[l] == 0) {
                                bytes8[l] = DARK_COLOR;
                            } else {
                                bytes8[l] = LIGHT_COLOR;
                            }
                        }
                        ByteOperationsUtil.copyBytesToPos(8, index8, bytes8,
                                bitArray8);
                    }
                }

            } catch (Exception e) {
                bmpLogger
                        .warning("Conversion from 1bit image data to 8bit image dat failed due to "
                                + e.getMessage());
            }

        }
        return bitArray8;
    }

    /**
     * Sets 320x240 8-bit headers, a palette built with ColorPalette(3) and imageType 8, leaving
     * pixelData and the compression field untouched, so data placed later has to match that size.
     */
    public void createHeadersFor8BitCompressedBMP() {
        header = new ImageHeader();
        infoHeader = new ImageInfoHeader(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT,
                (short) IMAGE_8BIT_GRAYSCALE);
        colorPalette = new ColorPalette(3);
        header.setOffset(54 + colorPalette.getSize());
        header.setSize(infoHeader.getImagesize());
        imageType = IMAGE_8BIT_GRAYSCALE;
    }

    public byte[] getColorPaletteByteArray() {
        return colorPalette.getByteArray();
    }

    /**
     * These size getters read infoHeader and throw NullPointerException before any load or create.
     */
    public int getImageWidth() {
        return infoHeader.getWidth();
    }

    public int getImageHeight() {
        return infoHeader.getHeight();
    }

    public int getImageBitCount() {
        return (int) infoHeader.getBits();
    }

    public synchronized int getImageType() {
        return imageType;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        // Keeps the field and the info header in step; the info header must already be set.
        this.compression = compression;
        this.getInfoHeader().setCompression(compression);
    }

    /**
     * @return the header
     */
    public ImageHeader getHeader() {
        return header;
    }

    /**
     * @param header
     *            the header to set
     */
    public void setHeader(ImageHeader header) {
        this.header = header;
    }

    /**
     * @return the infoHeader
     */
    public ImageInfoHeader getInfoHeader() {
        return infoHeader;
    }

    /**
     * @param infoHeader
     *            the infoHeader to set
     */
    public void setInfoHeader(ImageInfoHeader infoHeader) {
        this.infoHeader = infoHeader;
    }

    /**
     * @return the colorPalette
     */
    public ColorPalette getColorPalette() {
        return colorPalette;
    }

    /**
     * @param colorPalette
     *            the colorPalette to set
     */
    public void setColorPalette(ColorPalette colorPalette) {
        this.colorPalette = colorPalette;
    }

    /**
     * Sets the image type.
     *
     * @param imageType
     */
    public synchronized void setImageType(int imageType) {
        this.imageType = imageType;
    }

    @Override
    protected void finalize() throws Throwable {
        // Only references are cleared before the superclass finalizer runs; none of the fields
        // holds a stream.
        colorPalette = null;
        defaultExtension = null;
        header = null;
        infoHeader = null;
        pixelData = null;

        super.finalize();
    }
}
