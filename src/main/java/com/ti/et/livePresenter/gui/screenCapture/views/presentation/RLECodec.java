package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * RLE Encode and Decode utility
 * 
 * 
 */
public class RLECodec
{
    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(RLECodec.class.getName());

    private static final byte BYTE_ZERO = 0;
    /**
     * Holds the bit width of the current encode. The shift gives 4, the same value as BIT4, until
     * encodeToRLE overwrites it.
     */
    private int iBitCodecType = 1 << 2;

    static final int MAX_BYTE_VAL = 254;
    static final int AND_OPERAND_FF = 0xFF;
    static final int NUMBER_4 = 4;
    /**
     * Read and write cursors and run counters live in fields, so one instance is not reentrant.
     * Nothing here resets iReadIndex or iWriteIndex, so a second encode on the same instance
     * starts from the old positions.
     */
    private int iRepeatCount = 0;
    private int iUnRepeatCount = 0;
    private int iReadIndex = 0;
    private int iWriteIndex = 0;

    /** 4 bit codec for imageOut */
    public static final int BIT4 = 4;
    /** 8 bit codec for imageOut */
    public static final int BIT8 = 8;
    /** Graphbuffer type */
    public static final int MAXCODECBIT = BIT8;
    /** Size of int / int */
    public static final int INT_SIZE = 4;

    /**
     * 
     * Start encoding with Run-Length Encoding.
     * @param data
     *            byte array of input data
     * @param width
     *            image width
     * @param height
     *            image height
     * @param codecType
     *            encoding bit amount. currently only possible to use BIT4 and BIT8 constants
     * @return null if not able to be encoded, otherwise encoded byte[].
     */
    public byte[] encodeToRLE(byte[] data, int width, int height, int codecType)
    {
        // An empty or null input yields null instead of an exception. A size mismatch below
        // throws.
        if ((null == data) || (1 > data.length))
        {
            return null;
        }
        final int dataLen = data.length;
        if (dataLen != (height * width))
        {
            IllegalArgumentException e = new IllegalArgumentException("Cannot encode with RLE. data is incosistant with Height and width.Expected amount of data from height*width = " + (height * width) + " and Received data.length = " + dataLen);
            LOG.warning(e.getMessage());
            throw e;
        }

        // Only multiples of 4 up to MAXCODECBIT pass, which means 4 and 8. Zero and negative
        // multiples of 4 also pass this check.
        if ((0 != codecType % NUMBER_4) || (codecType > MAXCODECBIT))
        {
            return null;
        }

        iBitCodecType = codecType;
        // Each call starts at the beginning of its data and of its output.
        iReadIndex = 0;
        iWriteIndex = 0;
        int iWidthInBytes = width;

        // In 4-bit mode two pixels share a byte, so width 7 needs (7 + 1) / 2 = 4 bytes per line.
        if (BIT4 == iBitCodecType)
        {
            // If 4 bit
            if (0 == (width % 2))
            {
                // If img width is divisible by 2
                iWidthInBytes = width / 2;
            }
            else
            {
                // + 1 is to emulate math.ceil
                iWidthInBytes = (width + 1) / 2;
            }
        }

        final int DataLEN = data.length;
        // Sized at twice the input to hold the worst case, in which every byte becomes a count and
        // value pair plus line markers.
        byte[] dataOut = new byte[2 * DataLEN];
        // Each input row is DataLEN / height bytes long. Because dataLen equals height * width,
        // this is always the width.
        final int LINE_END_LENGTH = DataLEN / height;

        // should never be negative
        final int SKIP_AMT = LINE_END_LENGTH - iWidthInBytes;

        int iLine = 0;

        while (iReadIndex < DataLEN)
        {
            // initialize every line
            iUnRepeatCount = 0;
            iRepeatCount = 0;
            iLine++;
            LOG.finest("Line = " + iLine + " ; Write = " + iWriteIndex + " ; Read = " + iReadIndex);

            // Stops one short of the row width because parseData compares each byte with the next
            // one. The row's last byte is handled by the flush below.
            for (int i = 0; i < iWidthInBytes - 1; ++i)
            {
                parseData(data, dataOut);
            }

            // Flushes the run still open at row end. A repeat run covers iRepeatCount + 1 bytes
            // because the final byte joins it.
            if (iRepeatCount > 0)
            {
                iWriteIndex = saveEncodedMode(dataOut, iWriteIndex, iRepeatCount + 1, data[iReadIndex - iRepeatCount]);
                iRepeatCount = 0;
            }
            else if (iUnRepeatCount > 2)
            {
                if (BIT8 == iBitCodecType)
                {
                    iWriteIndex = save8BitAbsoluteMode(data, iReadIndex - iUnRepeatCount, dataOut, iWriteIndex, iUnRepeatCount + 1);

                }
                else
                {
                    iWriteIndex = saveAbsoluteMode(data, iReadIndex - iUnRepeatCount, dataOut, iWriteIndex, iUnRepeatCount + 1);
                }

                iUnRepeatCount = 0;
            }
            else
            {
                // Each pending byte, then the row's last byte, is written alone as a run of one.
                for (; iUnRepeatCount > 0; iUnRepeatCount--)
                {
                    iWriteIndex = saveEncodedMode(dataOut, iWriteIndex, 1, data[iReadIndex - iUnRepeatCount]);
                }
                iWriteIndex = saveEncodedMode(dataOut, iWriteIndex, 1, data[iReadIndex]);
            }
            // save End of line
            dataOut[iWriteIndex++] = BYTE_ZERO;
            dataOut[iWriteIndex++] = BYTE_ZERO;

            // Lands on the next row start: +1 for the last byte left unread by the loop, plus
            // SKIP_AMT.
            iReadIndex += SKIP_AMT + 1;

        }

        // save End of Bitmap
        dataOut[iWriteIndex - 1] = 01;

        // check if ending data is padded
        int padding = iWriteIndex % 4;
        if (padding > 0)
        {
            for (int i = 0; i < padding; i++)
            {
                dataOut[iWriteIndex++] = BYTE_ZERO;
            }
        }

        // If compression did not shrink the data, the original array is returned unchanged.
        // Callers must compare lengths to tell which one they got.
        if (DataLEN < iWriteIndex)
        {
            return data;
        }

        byte[] dataOutRev = new byte[iWriteIndex];
        System.arraycopy(dataOut, 0, dataOutRev, 0, iWriteIndex);

        dataOut = null;
        return dataOutRev;
    }

