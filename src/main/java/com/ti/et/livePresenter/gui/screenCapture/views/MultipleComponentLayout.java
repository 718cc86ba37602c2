package com.ti.et.livePresenter.gui.screenCapture.views;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JScrollPane;

/**
 * Lays components out two per row, all sized from the first component's device type and label
 * flag.
 */
public class MultipleComponentLayout implements LayoutManager
{

	// The gaps around each component in the two-column grid
	private final int leftGap = 10;
	private final int topGap = 10;
	private final int rightGap = 10;
	private final int bottomGap = topGap;
	private final int compStartIndex = 0;

	MultipleComponentLayout()
	{
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public void layoutContainer(Container parent)
	{
		Dimension parentSize = parent.getSize();
		int numComps = parent.getComponentCount();
		// Ceiling of numComps / 2; for example 5 components give 3 rows.
		int rows = (numComps / 2) + (numComps % 2);

		int device = 0;
		boolean label = false;
		// Default tile size; every child must be a CompareImage or the casts below throw
		// ClassCastException.
		Dimension compSize = new Dimension(328, 248);

		// Calculate the size of each component, by default the size is based
		// on the image being 4:3 minus 8 pixels greys, plus the toolbar

		// get the attributes of the first component and apply those to all of
		// the components
		if (parent.getComponentCount() > 0)
		{
			device = ((CompareImage) (parent.getComponent(compStartIndex)))
					.getDeviceType();
			label = ((CompareImage) (parent.getComponent(compStartIndex)))
					.isLabel();
		}

		// if it is a device then set the size, if not then keep the size of
		// the Screen default ie 4:3
		if (device == 1)
		{
			compSize.width = 344;
			compSize.height = 232;
		}
		// if this one needs a label then add it to all the label heights
		if (label)
		{
			compSize.height += 14;
		}

		// based on the panel size and component size, calculcate the max and
		// min points for the
		// whole container
		int maxHeight = rows * (compSize.height) + (rows * (topGap + bottomGap));
		// With the 328 default: 2*328 + 2*20 - 10 = 686 pixels.
		int maxWidth = (compSize.width * 2) + ((2 * (leftGap + rightGap)) - rightGap);

		int vgap = bottomGap;
		int hgap = leftGap;

		// If the container is larger than the minimum size of the component
		// set, grow the components to fill it
		Dimension minSize = new Dimension(maxWidth, maxHeight);

		// Tiles only grow when the parent already fits the default grid; otherwise they keep their
		// default size.
		if (parentSize.width >= minSize.width
				&& parentSize.height >= minSize.height)
		{
			maxWidth = parentSize.width - (leftGap + rightGap);
			maxHeight = parentSize.height - (topGap + bottomGap);

			if (rows > 0)
			{
				if (numComps > 4)
				{
					maxWidth = (parentSize.width - (2 * (leftGap + rightGap))) / 2;
					maxHeight = (parentSize.height - (rows * (topGap + bottomGap))) / rows;
				}
				else
				{
					maxWidth = (parentSize.width - (2 * (leftGap + rightGap))) / 2;
					maxHeight = (parentSize.height - (rows * (topGap + bottomGap))) / rows;
				}
			}
			Dimension size = new Dimension(maxWidth, maxHeight);

			size = getBestFitSize(compSize, size, device);

			compSize.width = size.width;
			compSize.height = size.height;
		}

		int xPos = leftGap, yPos = topGap;

		for (int i = 0; i < numComps; i++)
		{
			Component comp = parent.getComponent(i);
			comp.setLocation(xPos, yPos);
			comp.setSize(compSize);

			// After each odd index the next tile starts a new row.
			if (((i + 1) % 2) == 0)
			{
				xPos = hgap; // reset X pos when it is at the end of a row
				yPos += vgap + compSize.height;
			}
			else
			{
				xPos += hgap + compSize.width;
			}
		}
	}

	/**
	 * Returns null, so callers asking for the minimum size get no value.
	 */
	public Dimension minimumLayoutSize(Container parent)
	{
		return null;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		// Assumes the parent sits in a JViewport inside a JScrollPane; any other nesting throws
		// ClassCastException.
		Container scrollPanel = parent.getParent().getParent();
		Dimension scrollSize = scrollPanel.getSize();
		Dimension pref = new Dimension(0, 0);

		int numComps = parent.getComponentCount();
		int rows = (numComps / 2) + (numComps % 2);

		int device = 0;
		boolean label = false;
		Dimension compSize = new Dimension(328, 248);

		// Calculate the size of each component, by default the size is based
		// on the image being 4:3 minus 8 pixels greys, plus the toolbar

		// get the attributes of the first component and apply those to all of
		// the components
		if (parent.getComponentCount() > 0)
		{
			device = ((CompareImage) (parent.getComponent(compStartIndex)))
					.getDeviceType();
			label = ((CompareImage) (parent.getComponent(compStartIndex)))
					.isLabel();
		}

		// if it is a device then set the size, if not then keep the size of
		// the Screen default ie 4:3
		if (device == 1)
		{
			compSize.width = 344;
			compSize.height = 232;
		}
		// if this one needs a label then add it to all the label heights
		if (label)
		{
			compSize.height += 14;
		}

		// based on the panel size and component size, calculcate the max and
		// min points for the
		// whole container
		int maxHeight = rows * (compSize.height) + (rows * (topGap + bottomGap));
		int maxWidth = (compSize.width * 2) + ((2 * (leftGap + rightGap)) - rightGap);

		((JScrollPane) scrollPanel).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		((JScrollPane) scrollPanel).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// calculate the ideal size for the component set. If there are 4 or
		// fewer components, then the container should attempt to fill the
		// viewport size
		Dimension minSize = new Dimension(maxWidth, maxHeight);

		// Up to four tiles fill the viewport with no scrollbars when it is big enough; more tiles
		// scroll vertically.
		if (numComps <= 4)
		{
			if (scrollSize.width >= minSize.width
					&& scrollSize.height >= minSize.height)
			{
				((JScrollPane) scrollPanel).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				((JScrollPane) scrollPanel).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

				maxWidth = scrollSize.width - (leftGap + rightGap);
				maxHeight = scrollSize.height - (topGap + bottomGap);

				if (rows > 0)
				{
					maxWidth = ((scrollSize.width) - (leftGap + rightGap)) / 2;
					maxHeight = ((scrollSize.height) - (topGap + bottomGap)) / rows;
				}
				pref.width = scrollSize.width - rightGap;
				pref.height = scrollSize.height - bottomGap;

			}
			// the container is narrower than the components but tall enough
			else if (scrollSize.width <= minSize.width
					&& scrollSize.height >= minSize.height)
			{
				pref.width = minSize.width;
				pref.height = max(scrollSize.height - bottomGap - 19, minSize.height);
			}
			else if (scrollSize.width >= minSize.width
					&& scrollSize.height <= minSize.height)
			{
				// fudge the value to make sure that the scrollbar appears when
				// it needs to
				pref.width = max(minSize.width - rightGap - 19, minSize.width);
				pref.height = minSize.height;
			}
			else
			{
				pref.width = minSize.width;
				pref.height = minSize.height;
			}
		}
		else if (numComps > 4)
		{
			// if the scroll pane is big enough even with the scrollbars, fill
			// its width
			if ((scrollSize.width - 19 > minSize.width)
					&& (scrollSize.height - 19 > minSize.height))
			{
				int newWidth = (scrollSize.width - (leftGap + rightGap) - 25) / 2;
				int newHeight = (scrollSize.height - (topGap + bottomGap) - 25) / 2;

				// find a good size to assign the components, based on the size
				// of the scrollpane
				Dimension size = new Dimension(newWidth, newHeight);
				size = getBestFitSize(compSize, size, device);

				// now calculate the number of rows will be in the display if
				// the minimum width is honoured. I just need this to ensure
				// that all of the components will be visible
				int curHeight = (rows * size.height + (topGap * rows)) + topGap;
				pref.width = scrollSize.width - 25;
				pref.height = curHeight;
			}
			else
			{
				// find a good size to assign the components, based on the size
				// of the scrollpane , but dont turn of anything
				int newWidth = (scrollSize.width - (leftGap + rightGap) - 25) / 2;
				int newHeight = (scrollSize.height - (topGap + bottomGap)) / 2;

				// find a good size to assign the components, based on the size
				// of the scrollpane
				Dimension size = new Dimension(newWidth, newHeight);
				size = getBestFitSize(compSize, size, device);

				// now calculate the number of rows will be in the display if
				// the minimum width is honoured. I just need this to ensure
				// that all of the components will be visible
				int curHeight = (rows * size.height + (topGap * rows)) + topGap;
				pref.width = minSize.width;
				pref.height = curHeight;
			}

		}

		return pref;
	}

	private int max(int a, int b)
	{
		if (a >= b)
			return a;
		else
			return b;
	}

	/**
	 * Grows the tile in fixed steps (4:3 for device 0, 3:2 for device 1) while it stays below
	 * newSize; other device values return compSize unchanged. For example 328x248 into 340x260
	 * grows to 336x254.
	 */
	private Dimension getBestFitSize(Dimension compSize, Dimension newSize,
			int device)
	{
		int width = compSize.width, height = compSize.height;

		if (device == 0)
		{
			while ((width + 4 < newSize.width) && (height + 3) < newSize.height)
			{
				width += 4;
				height += 3;
			}
		}
		else if (device == 1)
		{
			while ((width + 3 < newSize.width) && (height + 3) < newSize.height)
			{
				width += 3;
				height += 2;
			}
		}

		return new Dimension(width, height);
	}

}
