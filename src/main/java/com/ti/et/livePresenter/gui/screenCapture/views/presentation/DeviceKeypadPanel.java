/*
 * Shows an SVG image of a device keypad inside a bevel-bordered Swing panel and highlights keys as
 * key presses arrive. The SVGImageCreator and SVGKeyPressHandler come in through setters and must
 * be set before beginPresentation and addHandlers. beginPresentation releases any previous
 * renderer, has the creator produce the keypad image for a node, loads it into a new
 * SVGWrapperImpl, waits briefly for the document and retries the load once. KeyPressHandler
 * forwards each key to whichever renderer the panel holds at that moment; stopPresentation and
 * dispose release the renderer.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.eps.nav.host.classlink.PresentationProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The hosting panel for the calculators keypad.
 */
public final class DeviceKeypadPanel extends JPanel {

	/** Serial UID. */
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOG = Logger.getLogger("DeviceKeypadPanel");
	
	private SVGKeyPressHandler keyPressHandler;
	private SVGImageCreator imageCreator;
	private SVGWrapperImpl imageRenderer;
	
	
	
	/**
	 * proxy is not used; the creator, renderer and key handler arrive through setters.
	 */
	public DeviceKeypadPanel( PresentationProxy proxy) {
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
	}
	
	/**
	 * Registers a listener on the key press handler that highlights pressed keys.
	 */
	public void addHandlers() {
		
		// Each call registers another listener, and keyPressHandler must be set first.
		final KeyPressHandler l = new KeyPressHandler();
		this.keyPressHandler.addKeypressListener(l);
	}


	public void beginPresentation(INodeID nodeID) throws DeviceSkinLoadException, DeviceSkinReadException, NodeNotResponsiveException, NodeCommException {
		LOG.finest("=== " + Thread.currentThread().getId() + " DeviceKeypadPanel.beginPresentation()");

		// Releases the previous renderer before a new one replaces the field.
		if(this.imageRenderer != null) {
			imageRenderer.flush();
			imageRenderer.stopProcessing();
			imageRenderer.dispose();
		}
		LOG.finest("=== " + Thread.currentThread().getId() + " new SVGWrapperImpl(true)");
		removeAll();
		imageRenderer = new SVGWrapperImpl(true);
		this.setLayout(new BorderLayout());
		
		// Called before the creator's getters below are read for this node.
		this.imageCreator.createSVGImageEx(nodeID);
		this.imageRenderer.setNodeTypeCode(this.imageCreator.getNodeTypeCode());
		this.imageRenderer.setKeypadType(this.imageCreator.getKeypadType());
		
		this.imageRenderer.loadSVG(this.imageCreator.getSVGLocation());
		this.imageRenderer.flushImageCache();
		this.imageRenderer.updateUI();

		// Polls for about one second for the document. If it is still missing, one reload is
		// tried, and the renderer is added to the panel either way.
		waitTime(1000);
		if (imageRenderer.getSVGDocument() == null) {
			LOG.log(Level.SEVERE, "Error loading SVG on DeviceKeypadPanel...");
			removeAll();
			reloadKeypad();
		}
		
		this.add(imageRenderer, BorderLayout.CENTER);
		
		imageRenderer.setVisible( true );
		imageRenderer.updateUI();
		
		this.setVisible(true);
		this.updateUI();
		this.validate();
		
	}
	
	private void reloadKeypad()
	{
		this.imageRenderer.loadSVG(this.imageCreator.getSVGLocation());
		this.imageRenderer.flushImageCache();
		this.imageRenderer.updateUI();
		if (imageRenderer.getSVGDocument() == null) {
			LOG.log(Level.SEVERE, "Error re-loading SVG on DeviceKeypadPanel...");
			removeAll();
		} else {
			LOG.log(Level.INFO, "SVG loaded correctly on DeviceKeypadPanel...");
		}
	}
	
	/**
	 * Polls every 50 ms. With time 1000, counts starts at 20 and the pre-decrement allows at most
	 * 19 sleeps, about 950 ms. An interrupt is logged and polling continues.
	 */
	private void waitTime(int time){
		int counts = time / 50;
		while ((imageRenderer.getSVGDocument() == null) && ((--counts) > 0)) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				LOG.log(Level.WARNING, "Error when waiting for display SVG", e);
			}
		}
		
	}
	

	/**
	 * The renderer field ends up null, so a later beginPresentation builds a fresh one.
	 */
	public void stopPresentation() {
		this.removeAll();
		if(this.imageRenderer != null){
			imageRenderer.setVisible(false);
			imageRenderer.stopProcessing();
			imageRenderer.dispose();
			imageRenderer = null;
		}
		
	}
	

	private class KeyPressHandler implements SVGKeyPressHandler.KeypressListener {

		@Override
		public void receivedKey(KeypressEvent key) {
			final boolean debugFlag = true;
			if(debugFlag && LOG.isLoggable(Level.FINE)) {
				LOG.fine(" Keypress: " + key.getKey().getKey());
			}
			// Reads the outer field at call time, so keys go to the renderer the panel currently
			// holds.
			imageRenderer.highlightKey(key.getKey().getKey());
		}
	}


	public void setKeyPressHandler(SVGKeyPressHandler keyPressHandler) {
		this.keyPressHandler = keyPressHandler;
	}

	public SVGWrapperImpl getImageRenderer() {
		return imageRenderer;
	}

	
	public void setImageRenderer(SVGWrapperImpl imageRenderer) {
		this.imageRenderer = imageRenderer;
	}

	public SVGImageCreator getImageCreator() {
		return imageCreator;
	}

	public void setImageCreator(SVGImageCreator imageCreator) {
		this.imageCreator = imageCreator;
	}
	
	
	/**
	 * Exceptions are logged, not rethrown. The finally block drops the handler, creator and
	 * renderer references even when teardown throws.
	 */
	public void dispose() {
		try {
			this.removeAll();
			this.setLayout(null);
			
			this.setActionMap(null);

			
			if (imageRenderer != null) {
				imageRenderer.flush();
				imageRenderer.stopProcessing();
				imageRenderer.dispose();
			}
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Error disponse DeviceKeypadPanel", e);
		} finally {
			keyPressHandler = null;
			imageCreator = null;
			imageRenderer = null;
		}
	}

}
