/*
 * Shows student screen-capture tiles in a scrolling panel and lets the user select them with mouse
 * and arrow keys, copy-drag them out, or drag them to a new order. Tiles are added to allShots in
 * the order of the students list, looked up through the person-to-control map. Mouse and key
 * handlers update the shared ScreenSelectionModel, including its static lastSelScreen (the range
 * anchor) and firstCompforKeynav (the tile keyboard navigation moves from). When a drag that was
 * dropped back on this panel ends without a successful drop, the selected tiles are moved and the
 * students list is rewritten to match the new tile order. dispose detaches the listeners and
 * clears every reference, so the panel cannot be used after it.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.et.livePresenter.actions.CopyScreensAction;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class BaseTileViewPanel extends JPanel implements IView, MouseMotionListener, MouseListener {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(BaseTileViewPanel.class.getName());

	/**
	 * Order of this list sets the tile order, and it is rewritten in place after a reorder drag.
	 */
	private List<Person> students;
	/**
	 * A student with no entry here gets no tile.
	 */
	private Map<Person, CapturedScreenControl> studentScreens;
	private ScreenSelectionModel selectionModel;
	private ScreensPanel allShots;
	private ScreenLayout screensLayout;
	private JScrollPane scrollPane;
	private JPopupMenu popup;
	private DropTarget droptargetComp;
	private DragSource dragSource;
	private DragGestureListener dgListener;
	private DragDropListener dragDropListener;

	/**
	 * Multiplies the captured image size to give the half extents used for autoscroll while
	 * dragging.
	 */
	private int zoomScale;
	/**
	 * Press on a tile that may start a reorder drag; cleared on a release after a drag and at the
	 * end of a drag.
	 */
	private MouseEvent startEvent;
	/**
	 * True when the press already updated the selection, so the release must not redo it.
	 */
	private boolean selectionHandled;
	/**
	 * Set only by dragMouseMoved once the pointer has moved over a tile other than the pressed
	 * one.
	 */
	private boolean hasDragged;
	private int halfWidth;
	private int halfHeight;
	private final int dragAction = DnDConstants.ACTION_COPY;
	private boolean allowKeyNavigation;
	private boolean allowKeySelection;

	private static final int LEGACY_UNIT_SCROLL_INCREMENT = 96;
	private static final int LEGACY_BLOCK_SCROLL_INCREMENT = 192;
	/**
	 * Pixels per arrow click and per page click, applied to both scroll bars in initUI.
	 */
	private static final int NSPIRE_UNIT_SCROLL_INCREMENT = 160;
	private static final int NSPIRE_BLOCK_SCROLL_INCREMENT = 320;

	@Override
	public void refresh() {
		// Rebuilds the tiles from the current students order.
		resetAllScreenShots();

	}

	@Override
	public void showWindow(boolean visibility) {
		setVisible(visibility);
	}

	@Override
	public void initUI() {
		// Fills the tile panel before wrapping it; add without a constraint puts the scroll pane
		// in the BorderLayout centre.
		addAllScreenShots();
		int unitIncr = NSPIRE_UNIT_SCROLL_INCREMENT;
		int blockIncr = NSPIRE_BLOCK_SCROLL_INCREMENT;

		scrollPane = new JScrollPane(allShots, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncr);
		scrollPane.getVerticalScrollBar().setBlockIncrement(blockIncr);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(unitIncr);
		scrollPane.getHorizontalScrollBar().setBlockIncrement(blockIncr);

		add(scrollPane);
		setKeyNavigation(true, true);
	}

	/**
	 * A false navigation flag adds no listener and stops mousePressed from requesting focus, but
	 * does not remove a listener added by an earlier call; each enabling call adds another one.
	 */
	public void setKeyNavigation(boolean allowKeyNavigation, boolean allowSelection) {
		this.allowKeyNavigation = allowKeyNavigation;
		this.allowKeySelection = allowSelection;
		if (this.allowKeyNavigation) {
			addKeyListener(new KeyNavigationListener());
		}
	}

	/**
	 * key navigation listener for the screen tiles
	 *
	 */
	private class KeyNavigationListener implements KeyListener {

		/**
		 * Moves the keyboard tile left or right by one child index, or up or down to whatever tile
		 * lies just past its top or bottom edge, then selects it, or with Shift selects the index
		 * range from the anchor to it.
		 */
		@Override
		public void keyPressed(KeyEvent e) {
			boolean controlKeyDown = e.isControlDown();
			// On Mac the Command (Meta) key takes the place of Control.
			if (NavPlatformManagement.isMac()) {
				controlKeyDown = e.isMetaDown();
			}
			// control up/down arrows are not handled here
			if ((e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) && controlKeyDown)
				return;
			// Stays 0 for other keys and when Up or Down finds no tile, so the selection is left
			// unchanged.
			int keyactionnav = 0;
			if (ScreenSelectionModel.firstCompforKeynav != null) {
				// get indexes of selection components
				int firstselIndex = allShots.getComponentZOrder(ScreenSelectionModel.lastSelScreen);
				int prevselIndex = allShots.getComponentZOrder(ScreenSelectionModel.firstCompforKeynav);
				if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					prevselIndex--;
					keyactionnav = 1;

					// Navigation stops at the first tile instead of wrapping.
					if (prevselIndex < 0) {
						return;
					}
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					prevselIndex++;
					keyactionnav = 1;

					if (allShots.getComponentCount() <= prevselIndex) {
						return;
					}
				}
				// Probes 6 px beyond the tile at its left x; for a tile at y=100 with height 80,
				// Down probes y=186 and Up probes y=94.
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {

					Dimension d = ScreenSelectionModel.firstCompforKeynav.getSize();
					int x = ScreenSelectionModel.firstCompforKeynav.getLocation().x;
					int y = 0;

					int offset = 6;
					if (e.getKeyCode() == KeyEvent.VK_UP) {
						y = ScreenSelectionModel.firstCompforKeynav.getLocation().y - offset;
					} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						y = ScreenSelectionModel.firstCompforKeynav.getLocation().y + d.height
								+ offset;
					}

					Point p = new Point(x, y);
					Component com = allShots.getComponentAt(p);

					if (com instanceof CapturedScreenControl) {
						ScreenSelectionModel.firstCompforKeynav = (CapturedScreenControl) com;
						prevselIndex = allShots.getComponentZOrder(ScreenSelectionModel.firstCompforKeynav);
						keyactionnav = 1;
					}

				}

				// The anchor stays put, so repeated Shift presses grow or shrink the range from
				// it; for anchor index 2 and a new tile at 5 the indexes swap, tiles 2 to 5 are
				// selected and the keyboard tile stays at 5.
				if (e.isShiftDown() && allowKeySelection && keyactionnav != 0) {
					List<CapturedScreenControl> selList = new ArrayList<CapturedScreenControl>();
					if (prevselIndex > firstselIndex) {
						int temp = prevselIndex;
						prevselIndex = firstselIndex;
						firstselIndex = temp;
						ScreenSelectionModel.firstCompforKeynav = (CapturedScreenControl) allShots
								.getComponent(firstselIndex);
					} else {
						ScreenSelectionModel.firstCompforKeynav = (CapturedScreenControl) allShots
								.getComponent(prevselIndex);
					}
					for (int i = 0; i < allShots.getComponentCount(); i++) {
						if (i >= prevselIndex && i <= firstselIndex) {
							selList.add((CapturedScreenControl) allShots.getComponent(i));
						}
					}
					selectionModel.setMultipleSelection(selList, true);
				} else if (keyactionnav != 0) {
					ScreenSelectionModel.firstCompforKeynav = (CapturedScreenControl) allShots
							.getComponent(prevselIndex);
					ScreenSelectionModel.lastSelScreen = ScreenSelectionModel.firstCompforKeynav;
					selectionModel.clearSelectionList();
					selectionModel.setSingleSelection(ScreenSelectionModel.firstCompforKeynav, true);
				}
				try {

					// Grows the bounds by 5 px per side, e.g. 100x80 at (10,10) becomes 110x90 at
					// (5,5), so a margin around the tile is scrolled into view.
					Rectangle targetBounds = ScreenSelectionModel.firstCompforKeynav.getBounds();
					int offset = 5;
					targetBounds.x -= offset;
					targetBounds.y -= offset;
					targetBounds.width += offset * 2;
					targetBounds.height += offset * 2;

					if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
							|| e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
						allShots.scrollRectToVisible(targetBounds);
						allShots.repaint();
					}

				} catch (Exception ex) {

					LOG.log(Level.WARNING, "exception thrown while setting scoll position during keyboard navigation",
							ex);

				}
			}

		}

		@Override
		public void keyReleased(KeyEvent e) {

		}

		@Override
		public void keyTyped(KeyEvent e) {

		}

	}

	@Override
	public void updateSelection() {
		// Does Nothing
	}

	/**
	 * Creates new form BaseTileViewPanel
	 *
	 * @param selectionModel
	 * @param students
	 * @param studentScreens
	 */
	public BaseTileViewPanel(ScreenSelectionModel selectionModel, List<Person> students,
			Map<Person, CapturedScreenControl> studentScreens) {
		// allShots must exist before initUI wraps it. One DragDropListener serves as drag source
		// listener, drag source motion listener and drop target listener on allShots, so drop and
		// dragDropEnd share its flag.
		super(new BorderLayout());
		screensLayout = new ScreenLayout();
		allShots = new ScreensPanel(screensLayout, selectionModel);
		this.selectionModel = selectionModel;
		this.students = students;
		this.studentScreens = studentScreens;
		this.zoomScale = CapturedScreen.getDefaultScale();
		initUI();
		allShots.addMouseListener(this);
		allShots.addMouseMotionListener(this);
		this.dragSource = DragSource.getDefaultDragSource();
		this.dgListener = new DGListener();
		this.dragDropListener = new DragDropListener();
		dragSource.createDefaultDragGestureRecognizer(allShots, dragAction, dgListener);
		dragSource.addDragSourceMotionListener(dragDropListener);
		droptargetComp = new DropTarget(this.allShots, dragDropListener);
	}

	public List<CapturedScreenControl> getSelectedScreens() {
		return selectionModel.getSelectionList();
	}

	/**
	 * Sets multiple selection to the screen captures
	 * 
	 * @param e
	 *            mouse event
	 */
	public void handleMultipleSelection(MouseEvent e) {
		// The event comes from allShots, so this finds the tile under the pointer. Shift selects
		// the index range from the anchor to the clicked tile, Control (Meta on Mac) passes false
		// to setSingleSelection, and a plain click makes the tile the single selection and the new
		// anchor.
		Component com = e.getComponent().getComponentAt(e.getX(), e.getY());
		boolean ctrlDown = e.isControlDown();
		if (NavPlatformManagement.isMac()) {
			ctrlDown = e.isMetaDown();
		}
		if (com instanceof CapturedScreenControl) {
			// startEvent is null before any press on a tile and after a drag clears it; the
			// clicked tile then becomes the anchor, so a Shift-click selects only that tile.
			if (startEvent == null) {
				ScreenSelectionModel.lastSelScreen = (CapturedScreenControl) com;
			}
			if (e.isShiftDown()) {
				List<CapturedScreenControl> screenList = new ArrayList<CapturedScreenControl>();
				int first = 0;
				int last = 0;
				first = allShots.getComponentZOrder(ScreenSelectionModel.lastSelScreen);
				last = allShots.getComponentZOrder((CapturedScreenControl) com);
				ScreenSelectionModel.firstCompforKeynav = (CapturedScreenControl) com;
				if (last < first) {
					int temp = last;
					last = first;
					first = temp;
				}
				for (int i = 0; i < allShots.getComponentCount(); i++) {

					if (i >= first && i <= last) {
						screenList.add((CapturedScreenControl) allShots.getComponent(i));
					}
				}
				boolean isSingleSelection = true;
				// Shift with Control hands the range over with false, as the Control branch does;
				// Shift alone passes true.
				if (ctrlDown) {
					isSingleSelection = false;
				}
				selectionModel.setMultipleSelection(screenList, isSingleSelection);
			} else if (ctrlDown) {
				ScreenSelectionModel.lastSelScreen = (CapturedScreenControl) com;
				selectionModel.setSingleSelection((CapturedScreenControl) com, false);
				ScreenSelectionModel.firstCompforKeynav = ScreenSelectionModel.lastSelScreen;
			} else {
				ScreenSelectionModel.lastSelScreen = (CapturedScreenControl) com;
				selectionModel.setSingleSelection((CapturedScreenControl) com, true);
				ScreenSelectionModel.firstCompforKeynav = ScreenSelectionModel.lastSelScreen;
			}
		} else {
			// Clicking empty space also drops the keyboard tile, which turns arrow keys off until
			// a tile is clicked.
			selectionModel.clearSelectionList();
			ScreenSelectionModel.firstCompforKeynav = null;
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A double click on an already selected tile goes only to handleDblClick, skipping popup
		// and focus handling.
		Component com = e.getComponent().getComponentAt(e.getX(), e.getY());
		if (e.getClickCount() > 1 && com instanceof CapturedScreenControl)
		{
			if (selectionModel.getSelectionList().contains((CapturedScreenControl) com)) {
				handleDblClick(e);
				return;
			}
		}

		if (com instanceof CapturedScreenControl) {
			// Pressing a selected tile defers the selection change to the release so a drag can
			// carry the whole selection; the right button marks it handled so the popup acts on
			// the current selection.
			if (selectionModel.getSelectionList().contains((CapturedScreenControl) com)) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					selectionHandled = true;
				} else {
					selectionHandled = false;
				}
				startEvent = e;
			} else {
				try {
					handleMultipleSelection(e);
				} catch (Exception ex) {
					LOG.log(Level.WARNING, "exception thrown during selection", ex);
				}
				selectionHandled = true;
				startEvent = e;
			}
		} else {
			selectionModel.clearSelectionList();
		}
		// Integer halves of one zoomed tile, e.g. scale 2 and width 320 give 320.
		halfWidth = zoomScale * CapturedScreen.getImageSize().width / 2;
		halfHeight = zoomScale * CapturedScreen.getImageSize().height / 2;
		maybeShowPopup(e);
		if (allowKeyNavigation) {
			if (e.getComponent() == allShots) {
				// Focus lets this panel's key listener receive arrow keys; it is requested only
				// when the press came from allShots.
				requestFocusInWindow();
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Clears the move cursor set by dragMouseMoved.
		getParent().setCursor(Cursor.getDefaultCursor());
		if ((startEvent != null) && hasDragged) {
			startEvent = null;
		} else {
			// A plain press on a selected tile that did not drag now narrows the selection to that
			// tile.
			if (!selectionHandled) {
				Component com = e.getComponent().getComponentAt(e.getX(), e.getY());
				if (com instanceof CapturedScreenControl) {
					try {
						handleMultipleSelection(e);
					} catch (Exception ex) {
						LOG.log(Level.WARNING, "exception thrown during selection", ex);
					}
				}
			}
		}
		hasDragged = false;
		// Checked on both press and release because platforms differ on which event is the popup
		// trigger.
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		try {
			if (e.isPopupTrigger()) {
				showPopup(e);
			}
		} catch (Exception e1) {
			LOG.log(Level.WARNING, "exception thrown while opening popup", e1);
		}
	}

	private void showPopup(MouseEvent e) {
		// popup must be set through setPopup first; otherwise the thrown exception is logged by
		// maybeShowPopup.
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Do nothing
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Handler for the double click event. Default implementation does nothing
	 *
	 * @param e
	 */
	public void handleDblClick(MouseEvent e) {
	}

	/**
	 * Replaces the tiles in the given order without touching the students list; each element must
	 * be a CapturedScreenControl or the cast throws.
	 */
	public void setAllScreenShots(Component[] cRenders) {
		allShots.removeAll();
		for (Component c : cRenders) {
			CapturedScreenControl c1 = (CapturedScreenControl) c;
			allShots.add(c1);
		}
		scrollPane.getViewport().validate();
		allShots.updateUI();
	}

	private void addAllScreenShots() {
		allShots.removeAll();
		for (Person person : students) {
			CapturedScreenControl screen = studentScreens.get(person);
			if (screen != null) {
				allShots.add(screen);
			}
		}
	}

	public void resetAllScreenShots() {
		allShots.removeAll();
		for (Person person : students) {
			CapturedScreenControl screen = studentScreens.get(person);
			if (screen != null) {
				allShots.add(screen);
			}
		}
		// Unlike addAllScreenShots, also resets drag state on the panel and revalidates the
		// viewport.
		allShots.resetDrag();
		LOG.log(Level.FINE, "in reset screens function");
		scrollPane.getViewport().validate();
	}

	protected List<Person> getStudents() {
		return students;
	}

	protected Map<Person, CapturedScreenControl> getStudentScreens() {
		return studentScreens;
	}

	public ScreensPanel getAllShots() {
		return allShots;
	}

	public int getZoomScale() {
		return zoomScale;
	}

	public void setZoomScale(int zoomScale) {
		this.zoomScale = zoomScale;
	}

	protected JPopupMenu getPopup() {
		return popup;
	}

	protected void setPopup(JPopupMenu popup) {
		this.popup = popup;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	protected ScreenLayout getScreensLayout() {
		return screensLayout;
	}

	/**
	 * Disposes all the resources used
	 */
	public void dispose() {
		// Listeners are detached before the fields are nulled, since the removals need these
		// references.
		if (allShots != null) {
			allShots.dispose();
		}

		if (dragSource != null) {
			// getDefaultDragSource() returns a DragSource shared across the application, so only
			// this panel's listener is removed from it.
			dragSource.removeDragSourceMotionListener(dragDropListener);
		}

		if (droptargetComp != null) {
			droptargetComp.removeDropTargetListener(dragDropListener);
		}

		students = null;
		studentScreens = null;
		selectionModel = null;
		allShots = null;
		screensLayout = null;
		scrollPane = null;
		popup = null;
		startEvent = null;
		dragSource = null;
		dgListener = null;
		dragDropListener = null;
		droptargetComp = null;
	}

	class DGListener implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent e) {
			// Gestures whose action does not include copy are ignored.
			if ((e.getDragAction() & dragAction) == 0) {
				return;
			}
			Transferable transferable = null;
			try {
				// The transferable covers the whole selection; if it fails or is null, no drag
				// starts.
				transferable = CopyScreensAction.getScreensTransferable(selectionModel);
			} catch (Exception ex) {
				LOG.log(Level.WARNING, "Exception thrown while creating transferrable", ex);
			}
			if (transferable == null) {
				return;
			}
			try {
				e.startDrag(DragSource.DefaultMoveDrop, transferable, dragDropListener);
			} catch (InvalidDnDOperationException ex) {
				LOG.log(Level.WARNING, "invalid drag n drop operation exception", ex);
			}
		}
	}

	/**
	 * draggedInScreenCaptureWindow links drop, which happens on this panel, to dragDropEnd on the
	 * drag source side.
	 */
	class DragDropListener implements DragSourceListener, DragSourceMotionListener, DropTargetListener {
		private boolean draggedInScreenCaptureWindow = false;

		@Override
		public void dropActionChanged(DropTargetDragEvent e) {
			// Do  nothing
		}

		@Override
		public void dragOver(DropTargetDragEvent e) {
			// Do  nothing

		}

		@Override
		public void dragExit(DropTargetEvent e) {
			// Do  nothing

		}

		@Override
		public void drop(DropTargetDropEvent e) {
			// Only records that the drop landed on this panel; the event is neither accepted nor
			// completed here, and dragDropEnd reads this flag together with an unsuccessful drop
			// as a reorder within the panel.
			draggedInScreenCaptureWindow = true;
		}

		@Override
		public void dragEnter(DropTargetDragEvent e) {
			// Do  nothing

		}

		public void dragDropEnd(DragSourceDropEvent e) {
			if (!e.getDropSuccess() && draggedInScreenCaptureWindow) {
				try {
					if ((startEvent != null) && hasDragged) {
						// The selection is copied to an array and each entry cast to JComponent
						// for allShots.move.
						Object[] selObjs = selectionModel.getSelectionList().toArray();
						JComponent[] jComponents = new JComponent[selObjs.length];
						int index = 0;
						for (Object obj : selObjs) {
							jComponents[index++] = (JComponent) obj;
						}
						allShots.move(jComponents);
						startEvent = null;
						allShots.setDragInsert(null);

						// Update students List: the tiles' order goes into the positions of the
						// students that have a screen; the others keep theirs.
						List<Person> remainingStudents = new ArrayList<Person>(students);
						int position = 0;
						// For each tile in its new order, finds its student in the copy, which
						// keeps the old order for lookups. E.g. students [A,B,C,D] with B
						// screenless and tiles now [D,A,C]: positions 0, 2 and 3 get D, A and C,
						// giving [D,B,A,C].
						for (int i = 0; i < allShots.getComponentCount(); i++) {
							Person person = null;
							for (Person pers : remainingStudents) {
								CapturedScreenControl csc = studentScreens.get(pers);
								if (csc != null && allShots.getComponent(i) == csc) {
									person = pers;
									break;
								}
							}
							if (person != null) {
								// Skips positions whose student has no screen.
								while (studentScreens.get(remainingStudents.get(position)) == null) {
									position++;
								}
								students.set(position++, person);
							}
						}
					}
					hasDragged = false;
				} catch (Exception ex) {
					LOG.log(Level.WARNING, "exception thrown during moving screens operation", ex);
				}
			} else {
				try {
					// A drop elsewhere or a successful drop clears the drag state and the insert
					// marker without reordering.
					startEvent = null;
					hasDragged = false;
					allShots.setDragInsert(null);
					scrollPane.getViewport().validate();
				} catch (Exception ex) {
					LOG.log(Level.WARNING, "exception thrown after drag n drop completion", ex);
				}
			}
			// Reset so the next drag starts without a stale drop flag.
			draggedInScreenCaptureWindow = false;
			getParent().setCursor(Cursor.getDefaultCursor());
		}

		public void dragEnter(DragSourceDragEvent e) {
			// Do  nothing
		}

		public void dragExit(DragSourceEvent e) {
			// Do  nothing
		}

		public void dragOver(DragSourceDragEvent e) {
			// Do  nothing
		}

		public void dropActionChanged(DragSourceDragEvent e) {
			// Do  nothing
		}

		public void dragMouseMoved(DragSourceDragEvent e) {
			if (selectionModel.getSelectionList().isEmpty()) {
				return;
			}
			if (startEvent != null) {
				try {
					Point p = e.getLocation();
					// Converts the screen location to allShots coordinates so it can be compared
					// with startEvent's point.
					SwingUtilities.convertPointFromScreen(p, allShots);
					Component previousComp = allShots.getComponentAt(startEvent.getPoint());
					Component curComp = allShots.getComponentAt(p);
					// Only a move onto a tile other than the pressed one counts as a reorder drag.
					if ((previousComp != null) && !previousComp.equals(curComp) && (curComp != null)
							&& (previousComp instanceof CapturedScreenControl
									&& curComp instanceof CapturedScreenControl)) {
						getParent().setCursor(DragSource.DefaultMoveDrop);
						allShots.setDragInsert(p);
						hasDragged = true;
						// Scrolls a rectangle the size of one zoomed tile centred on the pointer;
						// at (500,300) with halves 160 and 120 it is 320x240 at (340,180).
						allShots.scrollRectToVisible(new Rectangle((int) p.getX() - halfWidth,
								(int) p.getY() - halfHeight, 2 * halfWidth, 2 * halfHeight));
					}
				} catch (Exception ex) {
					LOG.log(Level.WARNING, "exception thrown while moving screens during dragging operation", ex);
				}

			}
		}
	}
}
