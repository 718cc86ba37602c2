/*
 * Shows a live presentation of one handheld node's screen, with an optional keypad panel and an
 * optional key-press history panel placed around the screen panel, plus a right-click popup menu
 * to stop, show or hide those panels, and record. The constructor only builds layouts, listener
 * lists, the presentation proxy, the data manager and the image creator. setActions must run once
 * after it to create the child panels and menu items, because nearly every other method uses them.
 * beginPresentation starts a download thread and a PresentationThread that resets the panels,
 * loads the keypad skin and starts screen capture; stopPresentation tears this down. The
 * showKeypad and showKeyHistory flags choose the layout, the recording flag drives saving, and
 * listener lists keep the menu check boxes in step with both.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.eps.nav.host.classlink.PresentationProxy;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.ShowHideHandheldAction;
import com.ti.et.livePresenter.actions.ShowHideKeyPressHistoryAction;
import com.ti.et.livePresenter.actions.StartStopRecordingAction;
import com.ti.et.livePresenter.actions.StopPresentationAction;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.FrameGUIManager;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureThread;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.livePresenter.gui.screenCapture.views.IView;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;
import com.ti.et.logManagement.SessionLogger;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Serves as an IView for the capture frame. refresh and updateSelection do nothing, and showWindow
 * only sets visibility.
 */
public final class PresentationViewPanel extends JPanel implements IView {
    
	private static final long serialVersionUID = 1L;
	
	/*LOGGER*/
	 private static final Logger LOG = Logger.getLogger(PresentationViewPanel.class.getName());
	
	 /**
	  * Created in setActions, so null until then and null again after dispose.
	  */
	 private PresentationScreenPanel presScreenPanel;
	 private KeyPressHistoryPanel historyPanel;
	 private DeviceKeypadPanel keypadPanel;
	 
	 /**
	  * Check boxes whose checked state is set by the ShowHandHeld, ShowHistoryView and
	  * StartStopRecording listeners, not read back here.
	  */
	 private JCheckBoxMenuItem handHeldMenu;
	 private JCheckBoxMenuItem historyMenu;
	 private JCheckBoxMenuItem recordingMenu;
	 
	 /**
	  * Both start false; handleRepositioning reads them to pick one of the three layouts.
	  */
	 private boolean showKeypad, showKeyHistory;
	
	 private INodeID nodeID;
	 private CapturedScreenControl screen;
	 private JPopupMenu popup;
	
	 private StopPresentationAction stopPresentation;
   
    //Layouts
	 private CellConstraints constraints;
     /**
      * frmLayoutAll has a fixed 340px left column for the keypad and a fixed 140px bottom row for
      * the history under the screen; frmLayoutTwoView keeps the 340px left column for a single
      * side panel; frmLayoutOneView fits column 1 to its content, and only column 2 is used.
      */
     private FormLayout frmLayoutAll, frmLayoutOneView, frmLayoutTwoView;
   
	 private SVGKeyPressHandler keypressHandler;  
	  
	 private ArrayList<KeyPadListener>  arrayListener;
	  
	 /**
	  * Guards stopPresentation so teardown runs once for each presentation that beginPresentation
	  * marked as started.
	  */
	 private Boolean presentationStarted;
	 private ScreenCaptureFrame parentFrame;
   
	 private PresentationDataManager presentDataMngr;
    
	 private static final int WIDTH = 320;
	 private static final int HEIGHT = 240;
   
	 /**
	  * Holds 320 * 240 = 76800 bytes at start; dataLength below starts at the same 76800.
	  */
	 private byte[] arrImage = new byte[WIDTH*HEIGHT];
	 private byte[] svgImage;
   
	 private SVGImageCreator imageCreator;
   
	 private PresentationProxy presProxy;
   
	 private int dataLength = WIDTH*HEIGHT;
   
	 private boolean recording;

	 private ArrayList<RecordingListener> arrayRecordingListener;
	 private ArrayList<HistoryListener> arrayHistoryListener;
    
	 /**
	  * Static, so every instance fires to the same listeners, and a listener added once hears
	  * presentations from every panel.
	  */
	 private static ArrayList<PresentationListener> arrayPresentationListener = new ArrayList<PresentationListener>();
  
	 private PresentationMouseHandler mouseHandler;
   
