/*
 * Drives the screen capture window end to end on the simulated classroom from Classroom. The tests
 * cover the tile each chosen student gets, the application's queries about handhelds and people,
 * selection by mouse and keyboard, refresh, auto-refresh, zoom, the tiled, gallery and compare
 * views, student names, and closing. Every action runs on the event thread through onEdt, and the
 * test waits for screen captures with waitFor. The frame field holds the open window, and tile
 * reads it.
 */
package com.ti.et.livePresenter;

import static com.ti.et.livePresenter.Classroom.button;
import static com.ti.et.livePresenter.Classroom.click;
import static com.ti.et.livePresenter.Classroom.onEdt;
import static com.ti.et.livePresenter.Classroom.openScreenCapture;
import static com.ti.et.livePresenter.Classroom.person;
import static com.ti.et.livePresenter.Classroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.education.commproxy.Handheld;
import com.ti.et.livePresenter.actions.LivePresenter;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.views.CompareView;
import com.ti.et.livePresenter.management.LivePresenterUserPropertyManagement;

public class ScreenCaptureJobsTest extends Classroom {


	/**
	 * Gets the tile of the open frame for a student, looked up by the person for that first name.
	 */
	private CapturedScreenControl tile(String firstName) {
		return frame.getStudentScreens().get(person(firstName));
	}


	@Test
	public void screenCaptureShowsOneTilePerChosenStudent() throws Exception {
		frame = openScreenCapture("Ann", "Cara", "Dev");

		assertEquals(3, frame.getScreenShots().size());
		// The test expects Ann's capture to be 320 wide, Cara's to have failed and Dev to have no
		// login.
		assertEquals(320, ((BufferedImage) tile("Ann").getScreen().getImage()).getWidth());
		assertTrue(tile("Cara").getScreen().isErrored());
		assertEquals(CapturedScreen.NOT_LOGGED, tile("Dev").getScreen().getState());
	}

	@Test
	public void stateQueriesAnswerFromTheClassSession() throws Exception {
		frame = openScreenCapture("Ann");
		LivePresenterApplication app = LivePresenterApplication.getInstance();

		assertTrue(app.isRunning());
		assertTrue(app.isConnected(handheld("Ann")));
		assertFalse(app.isConnected(handheld("Cara")));
		// The node name is the handheld id followed by the login name in brackets.
		assertEquals("HH01 (alee)", app.getNodeName(handheld("Ann")));
		assertSame(handheld("Ann"), app.getNodeIDByPerson(person("Ann")));
		assertNull(app.getNodeIDByPerson(person("Dev")));
		Classroom.selectInHost("Ben");
		assertSame(person("Ben"), app.getSelectedPerson());
		// With two people selected in the host there is no single selected person, so null is
		// returned.
		Classroom.selectInHost("Ben", "Ann");
		assertNull(app.getSelectedPerson());

		// A visitor logs in on a handheld that matches no person; the logout in finally undoes
		// this for later tests even when the assertion fails.
		Handheld visitors = new Handheld("HH99", true, true);
		UserSession visitor = new UserSession("visitor", visitors);
		ClassSession.getCurrent().login(visitor);
		try {
			assertNull(app.getSelectedPersonByNodeID(visitors));
		} finally {
			ClassSession.getCurrent().logout(visitor);
		}
		// The unknown id is listed next to a real one; the test only checks that the real action
		// is disabled.
		app.getActionManager().disableActions(new String[] { "action.unknown", "action.livepresenter" });
		assertFalse(app.getActionManager().getAction("action.livepresenter").isEnabled());
		((LivePresenter) app.getActionManager().getAction("action.livepresenter")).updateEnableState();
	}

