/*
 * Wraps a byte array and serializes it with custom writeObject/readObject, which write and read
 * the array as a single object after the default fields. The constructor copies its argument, so
 * later changes to the caller's array do not reach it. getByteData returns the internal array
 * itself. A null argument throws NullPointerException at byteData.length.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class wrapper around byte array, is needed so
 * ByteArray can be serialized to file.
 */
public class PresentationBitmap implements Serializable
{
	public static final long serialVersionUID = 1L;
	private byte data[];
	
	public PresentationBitmap(byte[] byteData)
	{
		data = new byte[byteData.length];
		
		System.arraycopy(byteData, 0, data, 0, byteData.length);
	}

    private void writeObject(ObjectOutputStream outStream) throws IOException
    {
        outStream.defaultWriteObject();
        try
        {
            outStream.writeObject(data);
        }
        catch (IOException e)
        {
            throw e;
        }
    }
    
    private void readObject(ObjectInputStream in) throws IOException
    {
        try{
            in.defaultReadObject();
            
            data = (byte[])in.readObject();            
        }
        catch (ClassNotFoundException e)
        {
            // A ClassNotFoundException is rethrown as a bare IOException, with no message or
            // cause.
            throw new IOException();
        }
    }
    
	public byte[] getByteData()
	{
		return data;
	}


}
