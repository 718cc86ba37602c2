package com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage;

import com.ti.eps.nav.host.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class works as a Wrapper around Queue. We can make use of Java Collection
 * queue but that will not be suitable when we have large amount of data in form of 
 * byte[] arises. With custom implementation of queue, once we crosses the certain
 * limit to fill queue object queue gets flushed out to the disk and when queue is
 * empty, it gets fill again from flat file.
 *
 */
@SuppressWarnings("unused")
public final class DataStorageHandler 
{
	/**
	 * Implementing circular queue because more suitable to use as presentation 
	 * stores lots of byte[] data frames 
	 */
	class CircularQueue
	{
		/**
		 * Index starting from head element 
		 */
		private int nHead;
		
		/**
		 * Length , number elements which arranged in a circular manner
		 */
		private final int nLength;
		
		/**
		 * Count of number elements currently present in queue
		 */
		private int nCount;
		
		/**
		 * Backing list for the queue; items are appended at its end and always taken from
		 * position 0, so the list order, not nHead, decides which item leaves next.
		 */
		private List<PresentationData> lstQueue;
		
		public CircularQueue(final int length)
		{
			LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.CircularQueue(), length: " + length);
			nLength = length;
			nCount  = 0;
			nHead   = 0;
			// The list starts empty; the capacity argument only sizes its storage.
			lstQueue = Collections.synchronizedList(new ArrayList<PresentationData>(nLength));
		}
		
		/**
		 * Guards addItem and removeItem; the count queries run without taking this lock.
		 */
		private final Lock lock = new ReentrantLock();
		
		/**
		 * Adds element at next availabe position in the queue
		 * @param presObj
		 * @return value indicating whether addition is successful or not
		 */
		public boolean addItem(final PresentationData presObj)
		{
			lock.lock();
			boolean bAdded = false;
			try
			{
				LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.CircularQueue.addItem()");
				// A full queue or a null item is logged and dropped, and the caller sees false.
				if(isQueueFull())
				{
					LOG.severe("=== " + Thread.currentThread().getId() + " Queue is full");
					
					// TODO throw exception
				}
				else
				{
					if(null == presObj)
					{
						LOG.severe("=== " + Thread.currentThread().getId() + " PresentationData obj is null");
						// TODO throw exception
					}
					else
					{
						// getAddedHeadIndex also bumps nCount; the item goes to the end of the
						// list, behind every item still queued.
						final int nIndex = getAddedHeadIndex();
						LOG.finest("=== " + Thread.currentThread().getId() + " Add data at index: " + nIndex);
						lstQueue.add(presObj);
						// update() may call writeToFile, which calls removeItem on this same queue
						// while the lock is still held; ReentrantLock allows that re-entry on the
						// same thread.
						oStoragePolicy.update();
						bAdded = true;
					}
				}
			}
			finally
			{
				lock.unlock();
			}
			return bAdded;
		}
		
		/**
		 * Removes tail element from the queue and returns it to calling routine
		 * @return returns removed tail element
		 */
		public PresentationData removeItem(boolean bWrite)
		{
			LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.CircularQueue.removeItem(): " + bWrite);
			PresentationData returnObj = null;
			lock.lock();
			try
			{
				// On an empty queue this call first refills from the file, then hands out the first
				// refilled item.
				if(isQueueEmpty())
				{
					/**Here fetch the items from the flat file*/
					if(nDumpDataCount > 0)
					{
						/**
						 * Read back at most maxFillQueueCount items at a time
						 */
						final int nReadItemCount = oStoragePolicy.maxFillQueueCount();
					
						readFromFile(nReadItemCount);
					}
					else
					{
						LOG.severe("=== " + Thread.currentThread().getId() + " Queue is empty.");
					}
				}
				if(!isQueueEmpty())
				{
					// Called for its side effects on nCount and nHead; the returned index is not used,
					// since the item always comes from list position 0.
					final int nIndex = getRemovedTailIndex(bWrite);

					if(!lstQueue.isEmpty())
					{
						returnObj = lstQueue.remove(0);
					}
				}
			}
			finally
			{
				lock.unlock();
			}
			
			return returnObj;
		}
		