	@Test
	public void screensAreSelectedByClickCtrlShiftArrowsAndSelectAll() throws Exception {
		frame = openScreenCapture("Ann", "Ben", "Cara", "Tom");
		// Tiles in their order inside the panel, so indexes 0 to 3 are positions and not names.
		List<Component> tiles = List.of(tile("Ann").getParent().getComponents());

		click(tiles.get(0), 0);
		assertEquals(List.of(tiles.get(0)), frame.getSelectedScreens());
		click(tiles.get(2), InputEvent.CTRL_DOWN_MASK);
		assertEquals(2, frame.getSelectedScreens().size());
		click(tiles.get(1), 0);
		// A plain click on tile 1, then a shift-click on tile 3, selects the range 1 to 3, which
		// is three tiles.
		click(tiles.get(3), InputEvent.SHIFT_DOWN_MASK);
		assertEquals(3, frame.getSelectedScreens().size());
		click(tiles.get(0), 0);
		onEdt(() -> {
			// Right arrow moves a single selection from tile 0 to the next tile.
			frame.getTileViewPanel().dispatchEvent(new KeyEvent(frame.getTileViewPanel(), KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		assertEquals(List.of(tiles.get(1)), frame.getSelectedScreens());
		onEdt(() -> {
			button(frame, "edit-sellectall").doClick();
			return null;
		});
		assertEquals(4, frame.getSelectedScreens().size());
	}

	@Test
	public void refreshCapturesAllScreensOrOnlyTheSelectedOnes() throws Exception {
		frame = openScreenCapture("Ann", "Ben");
		// Capture counts from before the refresh, so the test counts only the captures that the
		// refresh causes.
		int ann = handheld("Ann").getCaptures(), ben = handheld("Ben").getCaptures();

		onEdt(() -> {
			frame.getRefreshAction().actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		waitFor(() -> handheld("Ann").getCaptures() == ann + 1 && handheld("Ben").getCaptures() == ben + 1);
		// Lets the refreshed screens arrive before the click, so late images don't change the
		// tiles under it.
		Classroom.waitForScreens(frame);

		click(tile("Ben"), 0);
		onEdt(() -> {
			frame.getRefreshIndividualAction().actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		waitFor(() -> handheld("Ben").getCaptures() == ben + 2);
		// Gives any wrong capture of Ann time to arrive before the test asserts that she was not
		// captured again.
		Thread.sleep(300);
		assertEquals(ann + 1, handheld("Ann").getCaptures());
	}

	@Test
	public void autoRefreshIntervalIsAppliedAndRemembered() throws Exception {
		frame = openScreenCapture("Ann");
		@SuppressWarnings("unchecked")
		JComboBox<Object> combo = (JComboBox<Object>) Classroom.find(frame, c -> c instanceof JComboBox
				&& "toolbar-autorefresh".equals(c.getName()));
		onEdt(() -> {
			combo.setSelectedIndex(2);
			return null;
		});
		assertEquals("30 seconds", combo.getSelectedItem().toString());
		Classroom.close(frame);
		// Closing the window saves the chosen interval as the default, in milliseconds.
		assertEquals("30000", PropertyManager.getInstance().getDefaultAutoRefresh());

		frame = openScreenCapture("Ann");
		JComboBox<?> again = (JComboBox<?>) Classroom.find(frame, c -> c instanceof JComboBox
				&& "toolbar-autorefresh".equals(c.getName()));
		// A new window reads that default and preselects the same interval.
		assertEquals("30 seconds", again.getSelectedItem().toString());
	}

	@Test
	public void zoomStepsAndDirectPercentages() throws Exception {
		frame = openScreenCapture("Ann", "Ben");
		int before = tile("Ann").getScreen().getScale();

		onEdt(() -> {
			frame.getZoomInAction().actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		assertTrue(tile("Ann").getScreen().getScale() > before);
		onEdt(() -> {
			button(frame, "view-zoompercentage-200percent").doClick();
			return null;
		});
		assertEquals(200, tile("Ann").getScreen().getScale());
		onEdt(() -> {
			frame.getZoomOutAction().actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		assertTrue(tile("Ann").getScreen().getScale() < 200);
		onEdt(() -> {
			button(frame, "view-zoompercentage-fitall").doClick();
			return null;
		});
		// Fit all must make each tile at most half the panel's width, so the two tiles fit side by
		// side.
		assertTrue(tile("Ann").getWidth() * 2 <= frame.getTileViewPanel().getWidth());
	}

	@Test
	public void tiledGalleryAndCompareViews() throws Exception {
		frame = openScreenCapture("Ann", "Ben", "Tom");

		onEdt(() -> {
			frame.getGalleryAction().actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		assertTrue(frame.isGalleryActive());
		onEdt(() -> {
			frame.getTiledAction().actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		assertTrue(frame.isTiledActive());
		click(tile("Ann"), 0);
		click(tile("Tom"), InputEvent.CTRL_DOWN_MASK);
		onEdt(() -> {
			// With two tiles selected, compare view switches to the gallery and shows one
			// component for each tile.
			frame.getCompareViewAction().actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		assertTrue(frame.isGalleryActive());
		CompareView compared = (CompareView) Classroom.find(frame.getGalleryViewPanel(), c -> c instanceof CompareView);
		assertEquals(2, compared.getComponentCount());
	}

	@Test
	public void studentNamesAreShownAndRemembered() throws Exception {
		frame = openScreenCapture("Ann");
		onEdt(() -> {
			frame.getShowNamesCheckBox().doClick();
			return null;
		});
		assertTrue(tile("Ann").isShowingLabel());
		assertEquals("Ann Lee", tile("Ann").getLabel());
		// The click writes the setting at once, not on close.
		assertEquals("true", LivePresenterUserPropertyManagement.getInstance().getString("showStudentsnames", "false"));
		Classroom.close(frame);

		frame = openScreenCapture("Ann");
		// A window opened later reads the stored setting and shows the names without a click.
		assertTrue(tile("Ann").isShowingLabel());
		onEdt(() -> {
			frame.getShowNamesCheckBox().doClick();
			return null;
		});
	}

	@Test
	public void closedWindowCanBeOpenedAgain() throws Exception {
		frame = openScreenCapture("Ann");
		onEdt(() -> {
			button(frame, "file-close").doClick();
			return null;
		});
		assertFalse(frame.isDisplayable());
		// Closing with the file-close button disposes the window and the application reports that
		// it is not running.
		assertFalse(LivePresenterApplication.getInstance().isRunning());

		frame = openScreenCapture("Ben");
		assertEquals(1, frame.getScreenShots().size());
	}
}