     /**
      * Registered with the start/stop action in setActions so the recording check box follows the
      * recording state.
      */
     private StartStopRecording rec;
    
     private final IResourceManagement mResourceManager;
    
     public void addKeyPadListener(KeyPadListener listener) {
    	 arrayListener.add(listener);
     }

     public void removeKeyPadListener(KeyPadListener listener) {
    	 arrayListener.remove(listener);
     }
	 
     public void addHistoryListener(HistoryListener listener) {
    	 arrayHistoryListener.add(listener);
     }

     public void removeHistoryListener(HistoryListener listener) {
    	 arrayHistoryListener.remove(listener);
     }
	 
     /**
      * Static, so it can be called before any panel exists.
      */
     public static void addPresentationListener(PresentationListener listener) {
    	 arrayPresentationListener.add(listener);
     }

     public static void removePresentationListener(PresentationListener listener) {
    	 arrayPresentationListener.remove(listener);
     }
     
     /**
      * Calls listeners in registration order on the caller's thread.
      */
     public void firePresentationStarted(Object source, INodeID nodeID) {
    	 for (PresentationListener listener : arrayPresentationListener) {
    		 listener.presentationStartedAction(source, nodeID);
    	 }
     }
     
     public void firePresentationStopped() {
    	 for (PresentationListener listener : arrayPresentationListener) {
    		 listener.presentationStoppedAction();
    	 }
     }
	 
     public void addRecordingListener(RecordingListener listener) {
    	 arrayRecordingListener.add(listener);
     }
     
     public void removeRecordingListener(RecordingListener listener) {
    	 arrayRecordingListener.remove(listener);
     }
  
     /**
      * Builds only what needs no actions: the icon source used later by setActions, the listener
      * lists, the layouts, the data manager, and one presentation proxy shared later with the
      * screen, keypad and image creator.
      */
     public PresentationViewPanel(ScreenCaptureFrame parentFrame) {

    
    	 this.parentFrame = parentFrame;
        
    	 mResourceManager = this.parentFrame.getResourceManager();
        
    	 arrayListener = new ArrayList<PresentationViewPanel.KeyPadListener>();   
    	 arrayHistoryListener = new ArrayList<PresentationViewPanel.HistoryListener>();
    	 arrayRecordingListener = new ArrayList<PresentationViewPanel.RecordingListener>();
    
    	 //Define Layouts
    	 frmLayoutAll = new FormLayout("fill:340PX,fill:pref:grow", "fill:pref:grow,fill:140PX");
    	 frmLayoutOneView = new FormLayout("pref,fill:pref:grow", "fill:pref:grow,pref");
    	 frmLayoutTwoView = new FormLayout("340PX,fill:pref:grow", "fill:pref:grow,pref");       
        
    	 // One-view layout matches both display flags starting false.
    	 this.setLayout(frmLayoutOneView);
    
    	 showKeypad = false;
    	 showKeyHistory = false;
    
    	 popup = new JPopupMenu();
    
    	 LOG.finest("=== "+Thread.currentThread().getId()+" Set presentation data manager");
    	 presentDataMngr = new PresentationDataManager();
    
    	 presentationStarted = false;
    
    	 presProxy = new PresentationProxy();
    
    	 imageCreator = new SVGImageCreator(presProxy);
    
    	 recording = false;
  
     }
  
     /**
      * presScreenPanel exists only after setActions, hence the null check.
      */
     public void showStudentNames(boolean f) {
    	 if (this.presScreenPanel!=null) {
    		  this.presScreenPanel.showStudentNames(f);
    	 }
     }
  
