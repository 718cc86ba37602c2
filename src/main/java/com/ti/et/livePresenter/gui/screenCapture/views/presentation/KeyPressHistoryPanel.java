/*
 * Keeps a scrolling history of key images for the keys pressed on the loaded device skin. Each
 * event from the SVGKeyPressHandler stores the key name in curKey and calls extractKeyImage. That
 * method gets the key's image from keypadSVG, wraps it in a KeyComponent, appends it to both
 * displayPanel and keyList, and scrolls to the end. initUI and setKeypadSVG must run before
 * extraction. Mouse presses, drags and shift-arrow keys on displayPanel select a contiguous range,
 * and getKeyImages returns that range or the whole history. keyList and displayPanel's children
 * are added, trimmed and cleared together, so list indexes match child z-order indexes.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.ClearKeypressHistory;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.livePresenter.gui.screenCapture.views.ScreenLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel that stores the sliced zoomed-in key images.
 */
@SuppressWarnings({"serial"})
public final class KeyPressHistoryPanel extends JPanel {

    // Bytes in one megabyte (1,048,576). Multiplied by REMOVE_COUNT, it gives the 20 MB free-heap
    // floor that triggers trimming.
    private final long MEGA_BYTE = 1024 * 1024;
    // Once keyList holds more than this many entries, the oldest are trimmed before the next image
    // is added.
    private static final int THRESHOLD = 1000;
    // Used twice: as the number of oldest entries dropped per trim, and as the megabyte count of
    // the free-heap floor.
    private static final int REMOVE_COUNT = 20;
    // While mouseState is LBTN_PRESSED, scrollToVisible does not jump to the end, so a selection
    // drag is not pulled away by new keys.
    private static final int LBTN_RELEASED = 0;
    private static final int LBTN_PRESSED = 1;
    private static final Logger LOG = Logger
            .getLogger(KeyPressHistoryPanel.class.getName());
    private static final long serialVersionUID = 8037484855403545172L;
    private SVGWrapperImpl keypadSVG = null;
    private SVGImageCreator imageCreator;
    private List<KeyComponent> keyList = new ArrayList<KeyComponent>();
    private int mouseState = LBTN_RELEASED;
    
    // Name of the most recent key. It is read and written only through the synchronized
    // getSetCurValue.
    private String curKey;
    
    // With getOnly false it stores key and then returns it; with getOnly true the key argument is
    // ignored and the current value is returned. Both paths hold the panel's monitor, so a value
    // set on one thread is seen by a reader on another.
    synchronized String getSetCurValue(boolean getOnly, String key)
    {
    	if (getOnly == false)
    		curKey = key;
    	
    	return curKey;
    }

    private JScrollPane scrollPane;
    private JPanel displayPanel;

    private SVGKeyPressHandler keypressHandler;
    private final LivePresenterApplication myLPApp = LivePresenterApplication
            .getInstance();

    public KeyPressHistoryPanel() {
    }

