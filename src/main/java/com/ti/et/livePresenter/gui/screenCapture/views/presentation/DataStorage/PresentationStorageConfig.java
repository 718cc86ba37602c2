package com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage;

public class PresentationStorageConfig
{
	public PresentationStorageConfig()
	{
		// Both calls discard their results; the values are read again whenever the getters are
		// called.
		getTotalMemoryAvailable();
		getFreeMemoryAvailable();
	}
	
	/**
	 * Returns total memory available to java engine
	 */
	long getTotalMemoryAvailable()
	{
		// This is the heap currently allocated to the JVM, not the maximum it may grow to.
		long totalMemory = Runtime.getRuntime().totalMemory();
		
		return totalMemory;
	}

	/**
	 * Returns free memory available to java engine
	 * @return
	 */
	long getFreeMemoryAvailable()
	{
		long freeMemory = Runtime.getRuntime().freeMemory();
		
		return freeMemory;
	}
}
