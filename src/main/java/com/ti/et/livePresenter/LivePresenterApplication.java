/*
 * Holds the live presenter's shared state behind one eagerly created singleton: the host frame and
 * icons, a lazily built resource manager and action manager, the registered participant picker
 * panel, the current screen capture frame and a working-area flag. Most fields are static, so
 * every caller of getInstance sees the same values. shutdown clears the lazily built objects, so
 * the getters rebuild them on next use. The roster methods map between selected roster people and
 * device node IDs through the current class session, and startNodeIDAsLivePresenter hands a node
 * to the registered live presenter action.
 */
package com.ti.et.livePresenter;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.actions.LivePresenter;
import com.ti.et.livePresenter.actions.controller.LivePresenterActionManager;
import com.ti.et.livePresenter.gui.dialogs.IParticipantPickerPanel;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.stack.StackModel;
import com.ti.et.livePresenter.management.LivePresenterUserPropertyManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class LivePresenterApplication {
	/**
	 * Logger for this class
	 */
	private static final Logger LOGGER = Logger.getLogger(LivePresenterApplication.class
			.getName());


	/**
	 * Created when the class loads; getInstance always returns this object.
	 */
	private static LivePresenterApplication instance = new LivePresenterApplication();
	private static IResourceManagement mResourceManager;
	private static IParticipantPickerPanel mParticipantPickerPanel;
	private static LivePresenterActionManager mLivePresenterActionManager;
	private static boolean isWorkingArea;
	private static ScreenCaptureFrame screenCaptureFrame;
	private static JFrame parentFrame;
	private StackModel stackModel;
	/**
	 * Stays null until configure is called, as do the parent frame and the application name.
	 */
	private static List<? extends Image> appIcons;

	public static LivePresenterApplication getInstance() { return instance; }

	public static void configure(String appName, JFrame parent, List<? extends Image> icons) {
		LivePresenterUserPropertyManagement.setAppName(appName);
		parentFrame = parent;
		appIcons = icons;
	}

	public static JFrame getParentFrame() {
		return parentFrame;
	}

	public static List<? extends Image> getAppIcons() {
		return appIcons;
	}

	public StackModel getStackModel() {
		return stackModel;
	}

	public void setStackModel(StackModel stackModel) {
		this.stackModel = stackModel;
	}

	/**
	 * Returns the localized messages for Live Presenter
	 * @return object used to get localized messages from Live Presenter
	 */
	public IResourceManagement getResourceManager() {
		// Built on the first call and cached; after shutdown nulls it, the next call builds a
		// fresh one from the same bundle name and icon path.
		if (null == mResourceManager)
			mResourceManager = ResourceManagementFactory.getResourceManagement(
					"livepresenterstrings", "/livepresentericons/"); //$NON-NLS-1$ //$NON-NLS-2$
		return mResourceManager;
	}

	public IParticipantPickerPanel getParticipantPickerPanel() {
		return mParticipantPickerPanel;
	}

	/**
	 * Registers the Participant Picker Panel.
	 *
	 * @param panel a panel implementing the {@link IParticipantPickerPanel} interface
	 * which will be used to select participants
	 */
	public static void setParticipantPickerPanel(IParticipantPickerPanel panel) {
		mParticipantPickerPanel = panel;
	}

	/**
	 * called when this class is no longer needed
	 */
	public void shutdown() {
		// Lets the panel release its own contents before the reference is dropped.
		if (mParticipantPickerPanel != null)
			mParticipantPickerPanel.clear();

		mResourceManager = null;
		mParticipantPickerPanel = null;
		mLivePresenterActionManager = null;
		screenCaptureFrame = null;
		// stackModel is the only instance field cleared here; the rest are static, so the reset
		// reaches every caller. parentFrame, appIcons and isWorkingArea keep their values.
		stackModel = null;
	}

	public LivePresenterActionManager getActionManager() {
		// Lazily created like the resource manager; after shutdown a later call creates a new
		// manager instead of reusing the cleared one.
		if (null == mLivePresenterActionManager)
			mLivePresenterActionManager = new LivePresenterActionManager();
		return mLivePresenterActionManager;
	}

	public static void setIsWorkingArea(boolean inWorkingArea) {
		isWorkingArea = inWorkingArea;
	}

	public boolean isWorkingArea() {
		return isWorkingArea;
	}

	public boolean isRunning() {
		// Asks static state on ScreenCaptureFrame, so the answer does not depend on
		// setScreenCaptureFrame having been called.
		return ScreenCaptureFrame.isRunning();
	}

	public boolean isConnected(INodeID neb) {
		return ScreenCaptureFrame.isConnected(neb);
	}

	public static void setScreenCaptureFrame(ScreenCaptureFrame frame) {
		screenCaptureFrame = frame;
	}

	public static ScreenCaptureFrame getScreenCaptureFrame() { return screenCaptureFrame; }

	public Person getSelectedPerson() {
		Person selectedStudent = null;
		// With no current class session this returns null without logging anything.
		if (ClassSession.getCurrent() != null) {
			Person[] students = NavCompLocator.getInstance()
					.getAppSelectionManager().getSelectedPersons();
			if (null != students) {
				// Only a selection of exactly one Student or Teacher is returned. A non-null array
				// of any other length, including zero, logs the multiple-selection warning and
				// gives null.
				if (students.length == 1) {
					if (students[0] instanceof Student || students[0] instanceof Teacher)
						selectedStudent = students[0];
					else
						LOGGER.warning("Selected Person was not a Student");
				} else
					LOGGER.warning("More than one Person was selected");
			} else
				LOGGER.warning(
						"Trying to present a student when no student was selected.  This shouldn't be allowed by updateEnableState()");
		}
		return selectedStudent;
	}

	/**
	 * Matches roster people to the device's session by user name; null if no person matches.
	 */
	public Person getSelectedPersonByNodeID(INodeID nodeID) {
		Person selectedStudent = null;
		// As above, no current class session means null with no warning.
		if (ClassSession.getCurrent() != null) {
			List<Person> students = NavCompLocator.getInstance()
					.getAppSelectionManager().getSelectedClassPeriod().getPeople();
			UserSession session = ClassSession.getCurrent().findUserSessionByDeviceID(nodeID);
			// Needs both the selected class period's roster and the device's user session. It
			// takes the first roster person whose user name equals the session's user name, and
			// skips people without user info.
			if (null != students && session != null) {
				selectedStudent = students.stream()
						.filter((p) -> p.getUserInfo() != null && p.getUserInfo().getUserName().equals(session.getUserName()))
						.findFirst().orElse(null);

			} else
				LOGGER.warning(
						"Trying to present a student when no student was selected.  This shouldn't be allowed by updateEnableState()");
		}
		return selectedStudent;
	}

	public List<INodeID> getNodeIDByPerson(List<Person> persons) {
		List<INodeID> ids = new ArrayList<INodeID>();
		// Calls ClassSession.getCurrent() with no null check, so a current session must exist.
		// People without a user session are skipped, so the result can be shorter than the input
		// and positions need not line up.
		persons.forEach(person ->{
				UserSession session = ClassSession.getCurrent().findUserSession(person.getUserInfo());
				if(session != null ) {
					ids.add(session.getNodeID());
				}
			});
		return ids;
	}

	public INodeID getNodeIDByPerson(Person person) {
		INodeID id = null;
				// Has the same precondition of a current class session; returns null when the
				// person has no user session.
				UserSession session = ClassSession.getCurrent().findUserSession(person.getUserInfo());
				if(session != null ) {
					id = session.getNodeID();
				}
			
		return id;
	}


	public void startNodeIDAsLivePresenter(INodeID neb) {
		// The action registered under this key must be a LivePresenter, otherwise the cast throws
		// ClassCastException.
		LivePresenter livePresenter = (LivePresenter) getActionManager().getAction("action.livepresenter");
		livePresenter.startLivePresenterFromNodeID(neb);
	}

	public String getNodeName(INodeID neb) {
		// The display name is resolved by the host application's utilities, not by this class.
		return NavOneHomeFactory.getInstance().getAppUtils().getNodeName(
				neb);
	}
}
