package com.ti.et.livePresenter.gui.utilities;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * This class provides utilities to get information concerning the toolkit and
 * virtual bounds for all monitors.
 */
public class ToolkitTools {

    /**
     * method getScreenSize
     * 
     * @return Dimension object that contains the width and height of the
     *         primary screen
     */
    public static Dimension getScreenSize() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * method getVirtualBounds
     * 
     * @return Rectangle object that contains the maximum bounds across all
     *         monitors
     */
    public static Rectangle getVirtualBounds() {
        // Starts as an empty rectangle at the origin, so the union always includes (0,0) even when
        // every screen sits at negative or positive offsets.
        Rectangle bounds = new Rectangle();

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gds = ge.getScreenDevices();
        for (int j = 0; j < gds.length; j++) {
            GraphicsDevice gd = gds[j];
            GraphicsConfiguration[] gcs = gd.getConfigurations();
            for (int i = 0; i < gcs.length; i++) {
                // Unions every configuration of every screen; with monitors at 0..1920 and
                // 1920..3200 wide the result spans x 0 with width 3200.
                bounds = bounds.union(gcs[i].getBounds());
            }
        }
        return (bounds);
    }

    /**
     * Utility method to get the insets associated with a particular frame
     * 
     * @param frame
     *            The current Frame object
     * @return Insets containing the insets for the input frame.
     */
    public static Insets getScreenInsets(JFrame frame) {
        GraphicsConfiguration gc = frame.getGraphicsConfiguration();

        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

        return insets;
    }

    /**
     * method getUsableScreenBounds
     * 
     * Takes into account the width and height of the screen minus the insets
     * for the toolbars if they exist
     * 
     * @param frame
     *            The current Frame object
     * @return Rectangle object containing the x, y position and width/height of
     *         the primary screen minus the toolbar
     */
    public static Rectangle getUsableScreenBounds(JFrame frame) {
        Dimension d = getScreenSize();
        Insets insets = getScreenInsets(frame);

        int xPos = insets.left;
        int yPos = insets.top;

        // Uses the default toolkit's primary screen size but the insets of the frame's own screen,
        // so on multi-monitor setups the two may come from different screens.
        int usableWidth = d.width - (insets.left + insets.right);
        // For a 1920x1080 screen with a 40-pixel bottom bar this gives height 1040 and yPos 0.
        int usableHeight = d.height - (insets.top + insets.bottom);

        return new Rectangle(xPos, yPos, usableWidth, usableHeight);
    }

    /**
     * Get the current dock size (difference between Screen size and usable size)
     * 
     * @param frame
     *            the current Frame object
     * @return Dimension object that has the width and height of the dock
     */
    public static Dimension getDockDimension(JFrame frame) {

        Insets insets = getScreenInsets(frame);

        int width = insets.left + insets.right;
        int height = insets.top + insets.bottom;

        return new Dimension(width, height);
    }

    /**
     * method getAvailableScreenSize Get the closest dimensions that still fit
     * within the useable screen.
     * 
     * @param frame
     *            the current Frame object
     * @param maxWidth
     *            The maximum width the window should take up
     * @param maxHeight
     *            The maximum height the window should take up
     * @return Dimension object containing this maximum dimensions
     */
    public static Dimension getAvailableScreenSize(JFrame frame, int maxWidth, int maxHeight) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // adjust the maxWidth and maxHeight based on the current screen size
        if ((screenSize.getWidth() - getDockDimension(frame).getWidth()) < maxWidth
                || (screenSize.getHeight() - getDockDimension(frame).getHeight()) < maxHeight) {

            // With a 1920-wide screen and 0+0 side insets, a requested width of 2500 becomes 1920;
            // a dimension within the screen keeps its requested value.
            maxWidth = Math.min(maxWidth, ((int) screenSize.getWidth()) - ((int) getDockDimension(frame).getWidth()));
            maxHeight = Math.min(maxHeight, ((int) screenSize.getHeight()) - ((int) getDockDimension(frame).getHeight()));
        }

        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * method restoreWindowSize
     * 
     * Restores the size of the window maximizing it if necessary
     * 
     * @param frame
     *            The current frame
     * @param stored
     *            The stored dimensions of the frame
     */
    public static void restoreWindowSize(JFrame frame, Dimension stored) {

        Rectangle maxWindowSize = getUsableScreenBounds(frame);

        // Changes the caller's Dimension in place; after the call it holds the clamped size.
        if (stored.width > maxWindowSize.width) {
            stored.width = maxWindowSize.width;
        }

        if (stored.height > maxWindowSize.height) {
            stored.height = maxWindowSize.height;
        }

        frame.setSize(stored.width, stored.height);
    }

}
