/*
 * Saves the last good image of every captured screen into one grid image file. actionPerformed
 * opens a save dialog that starts in the stored directory for the selected class period and uses
 * the stored default format. It then fixes the file extension, asks before overwriting, and calls
 * saveClassScreens to compose and write the image. Afterwards it stores the chosen directory and
 * format. The grid has at most four columns, a 3-pixel gap after each cell, and an optional label
 * under each image. Colors come from the first control; font and label setting come from the first
 * control that has an image.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.eps.awt.imageFilters.FilterUtilities;
import com.ti.eps.awt.imageFilters.ScaleFilter;
import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilter;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilterBuilder;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public final class SaveClassScreenCaptureAction extends BaseAbstractAction {
    private static final long serialVersionUID = 1L;
    private final static Logger LOG = Logger.getLogger(SaveClassScreenCaptureAction.class.getName());

    private static final int MAX_COLUMNS = 4;
    private static final int DEFAULT_GAP = 3;
    
	private ScreenCaptureFrame screenCapture;
    /**
     * Because imageUpdate always returns true, this observer always asks for further updates; it
     * is passed to getWidth, getHeight and drawImage.
     */
    private ImageObserver imageObserver = new  ImageObserver (){
        public boolean imageUpdate(Image img, int infoflags, int x,
                int y, int width, int height) {
            return true; 
        }
    };
    
    private final IResourceManagement mResourceManager;

    public SaveClassScreenCaptureAction(ScreenCaptureFrame screenCapture) {
        super("action.saveClassScreenCapture", screenCapture.getResourceManager());
        this.screenCapture = screenCapture;
	    mResourceManager = screenCapture.getResourceManager();
        // The accelerator is parsed from a resource string.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(mResourceManager.lookupMessage("action.saveClassScreenCapture.accelerator")));
    }

    public void actionPerformed(ActionEvent e) {
        File defaultScreenShotDataDirectory = getDefaultScreenShotDataDirectory();
        JFileChooser fc =  new  JFileChooser(defaultScreenShotDataDirectory);

        @SuppressWarnings("unchecked")
        List<CustomFileFilter> listFilters = CustomFileFilterBuilder.addFilters("saveClassScreenCapture.fileFilter", fc);
        // With the accept-all filter removed, the chooser's filter is one of the custom filters,
        // which the cast after approval relies on.
        fc.setAcceptAllFileFilterUsed(false);
    
        String defaultImageFormat = getDefaultImageFormat();
        // Preselects the filter whose extension exactly equals the stored default format; if none
        // matches, the chooser keeps its own choice.
        for (CustomFileFilter fileFilter : listFilters) {
	         if (fileFilter.getFilterExtension().equals(defaultImageFormat)) {
	             fc.setFileFilter(fileFilter);
	             break;
	         }
        }
        
        // The default name has no extension, so with a png filter it becomes "ClassSnapshot.png".
        fc.setSelectedFile( new File( "ClassSnapshot"));

        int result = fc.showSaveDialog(screenCapture);
        if (result == JFileChooser.APPROVE_OPTION) {
            CustomFileFilter selectedFileFilter =  (CustomFileFilter) fc.getFileFilter();
            File file = fc.getSelectedFile();
            String extension = CustomFileFilter.getExtension(file);
            String filterExtension = selectedFileFilter.getFilterExtension();
            // if the extension does not match the selected filter, append the filter's extension
            if (extension == null || !extension.equalsIgnoreCase(filterExtension)) {
                // A name with a different extension keeps it and gains the filter's extension:
                // "shot.jpg" with a png filter becomes "shot.jpg.png".
                file = new  File(file.toString().concat(".").concat(filterExtension));
            }

            // Checked after the extension fix, so the test applies to the file that will actually
            // be written.
            if (file.exists()) {   
                Component parentFromSource = getParentFromSource(e);
            	String confirmMessage = MessageUtils.formatMessage("screenCapture.overwriteOption.text",
                		file.getName());
            	String confirmTitle = MessageUtils.lookupMessage("screenCapture.overwriteOption.title");
                	int confirmResult = JOptionPane.showConfirmDialog(
            							parentFromSource, 
                                        confirmMessage,
                                        confirmTitle,            
                                        JOptionPane.YES_NO_OPTION, 
                                        JOptionPane.WARNING_MESSAGE);

                	// Only a No answer cancels; otherwise saving goes ahead and overwrites the
                	// file.
                	if (confirmResult == JOptionPane.NO_OPTION) {
                	    return;
                	}
            } 
            
            saveClassScreens(file, filterExtension);
            // Directory and format are stored even if writing failed, because saveClassScreens
            // catches the IOException itself.
            setDefaultScreenShotDataDirectory(fc.getCurrentDirectory());
            setDefaultImageFormat(filterExtension);
        }
    }

    /**
     * Entry point that writes directly, without the chooser or overwrite prompt.
     */
    public void saveClassScreensJUnit(File file, String extension) {
    	saveClassScreens(file, extension);
    }
    
    private void saveClassScreens(File file, String extension) {
		List<CapturedScreenControl> screenShots = screenCapture.getScreenShots();
    	
    	// With no screens, no file is created.
    	if (screenShots.size() == 0) {
    		return;
    	}
    	
        // loop through screen shots and get filtered images to write to file
        ScaleFilter scalefilter = new ScaleFilter(1.0, 1.0);
    	List<Image> imageList = new ArrayList<Image>();
    	List<String> labelList = new ArrayList<String>();
    	Font font = null;
    	boolean showLabel = false;
    	FontMetrics fontMetrics = null;

    	for (CapturedScreenControl cap : screenShots) {
    		// Screens without a last good image are skipped; images and labels are added together,
    		// so their indexes stay aligned.
    		if (cap.getScreen().getLastGoodImage() != null) {
    			Image img = FilterUtilities.applyFilter(cap.getScreen().getLastGoodImage(), scalefilter).getDestinationImage();
    			// Font, label setting and metrics come from the first screen that has an image;
    			// the fonts of later controls are ignored.
    			if (font == null) {
    				font = cap.getFont();
    				showLabel = cap.isShowingLabel();
    				Graphics fontGraphics = img.getGraphics();
    				fontMetrics = fontGraphics.getFontMetrics(font);
    				fontGraphics.dispose();
    			}
    			imageList.add(img);
    			labelList.add(cap.getLabel());
    		}
    	}
    	
        // do we have images to write?
    	int images = imageList.size();
    	// Returns when no screen has an image, which also ensures fontMetrics is set before it is
    	// used below.
    	if (images == 0) {
    		return;
    	}
    	
    	int offsetY = fontMetrics.getHeight();
    	int descent = fontMetrics.getDescent();
    	
        // how many columns?
        int columns = images;   // number of screens = number of columns
        // Example: 6 images give 4 columns and rows (5/4)+1 = 2; 3 images give 3 columns and 1
        // row.
        if (images > MAX_COLUMNS) {	// at most MAX_COLUMNS columns
           columns = MAX_COLUMNS;
        }
        
        // how many rows?
        int rows = ((images - 1) / MAX_COLUMNS) + 1;
        
        // get width and height of an image, both values must be the same for all images
        int width = imageList.get(0).getWidth(imageObserver); 
        // Cell size comes from the first image only, and each image is drawn at its own size at
        // its cell origin.
        int height = imageList.get(0).getHeight(imageObserver);
        int imageWidth = width;
        int imageHeight = height;        

        // add height of text if we are showing it
        if (showLabel) {
            // Adds one line of text height to each cell for the label.
            imageHeight += offsetY;
        }
        
        // write to image 
        int imageTotalWidth = (imageWidth+DEFAULT_GAP)*columns;
        // Example: 3 columns of 320-pixel images give (320+3)*3 = 969 pixels, including a trailing
        // gap.
        int imageTotalHeight = (imageHeight+DEFAULT_GAP)*rows;
        BufferedImage image = 
            new  BufferedImage(
                    imageTotalWidth, 
                    imageTotalHeight,
                    BufferedImage.TYPE_3BYTE_BGR);

        Graphics imageGraphics = image.getGraphics();
        
        // fill in the background color
        imageGraphics.setColor(screenShots.get(0).getBackground());
        imageGraphics.fillRect(0, 0, imageTotalWidth, imageTotalHeight);
        
        // write images in grid
        imageGraphics.setFont(font);
        imageGraphics.setColor(screenShots.get(0).getForeground());
        
        // Position i+columns*j is a row-major index: with 4 columns, i=1 and j=1 give image 5, the
        // second cell of the second row; cells past the last image stay blank.
        for (int i=0; i < columns; i++) {
        	int x = i*(imageWidth+DEFAULT_GAP);
        	for (int j =0; j< rows; j++) {
        		int y = j*(imageHeight+DEFAULT_GAP);
        		int imagePosition = i+columns*j;
                if (imagePosition < images) {
                	imageGraphics.drawImage(imageList.get(imagePosition), x, y, imageObserver); 
                	if (showLabel) {
                		String label = labelList.get(imagePosition);
                		Rectangle2D stringBounds = fontMetrics.getStringBounds(label, imageGraphics);
                		// Centers the label horizontally under the image; the baseline is raised
                		// by the descent so the text ends at the bottom of the label strip.
                		int centerOffset= (int)stringBounds.getWidth()/2;
                		imageGraphics.drawString(
                				label, 
                				x+imageWidth/2 - centerOffset, 
                				y+height+offsetY-descent);
                	}
                }                    
            }
        }
        imageGraphics.dispose();
        
        // write to file
        try {
            // The format is passed as a MIME type such as "image/png".
            ImageReaderWriter.write(image, "image/"+extension, file);
        } catch (IOException e) {
            String message = MessageUtils.lookupMessage("error.cannotClassShot.text");
            String title = MessageUtils.lookupMessage("error.cannotClassShot.title");
            // The error dialog is shown only when the isUnitTesting property is unset; the failure
            // is logged either way.
            if (System.getProperty("isUnitTesting") == null) {
                JOptionPane.showMessageDialog(screenCapture, message, title, JOptionPane.ERROR_MESSAGE);
            }
            LOG.log(Level.WARNING, "exception thrown while saving class screens shot", e);
        }
    }
    
    /**
     * The directory is stored per selected class period.
     */
    private void setDefaultScreenShotDataDirectory(File filename) {
        NavCompLocator navCompLocator = NavCompLocator.getInstance();
        ClassPeriod selectedClassPeriod =  navCompLocator.getAppSelectionManager().getSelectedClassPeriod();
        navCompLocator.getPropertyManager().setDefaultScreenShotDataDirectory(selectedClassPeriod, filename);
    }
    
    private File getDefaultScreenShotDataDirectory() {
        NavCompLocator navCompLocator = NavCompLocator.getInstance();
        ClassPeriod selectedClassPeriod =  navCompLocator.getAppSelectionManager().getSelectedClassPeriod();
        return navCompLocator.getPropertyManager().getDefaultScreenShotDataDirectory(selectedClassPeriod);
    }
    
    /**
     * The format is stored once, not per class period.
     */
    private void setDefaultImageFormat(String imageFormat) {
        NavCompLocator navCompLocator = NavCompLocator.getInstance();
        navCompLocator.getPropertyManager().setDefaultImageFormat(imageFormat);
    }
    
    private String getDefaultImageFormat() {
        NavCompLocator navCompLocator = NavCompLocator.getInstance();
        return navCompLocator.getPropertyManager().getDefaultImageFormat();
    }
	
    /**
     * Disabled while a presentation is active; once dispose has cleared screenCapture, this does
     * nothing.
     */
    public void updateEnableState() {
        if (screenCapture != null) {
            if (screenCapture.isPresentationActive()) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
            }
        }
    }
    
    /** 
     * Release all of the references that this action has taken
     */
    public void dispose() {
    	screenCapture = null;
        imageObserver = null;
    }
}
