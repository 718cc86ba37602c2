/*
 * Lays out all components in a grid of equal cells sized to the largest preferred width and
 * height, with 5 pixel gaps. The column count comes from the container width, and rows fill left
 * to right. The container's grandparent is cast to JScrollPane, so the layout only works inside a
 * scroll pane's viewport. In best-fit mode, preferredLayoutSize asks the TileViewPanel three
 * levels up for a best-fit zoom and returns the scroll pane's own size, so the grid fits without
 * scrolling.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JScrollPane;

public class FitAllScreensLayout implements LayoutManager {


    private static final int VGAP = 5;

    private static final int HGAP = 5;

    /**
     * Switches preferredLayoutSize between sizing to the scroll pane and sizing to the full grid.
     */
    private boolean bestFit;

    /**
     * empty
     */
    public void addLayoutComponent(String name, Component comp) { }

    /**
     * empty
     */
    public void removeLayoutComponent(Component comp) { }


    public void layoutContainer(Container container) {

        // Both scroll bar policies are set back to as-needed if the vertical one differs, or if
        // not in best-fit mode and the horizontal one differs. A grandparent that is not a
        // JScrollPane throws ClassCastException here.
        if (((bestFit == false) && ((JScrollPane)container.getParent().getParent()).getHorizontalScrollBarPolicy() != JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) ||
                ((JScrollPane)container.getParent().getParent()).getVerticalScrollBarPolicy() != JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) {
            ((JScrollPane)container.getParent().getParent()).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            ((JScrollPane)container.getParent().getParent()).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        }

        final Dimension compSize = calculateSize(container);
        final Dimension containerSize = container.getSize();

        // With no components, or only zero-sized ones, nothing is positioned.
        if (compSize.width != 0 && compSize.height != 0) {
            final int numberComponents = container.getComponentCount();
            // For example, width 500 and cell width 160 give 500 / 165 = 3 columns. With 0 columns
            // the wrap test is always true, so each component gets its own row.
            final  int columnCount = containerSize.width / (compSize.width + HGAP);
            int xpos = HGAP;
            int ypos = VGAP;
            int curRow = 0;
            int curCol = 0;
            for (int i = 0; i < numberComponents; i++) {
                final Component comp = container.getComponent(i);
                comp.setLocation(xpos, ypos);
                comp.setSize(compSize);
                curCol++;
                if (curCol >= columnCount) {
                    curCol = 0;
                    curRow++;
                }
                // Recomputes the position from the cell index; column 2 with cell width 160 gives
                // x = 2 * 165 + 5 = 335.
                xpos = (curCol * (compSize.width + HGAP)) + HGAP;
                ypos = (curRow * (compSize.height + VGAP)) + VGAP;
            }
        }
    }


    /**
     * Minimum Layout Size
     *
     * @return Dimension
     */

    public Dimension minimumLayoutSize(Container container) {
        final Dimension defaultSize = calculateSize(container);
        // Minimum size is one cell plus a gap on each side.
        defaultSize.width += HGAP + HGAP;
        defaultSize.height += VGAP + VGAP;
        return defaultSize;
    }

    /**
     * Preferred Layout Size
     *
     * @return Dimension
     */

    public Dimension preferredLayoutSize(Container container) {
        final int numberComponents = container.getComponentCount();
        final Dimension compSize = calculateSize(container);
        // Uses the current width; a container narrower than one cell gives 0, clamped to 1 below
        // so the row division cannot divide by zero.
        int columnCount = container.getWidth() / (compSize.width + HGAP);
        if (bestFit == true) {
            ((TileViewPanel)container.getParent().getParent().getParent()).getBestFitZoom(container.getParent(), container);
        }

        if (columnCount == 0) {
            columnCount = 1;
        }

        Dimension defaultSize = null;

        if (numberComponents == 0) {
            defaultSize = new Dimension();
        } else {
            defaultSize = new Dimension(compSize);

            if (numberComponents > 0 && columnCount > 0) {
                if (bestFit == true) {
                    // Best fit takes the scroll pane's width and height less one gap instead of
                    // the grid's.
                    defaultSize.width = container.getParent().getParent().getWidth() - HGAP;
                } else {
                    // Adds one gap per column plus one to a single cell width: 160 + 3 * 5 + 5 =
                    // 180 for three columns.
                    defaultSize.width += columnCount * HGAP + HGAP;
                }
                // Rounds up: 7 components in 3 columns give 2 rows plus 1, so 3 rows, and with
                // cell height 120 the height is 3 * 125 + 5 = 380.
                int rowCount = numberComponents / columnCount;
                if (numberComponents % columnCount > 0) {
                    rowCount++;
                }

                if (bestFit == true) {
                    defaultSize.height = container.getParent().getParent().getHeight() - VGAP;
                } else {
                    defaultSize.height = (rowCount * (compSize.height + VGAP)) + VGAP;
                }
            }
        }
        return defaultSize;
    }

    /**
     * This method calculates the largest preferred size of the components
     * in the container.
     *
     * @param container
     *            the container to check
     * @return this dimension
     */
    private Dimension calculateSize(final Container container) {
        // Width and height are maximised separately, so they can come from different components;
        // an empty container gives 0x0.
        final Dimension defaultSize = new Dimension();

        for (int index = 0, end = container.getComponentCount(); index < end; index++) {
            final Component c = container.getComponent(index);
            final Dimension componentPreferredSize = c.getPreferredSize();
            if (componentPreferredSize.width > defaultSize.width) {
                defaultSize.width = componentPreferredSize.width;
            }

            if (componentPreferredSize.height > defaultSize.height) {
                defaultSize.height = componentPreferredSize.height;
            }
        }
        return defaultSize;
    }

    /**
     * Get the vertical space between components
     * @return The vertical space between components
     */
    public int getVgap() {
        return (VGAP);
    }

    /**
     * Get the horizontal space between components
     * @return The horizontal space between components
     */
    public int getHgap() {
        return (HGAP);
    }

    /**
     * Is best fit mode active?
     * @return true if best fit mode is active
     */

    public boolean isBestFit() {
        return bestFit;
    }

    /**
     * Turn ON/OFF best fit mode
     * @param bestFit
     */
    public void setBestFit(boolean bestFit) {
        this.bestFit = bestFit;
    }
}