		/**
		 * Determines the head index of added element and storage increments head
		 * as next head index, so to maintain ascending order of data
		 * @return position of next head
		 */
		private int getAddedHeadIndex()
		{
			int nIndex;
			
			LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.CircularQueue.getAddedHeadIndex()");
			LOG.finest("=== " + Thread.currentThread().getId() + " nHead:              " + nHead);
			LOG.finest("=== " + Thread.currentThread().getId() + " nCount:             " + nCount);
			LOG.finest("=== " + Thread.currentThread().getId() + " nLength:            " + nLength);
			LOG.finest("=== " + Thread.currentThread().getId() + " DEFAULT_THRESHOLD: " + PresentationDataStoragePolicy.DEFAULT_THRESHOLD);
			
			// The index wraps at 70% of the length, e.g. 100 * 0.7 = 70, so for a length of 100
			// the index runs 0..69. With nLength below 2 the modulus is 0 and this throws
			// ArithmeticException.
			nIndex = (nHead + nCount) % (int)(nLength*PresentationDataStoragePolicy.DEFAULT_THRESHOLD);
			
			++nCount;
			
			return nIndex;
		}
		
		/**
		 * Determines the tail index which will be appended and storage increments this tail
		 * to next available position
		 * @return position of next tail
		 */
		private int getRemovedTailIndex(final boolean bWrite)
		{
			int nTail;
			
			LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.CircularQueue.getRemovedTailIndex(), bWrite: " + bWrite);
			
			LOG.finest("=== " + Thread.currentThread().getId() + " nHead: " + nHead);
			
			/**As per circular implementation we don't need seperate tail index, the current head
			 * is returned as the removed position */   
			nTail = nHead;
			--nCount;
			// TODO Sync the storage policy threshold with this value
			if(bWrite)
			{
				// Writes to file wrap nHead at the 70% bound and reads wrap it at the full length,
				// so the two paths can leave nHead on different cycles.
				nHead = ++nHead % (int)(nLength*PresentationDataStoragePolicy.DEFAULT_THRESHOLD);
			}
			else
			{
				LOG.finest("=== " + Thread.currentThread().getId() + " Before - nHead: " + nHead + ", nLength: " + nLength);
				nHead = ++nHead % nLength;
				LOG.finest("=== " + Thread.currentThread().getId() + " After - nHead: " + nHead);
			}
			
			return nTail;
		}
		
		/**
		 * Return the first element on the queue
		 * @return obj of type PresentationData
		 */
		public Object getFirstItem()
		{
			return removeItem(false);
		}
		
		/**
		 * Return the next element from the queue
		 * @return obj of type PresentationData
		 */
		public Object getNextItem()
		{
			return removeItem(false);
		}
		
		/**
		 * Determines whether queue is full, i.e. item count reached its length
		 * @return value indicating the queue overflow condition
		 */
		public boolean isQueueFull()
		{
			boolean bIsQueueFull = false;
			
			// Full is checked against the full length, not the 70% bound used for indexes.
			if(nCount == nLength)
			{
				bIsQueueFull = true;
			}
			
			return bIsQueueFull;
		}
		
		/**
		 * Determines whether queue storage is emptied
		 * @return resultant queue empty status
		 */
		public boolean isQueueEmpty()
		{
			return 0 == nCount;
		}
		
		/**
		 * Returns the queue item count
		 * @return current item count in queue storage
		 */
		public int getItemCount()
		{
			return nCount;
		}
		
		public void dispose()
		{
			LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.CircularQueue.dispose()");
			
			if(null != lstQueue)
			{
				lstQueue.clear();
			}
			
			// After dispose any further queue call that touches the list throws
			// NullPointerException.
			lstQueue = null;
		}
	}

