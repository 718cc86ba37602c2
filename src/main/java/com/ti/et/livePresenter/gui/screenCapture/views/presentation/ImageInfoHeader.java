/*
 * Models the 40-byte bitmap info header: dimensions, bits per pixel, palette size, compression and
 * resolution fields. An instance is filled in one of three ways: the three-argument constructor,
 * which also derives imagesize; setImgHeaderInfo, which derives the palette size but zeroes
 * imagesize; or setInfoHeaderData, which parses 40 raw bytes. getByteArray writes the eleven
 * fields back in the struct order shown above. It sizes its array from the size field, so that
 * field must stay at least 40 for every field to fit.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.util.logging.Logger;

public class ImageInfoHeader {
   private static final Logger LOGGER = Logger.getLogger(ImageInfoHeader.class.getName());
    
   /*
    struct ImageInfoHeader {
        dword size;           // Size of this header in bytes (default: 40)
        dword width;          // Image width in pixels
        dword height;         // Image height in pixels
        word planes;          // Number of color planes
        word bits;            // Number of bits per pixel
        dword compression;    // Compression methods used
        dword imagesize;      // Size of bitmap in bytes
        dword xresolution;    // Horizontal resolution in pixels per meter
        dword yresolution;    // Vertical resolution in pixels per meter
        dword ncolours;       // Number of colors in image, or zero
        dword importantcolours; // Minimum number of important colors, or zero 
    } 
  
   */
    static final int INFO_HEADER_SIZE = 40;       // size of image info header
    private int size;         //40
    private int width;        //image width
    private int height;       //image height
    private short planes;
    private short bits;
    private int compression;  //0
    private int imagesize;
    private int xresolution;  //0
    private int yresolution;  //0
    private int ncolours;
    private int importantcolours; //0
    

    public ImageInfoHeader(int width, int height, short bits){
        this.width = width;
        this.height = height;
        this.bits = bits;
        this.size = INFO_HEADER_SIZE;
        this.planes = 1;
        // The palette size is 2 to the power of bits, for example 256 entries for 8 bits per
        // pixel.
        this.ncolours = (int)Math.pow(2, this.bits);
        // Total = file header + info header + 4 bytes per palette entry + pixel bytes. Evaluation
        // runs left to right: width * bits / 8, then times height. Example: 100 by 50 pixels at 8
        // bits gives 14 + 40 + 256*4 + 100*8/8*50 = 1078 + 5000 = 6078.
        this.imagesize = ImageHeader.HEADER_SIZE+ INFO_HEADER_SIZE + this.ncolours*4 + this.width * bits / 8 * this.height;   
        this.xresolution=0;
        this.yresolution=0;
        this.importantcolours=0;
        this.compression=0;
    }
    
    /**
     * Everything is zero except size, so getByteArray still allocates 40 bytes. The object can
     * later be filled through setInfoHeaderData or setImgHeaderInfo.
     */
    public ImageInfoHeader(){
        this.width = 0;
        this.height = 0;
        this.bits = 0;
        this.size = INFO_HEADER_SIZE;
        this.planes = 0;
        this.ncolours = 0;
        this.imagesize = 0;   
        this.xresolution=0;
        this.yresolution=0;
        this.importantcolours=0;
        this.compression=0;
    }

    public void setInfoHeaderData(byte[] data) {
        // Any length other than 40 logs a warning and returns, so every field keeps its previous
        // value.
        if(data.length!=INFO_HEADER_SIZE){
            LOGGER.warning("wrong header length");
            return;
        }
        
        int pos=0;
        // Both scratch buffers are reused for every field. The fields start at offsets 0, 4, 8,
        // 12, 14, 16, 20, 24, 28, 32 and 36, and the last one ends at byte 40.
        byte[] dword = new byte[4];
        byte[] word_ = new byte[2];
        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        size = ByteOperationsUtil.dWordToInt(dword);
        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        width = ByteOperationsUtil.dWordToInt(dword);
                
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        height = ByteOperationsUtil.dWordToInt(dword);
                        
        pos = ByteOperationsUtil.copyBytesFromPos(2, pos, data, word_);
        // The short casts keep only the low 16 bits of each word.
        planes = (short)ByteOperationsUtil.wordToInt(word_);
                
        pos = ByteOperationsUtil.copyBytesFromPos(2, pos, data, word_);
        bits = (short) ByteOperationsUtil.wordToInt(word_);
                        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        compression = ByteOperationsUtil.dWordToInt(dword);
                        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        imagesize = ByteOperationsUtil.dWordToInt(dword);
                        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        xresolution = ByteOperationsUtil.dWordToInt(dword);
                        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        yresolution = ByteOperationsUtil.dWordToInt(dword);
                        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        ncolours = ByteOperationsUtil.dWordToInt(dword);
                                
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword);
        importantcolours = ByteOperationsUtil.dWordToInt(dword);
    }
    
    @Override
    public String toString()
    {
        return "ImageInfoHeader: size = " + size + 
                          " width = " + width + 
                          " height = " + height + 
                          " planes = " + planes + 
                          " bits = " + bits + 
                          " compression = " + compression + 
                          " imagesize = " + imagesize + 
                          " xresolution = " + xresolution + 
                          " yresolution = " + yresolution + 
                          " ncolours = " + ncolours + 
                          " importantcolours = " + importantcolours;
    }
    
    /**
     * Resets every field as the three-argument constructor does, except that imagesize is set to 0
     * instead of being computed.
     */
    public void setImgHeaderInfo(int width, int height, short bits){
        this.size = INFO_HEADER_SIZE;
        this.width = width;
        this.height = height;
        this.planes = 1;
        this.bits = bits;
        this.compression = 0;
        this.imagesize = 0; 
        this.xresolution=0;
        this.yresolution=0;
        this.ncolours = (int)Math.pow(2, this.bits);
        this.importantcolours=0;
    }
    
    public byte[] getByteArray() {
        // Java zero-fills new arrays. If size was read by setInfoHeaderData and is above 40, the
        // bytes past offset 40 stay zero.
        byte[] data = new byte[this.size];
        
        int pos = 0;
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.size), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.width), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.height), data);
        
        // planes and bits are the only 2-byte fields; they sit at offsets 12 and 14.
        pos = ByteOperationsUtil.copyBytesToPos(2, pos, 
                ByteOperationsUtil.intToWord(this.planes), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(2, pos, 
                ByteOperationsUtil.intToWord(this.bits), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.compression), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.imagesize), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.xresolution), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.yresolution), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.ncolours), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(this.importantcolours), data);
        
        return data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public short getPlanes() {
        return planes;
    }

    public void setPlanes(short planes) {
        this.planes = planes;
    }

    public short getBits() {
        return bits;
    }

    /**
     * Only bits changes here; ncolours and imagesize keep their earlier derived values. Use
     * setImgHeaderInfo, or set them as well, when the colour depth changes.
     */
    public void setBits(short bits) {
        this.bits = bits;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getImagesize() {
        return imagesize;
    }

    /**
     * After setImgHeaderInfo zeroes imagesize, this setter or setInfoHeaderData is the only way to
     * store a nonzero value again.
     */
    public void setImagesize(int imagesize) {
        this.imagesize = imagesize;
    }

    public int getXresolution() {
        return xresolution;
    }

    public void setXresolution(int xresolution) {
        this.xresolution = xresolution;
    }

    public int getYresolution() {
        return yresolution;
    }

    public void setYresolution(int yresolution) {
        this.yresolution = yresolution;
    }

    public int getNcolours() {
        return ncolours;
    }

    public void setNcolours(int ncolours) {
        this.ncolours = ncolours;
    }

    public int getImportantcolours() {
        return importantcolours;
    }

    public void setImportantcolours(int importantcolours) {
        this.importantcolours = importantcolours;
    }

}
