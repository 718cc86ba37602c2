package com.ti.et.livePresenter.gui.screenCapture.views;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Arranges captured screens from the students in a column format until the
 * total width is exceeded, where they will wrap to the next row. Screens
 * are spaced evenly 5 pixels apart.
 *
 */
public class ScreenLayout implements LayoutManager
{
    // Horizontal and vertical sizes of the gaps between the screens (pixels).
    private static final int VGAP = 5;
    private static final int HGAP = 5;
    
    @Override
    public void addLayoutComponent(String name, Component comp)
    {
    }

    @Override
    public void removeLayoutComponent(Component comp)
    {   
    }

    @Override
    public void layoutContainer(Container parent)
    {
        // Every slot takes the largest preferred width and height among the children.
        Dimension maxSize = calculateSize(parent);
        Dimension prefSize = parent.getSize();
        
        if(maxSize.width == 0 || maxSize.height == 0)
            return;
        
        int componentCount = parent.getComponentCount();
        // Can be 0 when the parent is narrower than one slot; then col >= columns on every step
        // and each component gets its own row.
        int columns = prefSize.width / (maxSize.width + HGAP);
        
        int x = HGAP, y = VGAP; // origins (first component starts at 5, 5 to give it the gap)
        int row = 0, col = 0;
        for(int i = 0; i < componentCount; ++i)
        {
            Component comp = parent.getComponent(i);
            comp.setLocation(x, y);
            comp.setSize(maxSize);
            col++;
            
            if(col >= columns)
            {
                col = 0;
                row++;
            }
            
            // For example with 100-pixel slots, column 2 starts at 2*105+5 = 215.
            x = (col * (maxSize.width + HGAP)) + HGAP; // changes origin for column
            y = (row * (maxSize.height + VGAP)) + VGAP; // changes origin for row
        }
    }

    /**
     * The minimum layout size is the size of the largest component plus a
     * 5 pixel buffer on each side
     *
     * @param parent
     *            The Container that needs to have its size set
     * @return A Dimension for the minimum size of the parent container
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        Dimension prefSize = calculateSize(parent);
        prefSize.width += 2 * HGAP;
        prefSize.height += 2 * VGAP;
        return prefSize;
    }

    /**
     * The preferred size is the minimum required in order to show all of the
     * components in rows; each row must contain components of the same height
     * as the largest item, and the same width as the largest row.
     *
     * @param parent
     *            The Container that needs to know its preferred size.
     * @return A Dimension matching the preferred size of the parent container.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        int componentCount = parent.getComponentCount(); // number of components in grid
        Dimension maxSize = calculateSize(parent);
        // Uses the current width, so the preferred height depends on the last layout width; at
        // least one column is assumed.
        int columns = parent.getWidth() / (maxSize.width + HGAP);
        if (columns == 0)
            columns = 1;
        Dimension prefSize = null;

        if (componentCount == 0) // parent has no components, prefSize is 0 x 0
            prefSize = new Dimension();

        else
        { // width is maxSize.width of CompType plus the gaps around them
            prefSize = new Dimension(maxSize);
            if (componentCount > 0 && columns > 0)
            {
                // add a horizontal gap for each column plus one more
                prefSize.width += ((columns * HGAP) + HGAP); 
                // row count is the total number of components divided by the columns, plus one if there are any remainders
                int rows = componentCount / columns;
                if (componentCount % columns > 0)
                    rows++;
                // For example 7 components in 3 columns give 3 rows.
                prefSize.height = (rows * (maxSize.height + VGAP)) + VGAP;
            }
        }

        return prefSize;
    }

    /**
     * Calculates the largest possible size for the layout, out of the available
     * components, by finding the maximum width and height
     *
     * @param parent
     *            The Container that needs to know its preferred size.
     * @return A Dimension for the maxSize of each component within the parent.
     */
    private Dimension calculateSize(Container parent)
    {
        Dimension maxSize = new Dimension(); // this keeps track of the maximum dimension found
        int count = parent.getComponentCount();
        
        for(int i = 0 ; i < count; ++i)
        {
            Component comp = parent.getComponent(i);
            Dimension compDim = comp.getPreferredSize();
            
            if(compDim.width > maxSize.width)
                maxSize.width = compDim.width;
            
            if(compDim.height > maxSize.height)
                maxSize.height = compDim.height;
        }
        
        return maxSize;
    }
}