    /**
     * Parse one input byte and update the repeat and unrepeat counters, flushing finished runs
     * @param data
     * @param dataOut
     * 
     */
    private void parseData(byte[] data, byte[] dataOut)
    {
        // Reads one byte ahead. The caller's loop bound keeps iReadIndex + 1 inside the row.
        if (data[iReadIndex] == data[iReadIndex + 1])
        {
            // One or two pending literals are too short for absolute mode, so each is emitted as
            // an encoded run of one.
            if ((iUnRepeatCount > 0) && (iUnRepeatCount <= 2))
            {
                for (; iUnRepeatCount > 0; iUnRepeatCount--)
                {
                    iWriteIndex = saveEncodedMode(dataOut, iWriteIndex, 1, data[iReadIndex - iUnRepeatCount]);
                }
            }
            else if (iUnRepeatCount > 2)
            {
                // save to diff array
                if (BIT8 == iBitCodecType)
                {
                    iWriteIndex = save8BitAbsoluteMode(data, iReadIndex - iUnRepeatCount, dataOut, iWriteIndex, iUnRepeatCount);

                }
                else
                {
                    iWriteIndex = saveAbsoluteMode(data, iReadIndex - iUnRepeatCount, dataOut, iWriteIndex, iUnRepeatCount);
                }

                iUnRepeatCount = 0;
            }
            iRepeatCount++;
        }
        else
        {
            // A repeat run ends here. Its length is iRepeatCount + 1, and the byte value is taken
            // from the run's start.
            if (iRepeatCount > 0)
            {
                iWriteIndex = saveEncodedMode(dataOut, iWriteIndex, iRepeatCount + 1, data[iReadIndex - iRepeatCount]);
                iRepeatCount = 0;
            }
            else
            {
                iUnRepeatCount++;
            }
        }

        iReadIndex++;
    }