    // Must run before any image is extracted, because displayPanel is created here. A single
    // listener object takes mouse, motion and key events, so clicks, drags and shift-arrows share
    // one selection anchor and end index.
    public void initUI() {
        setLayout(new BorderLayout());

        this.displayPanel = new JPanel(true);
        ScreenLayout screenLayout = new ScreenLayout();
        displayPanel.setLayout(screenLayout);

        // Only vertical scrolling is allowed; ScreenLayout decides how the key images wrap within
        // the width.
        scrollPane = new JScrollPane(displayPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        add(scrollPane, BorderLayout.CENTER);
        KeyPressHistorySelectionListener selLst = new KeyPressHistorySelectionListener();
        displayPanel.addMouseListener(selLst);
        displayPanel.addMouseMotionListener(selLst);
        displayPanel.addKeyListener(selLst);
        
        displayPanel.setBackground(Color.WHITE);
    }

    // Draws the decimal digits of n in black on a 16x16 white RGB image, with the baseline 2 px
    // above the bottom edge. For example, n = 42 draws "42".
    public Image createTempImage(int n) {
        int width = 16;
        int height = 16;
        BufferedImage image = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = (Graphics2D) image.getGraphics();
        graphics2D.setColor(Color.WHITE);
        graphics2D.fillRect(0, 0, width, height);

        graphics2D.setColor(Color.BLACK);
        byte[] data = String.valueOf(n).getBytes();
        graphics2D.drawBytes(data, 0, data.length, 0, height - 2);

        return image;
    }

    // setKeypressHandler must be called first; otherwise keypressHandler is null and this call
    // throws NullPointerException.
    public void addHandlers() {

        KeyPressHandler keyPressListener = new KeyPressHandler();
        keypressHandler.addKeypressListener(keyPressListener);
    }

    /**
     * Slice the key image out of the image set on this adaptor and store it in
     * the list.
     */
    public boolean extractKeyImage() throws DeviceSkinReadException {
        boolean imageExtracted = true;
        
    	if (this.keypadSVG == null)
    	{
    		LOG.warning("No SVG image to extrat a part from.");
    		throw new DeviceSkinReadException("Skin file not available");
    	}
    	
    	
        // freeMemory counts only the unused part of the heap allocated so far, so it can be low
        // even when the heap could still grow.
        long availableHeap = Runtime.getRuntime().freeMemory();
        // Trims when the history is over 1000 entries or 20 MB or less is free. For example, with
        // 1001 entries, 20 are removed, leaving 981 before the new one is added.
        if (keyList.size() > THRESHOLD
                || availableHeap <= (REMOVE_COUNT * MEGA_BYTE)) {
            // Removes index 0 from both the panel and the list in each pass, keeping them aligned.
            // The loop stops early if the history empties first.
            for (int i = 0; i < REMOVE_COUNT && !keyList.isEmpty(); i++) {
                this.displayPanel.remove(0);
                keyList.remove(0);
            }
        }
        
        String key = getSetCurValue(true, null);

        Image keyImage = keypadSVG.getKeyBufferedImage(key);
        
        // A null image means the skin gave no image for this key. Nothing is added, and the method
        // returns false instead of throwing.
        if (keyImage != null)
        {
	        KeyComponent keyComponent = new KeyComponent(keyImage, key);
	        displayPanel.add(keyComponent);
	        // A scrolling failure is only logged; the entry is still recorded in keyList below.
	        try {
	            scrollToVisible(keyComponent);
	        } catch (Exception e) {
	        	LOG.log(Level.WARNING, "Catch exception while scrolling window" + e.getMessage(), e);
	        }
	        keyList.add(keyComponent);
	        // Validating after the add lets the layout give the new component bounds before the
	        // next scroll or selection uses them.
	        displayPanel.validate();
	        this.validate();
	        // The history is now non-empty, so the clear action re-evaluates whether it is
	        // enabled, when that action exists.
	        if (ClearKeypressHistory.getInstance() != null)
	        	ClearKeypressHistory.getInstance().updateEnableState();
        }
        else imageExtracted = false;

        return imageExtracted;
    }

    // Scrolls using displayPanel's own bounds, not the bounds of keyComponent. This reaches the
    // end of the panel, where the new component was appended. Nothing happens while the left
    // button is held.
    public void scrollToVisible(KeyComponent keyComponent) {
        // just sized the rectangle so it begins where the component ends.
        if (mouseState != LBTN_PRESSED) {
            Rectangle bounds = this.displayPanel.getBounds();
            bounds.y = bounds.height;
            this.displayPanel.scrollRectToVisible(bounds);
        }
    }

    /**
     * clear all images from the adaptor's image buffer. This method should be
     * called to prevent hitting OutOfMemory exceptions.
     */
    public void clearKeypressHistory() {
        // Clears the list and the panel together so their indexes stay matched. updateUI reapplies
        // the look and feel to both panels after they are emptied.
        keyList.clear();
        displayPanel.removeAll();
        displayPanel.validate();
        this.validate();
        this.updateUI();
        displayPanel.updateUI();

        // The selection has gone, so the screen-copy action re-evaluates whether it is enabled.
        updateScreenCopyActionEnableState();
    }

    public SVGKeyPressHandler getKeypressHandler() {
        return keypressHandler;
    }

    // Must be set before addHandlers, which registers this panel's listener on the handler.
    public void setKeypressHandler(SVGKeyPressHandler keypressHandler) {
        this.keypressHandler = keypressHandler;
    }

    // Runnable form of extractKeyImage. run cannot declare the checked DeviceSkinReadException, so
    // every exception is logged here and not rethrown.
    class ExtractNode implements Runnable {

        public void run() {
            try {
                extractKeyImage();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Could not extract key image", e);
            }
        }

    }

    // Stores the event's key name and then extracts its image. A DeviceSkinReadException raised
    // when no skin is loaded propagates to the caller of receivedKey.
    private class KeyPressHandler implements
            SVGKeyPressHandler.KeypressListener {
        public void receivedKey(KeypressEvent event) throws DeviceSkinReadException {
            getSetCurValue(false, event.getKey().getKey());
            extractKeyImage();
        }
    }

    /**
	 * @return the keypadSVG
	 */
	public SVGWrapperImpl getKeypadSVG() {
		return keypadSVG;
	}

	/**
	 * @param skinFile the skin file to load into a new keypadSVG
	 */
	public void setKeypadSVG(String skinFile) throws DeviceSkinReadException {
		// Flushes, stops and disposes the previous wrapper before a new one replaces it.
		// KeyComponent.resetCache runs before the new skin loads. Entries already in the history
		// are kept.
		LOG.fine("=== "+Thread.currentThread().getId()+ " KeyPressHistoryPanel.setKeypadSVG()");
		// Dispose current keypadSVG
		if (this.keypadSVG != null)
		{
			this.keypadSVG.flush();
			this.keypadSVG.stopProcessing();
			this.keypadSVG.dispose();
		}
		this.keypadSVG = new SVGWrapperImpl(true);
		KeyComponent.resetCache();
		this.keypadSVG.setInitializeBuilder(true);
		LOG.finest(Thread.currentThread().getId() +  " setKeypadSVG");
		this.keypadSVG.loadSVG(skinFile);
		this.keypadSVG.setVisible(true);
		validate();
	}

	// Returns the selected components in panel order. If none are selected, it returns keyList
	// itself rather than a copy, so changes made by the caller reach the history.
	public List<KeyComponent> getKeyImages() {
        List<KeyComponent> list = new ArrayList<KeyComponent>();
        for (KeyComponent component : keyList) {
            if (component.isSelected())
                list.add(component);
        }
        if (list.isEmpty()) {
            list = keyList;
        }
        return list;
    }

    // Holds the selection as an anchor (firstCompSelected) and an end index (lastCompSelIndex).
    // Every child is marked selected from the lower to the higher z-order index of the two,
    // inclusive.
    private class KeyPressHistorySelectionListener implements MouseListener,
            MouseMotionListener, KeyListener {

        private KeyComponent firstCompSelected;
        private int lastCompSelIndex;

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Shift-click with an existing anchor extends the range to the clicked key. For example,
         * anchor 5 and click 2 give start 2 and end 5, so entries 2 to 5 are selected. A plain
         * click on a key selects only that key and makes it the anchor. A click on empty space
         * leaves the selection as it is.
         */
        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                mouseState = LBTN_PRESSED;
                // getComponentAt returns the panel itself when no child is under the point; the
                // instanceof checks below filter that case out.
                Component comp = e.getComponent().getComponentAt(e.getX(),
                        e.getY());
                if (e.isShiftDown() && firstCompSelected instanceof KeyComponent
                        && comp instanceof KeyComponent) {
                    int indexfirst = comp.getParent().getComponentZOrder(
                            firstCompSelected);
                    int indexCurrent = comp.getParent()
                            .getComponentZOrder(comp);

                    int start = indexfirst;
                    int end = indexCurrent;

                    if (indexfirst > indexCurrent) {
                        start = indexCurrent;
                        end = indexfirst;
                    }
                    // fill in the uncovered ones.
                    for (int i = 0; i < comp.getParent().getComponentCount(); i++) {

                        // The cast holds because extractKeyImage is the only code shown adding
                        // children to displayPanel, and it adds only KeyComponents.
                        KeyComponent curComponent = (KeyComponent) comp
                                .getParent().getComponent(i);
                        if (i >= start && i <= end) {
                            curComponent.setSelected(true);
                        } else {
                            curComponent.setSelected(false);
                        }

                    }

                    lastCompSelIndex = comp.getParent().getComponentZOrder(
                            comp);

                } else if (comp instanceof KeyComponent) {
                    // erase all other selections.
                    for (int i = 0; i < comp.getParent().getComponentCount(); i++) {

                        KeyComponent curComponent = (KeyComponent) comp
                                .getParent().getComponent(i);
                        curComponent.setSelected(false);
                    }
                    firstCompSelected = (KeyComponent) comp;
                    firstCompSelected.setSelected(true);
                    lastCompSelIndex = firstCompSelected.getParent()
                            .getComponentZOrder(firstCompSelected);
                }
                
                // Focus is needed so that keyPressed receives the shift-arrow keys that extend the
                // selection.
                if (e.getComponent() == displayPanel)
                	e.getComponent().requestFocusInWindow();
                
                updateScreenCopyActionEnableState();

                displayPanel.repaint();
            }
        }