     /**
      * Builds the screen, history and keypad panels around the shared proxy and key-press handler.
      * It hooks listeners into the actions so the check boxes follow each toggle, fills the popup
      * in the order stop, handheld, history, recording, and attaches the mouse handler. Calling it
      * twice would create new panels and add a second mouse listener.
      */
     public void setActions(ShowHideHandheldAction showHandheldAction, ShowHideKeyPressHistoryAction showHistoryAction,
    		 StartStopRecordingAction startStopAction, StopPresentationAction stopPresentationAction) {
        
    	 presScreenPanel = new PresentationScreenPanel(showHandheldAction, showHistoryAction, startStopAction, presProxy);
        
    	 presScreenPanel.setPresProxy(presProxy);
    	 presScreenPanel.setPresentDataMngr(presentDataMngr);
              
    	 historyPanel = new KeyPressHistoryPanel();
    	 keypadPanel = new DeviceKeypadPanel(presProxy);
        
    //SVG Keypress Handler
    	 keypressHandler = new SVGKeyPressHandler();
  
    	 showHandheldAction.add(new ShowHandHeld());
    	 showHistoryAction.add(new ShowHistoryView());
        
    	 // Both panels get the same key-press handler before addHandlers, so addHandlers can use
    	 // it.
    	 historyPanel.setKeypressHandler(keypressHandler);
    	 keypadPanel.setKeyPressHandler(keypressHandler);
        
    	 historyPanel.addHandlers();
    	 keypadPanel.addHandlers();
        
    	 //TODO make all of these actions in the MENUBAR
    	 this.stopPresentation = stopPresentationAction;
    	 recordingMenu = new JCheckBoxMenuItem(startStopAction);
    	 // Unselected rollover shows the start icon and selected shows the stop icon, matching the
    	 // check box state that rec sets.
    	 recordingMenu.setRolloverIcon(mResourceManager.createImageIcon("startRecording16.PNG"));
    	 recordingMenu.setRolloverSelectedIcon(mResourceManager.createImageIcon("stopRecording16.PNG"));
    	 recordingMenu.setRolloverEnabled(true);
    	 handHeldMenu = new JCheckBoxMenuItem(showHandheldAction);      
    	 historyMenu = new JCheckBoxMenuItem(showHistoryAction);
        
    	 popup.add(new JMenuItem(stopPresentation));
    	 popup.add(handHeldMenu);  
    	 popup.add(historyMenu);
    	 popup.add(recordingMenu);
        
    	 rec = new StartStopRecording();
    	 startStopAction.add(rec);
        
    	 mouseHandler = new PresentationMouseHandler();
    	 this.addMouseListener(mouseHandler);
        
    	 // initUI places presScreenPanel, so it must follow that panel's creation.
    	 initUI();
    
    	 historyPanel.initUI();
    	 historyPanel.setImageCreator(imageCreator);
    	 keypadPanel.setImageCreator(imageCreator);
     }
  
     /**
      * Only creates the capture control kept in screen; dispose releases it.
      */
     public void startPresentation(INodeID nodeID) {
    	 screen = new CapturedScreenControl(nodeID);
     }
  
     @Override
     public void refresh() {
     }
  
     @Override
     public void showWindow(boolean visible) {
    	 this.setVisible(visible);
     }
  
     /**
      * A null source is passed unchanged to the presentation listeners.
      */
     public void beginPresentation(final INodeID nodeID) {
    	 beginPresentation(null, nodeID);
     }

    /**
     * Optional; refreshFrameGui skips the repaint until one is set.
     */
    private FrameGUIManager frameGui;
    
    public void setFrameGui(FrameGUIManager gui) {
    	frameGui = gui;
    }
    
    private void refreshFrameGui() {
    	if (null != frameGui) {
    		frameGui.repaint();
    	}
    }
     
     /**
      * Returns without waiting on its two threads. The download thread reports progress and
      * repaints, and PresentationThread sets up capture. presentationStarted is set and listeners
      * are told at once, so listeners can run before capture has begun.
      */
     public void beginPresentation(Object source, final INodeID nodeID) {
    	 LOG.fine("===================================beginPresentation=============================\n\n");
    	 LOG.fine("=== "+Thread.currentThread().getId()+" PresentationViewPanel.beginPresentation()");
    	 new  Thread(new Runnable() {
    		 long start;
    		@Override
    		public void run() {
    			try {
    				start = System.currentTimeMillis();
    				ScreenCaptureFrame.startDownloadProgress();
    				// Passes the anonymous Runnable itself, not the panel.
    				ScreenCaptureFrame.startDownloadThreads(this);
    			}
    			finally {
    				// Runs in finally, so progress stops and the GUI repaints even when the
    				// download throws. The log shows the elapsed time, for example start 1000 and
    				// end 3500 logs 2500.
    				ScreenCaptureFrame.stopDownloadProgress();
    				refreshFrameGui();
    				long end = System.currentTimeMillis();
    				LOG.info(" LP download process completed in : "+(end-start) + " miliseconds");
    				
    			}			
    		}
    	}).start();
    	 
		   LOG.fine("\n\n"+Thread.currentThread().getId()+" Begin download process" );
			// The frame's skin handler is installed as the thread's uncaught exception handler, so
			// the LPException that run throws reaches it.
			PresentationThread thread = new PresentationThread(parentFrame.getSkinHandler(), nodeID);
		    thread.start("PresentationThread");
	    	presentationStarted = true;		
			
			firePresentationStarted(source, nodeID);
     }

