package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class will be used to handle key presses.
 */
public final class SVGKeyPressHandler {
	
	private static final Logger  LOGGER = Logger.getLogger(SVGKeyPressHandler.class.getName());
	private List <KeypressListener> listeners = new ArrayList <KeypressListener> ();
	
	private Key pressedKey;

	/**
	 * Starts with an empty key so a fire before any setPressedKey call still delivers a non-null
	 * Key.
	 */
	public SVGKeyPressHandler(){
		pressedKey = new Key("");
	}
	/**
	 * add a listener for the key press event.
	 * @param listener the listener
	 */
	public synchronized void addKeypressListener(KeypressListener listener) {
		
		listeners.add(listener);
		
	}
	
	/**
	 * removes a listener.
	 * @param listener listener to remove.
	 */
	public synchronized void removeKeypressListener(KeypressListener listener) {
		
		listeners.remove(listener);
		
	}
	
	/**
	 * Every action event re-announces the current key, even if it has not changed since the last
	 * fire.
	 */
	public void actionPerformed (ActionEvent evt){
		
		this.fireKeypressEvent();
				
	}
	
	/**
	 * Holding the lock while iterating keeps add/remove from changing the list mid-loop; a
	 * listener that adds or removes itself from inside receivedKey runs on the same thread, so
	 * the lock does not stop it from breaking the iteration.
	 */
	private synchronized void fireKeypressEvent() {
		
		KeypressEvent event = new KeypressEvent(this,this.pressedKey);
		Iterator <KeypressListener> iterator = listeners.iterator ();
		
		while(iterator.hasNext()) {			
			
			try {
				
				iterator.next().receivedKey(event);
			
			} catch (final DeviceSkinReadException e) {
				LOGGER.log(Level.FINE,e.getMessage(),e);
				// Rethrowing unchecked lets the failure reach the caller of setPressedKey or
				// actionPerformed.
				throw new RuntimeException(e);
			}
			
		}
		
	}
	
	public Key getPressedKey() {
		return pressedKey;
	}
	/**
	 * The field is assigned before the fire, so listeners see the new key in the event.
	 */
	public void setPressedKey(Key pressedKey) {
		this.pressedKey = pressedKey;
		this.fireKeypressEvent();
	}
	
	 public void beginPresentation(final INodeID source) {
		 
	 }
			
	public void stopPresentation(){
	}
	
	/**
	 * listener for keyPress event.
	 *
	 */
	public interface KeypressListener {
		
		/**
		 * called when user presses a key.
		 * @param keyEvent the key event
		 */
		public void receivedKey(KeypressEvent keyEvent) ;
	}
	
	
	/**
	 * After this the listener list is null, so any later add, remove or fire throws
	 * NullPointerException.
	 */
	public void dispose(){
		if(null!=this.listeners){
			this.listeners.clear();
		}
		pressedKey = null;
		listeners = null;
	}
    
   
}
