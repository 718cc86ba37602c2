/*
 * Wraps a CapturedScreen in a bordered panel with a name label below it, and tracks a selected
 * state whose highlight overrides the background. The constructor takes the person from the
 * argument or looks it up in the application by node. It builds the screen with this panel as its
 * parent and follows the screen capture frame's show-names check box for the label's initial
 * visibility. setBackground and setSelected cooperate through savedBgColor, so colours set while
 * selected, such as the screen's warning colour, are restored on deselection.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.LivePresenterApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Encapsulates viewing a captured screen and related user info.
 *
 */
public final class CapturedScreenControl extends JPanel {

	private static final long serialVersionUID = 1L;

	// //////////////////////////////////////////////////////////////////////
	// // Private fields
	// //////////////////////////////////////////////////////////////////////

	private CapturedScreen screen;
	private JLabel label;
	private boolean isShowingLabel;
	private boolean selected;
	/**
	 * Background to restore on deselection; updated by every setBackground call and when selection
	 * begins.
	 */
	private Color savedBgColor;
	private Thread.UncaughtExceptionHandler handler;

	public CapturedScreenControl(INodeID nodeID) {
		this(null, nodeID, null);
	}

	public CapturedScreenControl(final Person person, final INodeID nodeID, Thread.UncaughtExceptionHandler handler) {
		super();

		// uName stays empty without a person, giving a component name of
		// "pnlCapturedScreenControl_".
		String uName = "";
		label = new JLabel("", JLabel.CENTER); // default text
		Person currentPerson = person == null ? LivePresenterApplication.getInstance().getSelectedPersonByNodeID(
				nodeID) : person;
		if (currentPerson != null) {
			uName = currentPerson.getUserInfo().getUserName();
			setUser(currentPerson);
		}
		setName("pnl" + this.getClass().getSimpleName() + "_" + uName);
		setLayout(new BorderLayout());
		// handler and nodeID must be set before the screen and label are built: CapturedScreen
		// reads getHandler in its constructor, and setLabelText looks the person up by getNodeID.
		this.handler = handler;
		this.nodeID = nodeID;
		this.screen = new CapturedScreen(nodeID, this);
		int nameFormat = NameFormatManager.getCurrenNameFormat().getFormatType();
		setLabelText(nameFormat);
		// follow the show names check box of the screen capture frame
		ScreenCaptureFrame screenCaptureFrame = LivePresenterApplication.getScreenCaptureFrame();
		boolean isControlSelected = false;
		// Without a frame or check box the label starts hidden.
		if(screenCaptureFrame!=null && screenCaptureFrame.getShowNamesCheckBox()!=null){
			isControlSelected = screenCaptureFrame.getShowNamesCheckBox().isSelected();
		}
		showLabel(isControlSelected);
		this.add(label, BorderLayout.SOUTH);
		this.add(screen, BorderLayout.CENTER);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(this.getForeground()),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)));
	}

	public CapturedScreen getScreen() {
		return this.screen;
	}

	public void setImageFromFrame(Image image, int currentState) {
		screen.setImage(image, currentState);
	}

	public void setUser(Person person) {
		int nameFormat = NameFormatManager.getCurrenNameFormat().getFormatType();
		this.label.setText(person.getFormattedIdentifier(nameFormat));
	}

	// ToDo: Review the roles of this nodeID and the one in the screen
	private INodeID nodeID;

	public INodeID getNodeID() {
		return this.nodeID;
	}

	public void setNodeID(INodeID nodeID) {
		this.nodeID = nodeID;
	}

	public void showLabel(boolean flag) {
		label.setVisible(flag);
		this.isShowingLabel = flag;
	}

	public void setLabelText(int nameFormat) {
		LivePresenterApplication application = LivePresenterApplication.getInstance();
		Person person = application.getSelectedPersonByNodeID(getNodeID());
		if (person != null) {
			label.setText(person.getFormattedIdentifier(nameFormat));
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean newValue) {
		// Repeated calls with the same value return early, so the saved colour is not overwritten
		// by the highlight colour.
		if (newValue == selected) {
			return;
		}
		selected = newValue;
		if (selected) {
			savedBgColor = this.getBackground();
			super.setBackground(UIManager.getColor("textHighlight"));
		} else {
			super.setBackground(savedBgColor);
		}
	}

	/**
	 * Does this swing component have an error?
	 *
	 * @return True if it has an error
	 */
	public boolean isErrored() {
		// FIXME: make sure this is never null
		return (screen == null) ? false : screen.isErrored();
	}

	@Override
	public void setBackground(Color c) {
		// do not override the selected color
		savedBgColor = c;
		// Example: while selected, setBackground(red) only records red, and a later
		// setSelected(false) paints red.
		if (!selected) {
			super.setBackground(c);
		} // else ignore this because it should be saved as savedBgColor
	}

	public boolean isShowingLabel() {
		return isShowingLabel;
	}

	public String getLabel() {
		return label.getText();
	}

	@Override
	public Dimension getPreferredSize() {
		// Width follows the scaled screen plus the border insets, e.g. a 160-wide screen with the
		// 1 px line border and 3 px padding gives 168.
		Dimension retValDimension = super.getPreferredSize();
		// set the width as big as our screen component
		retValDimension.width = screen.getPreferredSize().width + getInsets().left + getInsets().right;
		return retValDimension;
	}

	/**
	 * Draws the picture frames around the screens
	 *
	 * @param healthColor
	 * @param borderSize
	 */
	public void setTeacherScreenBorder(Color healthColor, int borderSize) {
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(healthColor, borderSize),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)));
	}

	public Thread.UncaughtExceptionHandler getHandler() {
		return handler;
	}

	/**
	 * Removes the children and disposes the screen; the control cannot be used afterwards, because
	 * screen and label become null.
	 */
	public void dispose() {
		this.removeAll();
		this.setLayout(null);
		this.setActionMap(null);

		if (this.screen != null) {
			this.screen.dispose();
		}
		this.screen = null;
		this.label = null;
		this.nodeID = null;
		this.savedBgColor = null;
	}

}
