package com.ti.et.livePresenter;

import static com.ti.et.livePresenter.Classroom.answer;
import static com.ti.et.livePresenter.Classroom.choose;
import static com.ti.et.livePresenter.Classroom.click;
import static com.ti.et.livePresenter.Classroom.later;
import static com.ti.et.livePresenter.Classroom.onEdt;
import static com.ti.et.livePresenter.Classroom.openScreenCapture;
import static com.ti.et.livePresenter.Classroom.person;
import static com.ti.et.livePresenter.Classroom.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.ti.eps.nav.host.HostStandIn;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.actions.PresentationViewAction;
import com.ti.et.livePresenter.gui.dialogs.GeneralTabPrintDialog;
import com.ti.et.livePresenter.gui.dialogs.PrinterOptionDialog;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.stack.Frame;
import com.ti.et.livePresenter.gui.screenCapture.stack.FrameSelector;
import com.ti.et.livePresenter.gui.utilities.IWindowListener;
import com.ti.et.livePresenter.gui.utilities.ScreenCaptureFrameManager;

public class CaptureWindowJobsTest extends Classroom {

	/**
	 * JUnit 4 runs this before the inherited closeWindow. With frames on the stack, closing would
	 * ask whether to save, so the close is started here and the prompt is answered No, which
	 * leaves closeWindow nothing to wait on.
	 */
	@After
	public void answerStackPrompt() throws Exception {
		if (frame != null && frame.getStackModel() != null && frame.getStackModel().getNumberOfFrames() > 0) {
			javax.swing.SwingUtilities.invokeLater(Classroom.button(frame, "file-close")::doClick);
			answer(JOptionPane.NO_OPTION);
		}
	}

