package com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage;

import java.util.logging.Logger;

/**
 * @desc Threshhhold1 is usderstand as the max threshold <br />
 * So when it get crossed it will try to dump back into underline memory, this indicates
 * the permission for the data store to dump back it underline stored frames into 
 * secondary storage in form of file<br />
 * 
 */

public final class PresentationDataStoragePolicy 
{

	/**
	 * Default ThreshHold limit for size to perform operation
	 */
	public static final float DEFAULT_THRESHOLD = 0.7F;
	
	/**
	 * Default dump threshold limit, indicate amount by which we try to dump frames
	 * from current queue to secondary storage file
	 */
	public static final float DEFAULT_DUMP_THRESHOLD = 0.7F;
	
	/*Threshhold ratio of the queue after which content is dumped into the file*/
	private float nThreshold;
	
	/**
	 * Refrence need to read or write file, get permission to read and write
	 */
	private DataStorageHandler storageHandler;
	
	
	/**
	 * Max number of objects to dump per count
	 */
	private int nDumpObjectCount;
	
	
	private final static Logger LOG  = Logger.getLogger(DataStorageHandler.class.getName());
	
	
	public PresentationDataStoragePolicy(final DataStorageHandler handler)
	{
		this(handler, DEFAULT_THRESHOLD);
	}
	
	public PresentationDataStoragePolicy(final DataStorageHandler storageHandler, final float threshold)
	{
		// Any threshold above 0.7 is lowered to 0.7; lower values are kept as given.
		if(threshold>DEFAULT_THRESHOLD)
		{
			/**set default*/
			nThreshold      = DEFAULT_THRESHOLD;
		}
		else
		{
			nThreshold      = threshold;
		}
		nDumpObjectCount = 0;
		this.storageHandler = storageHandler;
	}
	
	/**
	 * Checks if datastorage should allow user to dump content of storage to flat files
	 * @return bolean indicating whether user can dump
	 */
	//TODO: Synchronize
	public boolean canDump()
	{
		boolean bFlag = false;
		/**
		 * Once the queue holds threshold * maxQueueSize items, that amount
		 * is dumped to the secondary storage file
		 */
        final int nMaxQueueSize = storageHandler.getMaxQueueSize();
        
        // For a max size of 100, a dump starts at 70 queued items and moves 70 of them to the
        // file.
        if( (0 < nMaxQueueSize) && (int)(nMaxQueueSize*nThreshold) <= storageHandler.currentQueueSize())
        {
            nDumpObjectCount = (int)(nMaxQueueSize*DEFAULT_DUMP_THRESHOLD);
            /*Can Dump obj back to file based on number of count specified above*/
            bFlag = true;
        }
		return bFlag;
	}
	
	/**
	 * Returns max fill queue count with the help of threshld val.
	 * @return maximum fill queue count with the help of threshold value.
	 */
	public int maxFillQueueCount()
	{
        // For a max size of 100 this gives 69, one below the dump trigger at 70, so a refill by
        // itself cannot start a new dump.
        return (int)(storageHandler.getMaxQueueSize()*nThreshold) - 1;
	}
	
	/**
	 * Update storage policy and check given threshold value.
	 */
	public void update()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " PresentationDataStoragePolicy.update()");
		
		if(canDump())
		{
			storageHandler.writeToFile(nDumpObjectCount);
		}
	}
	
	/**
	 * Dispose this object
	 */
	public void dispose()
	{
		storageHandler = null;
	}
}
