/*
 * Shows JOptionPane dialogs as application-modal windows that stay on top while the application is
 * in front, and turns the user's choice into an int. showOptionDialog builds the pane and dialog,
 * then registers a foreground listener on the Desktop for as long as the blocking setVisible call
 * lasts. It then removes the listener and disposes the dialog before getSelectedValue maps the
 * pane's value to an option index or option code. The message and confirm variants all delegate to
 * showOptionDialog with null options, so they return the pane's own Integer option codes.
 */
package com.ti.et.livePresenter.gui.dialogs;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.HeadlessException;
import java.awt.desktop.AppForegroundEvent;
import java.awt.desktop.AppForegroundListener;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 *
 * This class shows application modal option dialogs that are kept on top
 * while they are visible.
 *
 */
public class TIModalOptionPane {

	private final static Logger LOG = Logger.getLogger(TIModalOptionPane.class.getName());

	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) throws HeadlessException {

		int option = -1;

		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		pane.setInitialValue(initialValue);
		pane.selectInitialValue();

		final JDialog dialog = pane.createDialog(parentComponent, title);

		// APPLICATION_MODAL makes setVisible(true) below block until the dialog is hidden, which
		// is what lets the listener be removed and the answer read right afterwards.
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		// The listener lowers and raises the dialog with the application while it is shown.
		final AppForegroundListener	afl = new AppForegroundListener()	{
			@Override
			public void appMovedToBackground(final AppForegroundEvent event) {
				if (dialog != null) {
					LOG.info("Application Moved To Background, disabling AlwaysOnTop");
					dialog.setAlwaysOnTop(false);
					dialog.toBack();
				}
			}

			@Override
			public void appRaisedToForeground(final AppForegroundEvent event) {
				if (dialog != null) {
					LOG.info("Application Raised to Foreground, enabling AlwaysOnTop");
					dialog.setAlwaysOnTop(true);
					dialog.toFront();
				}
			}
		};
		// The listener is registered only while the dialog is shown; it is removed as soon as
		// setVisible returns and before dispose is called.
		Desktop.getDesktop().addAppEventListener(afl);

		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		dialog.setAlwaysOnTop(false); // auto off after show
		Desktop.getDesktop().removeAppEventListener(afl);
		dialog.dispose();

		// mark user answer/choice
		option = getSelectedValue(pane);
		return option;
	}

	// Return the selected value from the JOptionPane
	private static int getSelectedValue(JOptionPane pane) {
		// Get the selected value from the JOptionPane
		Object selectedValue = pane.getValue();
		Object[] options = pane.getOptions();
		int value = -1;

		// A null pane value yields -1. With null options the pane stores Integer codes such as
		// YES_OPTION (0), which are returned unchanged; any other value type gives -1.
		if (selectedValue == null) {
			value = -1;
		} else if (options == null) {
			if (selectedValue instanceof Integer) {
				value = ((Integer) selectedValue).intValue();
			} else {
				value = -1;
			}
		} else {
			// Custom options are matched with equals and their index returned, e.g. options
			// {"Save","Discard"} with "Discard" chosen gives 1; the loop does not stop at a match,
			// so with duplicate options the last equal index wins.
			for (int counter = 0, maxCounter = options.length; counter < maxCounter; counter++) {
				if (options[counter].equals(selectedValue)) {
					value = counter;
				}
			}
		}
		return value;
	}

	/**
	 * Shows a message dialog with only the default option.
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType,
			Icon icon) throws HeadlessException {

		// Null options and initial value let the pane show its own buttons for DEFAULT_OPTION; the
		// returned code is discarded.
		showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType)
			throws HeadlessException {
		// Defaults the message type to QUESTION_MESSAGE and, through the next overload, the icon
		// to null.
		return showConfirmDialog(parentComponent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
			int messageType) throws HeadlessException {

		return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon) throws HeadlessException {

		return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, null, null);
	}

}