	/**
	 * mkdirs returns false without failing when the folder already exists, so a folder name can be
	 * reused.
	 */
	private File folder(String name) {
		File dir = new File(Classroom.HOME, name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Looks up the tile by the roster Person in the window's map, so the name must be one that
	 * person() knows.
	 */
	private CapturedScreenControl tile(String firstName) {
		return frame.getStudentScreens().get(person(firstName));
	}

	/**
	 * A plain click selects the first tile, and the Ctrl click adds the second tile to the
	 * selection instead of replacing it.
	 */
	private void selectAnnAndBen() throws Exception {
		click(tile("Ann"), 0);
		click(tile("Ben"), InputEvent.CTRL_DOWN_MASK);
	}

	/** The File menu item of this action, clicked without waiting for its dialogs. */
	private void fileMenu(Action action) {
		// The item is matched by the very Action object rather than by its text; find descends
		// into JMenu popups to reach it.
		AbstractButton item = (AbstractButton) Classroom.find(frame, c -> c instanceof AbstractButton && ((AbstractButton) c).getAction() == action);
		assertNotNull(item);
		javax.swing.SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Loading through ImageIcon waits until the image is complete, so its width and height are
	 * known. It is then drawn into an RGB buffer, so two pictures can be compared as int arrays.
	 */
	private static int[] pixels(java.awt.Image image) {
		java.awt.Image loaded = new javax.swing.ImageIcon(image).getImage();
		BufferedImage b = new BufferedImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_INT_RGB);
		b.getGraphics().drawImage(loaded, 0, 0, null);
		return b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
	}

	@Test
	public void selectedScreensAreSavedOneFileEachInEveryFormatAskingBeforeOverwriting() throws Exception {
		frame = openScreenCapture("Ann", "Ben", "Dev");
		selectAnnAndBen();
		File dir = folder("shots");
		// For each format, the base name lesson yields one file per selected screen, numbered from
		// 1, so two selected tiles give lesson1 and lesson2.
		for (String ext : new String[] { "png", "jpg", "gif" }) {
			later(frame.getSaveAction());
			choose(new File(dir, "lesson"), ext);
			File second = new File(dir, "lesson2." + ext);
			waitFor(second::exists);
			// 320 is the width each saved capture must have.
			assertEquals(320, ImageIO.read(new File(dir, "lesson1." + ext)).getWidth());
		}
		// Both times are set to 0, so a file that is written again shows up as having a later
		// modification time.
		new File(dir, "lesson1.png").setLastModified(0);
		new File(dir, "lesson2.png").setLastModified(0);
		later(frame.getSaveAction());
		choose(new File(dir, "lesson"), "png");
		// The first prompt names lesson1 and is refused, and the next one is accepted. The times
		// then show that only lesson2 was written again.
		assertEquals("lesson1.png already exists. Do you want to replace it?", answer(JOptionPane.NO_OPTION));
		answer(JOptionPane.YES_OPTION);
		waitFor(() -> new File(dir, "lesson2.png").lastModified() > 0);
		assertEquals(0, new File(dir, "lesson1.png").lastModified());
	}

	@Test
	public void classSnapshotIsOneImageOfAllScreens() throws Exception {
		frame = openScreenCapture("Ann", "Ben", "Tom");
		fileMenu(frame.getSaveClassCaptureAction());
		File snapshot = new File(folder("snapshot"), "ClassSnapshot.png");
		choose(snapshot, "png");
		waitFor(snapshot::exists);

		BufferedImage image = ImageIO.read(snapshot);
		// Three 320 by 240 screens cover 230400 pixels, so the single snapshot must have at least
		// that area, however the tiles are laid out.
		assertTrue(image.getWidth() * image.getHeight() >= 3 * 320 * 240);
	}

	@Test
	public void portfolioSavesEveryScreenAndRecordsTheClassEvent() throws Exception {
		frame = openScreenCapture("Ann", "Ben");
		// Counted before saving, so the test can check that exactly one class event is added.
		int events = NavCompLocator.getInstance().getNavDataStoreService().getEvents().size();
		File dir = folder("portfolio");
		fileMenu(frame.getStudentPortfolio());
		choose(dir, "png");
		File record = new File(dir, ClassRecordEvent.RECORD_FILE);
		waitFor(() -> record.exists() && new File(dir, "ClassSnapshot.png").exists());
		// Gives the event that the save records time to reach the store before the count is
		// compared.
		Thread.sleep(300);

		assertEquals(events + 1, NavCompLocator.getInstance().getNavDataStoreService().getEvents().size());
		// The record holds a portfolio line with the class name, then the primary snapshot path,
		// then one line per screen, two here. In each screen line the third tab field is the saved
		// image path and the fourth is its status.
		List<String> lines = Files.readAllLines(record.toPath());
		assertEquals("portfolio\tAlgebra 1", lines.get(0));
		assertEquals("primary\t" + new File(dir, "ClassSnapshot.png").getAbsolutePath(), lines.get(1));
		assertEquals(4, lines.size());
		for (String line : lines.subList(2, 4)) {
			String[] f = line.split("\t");
			assertTrue(new File(f[2]).length() > 0);
			assertEquals("OK", f[3]);
		}
	}

	/**
	 * Moves with the button held, so Swing sees a real drag gesture rather than a jump, and the
	 * final pause lets the drop finish.
	 */
	private static void drag(java.awt.Robot robot, java.awt.Point from, java.awt.Point to) throws Exception {
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			// Multiplying before dividing keeps the integer steps even: from (100,100) to
			// (300,100), step 5 lands on (150,100).
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
			Thread.sleep(30);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(500);
	}

	/**
	 * Returns a screen point for the Robot, on the component's vertical middle at fraction fx of
	 * its width. It is read on the event thread because it queries Swing layout.
	 */
	private static java.awt.Point onScreen(java.awt.Component c, double fx) throws Exception {
		return onEdt(() -> {
			java.awt.Point p = c.getLocationOnScreen();
			return new java.awt.Point(p.x + (int) (c.getWidth() * fx), p.y + c.getHeight() / 2);
		});
	}

	@Test
	public void tilesAreReorderedByDraggingAndDraggedOutAsHtml() throws Exception {
		frame = openScreenCapture("Ann", "Ben", "Tom");
		java.awt.Robot robot = new java.awt.Robot();
		java.awt.Container tiles = tile("Ann").getParent();
		// Dropping the first tile at 90% of the third tile's width places it after the third, so
		// the order becomes second, third, first.
		drag(robot, onScreen(tile("Ann"), 0.5), onScreen(tile("Tom"), 0.9));
		waitFor(() -> tiles.getComponent(0) == tile("Ben") && tiles.getComponent(2) == tile("Ann"));

		List<String> dropped = new ArrayList<String>();
		// A separate window with its own DropTarget stands for another application and keeps
		// whatever HTML string a drop delivers.
		javax.swing.JFrame other = onEdt(() -> {
			javax.swing.JFrame target = new javax.swing.JFrame("other application");
			javax.swing.JLabel area = new javax.swing.JLabel("drop here");
			new java.awt.dnd.DropTarget(area, new java.awt.dnd.DropTargetAdapter() {
				public void drop(java.awt.dnd.DropTargetDropEvent e) {
					// The drop is accepted as a copy before its data is read, which is the order
					// the drop protocol expects.
					e.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
					try {
						dropped.add((String) e.getTransferable().getTransferData(DataFlavor.allHtmlFlavor));
					} catch (Exception ex) {
						// Rethrown unchecked because drop cannot throw checked exceptions.
						throw new IllegalStateException(ex);
					}
					e.dropComplete(true);
				}
			});
			target.add(area);
			target.setBounds(600, 500, 300, 200);
			target.setVisible(true);
			return target;
		});
		try {
			// Gives the new window time to become showing before the robot drags onto it.
			Thread.sleep(500);
			drag(robot, onScreen(tile("Ben"), 0.5), onScreen(other.getContentPane(), 0.5));
			waitFor(() -> dropped.size() == 1);
			// The tile arrives as an HTML image with its PNG embedded as a base64 data URI.
			assertTrue(dropped.get(0).contains("<img src=\"data:image/png;base64,"));
		} finally {
			// Disposed in finally, so the window goes away even when the drag or the check fails.
			onEdt(() -> {
				other.dispose();
				return null;
			});
		}
	}

	@Test
	public void copyPutsTheSelectedScreensOnTheClipboardAsHtml() throws Exception {
		frame = openScreenCapture("Ann", "Ben", "Tom");
		selectAnnAndBen();
		// Clicking on the event thread runs the copy before onEdt returns, so the clipboard can be
		// read right after.
		onEdt(() -> {
			Classroom.button(frame, "edit-copy-selectedscreen").doClick();
			return null;
		});

		String html = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.allHtmlFlavor);
		assertTrue(html.startsWith("<html>"));
		// Splitting with limit -1 keeps trailing empty parts, so n image tags give n+1 parts; the
		// two selected screens must give exactly two tags.
		assertEquals(2, html.split("<img src=\"data:image/png;base64,", -1).length - 1);
	}

	/** Prints to the CUPS PDF printer that .ci/run sets up; cups-pdf writes to ~/PDF. */
	@Test
	public void printerOptionsSetThePagesThatArePrinted() throws Exception {
		File pdfs = new File(System.getProperty("user.home"), "PDF");
		// One second earlier, so a PDF whose modification time is rounded down to the whole second
		// still counts as new.
		long start = System.currentTimeMillis() - 1000;
		frame = openScreenCapture("Ann", "Ben", "Tom");

		// later starts printing without blocking, because the action opens a modal print dialog.
		later(frame.getPrintAction());
		Window dialog = Classroom.waitForWindow(w -> w instanceof GeneralTabPrintDialog);
		// The options button is found by its label and clicked later, because it opens a second
		// modal dialog.
		javax.swing.SwingUtilities.invokeLater(((AbstractButton) Classroom.find(dialog,
				c -> c instanceof AbstractButton && "Printer Options...".equals(((AbstractButton) c).getText())))::doClick);
		Window options = Classroom.waitForWindow(w -> w instanceof PrinterOptionDialog);
		// Picks the first entry and presses OK; the wait below confirms that the choice reached
		// the stored property.
		onEdt(() -> {
			((JComboBox<?>) Classroom.find(options, c -> c instanceof JComboBox)).setSelectedIndex(0);
			((AbstractButton) Classroom.find(options, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});
		waitFor(() -> com.ti.eps.nav.host.propertyManager.PropertyManager.getInstance().getPrintOptionsComboIndex() == 0);
		onEdt(() -> {
			((AbstractButton) Classroom.find(dialog, c -> c instanceof AbstractButton && "Print".equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});
		long end = System.currentTimeMillis() + 30000;
		String pdf = "";
		// Polls every half second for up to 30 s, until the new PDF ends with the %%EOF marker of
		// a complete file. Reading it as ISO-8859-1 maps each byte to one char, so binary content
		// cannot break the search.
		while (!pdf.contains("%%EOF") && System.currentTimeMillis() < end) {
			Thread.sleep(500);
			File[] printed = pdfs.listFiles(f -> f.lastModified() >= start && f.getName().endsWith(".pdf"));
			if (printed != null && printed.length > 0)
				pdf = new String(Files.readAllBytes(printed[0].toPath()), "ISO-8859-1");
		}
		// The page tree's /Count entry gives the page total, which must be 3.
		assertTrue(pdf.contains("/Count 3"));
	}

	@Test
	public void stackFramesAreAddedBrowsedRenamedAndRemoved() throws Exception {
		frame = openScreenCapture("Ann", "Ben");
		// A refresh between the two adds fetches new captures, so the two stack frames can hold
		// different pictures.
		onEdt(() -> {
			frame.getAddFrameToStackAction().actionPerformed(null);
			return null;
		});
		onEdt(() -> {
			frame.getRefreshAction().actionPerformed(null);
			return null;
		});
		Thread.sleep(300);
		Classroom.waitForScreens(frame);
		onEdt(() -> {
			frame.getAddFrameToStackAction().actionPerformed(null);
			return null;
		});
		assertEquals(2, frame.getStackModel().getNumberOfFrames());

		// Selector index 0 is the live screens and index i shows stack frame i. Moving next twice
		// therefore goes to 1 and then 2, and each step keeps the first tile's picture.
		FrameSelector selector = (FrameSelector) Classroom.find(frame, c -> c instanceof FrameSelector);
		List<int[]> shown = new ArrayList<int[]>();
		for (int i = 1; i <= 2; i++) {
			onEdt(() -> {
				frame.getMoveNextFrameAction().actionPerformed(null);
				return null;
			});
			assertEquals(i, selector.getSelectedIndex());
			waitFor(() -> tile("Ann").getScreen().getImage() != null);
			shown.add(pixels(tile("Ann").getScreen().getImage()));
		}
		// The two frames must differ, or the final comparison would prove nothing.
		assertFalse(java.util.Arrays.equals(shown.get(0), shown.get(1)));
		JTextField editor = (JTextField) selector.getEditor().getEditorComponent();
		// Back on index 1, committing a name in the editor renames the first frame.
		onEdt(() -> {
			frame.getMovePrevFrameAction().actionPerformed(null);
			editor.setText("Warm-up");
			editor.postActionEvent();
			return null;
		});
		assertEquals("Warm-up", ((Frame) frame.getStackModel().getFrames().get(0)).getFrameName());
		onEdt(() -> {
			// Committing an empty name must leave the existing name.
			editor.setText("");
			editor.postActionEvent();
			return null;
		});
		assertEquals("Warm-up", ((Frame) frame.getStackModel().getFrames().get(0)).getFrameName());

		// the second frame gets the first one's name, and it is the one removed
		onEdt(() -> {
			frame.getMoveNextFrameAction().actionPerformed(null);
			editor.setText("Warm-up");
			editor.postActionEvent();
			return null;
		});
		assertEquals("Warm-up", ((Frame) frame.getStackModel().getFrames().get(1)).getFrameName());
		// Remove acts on the selected frame, index 2, so only the first frame is left.
		onEdt(() -> {
			frame.getRemoveFrameFromStackAction().actionPerformed(null);
			return null;
		});
		assertEquals(1, frame.getStackModel().getNumberOfFrames());
		// Reselecting 0 and moving next shows the remaining frame, whose picture must equal the
		// first one recorded.
		onEdt(() -> {
			selector.setSelectedIndex(0);
			frame.getMoveNextFrameAction().actionPerformed(null);
			return null;
		});
		waitFor(() -> tile("Ann").getScreen().getImage() != null);
		assertArrayEquals(shown.get(0), pixels(tile("Ann").getScreen().getImage()));
	}

	/** Picks this frame of the stack (0 for the current screens) from the selector's list; Ann's screen. */
	private int[] view(FrameSelector selector, int index) throws Exception {
		// Opening and closing the popup around the change mirrors a user picking from the list.
		onEdt(() -> {
			selector.showPopup();
			selector.setSelectedIndex(index);
			selector.hidePopup();
			return null;
		});
		waitFor(() -> tile("Ann").getScreen().getImage() != null);
		return pixels(tile("Ann").getScreen().getImage());
	}

	/** Refreshes until Ann's screen is no longer this one, then adds the screens to the stack; Ann's new screen. */
	private int[] addAfterRefresh(int[] previous) throws Exception {
		// With previous null, Arrays.equals is false for any image, so the first call only waits
		// for a picture to appear.
		onEdt(() -> {
			frame.getRefreshAction().actionPerformed(null);
			return null;
		});
		waitFor(() -> tile("Ann").getScreen().getImage() != null
				&& !java.util.Arrays.equals(previous, pixels(tile("Ann").getScreen().getImage())));
		int[] shown = pixels(tile("Ann").getScreen().getImage());
		onEdt(() -> {
			frame.getAddFrameToStackAction().actionPerformed(null);
			return null;
		});
		return shown;
	}

	@Test
	public void removingStackFramesKeepsEveryOtherFramesImages() throws Exception {
		frame = openScreenCapture("Ann", "Ben");
		FrameSelector selector = (FrameSelector) Classroom.find(frame, c -> c instanceof FrameSelector);
		// Four frames are added with distinct pictures, so selector indexes 1 to 4 show added[0]
		// to added[3].
		List<int[]> added = new ArrayList<int[]>();
		for (int i = 0; i < 4; i++)
			added.add(addAfterRefresh(i == 0 ? null : added.get(i - 1)));
		// Viewing 1 and then 2 leaves index 2 selected, which holds added[1]. Removing it leaves
		// added[0], added[2] and added[3].
		view(selector, 1);
		view(selector, 2);
		onEdt(() -> {
			frame.getRemoveFrameFromStackAction().actionPerformed(null);
			return null;
		});
		view(selector, 0);
		// A new picture is added from the live view, giving four frames again with added[3] at
		// index 3. Matching it shows that the removal moved no image to another frame.
		addAfterRefresh(added.get(3));
		view(selector, 1);
		assertArrayEquals(added.get(3), view(selector, 3));

		// Removes the frame at index 3, leaving three frames.
		onEdt(() -> {
			frame.getRemoveFrameFromStackAction().actionPerformed(null);
			return null;
		});
		assertEquals(3, frame.getStackModel().getNumberOfFrames());
		File dir = folder("three-frames");
		// Closing asks whether to save. Yes and a folder save every student's screen of every
		// frame, so 2 students × 3 frames = 6 files.
		javax.swing.SwingUtilities.invokeLater(Classroom.button(frame, "file-close")::doClick);
		answer(JOptionPane.YES_OPTION);
		choose(dir, null);
		waitFor(() -> !frame.isDisplayable());
		assertEquals(6, dir.list().length);
	}

	@Test
	public void closingAsksToSaveTheStackAndSavesItToAFolder() throws Exception {
		// Counts the windowClosing calls that the manager forwards. It is registered statically,
		// so it is removed in finally.
		List<WindowEvent> closed = new ArrayList<WindowEvent>();
		IWindowListener listener = new IWindowListener() {
			public void windowClosing(WindowEvent e) {
				closed.add(e);
			}

			public void shouldUpdateState() {
			}
		};
		frame = openScreenCapture("Ann", "Ben");
		File dir = folder("stack");
		ScreenCaptureFrameManager.addWindowListener(listener);
		try {
			onEdt(() -> {
				frame.getAddFrameToStackAction().actionPerformed(null);
				return null;
			});
			javax.swing.SwingUtilities.invokeLater(Classroom.button(frame, "file-close")::doClick);
			// Cancel must keep the window open and the application running, and must notify no
			// listener.
			answer(JOptionPane.CANCEL_OPTION);
			assertTrue(frame.isDisplayable());
			assertTrue(LivePresenterApplication.getInstance().isRunning());
			assertEquals(0, closed.size());

			javax.swing.SwingUtilities.invokeLater(Classroom.button(frame, "file-close")::doClick);
			// Yes opens a folder chooser; after saving, the window closes and the listener hears
			// it exactly once.
			assertEquals("The stack holds frames that are not saved. Do you want to save the stack?", answer(JOptionPane.YES_OPTION));
			choose(dir, null);
			waitFor(() -> !frame.isDisplayable());
			assertEquals(1, closed.size());
		} finally {
			ScreenCaptureFrameManager.removeWindowListener(listener);
		}

		List<String> names = new ArrayList<String>();
		for (File f : dir.listFiles())
			names.add(f.getName());
		// Each student's frame is saved under a file name with that student's prefix, and the name
		// list serves as the failure message.
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("annie_")));
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("benny_")));
	}

	@Test
	public void hostExitAndClassEndAskToSaveStacksFirst() throws Exception {
		frame = openScreenCapture("Ann");
		onEdt(() -> {
			frame.getAddFrameToStackAction().actionPerformed(null);
			return null;
		});
		// Started later because closingClass opens a modal prompt; Cancel must keep the window
		// open.
		javax.swing.SwingUtilities.invokeLater(() -> frame.closingClass());
		answer(JOptionPane.CANCEL_OPTION);
		assertTrue(frame.isDisplayable());
		javax.swing.SwingUtilities.invokeLater(() -> frame.closingClass());
		answer(JOptionPane.YES_OPTION);
		File dir = folder("class-end");
		choose(dir, null);
		waitFor(() -> !frame.isDisplayable());
		assertTrue(dir.list().length > 0);

		frame = openScreenCapture("Ann");
		// With an empty stack no prompt appears, or this onEdt call would block on a modal dialog.
		// The method returns NO_OPTION and the window is closed.
		assertEquals(JOptionPane.NO_OPTION, (int) onEdt(() -> frame.closeWholeApplication()));
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void listenersAndLoggersHearTheWindowAndThePresentation() throws Exception {
		// The log path is the one Classroom.start set.
		File log = new File(System.getProperty("sessionLogger.file"));
		List<WindowEvent> closed = new ArrayList<WindowEvent>();
		IWindowListener listener = new IWindowListener() {
			public void windowClosing(WindowEvent e) {
				closed.add(e);
			}

			public void shouldUpdateState() {
			}
		};
		ScreenCaptureFrameManager.addWindowListener(listener);
		List<INodeID> presented = new ArrayList<INodeID>();
		// The handler collects the node ids that the presentation action hands over, and it is
		// reset to null in finally.
		PresentationViewAction.setPresentationViewActionHandler(presented::add);
		try {
			frame = openScreenCapture("Ann", "Ben");
			click(tile("Ben"), 0);
			onEdt(() -> {
				frame.getPresentationAction().actionPerformed(null);
				return null;
			});
			// Only the selected tile's handheld is presented.
			assertEquals(List.of(HostStandIn.HANDHELDS.get(person("Ben"))), presented);
			Classroom.close(frame);
			assertEquals(1, closed.size());
		} finally {
			ScreenCaptureFrameManager.removeWindowListener(listener);
			PresentationViewAction.setPresentationViewActionHandler(null);
		}
		String logged = new String(Files.readAllBytes(log.toPath()));
		// The session log holds a tab-separated start entry for the capture window.
		assertTrue(logged.contains("SC\tStarted\t"));
	}
}