    /**
     * Save repetition value and write index
     * @param dataOut
     * @param iWriteIndex
     * @param repetCount
     * @param repChar
     * @return idx
     */
    private int saveEncodedMode(byte dataOut[], int iWriteIndex, int repetCount, byte repChar)
    {
        int iCountTot;

        // In 4-bit mode the count field counts pixels, two per byte, so 3 bytes become a count of
        // 6.
        if (iBitCodecType == BIT4)
        {
            iCountTot = repetCount * 2;
        }
        else
        {
            iCountTot = repetCount;
        }

        int idx = iWriteIndex;

        // Counts are split into chunks of 254. For example, 600 becomes 254 + 254 + 92, each chunk
        // with the value repeated.
        while (iCountTot >= AND_OPERAND_FF)
        {
            iCountTot -= MAX_BYTE_VAL;
            dataOut[idx++] = (byte) MAX_BYTE_VAL;
            dataOut[idx++] = repChar;
        }

        if (iCountTot > 0)
        {
            dataOut[idx++] = (byte) iCountTot;
            dataOut[idx++] = repChar;

        }
        return idx;
    }

    /**
     * Get index and write to datOut
     * @param dataOriginal
     * @param iReadIdx
     * @param dataOut
     * @param iWriteIdx
     * @param iCount
     * @return idx
     */
    private int saveAbsoluteMode(byte dataOriginal[], int iReadIdx, byte dataOut[], int iWriteIdx, int iCount)
    {
        int idx = iWriteIdx;

        // 4-bit absolute blocks hold at most 126 bytes, whose count byte 0xFC = 252 is the number
        // of pixels. A block of 124 bytes is taken instead when 126 would leave a single byte,
        // whose count of 2 would read as the delta escape.
        while (iCount > 126)
        {
            final int chunk = (iCount - 126 < 2) ? 124 : 126;
            iCount -= chunk;
            dataOut[idx++] = BYTE_ZERO;
            dataOut[idx++] = (byte) (chunk * 2);
            System.arraycopy(dataOriginal, iReadIdx, dataOut, idx, chunk);
            iReadIdx += chunk;
            idx += chunk;
        }

        if (iCount > 0)
        {
            dataOut[idx++] = BYTE_ZERO;
            // The count is written in pixels, two per byte.
            dataOut[idx++] = (byte) (iCount * 2);
            System.arraycopy(dataOriginal, iReadIdx, dataOut, idx, iCount);
            idx += iCount;
        }

        // Pads odd-length literal blocks to an even size. This only looks at the remainder chunk.
        if ((iCount % 2) == 1)
        {
            dataOut[idx++] = BYTE_ZERO;
        }

        return idx;

    }

    private int save8BitAbsoluteMode(byte dataOriginal[], int iReadIdx, byte dataOut[], int iWriteIdx, int iCount)
    {
        int idx = iWriteIdx;

        // 8-bit absolute blocks hold at most 254 bytes, and the count byte is the number of bytes.
        // A block of 252 bytes is taken instead when 254 would leave one or two, whose counts
        // would read as the end-of-bitmap and delta escapes.
        while (iCount > 254)
        {
            final int chunk = (iCount - 254 < 3) ? 252 : 254;
            iCount -= chunk;
            dataOut[idx++] = BYTE_ZERO;
            dataOut[idx++] = (byte) chunk;
            System.arraycopy(dataOriginal, iReadIdx, dataOut, idx, chunk);
            iReadIdx += chunk;
            idx += chunk;
        }

        if (iCount > 0)
        {
            dataOut[idx++] = BYTE_ZERO;
            dataOut[idx++] = (byte) iCount;
            System.arraycopy(dataOriginal, iReadIdx, dataOut, idx, iCount);
            idx += iCount;
        }

        if ((iCount % 2) == 1)
        {
            dataOut[idx++] = BYTE_ZERO;
        }

        return idx;

    }

