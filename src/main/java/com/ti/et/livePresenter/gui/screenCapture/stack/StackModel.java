package com.ti.et.livePresenter.gui.screenCapture.stack;

import com.ti.education.utils.files.CopyProgress;
import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.views.GalleryViewThumbnailPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.SavingStacksFrame;
import com.ti.et.livePresenter.gui.screenCapture.views.TileViewPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Class to keep the stack info for all students based on the following model Frame<person,image,>
 * 
 */

public final class StackModel {
	public static final Logger LOG = Logger.getLogger(StackModel.class.getName());

	/**
	 * Interface for the stack listener.
	 * Useful to enable/disable buttons according to state of model. Will notify the registered.
	 * buttons.
	 * 
	 */
	public interface StackListener {

		/**
		 * notifies the listener whether the Add to Stack button is enabled or not
		 * 
		 * @param enabled
		 */
		void updateAddToStack(boolean enabled);

		/**
		 * notifies the listener whether the Remove from Stack button is enabled or not
		 * 
		 * @param enabled
		 */
		void updateRemoveFromStack(boolean enabled);

		/**
		 * notifies the listener whether the next frame button is enabled or not
		 * 
		 * @param enabled
		 */
		void updateNextScreen(boolean enabled);

		/**
		 * notifies the listener whether the previous frame button is enabled or not
		 * 
		 * @param enabled
		 */
		void updatePrevScreen(boolean enabled);
	}

	private ScreenCaptureFrame parentFrame = null;

	public final static int NORMAL = 0;

	public final static int ERROR = 1;

	public final static int NOT_LOGGED = 2;

	/**
	 * list of FrameKey object which stores keyvalue(frame index:String, hashtmap reference String) Order of Sorting in stack.
	 */
	private final List<FrameKey> lstFramesName;

	/**
	 * list of students
	 */
	private final List<Person> students;

	/**
	 * frames of the stack by key name
	 * 
	 */
	private final Map<String, Frame> mapFrames;

	/**
	 * reference of all students screen
	 */
	private final Map<Person, CapturedScreenControl> studentScreens;

	/**
	 * label of students screen if exits
	 */
	private final Map<Person, String> screenLabels;

	/**
	 * sequence number to be used as a frame index for Frame naming E.g: Frame 01,02
	 */
	private int iNextFrame;
	/**
	 * unique number to maintain uniqueness of key for hashmap of frames
	 */
	private int iFrameKeyGen;

	/**
	 * current Frame pointer
	 */
	private Frame currentFrame;

	/**
	 * flag to maintain label information
	 */
	private boolean bAddLabel;

	/**
	 * temporary folder to copy all the required images of the stack
	 */
	private File stackFile;

	/**
	 * image file extension
	 */
	private static final String  IMGEXT = "jpg"; 
	
	/**
	 * list to hold the image file names of individual images, each prefixed by its frame
	 */
	private final List<String> mapImg;
	
	/**
	 * copy process monitor for copy files
	 */
	private final CopyProgress copyProgress = new CopyProgress();

	/** Name for frame thumbnail */

	public final static String DEFAULT_FRAME_NAME;
	/**
	 * temporary folder to work with the stack
	 */
	private static final String  TEMP_DIR_NAME= FileUtils.getNspireTempFolder().getAbsolutePath()+"\\stack"; 
	
	
	static{
		 File dirTmp = new File(TEMP_DIR_NAME);
		  if(!dirTmp.exists()){
			  dirTmp.mkdir();
		  }
		
		  if ((null != dirTmp) && dirTmp.exists() && dirTmp.canWrite()) {
		     // writable folder found
			  LOG.finer("created tmp folder:"+dirTmp+" to use as a temp directory for stack");
			}else{
				LOG.log(Level.WARNING,"error stack temperary dir not created.");
			}
		  
		  // create default frame name
		  DEFAULT_FRAME_NAME  = LivePresenterApplication.getInstance().getResourceManager().lookupMessage("screenCapture.stack.frame.defaultName");
	}
	