     /**
      * Clears presentationStarted first, so later calls do nothing until the next
      * beginPresentation. An active recording is toggled off before the panels stop, which saves
      * it through the stop action. switchView decides whether the frame also handles the stop.
      */
     public void stopPresentation(boolean switchView) { 
    	 LOG.finest("=== "+Thread.currentThread().getId()+" PresentationViewPanel.stopPresentation()");
    	 LOG.finest("=== "+Thread.currentThread().getId() +" switchView: "+ switchView);
    	 
    	 if (presentationStarted){
    		 presentationStarted = false;
    		 if (recording) {
    			 startStopRecording();
    		    
    		 }
    		 presScreenPanel.stopPresentation();    	
    		 keypressHandler.stopPresentation();
    		 historyPanel.clearKeypressHistory();
    		 keypadPanel.stopPresentation();
    		 if (switchView){
		         parentFrame.handlePresentationStop();
    		 }
    		 
    		 firePresentationStopped();
    	 }
     }
  
     /**
      * When SaveAsAVI yields no stream, nothing is written and no error is raised; the proxy
      * supplies the color flag for the frames.
      */
     public void saveAsAVI(File file)throws Exception {
    	 LOG.fine("=== "+Thread.currentThread().getId()+" PresentationViewPanel.saveAsAVI()");
    	 SaveAsAVI avi = new SaveAsAVI(file);
    	 if (avi.getStream() != null) {          
    		 avi.createAVIFromData(file, this.presentDataMngr, this.presProxy.isColorNode());
    	 }
     }
   
     @Override
     public void initUI() {
    	 constraints = new CellConstraints();    
    	 this.add(presScreenPanel, constraints.xy(2, 1));    
    	 presScreenPanel.setVisible(true);
    	 this.validate();
     }
   
     @Override
     public void updateSelection() {
     }
  
     /**
      * Flips the flag, relays out, then tells keypad listeners the new value; ShowHandHeld uses it
      * to set the check box.
      */
     public void showHideHandheld() {
    	 this.showKeypad = !showKeypad;
    	 handleRepositioning();
    	 for (KeyPadListener listener : arrayListener) {
    		 listener.showHideHandheldAction(showKeypad);
    	 } 
     }
  
     public void showHideKeypressHistory() {
    	 this.showKeyHistory = !showKeyHistory;
    	 handleRepositioning();
    	 for (HistoryListener listener : arrayHistoryListener) {
    		 listener.showHideHistoryAction(showKeyHistory);
    	 }
     }
  
     /**
      * Removes all three panels, then re-adds them for the flags. With both true, the keypad spans
      * column 1 across both rows, the screen is column 2 row 1, and the history is the 140px row
      * below it. With one flag true, that side panel spans the left column and the screen sits on
      * the right. It needs the constraints from initUI.
      */
     public void handleRepositioning() {
    	 if (this.isAncestorOf(historyPanel)) {
    		 this.remove(historyPanel);
    	 }
    	 if (this.isAncestorOf(keypadPanel)) {
    		 this.remove(keypadPanel);
    	 }
    	 if (this.isAncestorOf(presScreenPanel)) {
    		 this.remove(presScreenPanel);
    	 }
    	 if (showKeyHistory && showKeypad) {
    		 this.setLayout(frmLayoutAll);
    		 this.add(presScreenPanel, constraints.xy(2, 1));
    		 this.add(historyPanel, constraints.xy(2, 2));
    		 this.add(keypadPanel, constraints.xywh(1, 1, 1, 2));   
    	 } else if (showKeyHistory) {
    		 this.setLayout(frmLayoutTwoView);
    		 this.add(historyPanel, constraints.xywh(1,1,1,2));
    		 this.add(presScreenPanel, constraints.xy(2, 1));        
    	 } else if (showKeypad) {
    		 this.setLayout(frmLayoutTwoView);
    		 this.add(keypadPanel, constraints.xywh(1,1,1,2));
    		 this.add(presScreenPanel, constraints.xy(2, 1));        
    	 } else {
    		 this.setLayout(frmLayoutOneView);
    		 this.add(presScreenPanel, constraints.xy(2, 1));
    	 }
    	 // Runs whether or not the keypad was re-added.
    	 keypadPanel.updateUI();
    	 this.validate();
     }
  
