package com.ti.et.livePresenter;

import static com.ti.et.livePresenter.Classroom.onEdt;
import static com.ti.et.livePresenter.Classroom.person;
import static com.ti.et.livePresenter.Classroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Element;

import com.ti.et.livePresenter.actions.LivePresenter;
import com.ti.et.livePresenter.actions.PresentationViewAction;
import com.ti.et.livePresenter.actions.ScreenCaptureAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.KeyComponent;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.ProgressStatusDialog;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.SVGWrapperImpl;

public class PresentationJobsTest extends Classroom {



	/** Waits for the presenting window, its keypad, and a key press in the history. */
	private ScreenCaptureFrame presenting() throws Exception {
		ScreenCaptureFrame shown = (ScreenCaptureFrame) Classroom.waitForWindow(w -> w instanceof ScreenCaptureFrame);
		// A key image in the history shows that presses from the handheld have arrived, not just
		// that the panel opened.
		waitFor(() -> shown.isPresentationActive() && shown.getPresentationViewPanel().getKeypadPanel().isShowing()
				&& shown.getPresentationViewPanel().getHistoryPanel().getKeyImages().size() > 0);
		return shown;
	}

	private static void run(javax.swing.Action action) throws Exception {
		// Unlike later in Classroom, this waits for the action to finish.
		onEdt(() -> {
			action.actionPerformed(new ActionEvent(action, 0, null));
			return null;
		});
	}

	@Test
	public void livePresenterPresentsTheStudentSelectedInTheHost() throws Exception {
		// The host's selection picks the student, so the button opens no participants dialog.
		Classroom.selectInHost("Ann");
		int before = handheld("Ann").getCaptures();
		SwingUtilities.invokeLater(() -> Classroom.button(Classroom.HOST, "hostLivePresenter").doClick());
		frame = presenting();

		// A rising capture count shows that the handheld was read.
		assertTrue(handheld("Ann").getCaptures() > before);
		assertEquals(handheld("Ann"), frame.getPresentationViewPanel().getPresProxy().getDeviceID());
	}

	/** Runs this on the event thread, answering the warning it shows from here; the warning's text. */
	private static String warnedBy(Runnable task) throws Exception {
		// The task runs on the event thread from a new thread, so this thread stays free to answer
		// the modal warning. run.get then rethrows anything the task threw, wrapped in
		// ExecutionException.
		java.util.concurrent.FutureTask<Object> run = new java.util.concurrent.FutureTask<Object>(() -> onEdt(() -> {
			task.run();
			return null;
		}));
		new Thread(run).start();
		String warning = Classroom.answer(JOptionPane.OK_OPTION);
		run.get();
		return warning;
	}

	@Test
	public void livePresenterWarnsWhenTheStudentsHandheldIsNotConnected() throws Exception {
		Classroom.selectInHost("Cara");
		String warning = warnedBy(() -> Classroom.button(Classroom.HOST, "hostLivePresenter").doClick());

		assertTrue(warning.startsWith("The selected student is not logged in"));
		// A short wait gives a wrongly opened presenting window time to appear before the check
		// that none is showing.
		Thread.sleep(300);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof ScreenCaptureFrame && w.isShowing());

