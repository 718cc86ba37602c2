package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

public interface ISVGWrapper {
	  /**
		 * Function stub for loading an SVG document into the panel.
	   * @param svgUlr
	   */
	  boolean loadSVG(String svgUlr);
	  /**
	   * Loads the SVG from raw bytes; the result reports whether loading succeeded.
	   */
	  boolean loadSVG(byte[] svgFile);
	  
	  /**
	   * Function stub for highlighting the correct key based on user input.  
	   * @param key the character representing the key
	   */
	  void highlightKey(String key);
}
