package com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage;

import com.ti.eps.nav.host.MessageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PresentationDataManager
{
	/**
	 * Engine dependent constraints are holded by this class
	 */
	private PresentationStorageConfig config;
	
	/**
	 * Storage handler, wraps the actual storage, queue object and synchronizing it with flat file
	 * at the period when its content hits threshold 
	 */
	private DataStorageHandler storageHandler;
	
	private JFrame container;
	
	private JLabel content;
	
	private static final int NSPIRE_WIDTH = 320;
	
	private static final int NSPIRE_HEIGHT = 240;
	
	/*Reset image width based on compression type*/
	private int imageWidth = 320;
	
	/*Reset image height based on compression*/
	private int imageHeight = 240;
	
	/**Receives the compression type*/
	private int compressionType;
	
	/**
	 * Index holds the data get received 
	 */
	private int index;
	
	public static final int KB = 1024;
	
	/**
	 * Stores the received frames one after the other, in the order they arrived
	 */
	private static final ExecutorService STORER = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "PresentationDataManager.storer");
		thread.setDaemon(true);
		return thread;
	});
	
	private final static Logger LOG  = Logger.getLogger(PresentationDataManager.class.getName());
	
	public PresentationDataManager()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " PresentationDataManager()");
		
		config         = new PresentationStorageConfig();
		
		storageHandler = new DataStorageHandler();
		
		container      = new JFrame(toString());
		content        = new JLabel("", SwingConstants.CENTER);
		
		container.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		container.add(content);
		
		/**
		 * initially 0 since it get increment with upcoming frame and same way it
		 * get its state synchronize with immutable count which gets played to user
		 */
		index = 0;
	}
	
	/**
	 * The method returns as soon as the frame is queued. One storing thread takes the frames in
	 * the order they arrived, so each gets the next index.
	 */
	public synchronized void receiveData(final byte[] data, final int iLength, final int compressionType)
	{
		// Store the frame on the storing thread
		STORER.execute(new Runnable() {
            @Override
            public void run() {
            	if (storageHandler == null)
            	{
            		LOG.log(Level.SEVERE, "storage handler is null while receiving data");
            	}
            	else
            	{
            		PresentationData frame = new PresentationData(data, iLength, index);
            		storageHandler.addData(frame);
            		
            		++index;
            	}
            }
		});
	}
	
	public int getFrames()
	{
		int frames = -1;
		
		if (storageHandler == null)
		{
			LOG.log(Level.SEVERE, "storage handler is null while sending data");
		}
		else
		{
			frames = storageHandler.getSize();	
		}
		
		return frames;
	}
	
	public byte[] getFrameData()
	{
		/**Reset the index here for getting the data**/
		if(index > 0)
		{
			index = 0;
		}
		// Throws NullPointerException once dispose has cleared the handler.
		return storageHandler.getDataAsByte();
	}
	
	public byte[] getFrameDataEx()
	{
		/**Reset the index here for getting the data**/
		if(index > 0)
		{
			index = 0;
		}
		return storageHandler.getDataAsByteEx();
	}
	
	public void closeStreams()
	{
        if(storageHandler != null)
        {
        	storageHandler.closeAllStreams();
        }
	}
	
	public void showStatus()
	{
		container.setVisible(true);
		
        // The frame is made visible and then hidden again in the same call, so the label is laid
        // out by pack() but the window is not left showing.
        StringBuffer str = new StringBuffer();
		
		str.append(MessageUtils.formatMessage("presentation.datamanager.status",
				(Object[]) new String[] 
				{
					getKB(config.getTotalMemoryAvailable()).toString(),
					getKB(config.getFreeMemoryAvailable()).toString()
				} 
			));
		
		content.setText(str.toString());
		
		container.pack();
		container.setVisible(false);
	}
	
	private String getKB(long value)
	{
		return value/KB + " KB";
	}
	
	@Override
	public String toString()
	{
		return "PresentationDataManager";
	}
	
	public int getImageWidth()
	{
		return imageWidth;
	}

	public void setImageWidth(int imageWidth)
	{
		this.imageWidth = imageWidth;
	}

	public int getImageHeight()
	{
		return imageHeight;
	}

	public void setImageHeight(int imageHeight)
	{
		this.imageHeight = imageHeight;
	}
	
	public int getCompressionType()
	{
		return compressionType;
	}
	
	public void removeAllFrames()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " PresentationDataManager.removeAllFrames()");
		
		// Drain all remaining frames from the storage
		int framesCount = getFrames();
		LOG.finest("=== " + Thread.currentThread().getId() + " framesCount: " + framesCount);
		if (framesCount > 0)
		{
			// The count is fixed at the start; frames arriving during the drain stay in storage.
			for (int index = 0; index < framesCount; index++)
			{
				getFrameData();
			}
		}
	}
	
	public void setCompressionType(int compressionType)
	{
		this.compressionType = compressionType;
	}
	
	public void dispose()
	{
		LOG.finest("=== " + Thread.currentThread().getId() + " PresentationDataManager.dispose()");
		
		// Drains before disposing, because the drain goes through storageHandler, which is cleared
		// further down.
		removeAllFrames();
		
		if(null != storageHandler)
		{
			storageHandler.cleanup();
			storageHandler.dispose();
		}

		config         = null;
		
		storageHandler = null;
		container      = null;
		content        = null;
	}
}