		frame = Classroom.openScreenCapture("Ann", "Cara");
		Classroom.click(frame.getStudentScreens().get(person("Cara")), 0);
		// The capture window's own action gives the same warning and stays in the tiled view.
		assertTrue(warnedBy(() -> frame.getPresentationAction().actionPerformed(new ActionEvent(frame, 0, null))).startsWith("The selected student is not logged in"));
		assertTrue(frame.isTiledActive());
	}

	@Test
	public void aGivenHandheldIsPresentedInGreyscale() throws Exception {
		SwingUtilities.invokeLater(() -> LivePresenterApplication.getInstance().startNodeIDAsLivePresenter(handheld("Ben")));
		frame = presenting();

		// A handheld started this way is presented in greyscale, not colour.
		assertFalse(frame.getPresentationViewPanel().getPresProxy().isColorNode());
		assertEquals(handheld("Ben"), frame.getPresentationViewPanel().getPresProxy().getDeviceID());
	}

	@Test
	public void makePresenterFromTheCaptureWindowAndStop() throws Exception {
		frame = Classroom.openScreenCapture("Ann", "Ben");
		Classroom.click(frame.getStudentScreens().get(person("Ben")), 0);
		run(frame.getPresentationAction());
		presenting();
		assertEquals(handheld("Ben"), frame.getPresentationViewPanel().getPresProxy().getDeviceID());

		// Stopping returns to the tiled view, and the session log records the start under the
		// student's full name.
		run(frame.getStopPresentation());
		assertFalse(frame.isPresentationActive());
		assertTrue(frame.isTiledActive());
		String logged = new String(Files.readAllBytes(new File(System.getProperty("sessionLogger.file")).toPath()));
		assertTrue(logged.contains("LP\tStart_Ben Okafor\t"));
	}

	/** True when the keypad shows the last pressed key in red. */
	private static boolean pressedKeyIsLit(PresentationViewPanel panel) {
		// The SVG element id is KEY- plus the pressed key's name, and the fill is read from the
		// first path inside it.
		String key = panel.getHistoryPanel().getKeypressHandler().getPressedKey().getKey();
		Element path = (Element) panel.getKeypadPanel().getImageRenderer().getSVGDocument().getElementById("KEY-" + key)
				.getElementsByTagName("path").item(0);
		return path.getAttribute("fill").equals("#ff0000");
	}

	/** Fails on a dialog, such as Batik's error pane, showing beside the host and the capture window. */
	private static void assertNoDialog() throws Exception {
		// Half a second lets any error dialog appear before every window is checked.
		Thread.sleep(500);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());
	}

	@Test
	public void endingOrSwitchingAPresentationAfterKeyPressesShowsNoError() throws Exception {
		frame = Classroom.openScreenCapture("Ann", "Ben");
		Classroom.click(frame.getStudentScreens().get(person("Ann")), 0);
		run(frame.getPresentationAction());
		presenting();
		// Shows the history and waits for six key images, so stopping happens after several
		// presses.
		run(frame.getShowHideHistoryAction());
		waitFor(() -> frame.getKeyImages().size() >= 6);
		run(frame.getStopPresentation());
		assertNoDialog();

		// Switching to another student must also raise no error once its pressed key is lit.
		Classroom.click(frame.getStudentScreens().get(person("Ben")), 0);
		run(frame.getPresentationAction());
		PresentationViewPanel panel = presenting().getPresentationViewPanel();
		waitFor(() -> pressedKeyIsLit(panel) && frame.getKeyImages().size() >= 3);
		assertNoDialog();
		onEdt(() -> {
			frame.close();
			return null;
		});
		assertNoDialog();
	}

	@Test
	public void keypadLightsPressedKeysAndHistoryShowsHidesAndClears() throws Exception {
		SwingUtilities.invokeLater(() -> LivePresenterApplication.getInstance().startNodeIDAsLivePresenter(handheld("Ann")));
		frame = presenting();
		PresentationViewPanel panel = frame.getPresentationViewPanel();

		// Waits for a key to light, then toggles each panel twice, so both states are seen.
		waitFor(() -> pressedKeyIsLit(panel));
		run(frame.getShowHideHandheldAction());
		assertFalse(panel.getKeypadPanel().isShowing());
		run(frame.getShowHideHandheldAction());
		assertTrue(panel.getKeypadPanel().isShowing());

		run(frame.getShowHideHistoryAction());
		assertTrue(panel.getHistoryPanel().isShowing());
		run(frame.getShowHideHistoryAction());
		assertFalse(panel.getHistoryPanel().isShowing());
		// Clearing empties the key history.
		run(frame.getClearKeyPress());
		assertEquals(0, frame.getKeyImages().size());
	}

	@Test
	public void selectedKeyImagesAreCopiedAsHtml() throws Exception {
		SwingUtilities.invokeLater(() -> LivePresenterApplication.getInstance().startNodeIDAsLivePresenter(handheld("Ann")));
		frame = presenting();
		run(frame.getShowHideHistoryAction());
		waitFor(() -> frame.getKeyImages().size() >= 2);
		KeyComponent first = frame.getKeyImages().get(0);
		onEdt(() -> {
			java.awt.Component row = first.getParent();
			// A press on the first image within its row selects it; after that, getKeyImages holds
			// one image.
			row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
					first.getX() + 2, first.getY() + 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(1, frame.getKeyImages().size());

		// Copy writes a single image tag. Its src, cut out from between src=" and the closing
		// quote before alt, is a local file path that must be a non-empty file.
		run(frame.getCopyScreensAction());
		String html = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.allHtmlFlavor);
		assertEquals(1, html.split("<img ", -1).length - 1);
		String png = html.substring(html.indexOf("src=\"") + 5, html.indexOf("\" alt"));
		assertTrue(new File(png).length() > 0);

		// the selection's first key is cleared away, then the selection is widened by keyboard
		java.awt.Component row = first.getParent();
		run(frame.getClearKeyPress());
		onEdt(() -> {
			// A runtime exception thrown while handling the key reaches onEdt and fails the test.
			row.dispatchEvent(new KeyEvent(row, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK,
					KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	@Test
	public void aHandheldErrorBehindAnotherExceptionIsWarnedOfAndClosesTheWindow() throws Exception {
		// The skin error is nested inside another exception, so each handler must look at the
		// cause to pick this warning.
		Throwable wrapped = new RuntimeException(new DeviceSkinLoadException("no skin"));
		String warning = "Cannot get the handheld keypad from the device.[LP-DEVICESKINLAOD]";
		frame = Classroom.openScreenCapture("Ann");
		LivePresenter presenter = (LivePresenter) Classroom.button(Classroom.HOST, "hostLivePresenter").getAction();
		assertEquals(warning, warnedBy(() -> presenter.uncaughtException(Thread.currentThread(), wrapped)));
		ScreenCaptureAction capture = (ScreenCaptureAction) Classroom.button(Classroom.HOST, "hostScreenCapture").getAction();
		assertEquals(warning, warnedBy(() -> capture.uncaughtException(Thread.currentThread(), wrapped)));
		// After the warnings, the open capture window is closed.
		waitFor(() -> !frame.isDisplayable());

		frame = Classroom.openScreenCapture("Ann");
		PresentationViewAction makePresenter = frame.getPresentationAction();
		// The capture window's own action gives the same warning and closes its window.
		assertEquals(warning, warnedBy(() -> makePresenter.uncaughtException(Thread.currentThread(), wrapped)));
		waitFor(() -> !frame.isDisplayable());
	}

	@Test
	public void skinsLoadFromBytesAndAfterAFailedLoad() throws Exception {
		// The skin file is read relative to the working directory.
		byte[] skin = Files.readAllBytes(new File("stubs/handheld-skin.svg").toPath());
		SVGWrapperImpl fromBytes = onEdt(() -> new SVGWrapperImpl(true));
		assertTrue(fromBytes.loadSVG(skin));
		assertTrue(fromBytes.hasLoaded());

		File broken = new File(Classroom.HOME, "broken.svg");
		// An unfinished root tag makes this first file load fail.
		Files.write(broken.toPath(), "<svg".getBytes("US-ASCII"));
		SVGWrapperImpl fromFiles = onEdt(() -> new SVGWrapperImpl(true));
		fromFiles.loadSVG(broken.getPath());
		// Gives the failed load time to end before the next load starts. hasLoaded is polled
		// rather than asserted at once.
		Thread.sleep(1500);
		File good = new File(Classroom.HOME, "skin.svg");
		Files.write(good.toPath(), skin);
		assertTrue(fromFiles.loadSVG(good.getPath()));
		waitFor(fromFiles::hasLoaded);
	}

	@Test
	public void progressDialogStoppedAtOnceNeverShowsAndDisposeClosesIt() throws Exception {
		ProgressStatusDialog.initialize();
		ProgressStatusDialog stopped = ProgressStatusDialog.getProgressStatusDialog(Classroom.HOST, "Saving");
		// A dialog stopped right after it starts must not be showing half a second later.
		stopped.start();
		stopped.stop();
		Thread.sleep(500);
		assertFalse(stopped.isShowing());

		ProgressStatusDialog.initialize();
		ProgressStatusDialog shown = ProgressStatusDialog.getProgressStatusDialog(Classroom.HOST, "Saving");
		// A started dialog shows, and dispose then leaves it no longer displayable.
		shown.start();
		waitFor(shown::isShowing);
		onEdt(() -> {
			shown.dispose();
			return null;
		});
		assertFalse(shown.isDisplayable());
	}

	@Test
	public void recordingIsSavedAsAnAviFile() throws Exception {
		SwingUtilities.invokeLater(() -> LivePresenterApplication.getInstance().startNodeIDAsLivePresenter(handheld("Ben")));
		frame = presenting();
		// The same button starts and stops recording.
		javax.swing.AbstractButton recording = Classroom.button(frame, "view-livepresenter-startrecording");
		onEdt(() -> {
			recording.doClick();
			return null;
		});
		Thread.sleep(1500);
		// The stop is clicked later because it opens a modal save dialog.
		SwingUtilities.invokeLater(() -> recording.doClick());
		JDialog save = (JDialog) Classroom.waitForWindow(w -> w instanceof JDialog && Classroom.find(w, c -> c instanceof JFileChooser) != null);
		File avi = new File(Classroom.HOME, "lesson.avi");
		onEdt(() -> {
			JFileChooser chooser = (JFileChooser) Classroom.find(save, c -> c instanceof JFileChooser);
			// The name is given without an extension, and the test expects lesson.avi.
			chooser.setSelectedFile(new File(Classroom.HOME, "lesson"));
			chooser.approveSelection();
			return null;
		});
		waitFor(() -> avi.length() > 0);
		// Waits until the size stays the same over 500 ms, which is taken to mean that writing has
		// finished.
		for (long size = -1; size != avi.length(); Thread.sleep(500))
			size = avi.length();

		// AVI is a RIFF file, so it is read little endian: RIFF, then the size of everything after
		// those first 8 bytes, then the AVI form type.
		ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(avi.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(data.array(), 0, 4));
		assertEquals(avi.length() - 8, data.getInt(4));
		assertEquals("AVI ", new String(data.array(), 8, 4));
		// Skipping the avih chunk's id and size (8 bytes) and four 4-byte header fields reaches
		// the total frame count. More than three frames must be recorded in 1.5 s.
		int avih = new String(data.array(), "ISO-8859-1").indexOf("avih");
		int frames = data.getInt(avih + 8 + 16);
		assertTrue(frames > 3);
		// Each frame's 00dc chunk id is counted twice, once on the data chunk and once on its
		// index entry.
		assertEquals(frames * 2, new String(data.array(), "ISO-8859-1").split("00dc", -1).length - 1);
	}
}