     /**
      * Toggles recording. Going from on to off also calls handleSavePresentation on the stop
      * action, so stopping a recording leads into saving it. Listeners are told in both
      * directions.
      */
     public void startStopRecording() {
    	 // The log includes free heap bytes at each toggle.
    	 LOG.fine("=== "+Thread.currentThread().getId()+" PresentationViewPanel.startStopRecording(): "+(this.recording?"Stop":"Start")+" ["+Runtime.getRuntime().freeMemory()+"]");
    	 if (recording) { //If already recording when user presses button
    		 recording = false;
    		 presScreenPanel.setRecording(recording);
    		 // recording is already false when the save starts.
    		 stopPresentation.handleSavePresentation();
    		 
    	 } else {
    		 recording = true;
    		 presScreenPanel.setRecording(recording);
    	 }
    	 // Fired after the flag changes, so listeners get the new state in both directions.
    	 fireRecordingChange();
     }
  
     public void fireRecordingChange() {
    	 for (RecordingListener listener : arrayRecordingListener) {
    		 listener.startStopRecordingAction(recording);
    	 }
     }
  
     public void clearKeypressHistory() {
    	 if (historyPanel != null) {
    		 historyPanel.clearKeypressHistory();
    	 }
     }
  
     public PresentationScreenPanel getPresScreenPanel() {
    	 return presScreenPanel;
     }
  
     public KeyPressHistoryPanel getHistoryPanel() {
    	 return historyPanel;
     }
  
     public DeviceKeypadPanel getKeypadPanel() {
    	 return keypadPanel;
     }
  
     public boolean isShowKeypad() {
    	 return showKeypad;
     }
  
     public void setShowKeypad(boolean showKeypad) {
    	 this.showKeypad = showKeypad;
     }
  
     public boolean isShowKeyHistory() {
    	 return showKeyHistory;
     }
  
     public void setShowKeyHistory(boolean showKeyHistory) {
    	 this.showKeyHistory = showKeyHistory;
     }
  
     public void setPresScreenPanel(PresentationScreenPanel presScreenPanel) {
    	 this.presScreenPanel = presScreenPanel;
     }
  
     public void setHistoryPanel(KeyPressHistoryPanel historyPanel) {
    	 this.historyPanel = historyPanel;
     }
  
     public void setKeypadPanel(DeviceKeypadPanel keypadPanel) {
    	 this.keypadPanel = keypadPanel;
     }
  
     public CapturedScreenControl getScreen() {
    	 return screen;
     }

  
     public void setScreen(CapturedScreenControl screen) {
    	 this.screen = screen;
     }
  
     public List<KeyComponent> getKeyImages() {
    	 return historyPanel.getKeyImages();
     }
  
     /**
      * A null array shows a dialog and returns -1; otherwise it returns 0. A length that differs
      * from the array is replaced by the array's length, so array 1000 with length 800 uses 1000.
      * The image size adds header, info header and palette sizes to the pixel length, and the file
      * size is set to that same sum.
      */
     public int setImage(byte[] arr, int length) {
    	 if (arr == null) {
    		 JOptionPane.showMessageDialog(null, "data is null");
    		 return -1;
    	 }
    	 if (arr.length != length) {
    		 length = arr.length;
    	 }
    	 BitmapHandler bitmapImage = new BitmapHandler();
    	 bitmapImage.createHeadersFor8BitCompressedBMP();
    	 bitmapImage.setCompression(1);
    	 // file header (14) + info header (40) + palette
    	 bitmapImage.getInfoHeader().setImagesize(length+ImageHeader.HEADER_SIZE+ImageInfoHeader.INFO_HEADER_SIZE+bitmapImage.getColorPalette().getSize());
    	 bitmapImage.getHeader().setSize(bitmapImage.getInfoHeader().getImagesize());
    	 bitmapImage.setPixelData(arr);
    	 presScreenPanel.validate();
    	 presScreenPanel.updateUI();
    	 presScreenPanel.invalidate();
    	 return 0;
     }
  