    /**
     * Decodes a RLE-encoded image data
     * @param dataBytes
     * @param UserWidth
     * @param UserHeight
     * @return rle decoded
     */
    public byte[] decodeFromRLE4(byte dataBytes[], int UserWidth, int UserHeight)
    {
        // Rows are padded to a multiple of 4 bytes. For example, width 9 gives 5 bytes per row,
        // rounded to 8, so 6 padding pixels are added.
        int w = UserWidth;
        int decoderWidth = w;

        if (w % 2 == 0)
        {
            w = w / 2;
        }
        else
        {
            w = (w + 1) / 2;
            decoderWidth = w * 2;
        }

        if (w % 4 != 0)
        {
            w = (w / 4) * 4 + 4;
        }

        int h = UserHeight;
        int another_width = (w * 2) - decoderWidth;
        int j;
        int length;
        byte[] data = dataBytes;
        // Output size is the unpadded row bytes plus the padding bytes per row, times the height.
        length = decoderWidth / 2 * h + (another_width * h / 2);

        int dataLength = data.length;
        int i = 0;
        byte[] encodeRLE = new byte[length];
        j = 0;
        while (i < dataLength)
        {

            // Every code is two bytes, so a lone trailing byte stops decoding.
            if (i + 1 >= dataLength)
            {
                LOG.warning("RLE data ended unexpectedly at index " + i);
                break;
            }

            if (data[i] == 0 && data[i + 1] == 1)
            {
                // end of bitmap
                break;
            }
            else if (data[i] == 0 && data[i + 1] == 0)
            {
                // end of line;
                for (int k = 0; k < another_width / 2; k++)
                {
                    if (j >= encodeRLE.length)
                    {
                        LOG.warning("RLE output index " + j + " out of bounds for array length " + encodeRLE.length);
                        return encodeRLE;
                    }
                    encodeRLE[j++] = 0;
                }
                i += 2;
            }
            else
            {
                if (data[i] == 0)
                {
                    int total_count;
                    i++;
                    // The absolute count is in pixels, and each copy takes 2 pixels from one byte.
                    total_count = data[i] & 0xff;
                    int count = total_count;
                    i++;
                    while (count > 0)
                    {
                        if (j >= encodeRLE.length || i >= dataLength)
                        {
                            LOG.warning("RLE index out of bounds: output " + j + "/" + encodeRLE.length + ", input " + i + "/" + dataLength);
                            return encodeRLE;
                        }
                        encodeRLE[j++] = data[i++];
                        count -= 2;
                    }
                    // Moves the cursor back past the overshoot and pad so the +2 below lands on
                    // the next code. This relies on the encoder's even-length padding.
                    if ((total_count / 2) % 2 == 0)
                    {
                        i -= 2;
                    }
                    else
                    {
                        i -= 1;
                    }
                    i += 2;
                }
                else
                {
                    int count = data[i] & 0xff;
                    while (count > 0)
                    {
                        if (j >= encodeRLE.length)
                        {
                            LOG.warning("RLE output index " + j + " out of bounds for array length " + encodeRLE.length);
                            return encodeRLE;
                        }
                        // A repeated byte is written count / 2 times, rounded up, since each byte
                        // holds 2 pixels.
                        encodeRLE[j++] = data[i + 1];
                        count -= 2;
                    }
                    i += 2;
                   
                }
                
            }
           
        }
         return encodeRLE;
    }

