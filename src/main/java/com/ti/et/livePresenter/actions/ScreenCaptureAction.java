/*
 * Opens the screen-capture window for chosen participants and handles failures from capture work.
 * actionPerformed asks for participants in a dialog and stores the work-area choice. It then
 * builds a ScreenCaptureFrame with the chosen people, passing this action to it, and attaches a
 * closing handler that clears the per-session fields. As an uncaught-exception handler, the action
 * logs each failure and maps it to an error code and a warning key. It then runs cleanup on the
 * event dispatch thread, which shows the warning and unblocks and closes the frame. The frame, the
 * two lists and the handler live from one actionPerformed until that window closes.
 */
package com.ti.et.livePresenter.actions;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.dialogs.SelectParticipantsDialog;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.livePresenter.gui.utilities.ScreenCaptureFrameManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public final class ScreenCaptureAction extends BaseAbstractAction implements Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * The open capture window, or null before the first open and after the closing handler runs;
	 * doCleanup reads it to close the window after a failure.
	 */
	private ScreenCaptureFrame frame;
	private WindowAdapter winHandler;
	/**
	 * A growable copy of the biased selection, handed to the frame for viewing.
	 */
	private List<Person> selectedList;
	/**
	 * The dialog's full selection, wrapped by Arrays.asList, so it is fixed-size.
	 */
	private List<Person> origList;
	private final IResourceManagement mResourceManager;
    private String stacksSaveFolder;
    /**
     * Used for any throwable that is neither an LPException nor wraps a device-skin or
     * not-responsive cause.
     */
    private final String NOT_SUPPORTED_EXCEPTION_TAG = LPException.NOT_SUPPORTED_CODE;

	private static final Logger LOG = Logger.getLogger(ScreenCaptureAction.class.getName());

	public ScreenCaptureAction() {
		// The action key and resource manager go to the base action; the three icon sizes are then
		// registered from the same manager.
		super("action.screenCapture", LivePresenterApplication.getInstance().getResourceManager());

		mResourceManager = LivePresenterApplication.getInstance().getResourceManager();

		putValue(Action.SMALL_ICON, mResourceManager.createImageIcon("screenCapture16.png"));
		putValue(LARGE_ICON, mResourceManager.createImageIcon("screenCapture64.png"));
		putValue(MEDIUM_ICON, mResourceManager.createImageIcon("screenCapture24.png"));
	}

    /**
     * Only read when a frame is created in actionPerformed, so a new value reaches the next frame,
     * not one already open.
     */
    public void setStacksSaveFolder(String stacksSaveFolder) {
      this.stacksSaveFolder = stacksSaveFolder;
    }

	public void actionPerformed(ActionEvent ev) {
		// The current class period and selected people from the app selection manager prefill the
		// participant dialog.
		ClassPeriod selectedClassPeriod = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
		Person[] selectedPersons = NavCompLocator.getInstance().getAppSelectionManager().getSelectedPersons();

		SelectParticipantsDialog dialog = new SelectParticipantsDialog(NavCompLocator.getInstance().getAppUtils().getAppFrame(), selectedClassPeriod, selectedPersons,
				mResourceManager);
		dialog.setTitle(mResourceManager.lookupMessage("screenCapture.studentSelect.title"));
		// A cancelled dialog returns false and leaves every field and the open frame untouched.
		if (dialog.showDialog()) {
			Person[] selectedPersonsArr = dialog.getBiasedStudentSelection(ClassSession.getCurrent());

			// The work-area choice is stored in the application and the property manager before
			// the null check, so it is kept even when no frame opens.
			boolean isWorkAreaOnly = LivePresenterApplication.getInstance().getParticipantPickerPanel().isWorkAreaOnly();
			LivePresenterApplication.setIsWorkingArea(isWorkAreaOnly);
	        PropertyManager.getInstance().setProperty("screenCapture.workAreaOnly", Boolean.toString(isWorkAreaOnly));

			// A null biased selection opens no frame.
			if (selectedPersonsArr != null) {
			    
			    // Used for viewing
			    selectedList = new ArrayList<Person>(Arrays.asList(selectedPersonsArr));
			    // Used for checkbox and rightclickmenu
                origList = Arrays.asList(dialog.getStudentSelection());
                frame = new ScreenCaptureFrame(selectedList, origList, this, mResourceManager);
                // Set Stacks saving folder
                frame.setStacksSaveFolder(stacksSaveFolder);
                // The application keeps its own reference to the frame.
                LivePresenterApplication.setScreenCaptureFrame(frame);

                // The closing handler clears every per-session field so the next actionPerformed
                // starts fresh. It first removes itself from the frame so it cannot run twice for
                // the same frame. A close the user cancelled (the frame's own listener has set
                // DO_NOTHING_ON_CLOSE) leaves everything as it is.
                winHandler = new WindowAdapter() {
					public void windowClosing(WindowEvent ev) {
						if (frame != null && frame.getDefaultCloseOperation() == javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE) {
							return;
						}
						if (frame != null) {
							frame.removeWindowListener(this);
						}
						ScreenCaptureFrame.stopRunning();
						frame = null;
						winHandler = null;
						selectedList = null;
						origList = null;

						// Refresh the Live Presenter action's enable state.
						((LivePresenter) LivePresenterApplication.getInstance().getActionManager().getAction("action.livepresenter")).updateEnableState();
						ScreenCaptureFrameManager.notifyWindowEvent(ev);
					}
				};

				// The handler is attached before the frame is shown, so it is in place for any
				// close that follows.
				frame.addWindowListener(winHandler);
				frame.setVisible(true);

				// State listeners are told only after the new frame is visible.
				ScreenCaptureFrameManager.notifyUpdateState();
			}
		}
	}

	public ScreenCaptureFrame getFrame() {
		return frame;
	}

	public void setFrame(ScreenCaptureFrame frame) {
		this.frame = frame;
	}

	/**
	 * The error is logged first. An LPException uses its own error code, a device skin or
	 * not-responding cause gives that cause's code; any other throwable falls back to the
	 * not-supported code, which still gets a warning and a close.
	 */
	public void uncaughtException(Thread t, Throwable e) {
		// Every failure is logged at SEVERE with its stack trace before any mapping.
		LOG.log(Level.SEVERE, e.getMessage(), e);

		Throwable cause = e.getCause();

		if (e instanceof LPException) {
			LPException ex = (LPException) e;
			cleanup(getKeyToSend(ex.getErrorCode()), ex.getErrorCode());
			
		} else if (cause != null) {
			// Only these three cause types are wrapped in an LPException so that their own error
			// code is used; other causes take the not-supported path.
			if (cause instanceof DeviceSkinLoadException || cause instanceof DeviceSkinReadException || cause instanceof NodeNotResponsiveException) {
				LPException ex = new LPException(cause);
				cleanup(getKeyToSend(ex.getErrorCode()), ex.getErrorCode());
			} else {
				LOG.log(Level.SEVERE, "Not supported exception");

				cleanup(getKeyToSend(NOT_SUPPORTED_EXCEPTION_TAG), NOT_SUPPORTED_EXCEPTION_TAG);
			}
		} else {
			LOG.log(Level.SEVERE, "Not supported exception");

			cleanup(getKeyToSend(NOT_SUPPORTED_EXCEPTION_TAG), NOT_SUPPORTED_EXCEPTION_TAG);
		}
	}

	/**
	 * Device error codes map to the file-retrieval warning key, and every other code maps to the
	 * connection warning key.
	 */
	public String getKeyToSend(String errorCode) {
		String keyToSend = null;

		if (LPException.isDeviceException(errorCode)) {
			keyToSend = "warning.screencapture.presentation.svg.getfile";
		} else {
			keyToSend = "warning.screencapture.presentation.scrn.connect";
		}
		return keyToSend;
	}

	private void cleanup(final String key, final String errorCode) {
		// The handler may be called on the failing worker thread, so Swing work is queued with
		// invokeLater unless the call is already on the event dispatch thread.
		if (SwingUtilities.isEventDispatchThread()) {
			doCleanup(key, errorCode);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doCleanup(key, errorCode);
				}
			});
		}
	}

	private void doCleanup(final String key, final String errorCode) {
		ScreenCaptureFrame.stopDownloadProgress();
		ScreenCaptureFrame.showWarningMessage(key, errorCode);
        // The static progress stop and the warning always run; the frame is only unblocked and
        // closed if one is still open.
        if (frame != null) {
          frame.unblockAll();
    			frame.close();
        }
	}
}