     public byte[] getArrImage() {
    	 return arrImage;
     }
  
     public void setArrImage(byte[] arrImage) {
    	 this.arrImage = arrImage;
     }
  
     public int getDataLength() {
    	 return dataLength;
     }
  
     public void setDataLength(int dataLength) {
    	 this.dataLength = dataLength;
     }
  
     public byte[] getSvgImage() {
    	 return svgImage;
     }
  
     public void setSvgImage(byte[] svgImage) {
    	 this.svgImage = svgImage;
     }
  
     public PresentationProxy getPresProxy() {
    	 return presProxy;
     }
  
     public PresentationDataManager getPresentDataMngr() {
    	 return presentDataMngr;
     }
  
     public void setPresentDataMngr(PresentationDataManager presentDataMngr) {
    	 this.presentDataMngr = presentDataMngr;
     }
  
     /**
      * Passes the whole arrImage, with its own length and -1, to the data manager.
      */
     class ImageThread implements Runnable {
    	 @Override
    	 public void run() {
    		 int size = arrImage.length;
    		 presentDataMngr.receiveData(arrImage, size, -1);
    	 }  
     }
	  
     /**
      * Detaches listeners and layout, disposes each child panel, the capture control, key-press
      * handler, data manager and image creator, strips the menu items, clears the instance
      * listener lists, then nulls the fields. The static presentation listeners stay registered.
      * Most methods fail after this because they dereference nulled fields.
      */
     public void dispose() {
    	 LOG.finest("=== "+Thread.currentThread().getId()+" PresentationViewPanel.dispose()");
    	 this.removeAll();    
    	 this.setLayout(null);    
    	 this.setActionMap(null);    
    	 this.removeMouseListener(mouseHandler);
    	 PropertyChangeListener[] properties = this.getPropertyChangeListeners();
    
    	 if (properties!=null) {
    		 // Walks the array of listeners taken before the loop, from last to first.
    		 for (int i = properties.length-1; i >= 0; i--) {        
    			 this.removePropertyChangeListener(properties[i]);
    		 }
    	 }    
    
    	 if (this.presScreenPanel != null) {
    		 this.presScreenPanel.dispose();
    	 }    
    	 if (this.historyPanel != null) {
    		 this.historyPanel.dispose();
    	 }    
    	 if (this.keypadPanel != null) {
    		 this.keypadPanel.dispose();
    	 }    
    	 if (this.screen != null) {
    		 this.screen.dispose();
    	 }    
    	 if (this.keypressHandler != null) {
    		 this.keypressHandler.dispose();
    	 }    
    	 if (this.presentDataMngr != null) {
    		 this.presentDataMngr.dispose();
    	 }    
    	 if (this.handHeldMenu != null) {
    		 this.handHeldMenu.removeAll();
    		 this.handHeldMenu.setAction(null);
    		 this.handHeldMenu.setActionMap(null);
    		 this.handHeldMenu.setIcon(null);
    		 this.handHeldMenu.setLayout(null);
    	 }    
    	 if (this.historyMenu != null) {
    		 this.historyMenu.removeAll();
    		 this.historyMenu.setAction(null);
    		 this.historyMenu.setActionMap(null);
    		 this.historyMenu.setIcon(null);
    		 this.historyMenu.setLayout(null);
    	 }    
    	 if (this.recordingMenu != null) {
    		 this.recordingMenu.removeAll();
    		 this.recordingMenu.setAction(null);
    		 this.recordingMenu.setActionMap(null);
    		 this.recordingMenu.setIcon(null);
    		 this.recordingMenu.setLayout(null);
    	 }    
    	 if (this.arrayListener != null) {
    		 this.arrayListener.clear();
    	 }    
    	 if (this.popup != null) {
    		 popup.removeAll();
    		 popup.setActionMap(null);
    		 popup.setLayout(null);
    	 }    
    	 if (this.imageCreator != null) {
    		 imageCreator.dispose();
    	 }
    	 if (this.arrayRecordingListener!=null) {
    		 this.arrayRecordingListener.clear();  
    	 }
    	 if (this.arrayHistoryListener!=null) {
    		 this.arrayHistoryListener.clear();
    	 }
  
    	 this.presScreenPanel = null;    
    	 this.historyPanel = null;    
    	 this.keypadPanel = null;        
    	 this.handHeldMenu = null;    
    	 this.historyMenu = null;    
    	 this.recordingMenu = null;        
    	 this.nodeID = null;  
    	 this.screen = null;    
    	 this.popup = null;    
    	 this.stopPresentation = null;    
    	 this.constraints = null;    
    	 this.frmLayoutAll = null;
    	 this.frmLayoutOneView = null;
    	 this.frmLayoutTwoView = null;    
    	 this.keypressHandler = null;      
    	 this.arrayListener = null;          
    	 this.presentationStarted = null;    
    	 this.parentFrame = null;        
    	 this.presentDataMngr = null;        
    	 this.arrImage = null;
    	 this.svgImage = null;        
    	 this.imageCreator = null;        
    	 this.presProxy = null;    
    	 this.mouseHandler = null;        
    	 this.rec = null;  
    	 this.arrayRecordingListener = null;
		 this.arrayHistoryListener = null;    
     }
  
