package com.ti.et.livePresenter;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;

import com.ti.eps.nav.host.HostStandIn;
import com.ti.et.education.commproxy.Handheld;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.livePresenter.gui.dialogs.SelectParticipantsDialog;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilter;

/**
 * The host stand-in started once on the shipped roster (Ann and Ben logged in, Cara's handheld
 * not responding, Dev not logged in, teacher Tom logged in), with settings in a temp folder.
 */
abstract class Classroom {

	/** The capture window a test opened; closed after each test. */
	protected ScreenCaptureFrame frame;

	/**
	 * start sets up only on the first call, so later test classes reuse the same host.
	 */
	@BeforeClass
	public static void startHost() throws Exception {
		start();
	}

	/**
	 * Closes the window the test opened, and also any dialog left behind.
	 */
	@After
	public void closeWindow() throws Exception {
		close(frame);
	}

	static Handheld handheld(String firstName) {
		return HostStandIn.HANDHELDS.get(person(firstName));
	}

	/**
	 * Set once by start and shared by every test class in the run.
	 */
	static File HOME;
	static ClassPeriod PERIOD;
	static JFrame HOST;

	/** Starts the host once for the whole test run. */
	static synchronized void start() throws Exception {
		// The null check inside a synchronized method makes every call after the first do nothing.
		if (HOST == null) {
			HOME = Files.createTempDirectory("lp-test").toFile();
			// Both properties are set before the host starts, so its settings and session log go
			// to the temp folder.
			System.setProperty("user.properties.dir", HOME.getPath());
			System.setProperty("sessionLogger.file", new File(HOME, "session.log").getPath());
			PERIOD = HostStandIn.loadRoster(new InputStreamReader(HostStandIn.class.getResourceAsStream("/roster.txt"),
					StandardCharsets.UTF_8));
			// The host window is built and shown on the event thread, and kept so that buttons can
			// later be found in it.
			HOST = onEdt(() -> {
				JFrame host = HostStandIn.start(PERIOD);
				host.setVisible(true);
				return host;
			});
		}
	}

	/**
	 * Searches by first name in a linear scan. The first match wins, and an unknown name throws
	 * IllegalArgumentException.
	 */
	static Person person(String firstName) {
		for (Person p : PERIOD.getPeople())
			if (p.getFirstName().equals(firstName))
				return p;
		throw new IllegalArgumentException(firstName);
	}

	/** Selects these people in the host window, as the teacher does before using an action. */
	static void selectInHost(String... firstNames) throws Exception {
		List<Person> people = new ArrayList<Person>();
		for (String n : firstNames)
			people.add(person(n));
		NavCompLocator.getInstance().getAppSelectionManager().setSelectedPersons(people.toArray(new Person[0]));
	}

	/** Clicks the host's Screen Capture button, picks these people in the dialog and presses OK. */
	static ScreenCaptureFrame openScreenCapture(String... firstNames) throws Exception {
		// invokeLater, because the click opens a modal dialog that would block the test thread.
		SwingUtilities.invokeLater(() -> button(HOST, "hostScreenCapture").doClick());
		final SelectParticipantsDialog dialog = (SelectParticipantsDialog) waitForWindow(w -> w instanceof SelectParticipantsDialog);
		onEdt(() -> {
			@SuppressWarnings("unchecked")
			JList<Person> list = (JList<Person>) find(dialog, c -> "participants".equals(c.getName()));
			// Rows are picked by roster index, so the list must show people in roster order. The
			// earlier selection is cleared so that only the named rows stay selected.
			list.clearSelection();
			for (String n : firstNames) {
				int i = PERIOD.getPeople().indexOf(person(n));
				list.addSelectionInterval(i, i);
			}
			((AbstractButton) find(dialog, c -> c instanceof AbstractButton
					&& "selectParticipantsDialog.button.ok".equals(((AbstractButton) c).getActionCommand()))).doClick();
			return null;
		});
		ScreenCaptureFrame frame = (ScreenCaptureFrame) waitForWindow(w -> w instanceof ScreenCaptureFrame);
		waitForScreens(frame);
		return frame;
	}

	/** Waits until every screen with a handheld has its image or its error. */
	static void waitForScreens(ScreenCaptureFrame frame) throws Exception {
		// Tiles without a node id are skipped and an errored screen counts as finished, so
		// handhelds that do not respond cannot stall the wait.
		waitFor(() -> {
			for (CapturedScreenControl c : frame.getScreenShots())
				if (c.getNodeID() != null && !c.getScreen().isErrored() && c.getScreen().getImage() == null)
					return false;
			return true;
		});
	}

