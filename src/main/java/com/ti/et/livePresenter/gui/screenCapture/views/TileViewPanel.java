package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.ScreenSelectionModel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;

/**
 * Student screen capture TileView
 *
 */
public final class TileViewPanel extends BaseTileViewPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(TileViewPanel.class.getName());
	
	//-- Window instance
	private ScreenCaptureFrame parentFrame;

	
	private JMenuItem mnuAddToStack, mnuRemoveToStack; 
	private JMenuItem mnuPrevScreen, mnuNextScreen;
	private FitAllScreensLayout fitAllLayout;
	private Component scrolledComponent;
	
	
	private final IResourceManagement mResourceManager ;

	/* (non-Javadoc)
	 * @see com.ti.et.livePresenter.gui.screenCapture.views.BaseTileViewPanel#showWindow(boolean)
	 */
	@Override
	public void showWindow(final boolean show_) {
		super.showWindow(show_);
		this.requestFocusInWindow();
		validate();
		// The zoom is only re-applied when showing, so hiding the panel leaves the screens as they
		// are.
		if(show_) {
			// re-apply the current zoom scale to all screens
			setZoomScaleForTileViewSwitch(getZoomScale());
		}
	}

	public TileViewPanel(final ScreenCaptureFrame parentFrame_, final ScreenSelectionModel selectionModel_, 
	                final List<Person> students_, final Map<Person, CapturedScreenControl> studentScreens_) {
		super(selectionModel_, students_, studentScreens_);
		this.mResourceManager = parentFrame_.getResourceManager();
		this.parentFrame = parentFrame_;
		createPopupMenu();
		this.fitAllLayout = null;
		
	}
	
	
	
	/**
	 * Applies the given zoom scale to all screens when user switches to tileview.
	 * @param newZoomScale_
	 */
	public  void setZoomScaleForTileViewSwitch(final int newZoomScale_) {
		final ScreensPanel shots = getAllShots();
		
		// check which collection do we need to take the screens from
		if (ScreenCaptureFrame.getStackFrame()) {
			// stack mode - just take the captured screens collection
			final Component[] 	comps = shots.getComponents();
			// All screens are removed and added back in their current order; screens with no
			// captured image stay removed.
			shots.removeAll();
			
			for(final Component comp : comps) {
				// Every child of the shots panel is assumed to be a CapturedScreenControl; another
				// type throws here.
				final CapturedScreen screen = ((CapturedScreenControl) comp).getScreen();
				if (screen != null) {
					screen.setScale(newZoomScale_);	
					shots.add((CapturedScreenControl) comp);
				}
			}
		} else {
			/* Needs to adhere to sort order so cannot just go round display components 
			 * so for each student in list get the screen if it exists and update it's size
			 */
			for (final Person currStudent : getStudents()) {
				// if there is no screen then skip over this entry
				final CapturedScreenControl screenControl = getStudentScreens().get(currStudent);
				if (screenControl != null) {
					final CapturedScreen screen = screenControl.getScreen();
					if (screen != null) {
						screen.setScale(newZoomScale_);	
						// Screens are added in student order; students with no control or no
						// screen are skipped.
						shots.add(screenControl);
					}				
				}
			}		
		}
		super.setZoomScale(newZoomScale_);
	}
	
	@Override
	public void handleDblClick(final MouseEvent e_) {		
		// user wants to switch back to gallery view
		parentFrame.switchView("action.screenCapture.galleryview");
	}

	public void addListenersInPanel(final JMenuItem mnuAddToStack_, final JMenuItem mnuRemoveToStack_, 
			final JMenuItem mnuPrevScreen_, final JMenuItem mnuNextScreen_) {
	}

	/**
	 * CreatePopUpMenu
	 */
	public void createPopupMenu() {
		// build the popup menu
		final JPopupMenu pop = new JPopupMenu();
		JMenuItem menuItem;
				
		// Copy Screen functionality
		menuItem = pop.add(parentFrame.getScreenCopyAction());
		menuItem.setText(mResourceManager.lookupMessage("screenCapture.menu.copysselectedscreens"));
		
		menuItem = new JMenuItem("Compare");
		menuItem.setAction(parentFrame.getCompareViewAction());
		pop.add(menuItem);
		
		pop.addSeparator();
		
		// refresh functionality
		menuItem = pop.add(parentFrame.getRefreshIndividualAction());
		menuItem.setText(mResourceManager.lookupMessage("screenCapture.menu.refreshnow"));	
		
		// add zoomIn & zoomOut
    	pop.add(parentFrame.getZoomInAction());
    	
    	pop.add(parentFrame.getZoomOutAction());
		
		pop.addSeparator();
		
		// switching views functionality
		menuItem = pop.add(parentFrame.getPresentationAction());
		menuItem.setText(mResourceManager.lookupMessage("action.screenCapture.presentationview.text"));	
		
		setPopup(pop);
	}

	/**
	 * Makes the page "Best-Fit".
	 * @param scroll_
	 * @param screens_
	 * @return the zoom scale in percent
	 */
	public int getBestFitZoom(final Container scroll_, final Container screens_) {
		int zoomFactor = 0;
		final float defaultIncrement = 0.01f;
		float resizeRatio = defaultIncrement;
		try {
		// extra space around each thumbnail, the height also includes the label if shown
		final int widthPadding = 9;
		int heightPadding = 9;

		// The first student's screen decides the label padding for all thumbnails; an empty
		// student list throws and is caught below.
		final CapturedScreenControl testScreen = getStudentScreens().get(getStudents().get(0));
		// Scroll bars are turned off so the fit is worked out against the full visible area.
		if (getScrollPane().getHorizontalScrollBarPolicy() != ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER ||
		    getScrollPane().getVerticalScrollBarPolicy() != ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER) {
			getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}
		
		if (testScreen.isShowingLabel()){
			// The taller padding leaves room for the label under each thumbnail.
			heightPadding = 23;
	    }
		
	    final int refImageWidth = CapturedScreen.getImageSize().width;
	    final int refImageHeight = CapturedScreen.getImageSize().height;
		
		// Needs fitAllLayout to be set; setBestFit creates it before calling here.
		final int gap = fitAllLayout.getHgap();
		final int vgap = fitAllLayout.getVgap();
		
		int requiredWidth = (int) (refImageWidth * resizeRatio) + widthPadding;
		int requiredHeight = (int) (refImageHeight * resizeRatio) + heightPadding;	
		
		final Dimension parentSize = new Dimension();
		// Five pixels are kept free at the right and bottom of the visible area.
		parentSize.width = scroll_.getParent().getWidth()-  5;
		parentSize.height = scroll_.getParent().getHeight() - 5;	
		
		// grow the thumbnails until all of them no longer fit into the visible area
		while (true) {
			final int componentCount = screens_.getComponentCount();
			// Columns that fit across, e.g. (795-5)/(105+5) = 7; once no column fits the loop
			// stops.
			final int numCols = (parentSize.width - gap) / (requiredWidth + gap);
			if (numCols  == 0) {
				break;
			}
			
			int height = vgap;
		
			if (componentCount > 0 && numCols > 0) {
				int nRows = componentCount / numCols;
				if (componentCount % numCols > 0) {
					nRows++;
				}
				// Rows needed are rounded up, e.g. 20 screens in 7 columns give 3 rows.
				height = (nRows * (requiredHeight + vgap)) + vgap;
			}
				
			if (height >= parentSize.height) {
				break;
			}
			// The scale grows in 1% steps until the grid reaches the visible height.
			resizeRatio = resizeRatio + defaultIncrement;
			requiredWidth = (int) (refImageWidth * resizeRatio) + widthPadding;
			requiredHeight = (int) (refImageHeight * resizeRatio) + heightPadding;
		}
		} 
		
		catch (final RuntimeException e) {
			// No fit was found, so the frame keeps its zoom.
			LOG.log(Level.WARNING, "exception thrown while best fit resize", e);
			return zoomFactor;
		}
		
	 /* Convert resized ratio from float to integer value
	  * (resizeRatio-0.01) indicates ratio of the actual image size
	  * multiplied by 100 which makes the resizeRatio as percentage
	  */
		zoomFactor = (int) ((resizeRatio - defaultIncrement) * 100);	
		
		parentFrame.setZoomScale(zoomFactor, true);
	
		return zoomFactor;
	}
	
	/** Enables or disables "Best-Fit" ie sets the best fit layout
	 * @param shouldEnable_
	 */
	public void setBestFit(final boolean shouldEnable_) {
	
		if (this.fitAllLayout == null) {
			this.fitAllLayout = new FitAllScreensLayout();
		}

		this.fitAllLayout.setBestFit(shouldEnable_);
		if (shouldEnable_) {
			getAllShots().setLayout(this.fitAllLayout);
			// The layout is set before the zoom is worked out, so the fit uses the best-fit
			// layout's gaps.
			getBestFitZoom(getScrollPane().getViewport(), getAllShots());
		} else {
			// make sure the scroll bars are shown again when needed
			getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Turning best fit off restores the normal screens layout and the as-needed scroll
			// bars.
			getAllShots().setLayout(getScreensLayout());
		}
	}
	
	public boolean isBestFit() {
		// Throws if setBestFit was never called, since fitAllLayout is created there.
		return this.fitAllLayout.isBestFit();
	}
	
	/**
	 * Performs on zoom update
	 * @param newScale_
	 */
	public void onZoomUpdate(final int newScale_) {
		
		// ensure any left over dragging visualizations are removed from the screen 
		getAllShots().resetDrag();
		
		// make sure all the caches are fully updated
		getScrollPane().getViewport().validate();
		// The viewport is validated before the new scale is set so the cached sizes are current.
		setZoomScale(newScale_);

		/* If there is no screen in the viewport then no need to reset scrollbar 
		 */
		if (this.scrolledComponent != null) {
			// restore the saved position of the screen in the viewport before zoom
			final Point newPosition = this.scrolledComponent.getLocation();
			// Only the vertical position of the saved screen is restored; the view always returns
			// to the left edge.
			newPosition.x=0;
			getScrollPane().getViewport().setViewPosition(newPosition);
		}
	}
	
	/**
	 * This method needs to be called prior to a zoom scale change
	 * so that we can set the display back to the same screen position
	 */
	public void saveScrollPosBeforeZoom() {
		final Point scrollPos = getScrollPane().getViewport().getViewPosition();
		// Looks at a point 5 pixels in from the left at the current top of the view to find the
		// screen being shown.
		Component screen = getAllShots().getComponentAt(5, scrollPos.y);
		final Point screenLoc = screen.getLocation();
		
		// take care of the boudary between two screens - if we are in the middle
		// or beyond pick the next screen as scroll position must be to the location
		if ((scrollPos.y > (screenLoc.y + (screen.getHeight()/2))) || !(screen instanceof CapturedScreenControl)) {
			final Rectangle b = getAllShots().getBounds();
			// stop at the end of the frame
			while (b.y + b.getHeight() > scrollPos.y) {
				// Steps down 5 pixels at a time until another screen is hit or the end of the
				// panel is reached.
				scrollPos.y += 5;
				final Component nextScreen = getAllShots().getComponentAt(5, scrollPos.y);
				if (nextScreen != screen && nextScreen instanceof CapturedScreenControl) {
					screen = nextScreen;
					break;
				}
			}
		}
		
		if (screen instanceof CapturedScreenControl) {
			this.scrolledComponent = screen;
		} else {
			// Clearing the saved screen makes onZoomUpdate leave the scroll position alone.
			this.scrolledComponent = null;
		}
	}

	/**
	 * Disposes the TileViewPanel
	 */
	@Override
	public void dispose() {
		// remove all child components
		removeAll();
		setLayout(null);
		
		// get rid of any buttons or menus we have here
		if (mnuAddToStack !=  null) {
			mnuAddToStack.removeAll();
			mnuAddToStack.setLayout(null);
			mnuAddToStack.setAction(null);
			mnuAddToStack.setActionMap(null);
			mnuAddToStack.setIcon(null);
		}
		if (mnuRemoveToStack !=  null) {
			mnuRemoveToStack.removeAll();
			mnuRemoveToStack.setLayout(null);
			mnuRemoveToStack.setAction(null);
			mnuRemoveToStack.setActionMap(null);
			mnuRemoveToStack.setIcon(null);
		}
		if (mnuPrevScreen !=  null) {
			mnuPrevScreen.removeAll();
			mnuPrevScreen.setLayout(null);
			mnuPrevScreen.setAction(null);
			mnuPrevScreen.setActionMap(null);
			mnuPrevScreen.setIcon(null);
		}
		if (mnuNextScreen !=  null) {
			mnuNextScreen.removeAll();
			mnuNextScreen.setLayout(null);
			mnuNextScreen.setAction(null);
			mnuNextScreen.setActionMap(null);
			mnuNextScreen.setIcon(null);
		}
		
		// References are cleared so the panel no longer holds the frame or menu items after
		// disposal; the panel must not be used after this.
		parentFrame = null;		
		mnuAddToStack = null;
		mnuRemoveToStack = null; 
		mnuPrevScreen = null;
		mnuNextScreen = null;
		
		// attributes for the screens
		fitAllLayout = null;
		
		scrolledComponent = null;
		
		// disposes the Basetileview
		super.dispose();
	}
}
