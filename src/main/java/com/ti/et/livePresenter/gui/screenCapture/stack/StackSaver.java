/*
 * Defines image file extensions as an enum; DEFAULT yields the same "png" text as PNG.
 */
package com.ti.et.livePresenter.gui.screenCapture.stack;

public class StackSaver {
	/** File Extension list available to set */
	
	public enum FileExt {
		DEFAULT("png"), PNG("png"), JPEG("jpeg"), GIF("gif");
		private String sFileExt;

		FileExt(String sFileExt) {
			this.sFileExt = sFileExt;
		}

		public String ext() {
			return sFileExt;
		}
	}
}
