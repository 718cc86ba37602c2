/*
 * Holds the 14-byte bitmap file header (type, file size, reserved, offset) and converts it to and
 * from raw bytes. setHeaderData reads the four fields in order as 2, 4, 4 and 4 bytes from the
 * start of the array. getByteArray writes them back with the same order and widths. Any change to
 * the layout has to be made in both methods. All byte conversion goes through ByteOperationsUtil,
 * so byte order is whatever that class uses.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.util.logging.Logger;

public class ImageHeader {
    private static final Logger LOGGER = Logger.getLogger(ImageHeader.class.getName());

    static final int HEADER_SIZE = 14;       // size of image header
    /**
     * The value fits in a short, so the field initializer below can assign it to type without a
     * cast.
     */
    static final int BITMAP_FILE_TYPE = 19778;// (BM)

    
    /*
    typedef unsigned long dword;
    typedef unsigned short word;
    BitmapFileHeader {
        word type;          // Magic identifier
        dword size;         // File size in bytes
        dword reserved;     // not used
        dword offset;       // Offset to image data in bytes from the beginning of the file
    }
    */

    
    private short type = BITMAP_FILE_TYPE;
    private int size = 0;
    private int reserved = 0;
    private int offset = 0;
    
    public void setHeaderData(byte[] data) {
        // Only an array of exactly 14 bytes is parsed. Any other length logs a warning and leaves
        // every field at its previous value. A null array fails here with a NullPointerException.
        if(data.length!=HEADER_SIZE)
        {
            LOGGER.warning("wrong header length");
            return;
        }
        
        int pos = 0;
        
        byte [] word_ = new byte[2];
        // Each copy returns the position after the field it read, which becomes the start of the
        // next field. The fields start at offsets 0, 2, 6 and 10, ending at 14.
        pos = ByteOperationsUtil.copyBytesFromPos(2, pos, data, word_);
        // The cast keeps the low 16 bits, so a word above 32767 is stored as a negative short.
        type = (short)(ByteOperationsUtil.wordToInt(word_));
        
        // One 4-byte buffer is reused for all three dword fields; each copy fills it completely
        // before it is converted.
        byte [] dword_ = new byte[4];
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword_);
        size = ByteOperationsUtil.dWordToInt(dword_);
        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword_);
        reserved = ByteOperationsUtil.dWordToInt(dword_);
        
        pos = ByteOperationsUtil.copyBytesFromPos(4, pos, data, dword_);
        offset = ByteOperationsUtil.dWordToInt(dword_);
        
    }
    
    @Override
    public String toString()
    {
        return "ImageHeader: type = " + type + 
                          " size = " + size + 
                          " reserved = " + reserved +
                          " offset = " + offset;
    }

    public byte[] getByteArray() {
        // A new zero-filled array is built on every call, so callers may keep or change the
        // result.
        byte[] data = new byte[HEADER_SIZE];
        
        int pos = 0;
        
        pos = ByteOperationsUtil.copyBytesToPos(2, pos, 
                ByteOperationsUtil.intToWord(type), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(size), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(reserved), data);
        
        pos = ByteOperationsUtil.copyBytesToPos(4, pos, 
                ByteOperationsUtil.intToDWord(offset), data);
        
        return data;
    }
    

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
    
    
}
