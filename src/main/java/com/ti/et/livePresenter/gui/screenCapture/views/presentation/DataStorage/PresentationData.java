package com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class will wrap the datamanager data<br />
 * It will hold the raw image content in form of, byte array<br />
 * Other differentiate information like index of streamed stored object<br />
 * And the repeat count of the image need to display before it get removed from queue 
 * 
 */
public class PresentationData implements Serializable
{

	public static final long serialVersionUID = 1L;
	
	/**
	 * Repeat count that user perform before deleting object from queue
	 */
	private int iRepeatCount;
	
	/**
	 * Index of item from list
	 */
	private int iIndex; 
	
	/**
	 * Holds the byte data
	 */
	private byte[] data;
	
	public PresentationData(byte[] iData, int iLength, int iDataIndex)
	{
		// The bytes are copied so that later changes to the caller's array do not alter the stored
		// frame; iLength is not used.
		data = new byte[iData.length];
		
		System.arraycopy(iData, 0, data, 0, iData.length);
		
		iIndex       = iDataIndex;
		iRepeatCount = 0;
	}
	
	public PresentationData()
	{
		data  = null;
		iIndex = -1;
		iRepeatCount = 0;
	}
	
	/**
	 * Provide information regarding the repeat count
	 * @return reeat count
	 */
	public int getRepeatCount()
	{
		return iRepeatCount;
	}
	
	/**
	 * Increment repeat counter to provide delay
	 */
	public void incrementRepeatCount()
	{
		++iRepeatCount;
	}
	
	/**
	 * decrement repeat count
	 */
	public void decrementRepeatCount()
	{
		--iRepeatCount;
	}
	
	/**
	 * return streamed content byte array
	 * @return byte[] content
	 */
	public byte[] getData()
	{
		return data;
	}
	
	/**
	 * check current data index 
	 * @param index, expected
	 * @return status
	 */
	public boolean isSame(final int index)
	{
		boolean isSameData = false;
		
		if (iIndex == index)
		{
			isSameData = true;
		}
		
		return isSameData;
	}
	
	/**
	 * Write data to output stream
	 * @param out
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		
		try
		{
			// Written as whole ints, so any index and repeat count survive the round trip.
			out.writeInt(iIndex);
			out.writeInt(iRepeatCount);
			out.writeObject(data);
		}
		catch(IOException e)
		{
			throw(e);
		}
	}
	
	/**
	 * Read object data from input stream
	 * @param in
	 * @throws IOException
	 */
	private void readObject(ObjectInputStream in) throws IOException
	{
		try
		{
			in.defaultReadObject();
			
	        // The ints written above.
	        iIndex = in.readInt();
	        iRepeatCount = in.readInt();
	        data  = (byte[])in.readObject();
		}
		catch (ClassNotFoundException e)
		{
			// Turns a missing class into an IOException, the only checked exception this method
			// declares.
			throw new IOException();
		}
	}
}
