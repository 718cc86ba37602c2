package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.et.livePresenter.gui.screenCapture.views.presentation.FixedRatioScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SingleComponentLayout implements LayoutManager {
	private static final Logger LOG = Logger.getLogger(SingleComponentLayout.class.getName());
	
	private final int leftGap;
	private final int topGap;
	private final int rightGap;
	private final int bottomGap;
	
	private final int compIndex;
	
	/**
	 * creates the instance of the layout manager
	 */
	public SingleComponentLayout() {
		
		// my gaps are always fixed
		this.leftGap   = 10;
		this.topGap    = 10;
		this.rightGap  = 10;
		this.bottomGap = 5;
		
		this.compIndex = 0;
	}
	
	@Override
	public void addLayoutComponent(final String name, final Component comp) {		
	}
	
	/**
	 * method to layout the given container
	 */
	@Override
	public void layoutContainer(final Container parent) {
		// The parent is expected to sit inside a viewport inside a scroll pane, so two levels up
		// is the scroll pane whose size limits the layout.
		final Container viewPort = parent.getParent().getParent();
		final Dimension viewSize = viewPort.getSize();
		
		int          deviceType = 0;
		boolean      showLabel = false;
		final Dimension screenSize;
		
		if (parent.getComponentCount() > 0) {
			// Only the component at compIndex (always 0) is laid out; any further children keep
			// their bounds.
			final Component comp = parent.getComponent(this.compIndex);
			if (comp instanceof FixedRatioScreen) {
				deviceType = ((FixedRatioScreen) comp).getDeviceType();
				showLabel  = ((FixedRatioScreen) comp).isLabel();
			}
		}
		
		
		// check if the device is NSpire or else use 8X/E8 dimensions
		screenSize = new Dimension(648, 488);
		
		// Device type 1 uses a 680x456 screen; any other value keeps 648x488.
		if (deviceType == 1) {
			screenSize.width  = 680; 
			screenSize.height = 456;
		}
		
		// adjust screen size for label
		if (showLabel) {
			// Room for the label under the screen, e.g. 648x488 becomes 648x502.
			screenSize.height += 14;
		}
		
		// Full size plus gaps, e.g. 648+10+10 = 668 wide and 488+10+5 = 503 tall.
		final Dimension minSize = new Dimension(screenSize.width + this.leftGap + this.rightGap,
	                                            screenSize.height + this.topGap + this.bottomGap);
		
		// Scroll bars are reset to as-needed on every pass and only switched off below when the
		// view holds the full size.
		if (viewPort instanceof JScrollPane) {
			((JScrollPane) viewPort).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			((JScrollPane) viewPort).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		
		// check are we big enough for a full sized layout?
		if ((viewSize.width >= minSize.width) && (viewSize.height >= minSize.height)) {
			if (viewPort instanceof JScrollPane) {
				((JScrollPane) viewPort).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				((JScrollPane) viewPort).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			}
			
			// don't take the outer gaps into account when calculating
			// width & height
			viewSize.width  -= (this.leftGap + this.rightGap);
			// The gaps are taken off the view size before fitting, so the component never reaches
			// into the right or bottom gap.
			viewSize.height -= (this.topGap + this.bottomGap);	
			
			// now query the best fit size for our container using the device's ratio
			final Dimension bestFit = this.getBestFitSize(screenSize, viewSize, deviceType);
			
			// always put our single component in at position [this.leftGap,this.topGap]
			if (parent.getComponentCount() > 0) {
				final Component comp = parent.getComponent(this.compIndex);
				
				comp.setLocation(this.leftGap, this.topGap);
				comp.setSize(bestFit);
			}
		
		} else {
			// fit to preferred size
			if (parent.getComponentCount() > 0) {
				final Component comp = parent.getComponent(this.compIndex);
				
				comp.setLocation(this.leftGap, this.topGap);
				// When the view is too small the component keeps its full size and the scroll bars
				// let the user reach the rest.
				comp.setSize(screenSize);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
	 */
	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		// Returns null, so a caller asking for a minimum size gets no value from this layout.
		return null;
	}
	
	@Override
    public Dimension preferredLayoutSize(final Container parent) {
		// Same view lookup and sizing as layoutContainer; both must change together or layout and
		// preferred size disagree.
		final Container viewPort = parent.getParent().getParent();
		final Dimension viewSize = viewPort.getSize();

		int                deviceType = 0;
		boolean            showLabel  = false;
		Insets             displayInsets = null;
		final Dimension    screenSize;
		
		if (parent.getComponentCount() > 0) {
			final Component comp = parent.getComponent(this.compIndex);
			if (comp instanceof FixedRatioScreen) {
				deviceType     = ((FixedRatioScreen) comp).getDeviceType();
				showLabel      = ((FixedRatioScreen) comp).isLabel();
				displayInsets  = ((FixedRatioScreen) comp).getDisplayInsets();
			}
		}
		
		// check if the device is NSpire or else use 8X/E8 dimensions
		screenSize = new Dimension(648, 488);
		
		if (deviceType == 1) {
			screenSize.width  = 680; 
			screenSize.height = 456;
		}
		// adjust screen size for label
		if (showLabel) {
			screenSize.height += 14; 
		}
		
		// Empty insets keep the subtraction below working when the screen supplies none.
		if (displayInsets == null) {
			// no insets supplied by the display - use empty ones
			displayInsets = new Insets(0, 0, 0, 0);
		}

		final Dimension prefSize = new Dimension(screenSize.width + this.leftGap + this.rightGap,
		                                         screenSize.height + this.topGap + this.bottomGap);
		
		if (viewPort instanceof JScrollPane) {
			((JScrollPane) viewPort).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			((JScrollPane) viewPort).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		
		// check are we big enough for a full sized layout?
		if ((viewSize.width >= prefSize.width) && (viewSize.height >= prefSize.height)) {
			if (viewPort instanceof JScrollPane) {
				((JScrollPane) viewPort).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				((JScrollPane) viewPort).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			}

			// don't take the outer gaps and display insets into account when calculating
			// width & height
			viewSize.width  -= (this.leftGap + this.rightGap + displayInsets.left + displayInsets.right);
			// Unlike layoutContainer, the display insets are subtracted too, so the preferred size
			// leaves room for the display border.
			viewSize.height -= (this.topGap + this.bottomGap  + displayInsets.bottom + displayInsets.top);	
			
			// now query the best fit size for our container using the device's ratio
			final Dimension bestFit = this.getBestFitSize(screenSize, viewSize, deviceType);

			// Only the left and top gaps are added back, so the preferred size is smaller than the
			// view by the right and bottom gaps and the insets.
			bestFit.width  += this.leftGap;
			bestFit.height += this.topGap;
			return bestFit;
		}

	    // A view smaller than full size gets the full size plus gaps, which makes the scroll pane
	    // show scroll bars.
	    return prefSize;
    }
	
	/**
	 * Calculates the largest size with the device's aspect ratio that fits into the view size
	 * @param posterSize size used if the device type is unknown
	 * @param viewSize available size
	 * @param deviceType 0 for 4:3, 1 for 3:2
	 * @return the best fit size
	 */
	private Dimension getBestFitSize(final Dimension posterSize, final Dimension viewSize, final int deviceType) {
    	int newWidth  = posterSize.width;
		int newHeight = posterSize.height;
		
		// Both sides are capped, e.g. a 800x500 view gives width min(666, 800) = 666 and height
		// min(600, 500) = 500, and the smaller bound sets the size.
		if (deviceType == 0) {
			// 4:3 ratio, limited by the available width and height
			newWidth  = Math.min(viewSize.height * 4 / 3, viewSize.width);
			newHeight = Math.min(viewSize.width * 3 / 4, viewSize.height);
		} else if (deviceType == 1) {
			// 3:2 ratio, limited by the available width and height
			newWidth  = Math.min(viewSize.height * 3 / 2, viewSize.width);
			newHeight = Math.min(viewSize.width * 2 / 3, viewSize.height);
		} else {
			// Any other type keeps the poster size unchanged.
			LOG.log(Level.SEVERE, "Device Typw is Else then Nspire and Core");
		}
		
		
		return new Dimension(newWidth, newHeight);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
	 */
	@Override
	public void removeLayoutComponent(final Component comp) {
		
	}
}