	 /**
	  * Records start time and node on start. On stop it logs one LP activity labelled with the
	  * node's selected person's name, or the node's ID display string if none, and passes -1 as
	  * the last argument. Clearing the start time afterwards means a stop without a new start logs
	  * nothing.
	  */
	 public static final class LivePresenterLogger implements PresentationListener {
		 private Long startPresentation;
		 private INodeID nodeID;
		 
	 
		 @Override
		 public void presentationStartedAction(Object source, INodeID nodeID) {
			 startPresentation = System.currentTimeMillis();
			 this.nodeID = nodeID;
	    
		 }
	
	     
		 @Override
		 public void presentationStoppedAction() {
		   if (startPresentation != null) {
		     LivePresenterApplication application = LivePresenterApplication.getInstance();
		     Person selectedPersonByNodeID = application.getSelectedPersonByNodeID(nodeID);
		     if (selectedPersonByNodeID == null) {
		       SessionLogger.getInstance().logActivity(SessionLogger.ACTIVITY_TYPE.LP, "Start_" + nodeID.getIDDisplayString(), startPresentation.longValue(), -1L);
		     }
		     else {
		       String displayLabel = selectedPersonByNodeID.getFirstName() + " " + selectedPersonByNodeID.getLastName();
		       SessionLogger.getInstance().logActivity(SessionLogger.ACTIVITY_TYPE.LP, "Start_" + displayLabel, startPresentation.longValue(), -1L);
		     }
		     startPresentation = null;
		   }
		   	//TODO should log also if presentation stopped via navigator/auto-shutoff
		 }
	 }
	  
     /*------- listeners here */
  
     public class ShowHandHeld implements KeyPadListener {
    
    	 /**
    	  * Keeps the handheld check box in step with showHideHandheld.
    	  */
    	 @Override
    	 public void showHideHandheldAction(boolean show) {
    		 handHeldMenu.setState(show);
    	 }
      
     }
    
     /**
      * Keeps the history check box in step with showHideKeypressHistory.
      */
     public class ShowHistoryView implements HistoryListener {
    
    	 @Override
    	 public void showHideHistoryAction(boolean show) {
    		 historyMenu.setState(show);
    	 }
      
     }
  
     /**
      * Keeps the recording check box in step with startStopRecording.
      */
     public class StartStopRecording implements RecordingListener {
      
    	 @Override
    	 public void startStopRecordingAction(boolean status) {
    		 recordingMenu.setState(status);
    	 }
     }
  
     /*----Interfaces-------*/
     public interface KeyPadListener {

    	 /**
    	  * Receives the keypad's new visibility after each toggle.
    	  */
    	 public void showHideHandheldAction(boolean flag);
    
     }
    
     public interface HistoryListener {

    	 /**
    	  * Receives the history's new visibility after each toggle.
    	  */
    	 public void showHideHistoryAction(boolean historyFlag);
    
     }
     
     public interface PresentationListener {
    	 
    	 /**
    	  * source may be null when the one-argument beginPresentation was used.
    	  */
    	 public void presentationStartedAction(Object source, INodeID nodeID);
    	 public void presentationStoppedAction();
     }
    
     public interface RecordingListener {
 
    	 /**
    	  * Receives the new recording state after each toggle.
    	  */
    	 public void startStopRecordingAction(boolean selected);
    
     } 
  
     /*---Mouse Handler ---*/
     class PresentationMouseHandler extends MouseAdapter {
    
