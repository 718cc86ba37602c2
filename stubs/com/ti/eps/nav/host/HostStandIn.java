package com.ti.eps.nav.host;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.ti.eps.nav.host.gui.ParticipantPickerPanel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.Handheld;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.ScreenCaptureAction;
import com.ti.et.livePresenter.actions.controller.LivePresenterActionManager;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;

/**
 * Stand-in for the classroom host program: the short host part that loads a roster, opens the
 * class session, and shows a host window whose toolbar holds the component's two actions.
 * Usage: HostStandIn [roster file]; without one it loads the roster.txt shipped in stubs/.
 */
public class HostStandIn {

	public static final String APP_NAME = "Classroom";

	/** Each person of the roster with the handheld they are logged in on, or null. */
	public static final Map<Person, Handheld> HANDHELDS = new LinkedHashMap<Person, Handheld>();

	/** The host's toolbar with the component's two actions. */
	private static JToolBar toolbar;

	public static void main(String[] args) throws Exception {
		Reader in = args.length > 0 && !args[0].isEmpty() ? new FileReader(args[0], StandardCharsets.UTF_8)
				: new InputStreamReader(HostStandIn.class.getResourceAsStream("/roster.txt"), StandardCharsets.UTF_8);
		final ClassPeriod period = loadRoster(in);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				start(period).setVisible(true);
			}
		});
	}

	/**
	 * Reads the roster, gives each logged-in person a handheld and opens the class session with
	 * their logins.
	 */
	public static ClassPeriod loadRoster(Reader reader) throws IOException {
		ClassPeriod period = null;
		List<UserSession> logins = new ArrayList<UserSession>();
		HANDHELDS.clear();
		try (BufferedReader in = new BufferedReader(reader)) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				if (f[0].equals("period")) {
					period = new ClassPeriod(f[1], Integer.parseInt(f[2]));
					continue;
				}
				if (f.length != 8 || period == null)
					throw new IOException("Bad roster line: " + line);
				Person p = f[0].equals("teacher") ? new Teacher(f[1], f[2], f[3], f[4], f[5])
						: new Student(f[1], f[2], f[3], f[4], f[5]);
				period.getPeople().add(p);
				Handheld handheld = null;
				if (!f[6].equals("not-logged-in")) {
					handheld = new Handheld(String.format("HH%02d", HANDHELDS.size() + 1), f[7].equals("color"),
							f[6].equals("logged-in"));
					handheld.setUserName(f[5]);
					logins.add(new UserSession(f[5], handheld));
				}
				HANDHELDS.put(p, handheld);
			}
		}
		if (period == null)
			throw new IOException("The roster names no class period");
		ClassSession session = ClassSession.open(period);
		for (UserSession s : logins)
			session.login(s);
		NavCompLocator.getInstance().getAppSelectionManager().setSelectedClassPeriod(period);
		return period;
	}

	/** Builds the host window and does the host's part of setting the component going. */
	public static JFrame start(ClassPeriod period) {
		final JFrame host = new JFrame(APP_NAME + " - " + period.getNameString() + " (host stand-in)");
		host.setName("host");
		host.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		NavCompLocator.getInstance().getAppUtils().setAppFrame(host);

		LivePresenterApplication.configure(APP_NAME, host,
				Collections.singletonList(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
		ScreenCaptureFrame.addListener(new ScreenCaptureFrame.ScreenCaptureLogger());
		PresentationViewPanel.addPresentationListener(new PresentationViewPanel.LivePresenterLogger());
		LivePresenterActionManager actions = LivePresenterApplication.getInstance().getActionManager();
		ScreenCaptureAction screenCapture = (ScreenCaptureAction) actions.getAction(LivePresenterActionManager.SCREEN_CAPTURE_ACTION);
		File stacks = new File(System.getProperty("java.io.tmpdir"), "livepresenter-stacks");
		stacks.mkdirs();
		screenCapture.setStacksSaveFolder(stacks.getAbsolutePath());

		toolbar = new JToolBar();
		// A closed window shuts the component down, which drops the picker: the host hands it one
		// whenever it has none as Screen Capture runs.
		JButton capture = new JButton() {
			private static final long serialVersionUID = 1L;

			protected void fireActionPerformed(ActionEvent e) {
				if (LivePresenterApplication.getInstance().getParticipantPickerPanel() == null)
					registerPicker();
				super.fireActionPerformed(e);
			}
		};
		capture.setHorizontalTextPosition(JButton.CENTER);
		capture.setVerticalTextPosition(JButton.BOTTOM);
		capture.setAction(screenCapture);
		capture.setName("hostScreenCapture");
		toolbar.add(capture);
		toolbar.add(actions.getAction(LivePresenterActionManager.LIVE_PRESENTER_ACTION)).setName("hostLivePresenter");
		for (Component button : toolbar.getComponents())
			((javax.swing.AbstractButton) button).setHideActionText(false);
		host.add(toolbar, BorderLayout.NORTH);

		final JList<Person> roster = new JList<Person>(period.getPeople().toArray(new Person[0]));
		roster.setName("roster");
		roster.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		roster.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				Person p = (Person) value;
				Handheld h = HANDHELDS.get(p);
				String state = h == null ? "not logged in" : h.getIDDisplayString() + (h.isResponding() ? "" : ", not responding");
				return super.getListCellRendererComponent(list, (p instanceof Teacher ? "Teacher " : "") + p + "  (" + state + ")",
						index, selected, focus);
			}
		});
		roster.addListSelectionListener(e -> NavCompLocator.getInstance().getAppSelectionManager()
				.setSelectedPersons(roster.getSelectedValuesList().toArray(new Person[0])));
		host.add(new JScrollPane(roster), BorderLayout.CENTER);

		JMenuBar menus = new JMenuBar();
		JMenu classMenu = new JMenu("Class");
		classMenu.add("End Class").addActionListener(e -> endClass());
		classMenu.add("Exit").addActionListener(e -> exit());
		menus.add(classMenu);
		host.setJMenuBar(menus);
		host.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		host.setSize(480, 360);
		return host;
	}

	/** The participant picker that the capture dialog shows. */
	public static void registerPicker() {
		LivePresenterApplication.setParticipantPickerPanel(new ParticipantPickerPanel());
	}

	/** Asks the component to save its stacks, then closes the class and turns its two actions off. */
	public static void endClass() {
		ScreenCaptureFrame frame = LivePresenterApplication.getScreenCaptureFrame();
		if (frame != null && frame.closingClass() == JOptionPane.CANCEL_OPTION)
			return;
		for (Component button : toolbar.getComponents())
			((javax.swing.AbstractButton) button).getAction().setEnabled(false);
		if (ClassSession.getCurrent() != null)
			ClassSession.getCurrent().close();
	}

	/** Asks the component to save its stacks, then ends the program. */
	public static void exit() {
		ScreenCaptureFrame frame = LivePresenterApplication.getScreenCaptureFrame();
		if (frame != null && frame.closeWholeApplication() == JOptionPane.CANCEL_OPTION)
			return;
		System.exit(0);
	}
}