	/**
	 * constructor which set the reference of following parameters
	 * 
	 * @param parentFr
	 *            - owning screen capture frame
	 * @param student
	 *            - reference for student object
	 * @param StudentScreenControl
	 *            - reference for student screen control object
	 */
	public StackModel(ScreenCaptureFrame parentFr, List<Person> student, Map<Person, CapturedScreenControl> StudentScreenControl) {


		this.parentFrame = parentFr;

		students = student;

		// maintains key id of frames
		lstFramesName = new ArrayList<FrameKey>();

		// maintains reference to frame(arraylist object) over key name.
		mapFrames = new HashMap<String, Frame>();

		studentScreens = StudentScreenControl;
		screenLabels = new HashMap<Person, String>();

		// index used for the name of the next frame
		iNextFrame = 1;

		// unique number to maintain uniqueness of key for hashmap of frames
		iFrameKeyGen = 1;

		currentFrame = null;
		bAddLabel = true;
		mapImg = new ArrayList<String>();

	}

	/**
	 * fill the screenlabel array with label of student pcs
	 */
	private void addLabels() {
		// re-adding labbel array
		if (students.isEmpty()) {
			LOG.log(Level.WARNING,"error student array is null while using label");
			return;
		}

		for (Person person : students) {
			// save label similar to student screen
			CapturedScreenControl imageScreen = studentScreens.get(person);
			if (imageScreen != null) {
				screenLabels.put(person, imageScreen.getLabel());
			}
		}
	}

	/**
	 * return the frames of the stack in order
	 * 
	 * @return list of references of frame object, or null if the stack is empty or inconsistent
	 */
	public List<Frame> getFrames() {
		List<Frame> lstFrame = null;
		if (lstFramesName != null && lstFramesName.size() > 0) {
			// create frames from hashmap in sequential manner
			lstFrame = new ArrayList<Frame>();
			for (FrameKey frameName : lstFramesName) {
				lstFrame.add(mapFrames.get(frameName.getKeyName()));
			}
			// check validity of data ,E.g: multiple entry of same frame
			if (lstFrame.size() != (iNextFrame - 1)) {
				lstFrame = null;
			}
		}
		return lstFrame;
	}

	/**
	 * create a frame out of present student screens without adding it to the stack.
	 */

	public Frame createCurrentFrame() {

		Frame currFrame = null;
		CapturedScreenControl studentScreen = null;

		if (students != null && studentScreens != null) {
			// Labels are captured only on the first frame creation; later label changes are not
			// picked up because the flag is never reset here.
			if (bAddLabel) {
				// fill all labels to be displayed
				addLabels();
				bAddLabel = false;
			}

			// display all current student screen
			String sFrameLabel = LivePresenterApplication.getInstance().getResourceManager().lookupMessage("screenCapture.stack.frame.currentFrameName");
			// The frame number -1 marks a frame that is not on the stack; it is never put into
			// mapFrames or the key list.
			currFrame = new Frame(studentScreens.size(), sFrameLabel, -1);
			// make it current frame
			currFrame.setCurrentFrame(true);
			LOG.finest("New Frame : " + sFrameLabel + " created but not on stack");

			// set frame's data
			Dimension stdImageDim = null;
			boolean bStdImgDimFirst = true;

			// fill hashmap with image Ref
			for (Person person : students) {
				studentScreen = studentScreens.get(person);
				if (studentScreen != null) {
					CapturedScreen screen = studentScreen.getScreen();

					if (screen != null) {
						// save the image reference in the hashMap
						// increment for proper indexing
						// now frame exist with required label, image array is its data
						if (bStdImgDimFirst || stdImageDim == null) {
							stdImageDim = CapturedScreen.getImageSize();
							bStdImgDimFirst = false;
							currFrame.addFrameInfo(screen.getScale(), stdImageDim, studentScreen.isShowingLabel(), studentScreen.getFont());
						}
						currFrame.addImage(person, screen, stdImageDim);
					}
					// update student monitor window
					studentScreen.repaint();
				}
			}
		}
		return currFrame;
	}

