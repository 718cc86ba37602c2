/*
 * Stops a presentation and saves its recording as a video file. actionPerformed ends the
 * presentation on the panel and shows the stacks toolbar again. handleSavePresentation reopens a
 * file chooser until it gets a valid name or a cancel, adds the default extension and starts an
 * indeterminate progress dialog. It then runs SaveAviThread and waits for it. That thread writes
 * the file, stores the chooser's folder as a user preference and gives the panel a fresh
 * PresentationDataManager before stopping the progress dialog.
 */
package com.ti.et.livePresenter.actions;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureThread;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.ProgressStatusDialog;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilter;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilterBuilder;
import com.ti.et.livePresenter.management.LivePresenterUserPropertyManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public final class StopPresentationAction extends BaseAbstractAction {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(StopPresentationAction.class.getName());

	private PresentationViewPanel handler;
	private ScreenCaptureFrame parentFrame;

	/**
	 * These static values are resolved when the class loads, so the application instance and its
	 * resource manager must already exist.
	 */
	private static final IResourceManagement RESOURCE_MANAGER = LivePresenterApplication.getInstance().getResourceManager();
	
	private static final String SAVE_PRESENTATION_DATA_DIRECTORY_KEY = "SavePresentationDataBrowseLocation";
	
	private static final String DEF_FILE = "Recording";
	private static final String DEFAULT_FOLDER_NAME = RESOURCE_MANAGER.lookupMessage("savePresentation.name.defaultFolder"); 

	/**
	 * Held without the dot; EXT_DELIM is added when building names.
	 */
	static final private String DEF_EXT = RESOURCE_MANAGER.lookupMessage("savePresentaion.fileFilter.ext.0");
	private static final char EXT_DELIM = '.';
	/**
	 * The folder the chooser last showed; SaveAviThread saves it as the user's default.
	 */
	private File currentDirectory = null;
	
	/**
	 * Shared by all instances and used to number default names. It goes up on an approved new file
	 * or a confirmed overwrite. It stays the same on cancel or on a closed overwrite prompt.
	 */
	private static int recordingNumber = 1;

	public StopPresentationAction(PresentationViewPanel handler, ScreenCaptureFrame parentFrame) {
		super("action.screenCapture.actions.stoppresentation", parentFrame.getResourceManager());
		this.handler = handler;
		this.parentFrame = parentFrame;
	}

	public void actionPerformed(ActionEvent arg0) {
		// The enabled state is refreshed from the frame before the presentation is stopped.
		updateEnableState();

		// The class-session listener is removed before stopPresentation(true) runs.
		ClassSession.removeListener(parentFrame.getClassListener());
		handler.stopPresentation(true);

		if (parentFrame != null) {
			parentFrame.setStacksToolBarAndMenuVisible(true);
		}

	}

	@Override
	public void updateEnableState() {
		if (parentFrame != null) {
			setEnabled((parentFrame.isPresentationActive()));
		}
	}

	/**
	 * Blocks the caller until the save thread has joined.
	 */
	public void handleSavePresentation() {

		LOG.finest("=== " + Thread.currentThread().getId() + " StopPresentationAction.handleSavePresentation()");

		try {
			File file = null;

			// search for a valid file name from the user
			do {
				String msgErr = "";
				file = showFileChooser();
				if (file == null)
					break;

				// Invalid characters are checked first, then whether the file itself can be used.
				if (!FileUtilsGen.isValidFileName(file)) {
					msgErr = RESOURCE_MANAGER.lookupMessage("warning.screencapture.presentation.avi.invalidchars.text");
				} else if (!FileUtilsGen.isValidFile(file)) {
					msgErr = RESOURCE_MANAGER.lookupMessage("warning.screencapture.presentation.avi.savefailed.text");
				} else {
					break;
				}

				String msgTitle = RESOURCE_MANAGER.lookupMessage("warning.screencapture.presentation.avi.savefailed.title");
				JOptionPane.showMessageDialog(parentFrame, msgErr, msgTitle, JOptionPane.WARNING_MESSAGE);

			} while (true);

			if (file == null) {
				LOG.finest("=== " + Thread.currentThread().getId() + " Selected cancel save recording");
			} else {
				LOG.finest("=== " + Thread.currentThread().getId() + " Selected save recording");

				String ext = CustomFileFilter.getExtension(file);
				// A name already ending in the default extension, in any letter case, is kept.
				// Otherwise the extension is appended, so a name like talk.txt becomes talk.txt
				// followed by the dot and the default extension.
				if (ext == null || !ext.equalsIgnoreCase(DEF_EXT)) {
					file = new File(file.getAbsolutePath() + EXT_DELIM + DEF_EXT);
				}

				// The progress dialog starts only when a file was chosen.
				ProgressStatusDialog.initialize();
				ProgressStatusDialog progressDialog = ProgressStatusDialog.getProgressStatusDialog(
						this.parentFrame,
						RESOURCE_MANAGER.lookupMessage("screencapture.dialog.progressdialog.title"));
				progressDialog.setMsgLabelText(RESOURCE_MANAGER
						.lookupMessage("screencapture.dialog.progressdialog.status3"));
				progressDialog.setIndeterminate(true);

				progressDialog.start();
			}

			// Save from a new thread
			SaveAviThread displayThread = new SaveAviThread(file);
			displayThread.start("SaveAviThread");
			
			if (null != displayThread) {
				// join waits until the save and the data reset have finished.
				displayThread.join();
			}
			
		} catch (Exception e) {
			// Any failure here stops the progress dialog.
			ProgressStatusDialog.getProgressStatusDialog(this.parentFrame, "").stop();
		} 

	}

	private File showFileChooser() {
		LOG.finest("=== ShowFileChooser");
		File selectedFile = null;

		// The start folder is the stored preference, defaulting to the documents folder plus the
		// default folder name, and it is created if missing.
		File f = NavOneHomeFactory.getInstance().getAppUtils().getDocumentsDirectory();
		f = new File(f, DEFAULT_FOLDER_NAME);
		f = new File(getDefaultScreenShotDataDirectory(f));
		if (f != null && !f.exists()) {
			f.mkdirs();
		}
		JFileChooser chooser = new JFileChooser(f);
		CustomFileFilterBuilder.addFilters("savePresentaion.fileFilter", chooser);
		chooser.setAcceptAllFileFilterUsed(false);

		String lang = LivePresenterUserPropertyManagement.getInstance().getLocale();
		// The suggested name is built from the base name, the user's locale and the current
		// recordingNumber.
		String def = FileUtilsGen.getScreenCaptureDefaultName(DEF_FILE, lang, recordingNumber); 
		chooser.setSelectedFile(new File(def + EXT_DELIM + DEF_EXT));

		chooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				// Only logs when the chooser switches to its glob filter, which comes from a typed
				// pattern.
				if (JFileChooser.FILE_FILTER_CHANGED_PROPERTY.equals(ev.getPropertyName())) {
					Object val = ev.getNewValue();
					if (val != null) {
						String clsName = val.getClass().getName();
						if ("javax.swing.plaf.basic.BasicFileChooserUI$GlobFilter".equals(clsName)) {
							LOG.warning("The user has picked the Glob Filter");
						}
					}
				}
			}
		});

		// Select the last added file filter by default
		FileFilter[] filters = chooser.getChoosableFileFilters();
		// The filters come from resources; the last one added becomes the default.
		int idDefault = filters.length - 1;
		chooser.setFileFilter(filters[idDefault]);

		// Update enable state
		handler.getPresScreenPanel().getControlsPanel().getRecordAction().updateEnableState();

		int retval = chooser.showSaveDialog(handler);

		if (retval == JFileChooser.APPROVE_OPTION) {
			LOG.finest("=== ShowFileChooser: APPROVE_OPTION");
			selectedFile = chooser.getSelectedFile();

			if (selectedFile != null && selectedFile.exists()) {
				
				LOG.finest("=== File already exists: " + selectedFile.getAbsolutePath());
				
				int overwriteAnswer = JOptionPane.showConfirmDialog(
						parentFrame,
						RESOURCE_MANAGER.getFormattedString("screenCapture.overwriteOption.text",
								new Object[] { selectedFile.getName() }), 
						RESOURCE_MANAGER.lookupMessage("screenCapture.overwriteOption.title"), 
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);

				// Answering no reopens the chooser recursively and returns that call's result.
				if ( (overwriteAnswer == JOptionPane.NO_OPTION)){
					return showFileChooser();
				}
				if (overwriteAnswer == JOptionPane.YES_OPTION) {
					recordingNumber++;
				}
			} else {
				recordingNumber++;
			}

		} else {
			LOG.finest("=== ShowFileChooser: CANCEL_OPTION");
		}
		
		// Recorded even on cancel, so a later save can store this folder as the default.
		currentDirectory = chooser.getCurrentDirectory();
		LOG.finest("=== ShowFileChooser currentDirectory: " + currentDirectory);
		chooser = null;

		return selectedFile;
	}

	private void setDefaultScreenShotDataDirectory(File currentDirectory){
		IUserPropertyManagement prefs = LivePresenterUserPropertyManagement.getInstance();
		// Stored under the same key that getDefaultScreenShotDataDirectory reads.
		prefs.setUserProperty(SAVE_PRESENTATION_DATA_DIRECTORY_KEY, currentDirectory.getPath());
	}
	
	private String getDefaultScreenShotDataDirectory(File defaultDir){
		IUserPropertyManagement prefs = LivePresenterUserPropertyManagement.getInstance();
		return prefs.getString(SAVE_PRESENTATION_DATA_DIRECTORY_KEY, defaultDir.getPath());
	}
	
	
	public void dispose() {
		LOG.finest("=== " + Thread.currentThread().getId() + " StopPresentationAction.dispose");
		handler = null;
		parentFrame = null;
	}

	/**
	 * Runs the save off the calling thread; finished is called with the same name that start was
	 * given.
	 */
	class SaveAviThread extends ScreenCaptureThread {

		private final File saveTo;

		public SaveAviThread(File saveTo) {
			this.saveTo = saveTo;
		}

		@Override
		public void run() {
			LOG.finest("=== " + Thread.currentThread().getId() + " StopPresentationAction.ScreenCaptureThread.run()");
			ProgressStatusDialog progressStatusDialog = ProgressStatusDialog.getProgressStatusDialog(
					parentFrame, 
					RESOURCE_MANAGER.lookupMessage("screencapture.dialog.progressdialog.title"));
			boolean success = true;
			try {
				// A null target means the user cancelled, so nothing is written.
				if (saveTo != null)
					handler.saveAsAVI(saveTo);
			} catch (Exception e) {
				LOG.log(Level.FINE, e.getMessage(), e);
				success = false;
			}

			// On a failure the dialog is stopped early; it is stopped again below in every case.
			if (!success) {
				progressStatusDialog.setIndeterminate(false);
				progressStatusDialog.stop();
			}

			if (currentDirectory != null) {
				setDefaultScreenShotDataDirectory(currentDirectory);
			}

			LOG.finest("=== " + Thread.currentThread().getId() + " Reset presentation data manager");

			// The old manager is disposed and a new one is shared with the screen panel, so the
			// next recording starts empty and both views use the same instance.
			handler.getPresentDataMngr().dispose();
			handler.setPresentDataMngr(null);
			handler.setPresentDataMngr(new PresentationDataManager());  
			handler.getPresScreenPanel().setPresentDataMngr(handler.getPresentDataMngr());
			
			if (currentDirectory != null) {
				setDefaultScreenShotDataDirectory(currentDirectory);
			}
			
			progressStatusDialog.setIndeterminate(false);
			progressStatusDialog.stop();

			LOG.finest("=== " + Thread.currentThread().getId() + " save completed");
			finished("SaveAviThread");
		}
	}
}