    /**
     * Generalises decodeFromRLE4 to 4- or 8-bit depth. Any other depth leaves perByte at 0, and
     * the division then throws and returns null. All errors, including overruns, are caught and
     * give null.
     */
    public byte[] decodeFromRLE(byte[] dataBytes,int UserWidth,int UserHeight,int bitDepth)
    {
        byte[] encodeRLE = null;
        try   
        {
            
            int w = UserWidth;
            int another_width = 0;
            int perByte = 0;
            if (bitDepth == 4){
                perByte = 2; 
                
            }else if (bitDepth == 8){
                perByte = 1;
            }
            int decoderWidth = w;
            if (w%perByte == 0) {
                w = w / perByte;
            }else{
                w = (w + 1)/perByte;
                decoderWidth = w * perByte;
            }
            
            if ( w%4 != 0) {
                w = (w/4)*4 + 4;
            }
            int h = UserHeight;
            another_width = (w * perByte) - decoderWidth;
            int j;
            int length;
            byte[] data = dataBytes;
            length = decoderWidth / perByte * h + (another_width * h / perByte);

            int data_length = data.length;
            int i = 0; 
            encodeRLE = new byte[length];
            j = 0;
            while (i < data_length){

                if( data[i] == 0 && data[i+1] == 1 ) 
                {
                    // end of bitmap
                    break;
                }else if (data[i] == 0 && data[i + 1] == 0)   
                {
                    // end of line;
                    for(int k = 0; k < another_width/perByte; k++)
                    {
                        encodeRLE[j++] = 0;
                    }
                    i += 2;
                } else {
                    if(data[i] == 0){
                        i++;
                        int total_count = data[i] & 0xff;
                        int count = total_count;
                        i++;
                        while(count > 0){
                            encodeRLE[j++] = data[i++];
                            count -= perByte;
                        }
                        if((total_count/perByte)%2 == 0){
                            i -= 2;
                        }else{
                            i -= 1;
                        }
                        i += 2;
                    }else{
                         int count = data[i] & 0xff;
                         while(count > 0){
                            encodeRLE[j++] = data[i+1];
                            count -= perByte;
                         }
                         i = i + 2;
                    }
                }    
            }
        }
        catch(Exception e)
        {
            LOG.warning("RLE decoding failed due to := " + e.getMessage());
            encodeRLE = null;
        }

        return encodeRLE;
       
    }

    public byte[] decodeFromRLE2(byte[] dataBytes, int userWidth, int userHeight)
    {
        // here we will store the mode encoded with its origin precedence
        byte[] modeEncoded = null;

        try
        {

            int srcBytes = dataBytes.length;
            // 4 bits per pixel. For example, 10 × 3 pixels take 15 bytes, with the result rounded
            // down.
            int tgtBytes = userWidth * userHeight * 4 / 8; // 4 bits per pixel, 8 bits per byte

            if (srcBytes == 0)
            {
                LOG.warning("RLE decoding failed due to no input data");
                return null;
            }

            modeEncoded = new byte[tgtBytes];

            // Read form the original data and decode the values
            int srcIndex = 0;
            int tgtIndex = 0;
            int repCount = 0;

            while (srcIndex < srcBytes - 1)
            {
                // Store the byte in the array
                modeEncoded[tgtIndex++] = dataBytes[srcIndex];

                // Check for compressed data
                if (dataBytes[srcIndex] == dataBytes[srcIndex + 1])
                {

                    byte b = dataBytes[srcIndex++];

                    // Get the value after this one
                    modeEncoded[tgtIndex++] = dataBytes[srcIndex++];

                    // Get the next byte
                    repCount = dataBytes[srcIndex] & 0xFF;

                    // Check for extended 2 byte count
                    if (repCount == 0xFF)
                    {
                        srcIndex++;

                        // Get the byte count
                        byte b0 = dataBytes[srcIndex++];
                        byte b1 = dataBytes[srcIndex];

                        // Construct the full count
                        repCount = ((b1 & 0xFF) << 8) | (b0 & 0xFF);
                    }

                    // Expand the repeat count
                    for (int i = 0; i < repCount; i++)
                    {
                        if (tgtIndex >= modeEncoded.length)
                        {
                            LOG.warning("Target index " + tgtIndex + " out of bounds for array length " + modeEncoded.length);
                            return modeEncoded;
                        }
                        modeEncoded[tgtIndex++] = b;
                    }

                }

                srcIndex++;

            }

            // The loop stops before the last byte because it compares pairs, so a leftover byte is
            // copied here.
            if (srcIndex < srcBytes)
            {
                // final byte
                modeEncoded[tgtIndex++] = dataBytes[srcIndex];
            }

        }
        catch (Exception e)
        {
            LOG.warning("RLE decoding failed due to := " + e.getMessage());
            modeEncoded = null;
        }

        return modeEncoded;

    }