	/**
	 * create a frame out of present student screenshots, add it to the stack and save its images to disk
	 * 
	 * @return created frame reference
	 */
	public Frame addNewFrame() {
		Frame currFrame = null;

		CapturedScreenControl studentScreen = null;

		if (students != null && studentScreens != null) {
			if (bAddLabel) {
				// fill all labels to be displayed
				addLabels();
				bAddLabel = false;
			}

			// display all current student screen
			currFrame = new Frame(studentScreens.size(), DEFAULT_FRAME_NAME, iNextFrame);

			// set frame's data
			Dimension stdImageDim = null;
			boolean bStdImgDimFirst = true;

			// fill hashmap with image Ref
			for (Person person : students) {
				studentScreen = studentScreens.get(person);
				if (studentScreen != null) {
					CapturedScreen screen = studentScreen.getScreen();

					if (screen != null) {
						// save the image reference in the hashMap
						// increment for proper indexing
						// now frame exist with required label, image
						// array is its data
						if (bStdImgDimFirst || stdImageDim == null) {
							stdImageDim = CapturedScreen.getImageSize();
							bStdImgDimFirst = false;
							Image imgres = screen.getLastGoodImage();
							if (imgres != null) {
								// use the size of the last good image
								stdImageDim = new Dimension(imgres.getWidth(null), imgres.getHeight(null));
							}
							// put frame info
							currFrame.addFrameInfo(screen.getScale(), stdImageDim, studentScreen.isShowingLabel(), studentScreen.getFont());
						}
						
						currFrame.addImage(person, screen, stdImageDim);
						
					}

				}
			}
			
			// The map key uses iFrameKeyGen, which only ever grows, so a key is never reused after
			// a removal, while the display name uses iNextFrame, which is decremented on removal.
			// After adding three frames and removing the second, the next frame gets key suffix 4
			// but name suffix 3.
			String sFrameKey = DEFAULT_FRAME_NAME + Integer.toString(iFrameKeyGen);
			String sFrameName = DEFAULT_FRAME_NAME + Integer.toString(iNextFrame);

			mapFrames.put(sFrameKey, currFrame);

			lstFramesName.add(new FrameKey(sFrameName, sFrameKey));

			// Both counters are advanced only after the frame is in the map and the list, so
			// getFrames sees iNextFrame - 1 equal to the list size.
			iNextFrame++;
			iFrameKeyGen++;

			LOG.finest("New Frame : " + sFrameName + " created on stack");
			// save the needful images to disk
			// create the stack dir once
			if (stackFile == null) {
				stackFile = FileUtilsGen.createTmpFolder("Temp", "Stack", FileUtilsGen.getNspireTempFolder().getAbsolutePath());
			}

			saveIndividualImgFromFrame(currFrame, stackFile.getAbsolutePath(), IMGEXT);
		}
		return currFrame;
	}

	/**
	 * remove frame from lstfiles name & hashFrames
	 * 
	 * @param currFrame
	 */
	public void removeFrame(Frame currFrame) {
		if (currFrame == null) {
			LOG.log(Level.WARNING,"error null frame passed to remove.");
			return;
		}
		String sFrameName = currFrame.getFrameName();
		if (sFrameName.length() == 0) {
			LOG.log(Level.WARNING, "error frame name is empty(corrupted data) : " + currFrame);
			return;
		}
		String sFrameKey = "";
		String sImgPrefix = "";
		int iRemoveIdx = -1;
		for (int idx = 0; idx < lstFramesName.size(); idx++) {

			// the frame itself is looked up by its key, as frames may share a name
			if (mapFrames.get(lstFramesName.get(idx).getKeyName()) == currFrame) {

				sFrameKey = lstFramesName.get(idx).getKeyName();

				// remove from list
				lstFramesName.remove(idx);

				LOG.finest("Frame : " + sFrameName + " removed from stack");
				iRemoveIdx = idx;

				// remove associated imgData
				String tmpdir = this.stackFile.getAbsolutePath();
				int iLen= mapImg.size();
				for(int idx1 =0 ;idx1< iLen ; idx1 ++){
					// remove the files recorded under this frame's key and the separator
					if(mapImg.get(idx1).startsWith(sFrameKey + File.separator) ){
						// get prefix removed imagedata
						sImgPrefix = mapImg.get(idx1).substring(sFrameKey.length() + 1);
						// rm imgfile
						createDeletedFile(tmpdir.concat(File.separator).concat(sImgPrefix)).delete();
					}
				}
				break;

			}

		}
		// remove the frame and renumber the remaining ones
		if (sFrameKey.length() != 0) {
			mapFrames.remove(sFrameKey);
			// remove reference to curr frame
			currFrame = null;
			// Removing one frame lowers the next display number by one and renumbers every frame
			// after the removed position to stay consecutive.
			iNextFrame--;
			// arrange the frame index
			normaliseFrame(iRemoveIdx);


		}
	}