	static void close(ScreenCaptureFrame frame) throws Exception {
		// Closes the frame through its own close, then disposes every other displayable window
		// except the host, such as dialogs a failed test left open.
		if (frame != null && frame.isDisplayable())
			onEdt(() -> {
				frame.close();
				return null;
			});
		for (Window w : Window.getWindows())
			if (w != HOST && w.isDisplayable())
				onEdt(() -> {
					w.dispose();
					return null;
				});
	}

	/**
	 * Runs the task with invokeAndWait and returns its result. An exception from the task is
	 * caught on the event thread and rethrown here, on the caller. Calling this from the event
	 * thread itself makes invokeAndWait throw an Error.
	 */
	static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Checks every 50 ms, evaluating the condition on the event thread, and fails with the
		// message timed out after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(() -> condition.getAsBoolean())) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static Window waitForWindow(Predicate<Window> which) throws Exception {
		AtomicReference<Window> found = new AtomicReference<Window>();
		waitFor(() -> {
			// Keeps the first showing window that the predicate accepts; hidden windows are
			// skipped.
			for (Window w : Window.getWindows())
				if (w.isShowing() && which.test(w)) {
					found.set(w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	static Component find(Container root, Predicate<Component> which) {
		// A JMenu's items live in its popup rather than among its children, so getMenuComponents
		// is used to reach them.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		// Searches depth first, testing each component before its children, and returns null when
		// nothing matches.
		for (Component c : children) {
			if (which.test(c))
				return c;
			if (c instanceof Container) {
				Component inner = find((Container) c, which);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** Presses and releases the mouse on a tile, with these modifiers (InputEvent.*_DOWN_MASK). */
	static void click(Component tile, int modifiers) throws Exception {
		onEdt(() -> {
			Component panel = tile.getParent();
			// The tile's centre, in its parent's coordinates, because the events are sent to the
			// parent.
			int x = tile.getX() + tile.getWidth() / 2, y = tile.getY() + tile.getHeight() / 2;
			long now = System.currentTimeMillis();
			// The press carries the button mask together with the modifiers, while the release
			// carries only the modifiers because the button is up by then.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Waits for a message or question dialog and answers it, e.g. JOptionPane.YES_OPTION. */
	static String answer(int option) throws Exception {
		Window dialog = waitForWindow(w -> w instanceof JDialog && find(w, c -> c instanceof JOptionPane) != null);
		JOptionPane pane = (JOptionPane) find(dialog, c -> c instanceof JOptionPane);
		onEdt(() -> {
			// Setting the pane's value closes its dialog as a button press would. The message is
			// returned so tests can check its wording.
			pane.setValue(option);
			return null;
		});
		waitFor(() -> !dialog.isShowing());
		return pane.getMessage().toString();
	}

	/** Waits for a file dialog, picks this file with the filter of this extension (if given) and approves. */
	static void choose(File file, String extension) throws Exception {
		Window dialog = waitForWindow(w -> w instanceof JDialog && find(w, c -> c instanceof JFileChooser) != null);
		onEdt(() -> {
			JFileChooser chooser = (JFileChooser) find(dialog, c -> c instanceof JFileChooser);
			// A null extension equals no filter, so the chooser keeps its current filter.
			for (FileFilter filter : chooser.getChoosableFileFilters())
				if (filter instanceof CustomFileFilter && ((CustomFileFilter) filter).getFilterExtension().equals(extension))
					chooser.setFileFilter(filter);
			chooser.setSelectedFile(file);
			// The approve button is found by its showing text, which depends on the chooser's mode
			// and look and feel.
			String approve = chooser.getUI().getApproveButtonText(chooser);
			((AbstractButton) find(chooser, c -> c instanceof AbstractButton && c.isShowing()
					&& approve.equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});
	}

	/** Runs an action as a menu or button would, without waiting for the dialogs it opens. */
	static void later(javax.swing.Action action) {
		// invokeLater lets the caller go on to answer the dialogs the action opens.
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(action, 0, null)));
	}

	static AbstractButton button(Container root, String name) {
		return (AbstractButton) find(root, c -> name.equals(c.getName()));
	}
}