	/**
	 * Default size of the queue for the handler
	 */
	private static final int DEF_MAX_QUEUE_SIZE = 100;
	
	/**
	 * Queue object in which we are going to append our PresentationData objects
	 */
	private CircularQueue oStorageQueue;
	
	/**
	 * Total number of frames added and not yet handed out to the caller
	 */
	private int nTotalFrames;
	
	/**
	 * Max queue size for the queue object 
	 */
	private int nMaxQueueSize;
	
	/**
	 * Last presentation data object handed out to the caller
	 */
	private PresentationData oLastSentData;
	
	/**
	 * Storage policy to check the dump or write to file permission
	 */
	private PresentationDataStoragePolicy oStoragePolicy;
	
	
	/**
	 * Directory of the flat file which holds the objects dumped from the queue
	 */
	private File oFileDir = null;
	
	/**
	 * Instead of opening the file every time we store at the begining and close
	 * at the last
	 */
	private FileInputStream fileIS;
	
	/**
	 * Object input stream which hold PresentationData
	 */
	private ObjectInputStream objIS;
	
	/**
	 * Instead of opening the file every time we store at the begining and close
	 * at the last
	 */
	private FileOutputStream fileOS;
	
	/**
	 * Object output stream which writes PresentationData to the temp file
	 */
	private ObjectOutputStream objOS;
	

	private final static Logger LOG  = Logger.getLogger(DataStorageHandler.class.getName());
	
	
	/**
	 * Contains the name of the file which will be used as a temp flat file to write queue data
	 */
	private static final String FILENAME = "presentationdata.txt";
	
	
	/**
	 * Temp file holding the dumped queue data
	 */
	private File aviFile = null;

	/**
	 * Number of objects written to the file that have not been read back yet; removeItem refills
	 * from the file only while this is above 0.
	 */
	private int nDumpDataCount;
	
	public void cleanup()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.cleanup()");
		