	public File createDeletedFile(String tmpdir) {
		return new File(tmpdir);
		
	};
	/**
	 * normalise the frame index from the given index
	 * 
	 * @param iStartIndx
	 */
	private void normaliseFrame(int iStartIndx) {
		// assuming iStartIndx is validated up to 0
		if (iStartIndx >= 0) {
			Frame frame = null;
			// The removed frame's list position equals its old number minus one, so the frame now
			// at that position takes number iStartIndx + 1.
			int iFrameIndx = iStartIndx +1;
			for (int idx = iStartIndx; idx < lstFramesName.size(); idx++) {
				frame = mapFrames.get(lstFramesName.get(idx).getKeyName());
				if (frame != null) {
					frame.setFrameNumber(iFrameIndx++);
					// The key's display name is refreshed from the frame, since a renumbered frame
					// may report a new name.
					lstFramesName.get(idx).setFrameName(frame.getFrameName());

				}

			}
		}
	}

	/**
	 * clean the stack; currently performs no cleanup.
	 */
	public void cleanStack() {
		if (lstFramesName == null) {
			return;
		}
	}

	/**
	 * load frame into studentScreenControl for Display.
	 * 
	 * @param frame
	 */
	public void loadFrame(Frame frame) {
		// The loaded flag is set before the null check, so it stays set even when no frame is
		// loaded.
		parentFrame.setStackFrameLoaded(true);
		if (frame == null) {
			LOG.log(Level.WARNING,"error null frame passed to load.");
			return;
		}

		CapturedScreenControl aCapturedScreen = null;
		ImageData imgData = null;
		int frameScale;

		GalleryViewThumbnailPanel spt_gallery = parentFrame.getGalleryViewPanel().getPanelThumbnail();
		TileViewPanel spnl_tileview = parentFrame.getTileViewPanel();
		frameScale = frame.getFrameScale();
		// Both views are cleared and refilled together so the tile and gallery panels hold the
		// same controls.
		if (parentFrame.isTiledActive()) {
			spt_gallery.getAllShots().removeAll();
			spnl_tileview.getAllShots().removeAll();
		} else if (parentFrame.isGalleryActive()) {
			spnl_tileview.getAllShots().removeAll();
			spt_gallery.getAllShots().removeAll();
		}

		if (studentScreens != null && !studentScreens.isEmpty()) {
			for (Person person : students) {
				// get the reference of imageData from
				aCapturedScreen = studentScreens.get(person);

				if (aCapturedScreen != null) {
					// get the image reference
					imgData = frame.getImageData(person);

					// A student absent from the frame is dropped from the selection, and the
					// change is fired at once.
					if (frame.isPersonAvailable(person)) {
						if (imgData != null) {
							// the data is available
							// set image from frame object
							aCapturedScreen.setImageFromFrame(imgData.getImage(), imgData.getState());
							// add the label to the control from imgData object stored in.

							if (parentFrame.isTiledActive()) {

								spt_gallery.getAllShots().add(aCapturedScreen);
								spnl_tileview.getAllShots().add(aCapturedScreen);
								spnl_tileview.getScrollPane().getViewport().validate();

							} else if (parentFrame.isGalleryActive()) {
								spnl_tileview.getAllShots().add(aCapturedScreen);
								spt_gallery.getAllShots().add(aCapturedScreen);

								aCapturedScreen.repaint();
								spt_gallery.getScrollPane().getViewport().validate();
								spt_gallery.updateUI();
								spt_gallery.validate();
							}
						}
					} else {
						// remove student from selection list
						if (parentFrame.getSelectionModel().getSelectionList().contains(aCapturedScreen)) {
							parentFrame.getSelectionModel().removeSelection(aCapturedScreen);
							parentFrame.getSelectionModel().fireSelectionChanged();
						}
					}
				}
			}
		}

		parentFrame.setZoomScale(frameScale);
		// resize current frames properly
		parentFrame.getGalleryViewPanel().updateSelection();
		spnl_tileview.updateUI();
		// The current frame is recorded only after the views have been rebuilt.
		currentFrame = frame;
	}

