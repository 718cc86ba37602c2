/*
 * Builds a raised-bevel gray bar of three checkboxes, each built from an action passed to the
 * constructor: start/stop recording, show handheld, and show key-press history. Each checkbox's
 * text comes from its action. initUI registers inner listener objects with the actions, and
 * through them the actions push state back and set each checkbox's selection. The recording box
 * uses start/stop icons, and its item listener switches its text between the start and stop
 * messages. dispose clears the checkboxes' actions and nulls the fields.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.ShowHideHandheldAction;
import com.ti.et.livePresenter.actions.ShowHideKeyPressHistoryAction;
import com.ti.et.livePresenter.actions.StartStopRecordingAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Panel class to hold buttons to toggle the visibility of the
 * handheld view and the keypress history view through their 
 * respective checkboxes.
 * 
 */
@SuppressWarnings({"serial"})
public final class PresentationScreenControlsPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	// Light gray (188,190,192), used as the background of the panel and all three checkboxes.
	private final Color clr = new Color(188, 190, 192);
    private ShowHideHandheldAction handHeldAction;
    private  ShowHideKeyPressHistoryAction keyHistoryAction; 
	 private StartStopRecordingAction recordAction;
    
    private JCheckBox handHeldCheckBox;
    private JCheckBox keyPressCheckBox;
    private JCheckBox startStopCheckBox;
    private Color bkgColor;
    private RecordingAction recAction = null;
    final private IResourceManagement mResourceManager;
    
    public PresentationScreenControlsPanel(
    		ShowHideHandheldAction aHandHeldAction,
    		ShowHideKeyPressHistoryAction aKeyHistoryAction,
    		StartStopRecordingAction startStopAction)
    {
    	bkgColor = clr;
    	this.handHeldAction = aHandHeldAction;
    	this.keyHistoryAction = aKeyHistoryAction;
    	this.recordAction = startStopAction;
    	// The resource manager supplies every localized string and icon used below, looked up by
    	// key.
    	mResourceManager = LivePresenterApplication.getInstance().getResourceManager();
    	
    	initUI();
    }   
    
   private void initUI(){
    	/*
    	 * The checkboxes are added with BorderLayout position names: the
    	 * RecordingCheckbox to the West, the HandShow checkbox to the Center
    	 * and the KeyPressShow checkbox to the East. The panel keeps its
    	 * default layout manager.
    	 */
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

    	setBackground(bkgColor);
    	
    	handHeldCheckBox = new JCheckBox(handHeldAction);
		handHeldCheckBox.setBackground(bkgColor);
    	// setName sets only the component name from a localized message. The visible label comes
    	// from the action given to the constructor.
    	handHeldCheckBox.setName(mResourceManager.lookupMessage("screencapture.presentationscreencontrol.livepresenter.showhandled.name"));

		keyPressCheckBox = new JCheckBox(keyHistoryAction);
		keyPressCheckBox.setBackground(bkgColor);
		keyPressCheckBox.setName(mResourceManager.lookupMessage("screencapture.presentationscreencontrol.livepresenter.showkeypress.name"));

		startStopCheckBox = new JCheckBox(recordAction);   		
		startStopCheckBox.setBackground(bkgColor);
		startStopCheckBox.setName(mResourceManager.lookupMessage("screencapture.presentationscreencontrol.livepresenter.startstoprecording.name"));
		
		//Use icons instead of the default check box
		startStopCheckBox.setIcon(mResourceManager.createImageIcon("startRecording16.PNG"));
		// The rollover icon reuses the start icon, so hovering does not swap in a different image.
		startStopCheckBox.setRolloverIcon(startStopCheckBox.getIcon());
		startStopCheckBox.setSelectedIcon(mResourceManager.createImageIcon("stopRecording16.PNG"));
		
		SelectionListener selectionListener = new SelectionListener();
		startStopCheckBox.addItemListener(selectionListener);
		
		recAction = new RecordingAction();
		// Registers recAction with the record action so it can set the checkbox's selection. A
		// change of selection then fires itemStateChanged, which updates the text.
		recordAction.add(recAction);
		
		add(BorderLayout.WEST, startStopCheckBox);
		add(BorderLayout.CENTER, handHeldCheckBox);
		add(BorderLayout.EAST,keyPressCheckBox);
		
		// Lets each show/hide action push its state back into the matching checkbox.
		handHeldAction.add(new ShowHandHeld());
		keyHistoryAction.add(new ShowHistoryView());
		
    }

	 // Returns the recording listener created in initUI, or null if initUI has not run.
	 public RecordingAction getRecordingAction() {
		 return recAction;
	 }
	 
	/**
	 * @return the recordAction
	 */
	public StartStopRecordingAction getRecordAction() {
		return recordAction;
	}

	/**
	 * @param recordAction the recordAction to set
	 */
	public void setRecordAction(StartStopRecordingAction recordAction) {
		// Only the field changes; startStopCheckBox and recAction stay tied to the action given at
		// construction.
		this.recordAction = recordAction;
	}

    private class SelectionListener implements ItemListener {
    	/**
    	 * SELECTED shows the stop-recording text; any other change shows the start-recording text.
    	 */
    	public void itemStateChanged(ItemEvent e) {

		    if (e.getStateChange() == ItemEvent.SELECTED) {
		    	startStopCheckBox.setText(mResourceManager.lookupMessage("action.screenCapture.actions.stoprecording.text"));
		    } 
		    else{
		    	startStopCheckBox.setText(mResourceManager.lookupMessage("action.screenCapture.actions.startrecording.text"));				
		    }
		}
    }

    public void dispose(){
	    // Clears the panel and each checkbox's action, action map, icon and layout. The checkbox
	    // and action fields are set to null afterwards.
	    removeAll();
   	    setLayout(null);
   	    setActionMap(null);

		if ( handHeldCheckBox != null ){     
   		    handHeldCheckBox.removeAll();
   		    handHeldCheckBox.setAction(null);
   		    handHeldCheckBox.setActionMap(null);
   		    handHeldCheckBox.setIcon(null);
   		    handHeldCheckBox.setLayout(null);
		}
		if (keyPressCheckBox != null){
			keyPressCheckBox.removeAll();
			keyPressCheckBox.setAction(null);
			keyPressCheckBox.setActionMap(null);
			keyPressCheckBox.setIcon(null);
			keyPressCheckBox.setLayout(null);
		}
		if (startStopCheckBox != null){
			startStopCheckBox.removeAll();
			startStopCheckBox.setAction(null);
			startStopCheckBox.setActionMap(null);
			startStopCheckBox.setIcon(null);
			startStopCheckBox.setLayout(null);
		}
		
		handHeldAction = null;
		keyHistoryAction = null;
		recordAction = null;
		handHeldCheckBox = null;
		keyPressCheckBox = null;
		startStopCheckBox = null;
		bkgColor = null;

    }
    
    // Sets the handheld checkbox's selection. setSelected fires item events but not action events,
    // so the handheld action is not invoked again.
    public class ShowHandHeld implements PresentationViewPanel.KeyPadListener {

		public void showHideHandheldAction(boolean b) {

			handHeldCheckBox.setSelected(b);
		}

    }

    // Sets the key-press history checkbox's selection, without firing an action event.
    public class ShowHistoryView implements
	    PresentationViewPanel.HistoryListener {

		public void showHideHistoryAction(boolean b) {

			keyPressCheckBox.setSelected(b);
		}
    }

    public class RecordingAction implements
	    PresentationViewPanel.RecordingListener {

		/**
		 * Sets the record checkbox's selection. When the state changes, SelectionListener updates
		 * the button text.
		 */
		public void startStopRecordingAction(boolean b) {
			startStopCheckBox.setSelected(b);
		}
    }
}