    	 /**
    	  * Shows the popup only if the release event is the platform's popup trigger.
    	  */
    	 @Override
    	 public void mouseReleased(MouseEvent e) {
    		 super.mouseReleased(e);
          
    		 if (e.isPopupTrigger()) {
    			 popup.show(e.getComponent(), e.getX(), e.getY());
    		 }
    	 }
    
     }
     
     /**
      * Sets up one presentation off the calling thread. It targets the proxy at the node, resets
      * the panels, loads the keypad skin, clears old frames and starts screen capture. Any failure
      * is rethrown as LPException to the uncaught exception handler.
      */
     private class PresentationThread extends ScreenCaptureThread {
  
    	 private final INodeID nodeID;
  	  
    	 public PresentationThread(Thread.UncaughtExceptionHandler u, INodeID id) {
       
    		 setUncaughtExceptionHandler(u);
    		 nodeID = id;
    	 }

    	 @Override
    	 public void run() {
    		 LOG.fine("=== "+Thread.currentThread().getId()+" PresentationViewPanel.PresentationThread.run()");
    
    		 try {
    			 // A null node leaves the proxy's device unchanged.
    			 if (null != nodeID) {
    				 //presentation configuration
    				 presProxy.setDeviceID(nodeID);
    			 }
    			 historyPanel.clearKeypressHistory();
         
    			 // Every start forces the keypad visible and the history hidden through the toggle
    			 // methods, so menus update too. For example, keypad false becomes true, and
    			 // history true becomes false.
    			 if (!showKeypad) {
    				 showHideHandheld();
    			 }
    			 PresentationViewPanel.this.updateUI();
          
    			 if (showKeyHistory) {
    				 showHideKeypressHistory();
    			 } 
    			 PresentationViewPanel.this.updateUI();
          
    			 // Clean up the data from the previous session
    			 getPresProxy().clenup();
          
    			 LOG.fine("");
    			 LOG.fine("=== "+Thread.currentThread().getId()+" Load SVG skin file from device");
    			 if (keypadPanel != null) {
    				 keypadPanel.getImageCreator().setSvgImage(getSvgImage());
    				 keypadPanel.updateUI();      
    				 // A NodeCommException from the keypad is only logged and setup continues;
    				 // other exceptions fall to the outer catches.
    				 try {
    					 keypadPanel.beginPresentation(nodeID);	    		
    				 } catch (NodeCommException e) {
    					 LOG.warning("=== "+Thread.currentThread().getId()+" Display local SVG skin file..Failed");
    				 }
    				 keypadPanel.updateUI();
    			 }
          
    			 LOG.fine("");
    			 LOG.fine("=== "+Thread.currentThread().getId()+" Display local SVG skin file");
          
    			 historyPanel.clearKeypressHistory();
    			 historyPanel.setKeypadSVG(keypadPanel.getImageCreator().getSVGLocation());
          
    			 keypressHandler.beginPresentation(nodeID);
          
    			 // Empties frames from an earlier session so saving or recording covers only this
    			 // one.
    			 if (presentDataMngr.getFrames() > 0) {
    				 presentDataMngr.removeAllFrames();
    			 }
          
    			 LOG.fine("");
    			 LOG.fine("=== "+Thread.currentThread().getId()+" Begin loading screen captures from device");
    			 presScreenPanel.setPresentDataMngr(presentDataMngr);
    			 // Passes this thread's uncaught exception handler on to the screen panel.
    			 presScreenPanel.beginPresentation(nodeID, keypressHandler, getUncaughtExceptionHandler());
    			 
    			 presScreenPanel.validate();
          
    		 } catch (NodeNotResponsiveException e) {
    			 LOG.log(Level.FINE, e.getMessage(), e);
    			 throw new LPException(e);   
    		 } catch (DeviceSkinLoadException d) {
    			 LOG.log(Level.FINE, d.getMessage(), d);
    			 throw new LPException(d);      
    		 } catch (DeviceSkinReadException r) {
    			 LOG.log(Level.FINE, r.getMessage(), r);
    			 throw new LPException(r);   			    
    		 } catch (Exception e) {
    			 LOG.log(Level.FINE, e.getMessage(), e);
    			 throw new LPException(e);      
    		 } finally {			
    			 finished("PresentationThread");
    		 }  
    	 } 
     }
  
 }