        /**
         * Releasing the left button re-enables the auto-scroll in scrollToVisible.
         */
        public void mouseReleased(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                // stopped dragging...
                mouseState = LBTN_RELEASED;
            }

        }

        /**
         * Drag events may report NOBUTTON, so that value is accepted along with BUTTON1. The range
         * runs from the anchor to the key under the pointer.
         */
        public void mouseDragged(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1
                    || e.getButton() == MouseEvent.NOBUTTON) {
                Component comp = e.getComponent().getComponentAt(e.getX(),
                        e.getY());
                if (comp instanceof KeyComponent) {
                    int indexfirst = comp.getParent().getComponentZOrder(
                            firstCompSelected);
                    int indexCurrent = comp.getParent()
                            .getComponentZOrder(comp);
                    lastCompSelIndex = indexCurrent;
                    int start = indexfirst;
                    int end = indexCurrent;

                    if (indexfirst > indexCurrent) {
                        start = indexCurrent;
                        end = indexfirst;
                    }
                    for (int i = 0; i < comp.getParent().getComponentCount(); i++) {

                        KeyComponent curComponent = (KeyComponent) comp
                                .getParent().getComponent(i);
                        if (i >= start && i <= end) {
                            curComponent.setSelected(true);
                        } else {
                            curComponent.setSelected(false);
                        }

                    }
                    try {
                        Rectangle bounds = firstCompSelected.getParent()
                                .getComponent(lastCompSelIndex).getBounds();
                        // Grows the target by 5 px on every side so the neighbouring margin is
                        // shown as well. For example, a 40x40 key at (100,200) becomes 50x50 at
                        // (95,195).
                        bounds.x -= 5;
                        bounds.y -= 5;
                        bounds.width += 10;
                        bounds.height += 10;
                        displayPanel.scrollRectToVisible(bounds);
                    } catch (Exception ex) {
                    	LOG.log(Level.WARNING, "exception updating scroll", ex);
                    }
                    displayPanel.repaint();
                }
                updateScreenCopyActionEnableState();
            }
        }

        public void mouseMoved(MouseEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        /**
         * Shift plus Right or Left moves the end index by one. Up or Down looks for a key 6 px
         * above the top or below the bottom of the end key, at the same x. Any other key returns
         * without changing the selection. The index is then clamped to the list and the range is
         * reapplied.
         */
        public void keyPressed(KeyEvent e) {
            /* if selection is valid */
            if (e.isShiftDown() && firstCompSelected != null && firstCompSelected.getParent() != null) {
                /* right. */
                if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    lastCompSelIndex++;
                } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    lastCompSelIndex--;
                } else if (e.getKeyCode() == KeyEvent.VK_UP
                        || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    /*
                     * Try to index to the position directly above or below this
                     * position.
                     */
                    int positionToLook = Math.min(lastCompSelIndex, firstCompSelected.getParent().getComponentCount() - 1);
                    KeyComponent comp = ((KeyComponent) firstCompSelected
                            .getParent().getComponent(positionToLook));

                    Dimension d = comp.getSize();
                    int x = comp.getLocation().x;
                    int y = 0;

                    if (e.getKeyCode() == KeyEvent.VK_UP)
                        y = comp.getLocation().y - 6;
                    else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                        y = comp.getLocation().y + d.height + 6;
                    }
                    Point pointToLook = new Point(x, y);

                    Component newComp = firstCompSelected.getParent()
                            .getComponentAt(pointToLook);

                    // When no key lies at the probe point, for example pressing Up from the first
                    // row, the index is unchanged and the same range is reapplied.
                    if (newComp instanceof KeyComponent) {
                        lastCompSelIndex = firstCompSelected.getParent()
                                .getComponentZOrder(newComp);
                    }
                } else
                    return;

                /* Go outside the boundaries in the -> direction. */
                if (lastCompSelIndex >= firstCompSelected.getParent()
                        .getComponentCount()) {
                    lastCompSelIndex = firstCompSelected.getParent()
                            .getComponentCount() - 1;
                }
                /* Go outside the boundary on the <- direction */
                else if (lastCompSelIndex < 0) {
                    lastCompSelIndex = 0;
                }

                /* Same subroutine as previously found. Shared code needed. */

                int indexfirst = firstCompSelected.getParent()
                        .getComponentZOrder(firstCompSelected);
                int indexCurrent = lastCompSelIndex;

                int start = indexfirst;
                int end = indexCurrent;

                if (indexfirst > indexCurrent) {
                    start = indexCurrent;
                    end = indexfirst;
                }
                // fill in the uncovered ones.
                for (int i = 0; i < firstCompSelected.getParent()
                        .getComponentCount(); i++) {

                    KeyComponent curComponent = (KeyComponent) firstCompSelected
                            .getParent().getComponent(i);
                    if (i >= start && i <= end) {
                        curComponent.setSelected(true);
                    } else {
                        curComponent.setSelected(false);
                    }
                }
                Rectangle bounds = firstCompSelected.getParent()
                        .getComponent(lastCompSelIndex).getBounds();
                bounds.x -= 5;
                bounds.y -= 5;
                bounds.width += 10;
                bounds.height += 10;
                displayPanel.scrollRectToVisible(bounds);

                displayPanel.repaint();
            }
            // Runs for every key press, including ones that changed no selection.
            updateScreenCopyActionEnableState();
        }

        public void keyReleased(KeyEvent e) {
        }

    }

    private void updateScreenCopyActionEnableState() {
        // Each link is checked, so the call does nothing until the application, its screen-capture
        // frame and that frame's copy action all exist.
        if (myLPApp != null
                && LivePresenterApplication.getScreenCaptureFrame() != null
                && LivePresenterApplication.getScreenCaptureFrame()
                        .getScreenCopyAction() != null) {
            LivePresenterApplication.getScreenCaptureFrame()
                    .getScreenCopyAction().updateEnableState();

        }
    }

    public synchronized SVGImageCreator getImageCreator() {
        return imageCreator;
    }

    public synchronized void setImageCreator(SVGImageCreator imageCreator) {
        this.imageCreator = imageCreator;
    }
    
    // Empties the panel, stops and disposes the skin wrapper, clears the history, and in the
    // finally block nulls the fields. After this, any method that touches keyList or displayPanel
    // throws NullPointerException.
    public void dispose(){
    	try {
	    	removeAll();
	    	setLayout(null);
	    	setActionMap(null);
	    
			 if ( keypadSVG != null ){
				 // Clean everything
				 keypadSVG.flush();
				 keypadSVG.stopProcessing();
				 keypadSVG.dispose();
			 }
				 
			 if (keyList != null){
					keyList.clear();
		     }
				if (scrollPane != null){
					scrollPane.removeAll();
					scrollPane.setLayout(null);
				}
				if (displayPanel != null){
					displayPanel.removeAll();
					displayPanel.setLayout(null);
				}
	    	
         } catch (Exception e) {
         	// If a step throws, the same clearing is repeated, but keypadSVG is only disposed,
         	// without flush or stopProcessing.
         	LOG.log(Level.WARNING, "Cannot Flush components",e);
	        if (keypadSVG != null)
			 keypadSVG.dispose();
		 
	        
			if (keyList != null){
				keyList.clear();
			}
			if (scrollPane != null){
				scrollPane.removeAll();
				scrollPane.setLayout(null);
			}
			if (displayPanel != null){
				displayPanel.removeAll();
				displayPanel.setLayout(null);
			}
         }
         finally{
    		 
			 keypadSVG = null;
			 imageCreator = null;
		     keyList = null;
		     curKey = null;
	    	 scrollPane = null;
	    	 displayPanel = null;
	    	 keypressHandler = null;
    	 }
        
    }
}