    public byte[] decodeFromRLE2_32bit_count32bits(byte[] dataBytes, int userWidth, int userHeight)
    {
        // here we will store the mode encoded with its origin precedence
        byte[] modeEncoded = null;

        try
        {

            int srcBytes = dataBytes.length;
            // The buffer is 2 bytes per pixel, but decoding writes whole 4-byte values, so the
            // buffer end can fall mid-value and throw.
            int tgtBytes = userHeight * userWidth * 2; // 2 bytes per pixel

            if (srcBytes == 0)
            {
                LOG.warning("RLE decoding failed due to no input data");
                return null;
            }

            modeEncoded = new byte[tgtBytes];

            // Read from the original data and decode the values
            int srcIndex = 0;
            int tgtIndex = 0;
            int repCount = 0;

            // Works in 4-byte little-endian units. Two equal units are followed by a 4-byte repeat
            // count of additional copies.
            while (srcIndex + 4 < srcBytes)
            {
                // Store the byte in the array
                modeEncoded[tgtIndex++] = dataBytes[srcIndex];
                modeEncoded[tgtIndex++] = dataBytes[srcIndex + 1];
                modeEncoded[tgtIndex++] = dataBytes[srcIndex + 2];
                modeEncoded[tgtIndex++] = dataBytes[srcIndex + 3];

                if (srcIndex + 8 - 1 >= srcBytes)
                {
                    break;
                }

                // Check for compressed data
                // Sequence of 2 integers are the same
                if ((dataBytes[srcIndex] == dataBytes[srcIndex + 4]) && (dataBytes[srcIndex + 1] == dataBytes[srcIndex + 5]) && (dataBytes[srcIndex + 2] == dataBytes[srcIndex + 6])
                        && (dataBytes[srcIndex + 3] == dataBytes[srcIndex + 7]))
                {
                    int val = (dataBytes[srcIndex] & 0xFF) | ((dataBytes[srcIndex + 1] & 0xFF) << 8) | ((dataBytes[srcIndex + 2] & 0xFF) << 16) | ((dataBytes[srcIndex + 3] & 0xFF) << 24);
                    srcIndex += 4;

                    // Copy the next 4 bytes
                    modeEncoded[tgtIndex++] = dataBytes[srcIndex++];
                    modeEncoded[tgtIndex++] = dataBytes[srcIndex++];
                    modeEncoded[tgtIndex++] = dataBytes[srcIndex++];
                    modeEncoded[tgtIndex++] = dataBytes[srcIndex++];

                    if (srcIndex + 4 - 1 >= srcBytes)
                    {
                        break;
                    }

                    // Get the repeat count
                    repCount = (dataBytes[srcIndex] & 0xFF) | ((dataBytes[srcIndex + 1] & 0xFF) << 8) | ((dataBytes[srcIndex + 2] & 0xFF) << 16) | ((dataBytes[srcIndex + 3] & 0xFF) << 24);
                    srcIndex += 4;

                    // Expand the repeat count
                    for (int i = 0; i < repCount; i++)
                    {
                        // Checked once per copy, but each copy writes 4 bytes, which can go past
                        // the end and reach the catch.
                        if (tgtIndex >= modeEncoded.length)
                        {
                            LOG.warning("Error!!! tgtIndex:" + tgtIndex + " >= tgtLength:" + modeEncoded.length + " repCount=" + repCount);
                            return modeEncoded;
                        }

                        modeEncoded[tgtIndex++] = (byte) (val & 0xFF);
                        modeEncoded[tgtIndex++] = (byte) ((val >> 8) & 0xFF);
                        modeEncoded[tgtIndex++] = (byte) ((val >> 16) & 0xFF);
                        modeEncoded[tgtIndex++] = (byte) ((val >> 24) & 0xFF);
                    }
                }
                else
                {
                    srcIndex += 4;
                }
            }

            // Leftover bytes that do not form a full unit are copied one by one.
            while (srcIndex < srcBytes)
            {
                // Final byte read
                LOG.warning("Final byte. srcIndex=" + srcIndex + ", srcLength=" + srcBytes);
                modeEncoded[tgtIndex++] = dataBytes[srcIndex++];
            }

        }
        catch (Exception e)
        {
            LOG.log(Level.WARNING, "RLE decoding failed due to := " + e.getMessage(), e);
            modeEncoded = null;
        }

        return modeEncoded;

    }
}
