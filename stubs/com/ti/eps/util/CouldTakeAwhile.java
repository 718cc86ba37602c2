package com.ti.eps.util;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Replacement for the maker's progress helper: starts the given worker and shows a progress dialog until it ends.
 */
public class CouldTakeAwhile {

	private final Frame owner;
	private final String title;
	private final String statusText;
	private final int delay;
	private final Thread worker;

	public CouldTakeAwhile(Frame owner, String title, String statusText, int delay, Thread worker) {
		this.owner = owner;
		this.title = title;
		this.statusText = statusText;
		this.delay = delay;
		this.worker = worker;
	}

	public void start() {
		worker.start();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showWhileAlive();
			}
		});
	}

	private void showWhileAlive() {
		if (!worker.isAlive())
			return;
		final JDialog dialog = new JDialog(owner, title, false);
		JLabel label = new JLabel(statusText);
		label.setBorder(new EmptyBorder(10, 10, 10, 10));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		dialog.add(label, "North");
		dialog.add(bar, "South");
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		final Timer timer = new Timer(100, null);
		timer.setInitialDelay(delay);
		timer.addActionListener(e -> {
			if (worker.isAlive()) {
				dialog.setVisible(true);
			} else {
				timer.stop();
				dialog.dispose();
			}
		});
		timer.start();
	}
}
