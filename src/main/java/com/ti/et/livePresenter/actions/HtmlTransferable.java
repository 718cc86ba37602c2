/*
 * Serves one HTML string as a Transferable: it offers the three HTML data flavours and returns the
 * same unchanged string for each of them, and throws UnsupportedFlavorException for any other
 * flavour.
 */
package com.ti.et.livePresenter.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries an HTML text to the clipboard or a drop target in the HTML data flavours.
 */
public class HtmlTransferable implements Transferable {

	private static final DataFlavor[] FLAVORS = { DataFlavor.allHtmlFlavor, DataFlavor.fragmentHtmlFlavor,
			DataFlavor.selectionHtmlFlavor };

	private final String html;

	public HtmlTransferable(String html) {
		this.html = html;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// Returns a copy, so a caller that changes the array cannot change the flavours that every
		// instance offers.
		return FLAVORS.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor f : FLAVORS)
			if (f.equals(flavor))
				return true;
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return html;
	}
}