	/**
	 * copy the saved images of the stack to the given path while showing a progress dialog
	 * 
	 * @param path
	 *            - path to save
	 * @param extName
	 *            - not used
	 */
	
	public void saveStack(String path,String extName)  throws IOException{
	   
		final SavingStacksFrame stackDialog = new SavingStacksFrame(parentFrame,parentFrame.getResourceManager());

		// The dialog is shown at once when already on the event thread, otherwise it is queued on
		// it; Swing components must be touched only there.
		if (SwingUtilities.isEventDispatchThread()) {
			stackDialog.setVisible(true); // make sure dialog is updated in the current thread
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					stackDialog.setVisible(true);
				}
			});
		}

		if (lstFramesName != null && (lstFramesName.size()) > 0) {
			// create frames from hashmap in sequential manner
			Frame frame = null;
			// Progress is added once per frame that is present in the map; frames are not copied
			// individually here.
			for (FrameKey currFrameKey : lstFramesName) {
				frame = mapFrames.get(currFrameKey.getKeyName());
				if (frame != null) {

					// update the sv-frame dialog

					if (EventQueue.isDispatchThread()) {
						stackDialog.addProgress();
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								stackDialog.addProgress();
							}
						});
					}

				}
			}
		} else {
			LOG.log(Level.SEVERE, "error frames list is empty or corrupted.");
		}
		// now copy images to the destination

		File outDir = new File(path);
		// The whole stack folder is copied in one call regardless of the frame list, so an empty
		// stack still copies and only logs an error.
		try {
			FileUtilsGen.copyFiles(stackFile, outDir, copyProgress);
		} finally {
			// close the dialog, also after a failed copy; queued after a queued show, so it is
			// closed even when it is not visible yet
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					stackDialog.dispose();
				}
			});

		}

	}

	/**
	 * save this frame image to specified folder with specified extension name
	 * 
	 * @param frm
	 * @param sFolderPath
	 * @param ImgExt
	 */
	private void saveIndividualImgFromFrame(Frame frm, String sFolderPath, String ImgExt) {

		// check for input parameter dir and extension name
		File folder = new File(sFolderPath);

		// check for null values
		if (frm == null || folder == null) {
			return;
		}

		// check for valid destination dir
		if (!(folder.isDirectory() && folder.exists())) {
			return;
		}

		// check for valid no of images in frame

		if (frm.getImageCount() == 0) {
			LOG.log(Level.WARNING,"error no images to save.");
			return;
		}

		Dimension frameImgDim = frm.getImageSize();
		String imgFileName;
		Font lblFont = frm.getFont();
		Image outimg = null;
		boolean bshowlabel = parentFrame.getShowLabels();

		// This scratch graphics only supplies a default font and the metrics used for label height
		// and descent; it is not written out.
		Graphics tmpg = new BufferedImage(frameImgDim.width, frameImgDim.height, BufferedImage.TYPE_3BYTE_BGR).getGraphics();

		// temp graphics just for getting font
		// use the actual font this student is using.

		if (lblFont == null) {
			lblFont = tmpg.getFont().deriveFont(Font.BOLD);
		}

		// metrics for the labels
		FontMetrics fmcompMetrics = tmpg.getFontMetrics();
		// height to display the label in the image clearly
		int lblHeight = fmcompMetrics.getHeight();
		// descent of the label text
		int iDescent = fmcompMetrics.getDescent();

		Color backGroundColor = Color.WHITE;
		Rectangle2D bounds = null;

		Color color = GuiUtils.WARNING_COLOR;
		Color labelForeColor = new Color(0, 0, 0);

		// save one image per student
		for (Person person : students) {
			if (person == null) {
				continue;
			}
			ImageData imgData = frm.getImageData(person);
			if (imgData == null) {
				continue;
			}

			outimg = imgData.getImage();
			Dimension imgDim = imgData.getImageDimension();
			int width = 0;
			int height = 0;

			if (imgDim == null) {
				width = frameImgDim.width;
				height = frameImgDim.height;
			} else {
				width = imgDim.width;
				height = imgDim.height;
			}

			// With labels shown, the image grows by one line height so the label sits below the
			// screenshot. For a 320x240 capture and a 15 pixel line the output is 320x255.
			if (bshowlabel) {
				height = height + lblHeight;
			}
			BufferedImage theScreen = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = theScreen.getGraphics();

			// fill with a white background since the image has no alpha

			g.setColor(backGroundColor);
			g.fillRect(0, 0, width, height);

			// emit font information
			g.setFont(lblFont);
			g.setColor(labelForeColor);

			// draw capturedImage
			if (outimg == null) {
				// create nocon image
				createErrorImage(g, 0, 0, width, height, lblFont, color);
			} else {
				// place the image in the full size of digital screen displayed
				g.drawImage(outimg, 0, 0, null);
			}

			// draw the label below the image
			if (bshowlabel) {
				// label
				String sLabel = screenLabels.get(person);
				// Fallback half width, replaced by half the measured text width so the label is
				// centred.
				int labelWidth = width / 2 - 5;
				if (sLabel == null) {
					sLabel = "";
				}

				// measure the label
				bounds = fmcompMetrics.getStringBounds(sLabel, g);

				// define the center for string
				if (null != bounds) {
					labelWidth = (int) bounds.getWidth() / 2;
				}
				// need to check the string width and center it by reducing its half of width
				if (g != null) {
					// The baseline sits one descent above the bottom edge so descenders stay
					// inside the image.
					g.drawString(sLabel, width / 2 - labelWidth, height - iDescent);
				}

			}

			// write the image file
			try {
				imgFileName = new StringBuffer(person.getNickName()).append("_image").append(frm.getFrameNumber()).append(frm.getSDateSuffix()).append('.').append(ImgExt).toString();
				File fImg = new File(sFolderPath, imgFileName);
				// check for already existing files
				int idx = 0;
				StringBuffer sb = null;
				// An existing file gets a "(n)" suffix, counting from 1, until a free name is
				// found, so earlier frames' images are never overwritten.
				while (fImg.exists()) {
					sb = new StringBuffer(person.getNickName()).append("_image").append(frm.getFrameNumber()).append(frm.getSDateSuffix()).append('(');
					imgFileName = sb.append(++idx).append(").").append(ImgExt).toString();
					fImg = new File(sFolderPath, imgFileName);
				}
				// remember the file name prefixed by its frame's key so it can be deleted with the frame
				mapImg.add(getFrameKey(frm) + File.separator + imgFileName);
				ImageIO.write(theScreen, ImgExt, fImg);
				List<String> lstNames = new ArrayList<String>();
				Iterator<Person> iter = screenLabels.keySet().iterator();
				while (iter.hasNext()) {
					lstNames.add(screenLabels.get(iter.next()));
				}
			} catch (IOException e) {
				LOG.log(Level.WARNING, "Error occured while saving individual image of frame", e);
			}

		}

	}

	/**
	 * @param frm
	 * @return the key the frame is kept under, which, unlike its name, is never reused; null for a frame not on the stack
	 */
	public String getFrameKey(Frame frm) {
		for (Map.Entry<String, Frame> entry : mapFrames.entrySet()) {
			if (entry.getValue() == frm) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * rename the frame in the stack
	 * 
	 * @param frm
	 * @param newName
	 * @return true if the frame was renamed
	 */
	public boolean renameFrame(Frame frm, String newName) {
		// This check only rejects null, since the parameter is already typed as Frame.
		if (!(frm instanceof Frame)) {
			return false;
		}
		String oldName = frm.getFrameName();
		// Renaming to the same name, ignoring case, or to an empty one counts as no change and returns false.
		if (oldName.equalsIgnoreCase(newName) || newName.isEmpty() || lstFramesName == null) {
			return false;
		}

		for (int idx = 0; idx < lstFramesName.size(); idx++) {

			if (mapFrames.get(lstFramesName.get(idx).getKeyName()) == frm) {
				// set this to modelcontrol
				FrameKey fk = lstFramesName.get(idx);
				fk.setFrameName(newName);
				lstFramesName.set(idx, fk);

				// set in this instance
				frm.setFrameName(newName);
				return true;
			}

		}
		return false;
	}

	/**
	 * fill the given area with the given color and draw the not logged in message centered on it
	 * 
	 * @param comp
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param lbFont
	 * @param backcolor
	 */
	private void createErrorImage(Graphics comp, int x, int y, int width, int height, Font lbFont, Color backcolor) {
		String message = MessageUtils.lookupMessage("screenCapture.notLoggedIn");

		Color savecolor = comp.getColor();
		comp.setColor(backcolor);
		comp.fillRect(x, y, width, height);
		comp.setFont(lbFont.deriveFont(Font.BOLD));
		FontMetrics fmcompMetrics = comp.getFontMetrics();

		Rectangle2D bounds = fmcompMetrics.getStringBounds(message, comp);
		int strx = (int) bounds.getWidth();
		// center the message horizontally
		strx = x + (width / 2 - strx / 2);
		int stry = y + (height / 2);

		// A 5 pixel margin left and right and a 10 pixel vertical pad are filled behind the
		// message in the background color before it is drawn.
		comp.fillRect(strx - 5, stry - fmcompMetrics.getAscent() - 4, (int) (5 + bounds.getWidth() + 5), ((int) bounds.getHeight()) + 10);
		comp.setColor(savecolor);
		comp.drawString(message, strx, stry);
	}

	/**
	 * query if stack exist or not.
	 * 
	 * @return true if the stack has no frames
	 */
	public boolean isStackEmpty() {
		// Emptiness is judged by the frame map, not the key list.
		return mapFrames.isEmpty();
	}

	/**
	 * helper method for retrieve the components of stack for implementing doUndo of stackframe
	 * 
	 * @param requestedAction
	 * @param frame
	 * @return components of the view being left, or null for an unknown action
	 */
	public static Component[] getCurrentComponents(String requestedAction, ScreenCaptureFrame frame) {
		Component[] cmps = null;
		if (requestedAction.equals("action.screenCapture.galleryview")) {
			// migrate from tiled view to gallery view
			cmps = frame.getTileViewPanel().getAllShots().getComponents();

		} else if (requestedAction.equals("action.screenCapture.tiledview")) {
			// migrate from gallery view to tiled view
			cmps = frame.getGalleryViewPanel().getPanelThumbnail().getAllShots().getComponents();
		}
		return cmps;
	}

	/**
	 * helper method for setting the components of stack for implementing doUndo of stackframe
	 * 
	 * @param requestedAction
	 * @param frame
	 * @param components
	 */
	public static void setCurrentComponents(String requestedAction, ScreenCaptureFrame frame, Component[] components) {
		if (requestedAction.equals("action.screenCapture.galleryview")) {
			// migrate to gallery view
			frame.getGalleryViewPanel().getPanelThumbnail().setAllScreenShots(components);

		} else if (requestedAction.equals("action.screenCapture.tiledview")) {
			// migrate to tiled view
			frame.getTileViewPanel().setAllScreenShots(components);
		}
	}

	/**
	 * migrate the components of old view to new action view
	 * 
	 * @param requestedAction
	 * @param frame
	 */
	public static void onStackFrameViewSwitch(String requestedAction, ScreenCaptureFrame frame) {
		Component[] cmps = null;
		if (requestedAction.equals("action.screenCapture.galleryview")) {
			// migrate from tiled view to gallery view
			cmps = frame.getTileViewPanel().getAllShots().getComponents();
			frame.getGalleryViewPanel().getPanelThumbnail().setAllScreenShots(cmps);

		} else if (requestedAction.equals("action.screenCapture.tiledview")) {
			// migrate from gallery view to tiled view
			cmps = frame.getGalleryViewPanel().getPanelThumbnail().getAllShots().getComponents();
			frame.getTileViewPanel().setAllScreenShots(cmps);
		}
	}

	public void setParentFrame(ScreenCaptureFrame frame) {
		this.parentFrame = frame;
	}

	/**
	 * 
	 * @return number of frames in stack
	 */
	public int getNumberOfFrames() {
		return  lstFramesName.size() ;
	}
}