    	try
    	{
    		if (fileIS != null)
    		{
    			fileIS.close();
    		}
    		if (fileOS != null)
    		{
    			fileOS.close();
    		}
    		
    		// Empties the backing list but leaves nCount and nHead unchanged.
    		oStorageQueue.lstQueue.removeAll(oStorageQueue.lstQueue);
    	}
    	catch(Exception ex)
    	{
    		LOG.log(Level.FINE, ex.getMessage(), ex);
    	}
    	finally
    	{
    		/** Set to null **/
    		fileIS = null;
    		fileOS = null;
    	}
	}
	
    public void deleteTempFile()
	{
		// Delete the temp file
    	if (null != aviFile)
    	{
    		if (aviFile.exists())
    		{
    			LOG.finest("=== " + Thread.currentThread().getId() + " Delete existing AVI temp file: " + aviFile.getAbsolutePath());
    			boolean success = aviFile.delete();
    			LOG.finest("=== " + Thread.currentThread().getId() + " Delete " + ((success) ? "succeeded" : "failed"));
    			
    			// The reference is cleared only if the file existed, so a later write reuses the
    			// same path.
    			aviFile = null;
    		}
    	}
	}
    
	/**
	 * Presentation data storage handler
	 */
	public DataStorageHandler()
	{
		this(DEF_MAX_QUEUE_SIZE);
	}
	
	/**
	 * Presentation data storage handler
	 * @param nQueueSize
	 */
	public DataStorageHandler(final int nQueueSize)
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler(), nQueueSize: " + nQueueSize);
		/**Max queue size*/
		nMaxQueueSize    = nQueueSize;
		
		nDumpDataCount = 0;
		
		/**
		 * Tells the initial total no of frames
		 */
		nTotalFrames     = 0;
		
		/**
		 * Here initilize as null since nTotalFrame is 0 hence
		 * it means we have not stored any PresentationData
		 */
		oLastSentData = null;
		
		oStorageQueue   = new CircularQueue(nMaxQueueSize);
		
		/*Give max queue size to policy*/
		oStoragePolicy  = new PresentationDataStoragePolicy(this);
		
		// cleanup() runs here before any item is added, so it clears an empty list.
		this.createFile();
	}
	
	private void createFile()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.createFile()");
		
		cleanup();		// Close open streams and clear the queue
		
		// The directory is resolved only once per handler; later calls only close streams and
		// clear the queue.
		if(null != oFileDir)
		{
			return;
		}
		// Uses a backslash separator, so the path has the expected form only on Windows.
		final String sTempDirPath = FileUtils.getNspireTempFolder().getAbsolutePath() + "\\PresentationData";
		oFileDir = new File(sTempDirPath);
		if(!oFileDir.exists())
		{
			oFileDir.mkdir();
		}
		
		if(oFileDir == null || !oFileDir.exists() || !oFileDir.canWrite())
		{
			LOG.warning("=== " + Thread.currentThread().getId() + " Error stack temperary dir not created.");
		}
		else
		{
			LOG.finest("=== " + Thread.currentThread().getId() + " created :" + oFileDir + " to use as a temp dir for presentationdatastorage");
		}
	}
	
	private void readFromFile(final int nCount)
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.readFromFile(): " + nCount);
		
		/**
		 * Only refill from the file when the underlying queue is empty
		 */
		if(oStorageQueue.isQueueEmpty() && 0 <= nCount)
		{
			try
			{
				/**Here read the object for specific count**/
	    		if (null == aviFile)
	    		{
					// Create the AVI file 
	    			aviFile = new File(oFileDir, FILENAME);
					LOG.finest("=== " + Thread.currentThread().getId() + " Created AVI temp file: " + aviFile.getAbsolutePath());
	    		}
	    		if(null == fileIS)
	    		{
					fileIS = new FileInputStream(aviFile);
					// Opening an ObjectInputStream reads the stream header, so it must follow at
					// least one writeToFile that created the header, or this throws IOException.
					objIS = new ObjectInputStream(fileIS);
	    		}
	    		
	    		// Reading stops at nCount or when no dumped objects remain, so it never reads past
	    		// the last object written.
	    		for(int nIndex = 0; nIndex < nCount && nDumpDataCount > 0; nIndex++)
	    		{
	    			final PresentationData oPresData = (PresentationData)objIS.readObject();
	    			if(null != oPresData)
	    			{
	    				// Each refilled item goes through addItem, which can trigger the policy
	    				// and write items straight back to the file.
	    				oStorageQueue.addItem(oPresData);
	    				nDumpDataCount--;
	    			}
	    		}
			}
			catch(ClassNotFoundException oEx)
			{
				LOG.severe("=== " + Thread.currentThread().getId() + " Error " + oEx.toString());
	    		LOG.log(Level.WARNING, oEx.getMessage(), oEx);
			}
			catch(IOException oEx)
			{
				LOG.severe("=== " + Thread.currentThread().getId() + " Error " + oEx.toString());
	    		LOG.log(Level.WARNING, oEx.getMessage(), oEx);
			}
			catch(IndexOutOfBoundsException oEx)
			{
				LOG.severe("=== " + Thread.currentThread().getId() + " Error " + oEx.toString());
	    		LOG.log(Level.WARNING, oEx.getMessage(), oEx);
			}
		}
		else
		{
			LOG.warning("=== " + Thread.currentThread().getId() + " Queue is not empty as expected");
		}
	}
	
	/**
	 * Writes queue content to flat file for specified count
	 * @param nCount read content from queue storage and write that to flat file
	 * The output stream is opened once and kept open; further writes go to the same stream.
	 */
	public void writeToFile(final int nCount)
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.writeToFile(): " + nCount);
		try
    	{
    		if(null == oFileDir)
    		{
    			createFile();
    		}
    		/**Before writting check file availibility*/
    		if(null == aviFile)
    		{
				// Create the AVI file 
    			aviFile  = new File(oFileDir, FILENAME);
				LOG.finest("=== " + Thread.currentThread().getId() + " Created AVI temp file: " + aviFile.getAbsolutePath());
    		}
    		if(null == fileOS)
    		{
				// Opening the output stream truncates the file; the stream then stays open so that
				// later dumps append to the same object stream.
				fileOS = new FileOutputStream(aviFile);
				objOS = new ObjectOutputStream(fileOS);
    		}
			
			for(int nIndex = 0; nIndex < nCount; nIndex++)
			{
				// Items leave from the front of the queue, oldest first, so the file keeps them in
				// arrival order.
				PresentationData oPresData = oStorageQueue.removeItem(true);
				if(null == oPresData)
				{
					/**may be no more items to remove or remove items and exit**/
					LOG.warning("=== " + Thread.currentThread().getId() + " PresentationData data reference is null");
				}
				else
				{
					LOG.finest("=== " + Thread.currentThread().getId() + " Write data to AVI temp file");
					objOS.writeObject(oPresData);
					nDumpDataCount++;
					oPresData = null;
				}
			}
			
			LOG.finest("=== " + Thread.currentThread().getId() + " Reset to AVI temp file");
			// reset() clears the stream's handle table so that the frames already written are not
			// kept referenced by the stream.
			objOS.reset();
    	}
		catch (IOException oEx)
		{
			LOG.severe("=== " + Thread.currentThread().getId() + " Error " + oEx.toString());
    		LOG.log(Level.WARNING, oEx.getMessage(), oEx);
		}
	}
	
	/**
	 * Closing the input, output stream objects
	 */
	public void closeAllStreams()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.closeAllStreams()");
		
		try
		{
			if (objIS != null)
			{
				objIS.close();
			}
			if (fileIS != null)
			{
				fileIS.close();
			}
		}
		catch (IOException e)
		{
			LOG.warning("=== " + Thread.currentThread().getId() + " error: " + e.toString());
		}
		
		try
		{
			if (objOS != null)
			{
				objOS.close();
			}
			if (fileOS != null)
			{
				fileOS.close();
			}
		}
		catch (IOException e)
		{
			LOG.warning("=== " + Thread.currentThread().getId() + " error: " + e.toString());
    		LOG.log(Level.WARNING, e.getMessage(), e);
		}
		
		/**
		 * At the end again set values to 0
		 */
		nTotalFrames = 0;
		
		objIS = null;
		fileIS = null;
		objOS = null;
		fileOS = null;
	}
	
	/**
	 * Adds data object in to Queue object
	 * @param oData byte array of image objects
	 */
	public void addData(final PresentationData oData)
	{
		// nTotalFrames counts only frames the queue accepted; dropped frames are not counted.
		if(oStorageQueue.addItem(oData))
		{
			nTotalFrames++;
		}
	}
	
	/**
	 * Returns current queue size
	 * @return current capacity of queue
	 */
	public int currentQueueSize()
	{
		return oStorageQueue.getItemCount();
	}
	
	/**
	 * Returns max queue size
	 * @return maximum capacity of queue
	 */
	public int getMaxQueueSize()
	{
		return nMaxQueueSize;
	}
	
	/**
	 * Returns Current Streamed Frames count considering the repeat frame counter 
	 * @return total number of frame added in the queue
	 */
	public int getSize()
	{
		return nTotalFrames;
	}
	
	/**
	 * Call this to provide data in form of byte array to caller
	 * @return raw data byte array
	 */
	public byte[] getDataAsByte()
	{
		byte[] raw = null;
		
		/**Here we need to check the repeatation counter*/
		/**If last data object is null it means we are streaming first time
		 * hence collect the first element from queue*/

		/**
		 * Also first we need to return the last data of last getDataAsByte() call
		 * if we streamed dat earlier for the same object
		 * hence we must take care of decrementing the counter as long as its not zero*/

		if(null == oLastSentData)
		{
			/**Null indicates we have not stored any data at some point,
			 * hence take the first item from the queue*/
			oLastSentData = (PresentationData)oStorageQueue.getFirstItem();
			
			/**
			 * As we have removed the one item from queue and not stored in local.
			 * Hence need to decrement the total frames in our memory
			 */
			--nTotalFrames;
			
			if(null != oLastSentData)
			{
				raw = oLastSentData.getData();
			}
		}
		else if(oLastSentData != null)
		{
			/**Then only decrement if greater than zero**/
			if(oLastSentData.getRepeatCount() > 0)
			{
				oLastSentData.decrementRepeatCount();
			}
			raw = oLastSentData.getData();
			/**
			 * Here repeat of nFrame count will be zero so need to proceed to next frame
			 * and collect frame from queue
			 */
			if(0 == oLastSentData.getRepeatCount())
			{
				oLastSentData = (PresentationData)oStorageQueue.getNextItem();
				/*TODO: If returns null */
				
				/**
				 * As we have removed the one item from queue and not stored in local.
				 * Hence need to decrement the total frames in our memory; a repeat takes
				 * nothing from the queue.
				 */
				--nTotalFrames;
			}
		}
		return raw;
	}
	
	/**
	 * Call this to provide data in form of byte array to caller
	 * @return raw data byte array
	 */
	public byte[] getDataAsByteEx()
	{
		/**
		 * Check for any flat file exist to read data from,
		 * otherwise take the data from the queue
		 */
		
		byte[] oData = null;
		
		try
		{
			/*Try reading directly from file*/
			final File file = new File(oFileDir, FILENAME);
			// The file is read first; queue items are returned only after a read from the file
			// yields nothing.
			if(file.exists())
			{
				if(null == fileIS)
	    		{
					fileIS = new FileInputStream(new File(oFileDir, FILENAME));
					objIS = new ObjectInputStream(fileIS);
	    		}
				/** Read object from file**/
				PresentationData data = null;
				
				try
	    		{
	    			// Any read failure, including the end of the file, is swallowed and the code
	    			// falls through to the queue.
	    			data = (PresentationData)objIS.readObject();
				}
	    		catch (Exception e)
	    		{
					LOG.log(Level.FINE, e.getMessage(), e);
				}
				
				if (null != data)
				{
					/**Read from file then decrement the stored count and the count left in the file**/
					nTotalFrames--;
					nDumpDataCount--;
					oData = data.getData();
					
					return oData;
				}
			}
			
			if (oStorageQueue.isQueueEmpty())
			{
				// TODO: Return the last one if position at the end of the circular queue
				LOG.warning("=== " + Thread.currentThread().getId() + " CircularQueue oStorageQueue is empty");
				
				return null;
			}
			
			if(null == oLastSentData)
			{
				/**Null indicates we have not stored any data at some point,
				 * hence take the first item from the queue*/
				oLastSentData = (PresentationData)oStorageQueue.getFirstItem();
				
				--nTotalFrames;
				
				// getFirstItem can return null even when nCount is above 0, and the outer catch
				// then turns that into a null result.
				oData           = oLastSentData.getData();
			}
			else
			{
				oLastSentData = (PresentationData)oStorageQueue.getNextItem();
				
				--nTotalFrames;
				
				oData           = oLastSentData.getData();
			}
			
			return oData;
		}
		catch (Exception e)
		{
			LOG.log(Level.FINE, e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Disposes all resources
	 */
	public void dispose()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " DataStorageHandler.dispose()");
		
		closeAllStreams();
		if(null != oStorageQueue)
		{
			oStorageQueue.dispose();
		}
		if(null != oStoragePolicy)
		{
			oStoragePolicy.dispose();
		}
		
		deleteTempFile();

		oLastSentData = null;
		
		oStorageQueue   = null;
		oStoragePolicy  = null;
			
		oFileDir        = null;
	}
}
