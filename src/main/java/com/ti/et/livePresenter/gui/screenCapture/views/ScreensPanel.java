package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenSelectionModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This panel holds all of the captured screen components together on one panel.
 * This panel also shows when captured screens are dragged over the panel and
 * it determines where to insert them.
 */
public final class ScreensPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ScreensPanel.class
            .getName()); // Used for logging messages for this Class

    /**
     * Null whenever no drag is in progress; paintComponent only draws the I-beam while it is set.
     */
    private Point dragInsert; // The location of where a drag event occured

    /* When screens are being dragged on top of the panel, draw a highlighted bar
     * with the length the same as the height of the panels in order to allow the
     * user to know that they will be able to insert the shots at that location.
     * This bar is called the I-beam of the panel.
     */
    private Rectangle ibeamBounds;
    private int insertIndex; // The index of which the dragged shots will be added
    private ScreenSelectionModel selectionModel; // The model which holds which students shots have been selected

    /**
     * Creates a new instance of ScreenPanel
     *
     * @param layout The layout manager of the panel
     * @param selectionModel The selection model which holds shots of all of the selected students
     */
    public ScreensPanel(LayoutManager layout, ScreenSelectionModel selectionModel)
    {
        super(layout);
        setName("pnl" + this.getClass().getSimpleName()); // ScreensPanel
        this.selectionModel = selectionModel;
    }

    /**
     * Sets a new location to check for when considering dragged shots.
     *
     * @param newDrop the current drag location, or null to clear it
     */
    public void setDragInsert(Point newDrop)
    {
        dragInsert = newDrop;
        calculateIBeam(); // Check the new I-beam location
        repaint();
    }

    /**
     * Paints the component onto a graphics object to be rendered
     *
     * @param g The graphics object to update
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if(dragInsert != null && ibeamBounds != null)
        {
            g.setColor(UIManager.getColor("textHighlight"));
            g.fillRect(ibeamBounds.x, ibeamBounds.y, ibeamBounds.width, ibeamBounds.height);
        }
    }
    /**
     * Clears away any drag information.
     */
    public void resetDrag()
    {
        dragInsert = null;
        ibeamBounds = null;
    }

    /**
     * If the mouse is hovering over a screen, we want to register the drop only
     * if it hovers over the left or right side of a screen. If the drop is
     * generally over the panel, find the nearest screen and set the drop to be
     * on the nearest side of that screen. The drop info is used to determine
     * the location where the screen should be placed.
     */
    private void calculateIBeam()
    {
        if(dragInsert == null) // clear out the insert info
        {
            ibeamBounds = null;
            insertIndex = 0;
            return;
        }
        
        boolean isLeft = false;
        // A point over a gap between screens returns the panel itself, so the nearest screen is
        // used instead.
        Component comp = getComponentAt(dragInsert);
        
        if(comp instanceof CapturedScreenControl)
        {
            isLeft = (dragInsert.x < comp.getX() + comp.getWidth() / 2);
            // get the shot index from the parent container
            for(int i = 0; i < getComponentCount(); ++i)
                if(comp == getComponent(i))
                    insertIndex = i;
        }
        else
        // The drag was generally over the panel, find the nearest shots when
        // you pass over this instead. 
            comp = findNearest();
        
        // Hovering over a screen that is itself being dragged leaves the previous insert index and
        // I-beam unchanged.
        if(comp == null ||
           selectionModel.getSelectionList().contains(comp))
            return;
        
        // The outcode tells whether the point is left of the nearest screen, for drops over gaps.
        int possibility = comp.getBounds().outcode(dragInsert.getX(),
                dragInsert.getY());
        
        // Insert after the component unless the drop point is on its left half
        // or to the left of it.
        boolean shiftIndex = !isLeft && (possibility & Rectangle.OUT_LEFT) != Rectangle.OUT_LEFT;
                
        // Find the index in the container of the component the user is hovering over
        for (int i = 0; i < getComponentCount(); ++i)
        {
            if (comp == getComponent(i))
            {
                insertIndex = i;
                // If the drop point is further right, add this to the next position
                if (shiftIndex)
                    insertIndex++;
            }
        }
        
        LOG.finest(String.format("New insert index: %d", insertIndex));
        // The 3-pixel bar sits just left of the screen, or just right of it when inserting after.
        if(!shiftIndex)
            ibeamBounds = new Rectangle(comp.getX() - 4, comp.getY(),
                    3, comp.getHeight());
        else
            ibeamBounds = new Rectangle(
                    comp.getX() + comp.getWidth() + 1,
                    comp.getY(), 3, comp.getHeight());
    }
    
    /**
     * Used to move the dragged components onto this panel at the insert index
     * after they are dropped.
     *
     * @param comps
     *            An array of components to be moved onto this panel.
     */
    public void move(Component[] comps)
    {
        // Each removed component that sat before the insert point shifts the target one place
        // left, so removal must finish before any adds.
        for (int i = comps.length - 1; i >= 0; --i)
        {
            Component comp = comps[i];
            if(comp != null)
            {
                int currentIndex = getComponentZOrder(comp);
                if(currentIndex < insertIndex)
                {
                    // decrement lower ranked shots to insure the correct order
                    // is maintained
                    --insertIndex; 
                }
                remove(comp);
            }
        }

        // Adding in reverse at a fixed index leaves the components in their array order.
        for (int i = comps.length - 1; i >= 0; --i)
        {
            Component comp = comps[i];
            if (comp != null)
            {
                int len = 0;
                // Guards against an index one past the end, which add() would reject.
                if(insertIndex == getComponentCount() + 1)
                    len--;
                // add the shot to the panel at the insert index
                add(comp, insertIndex + len);
            }
        }
        validate();
    }

    /**
     * Iterates through every component on the panel and returns the component
     * whose center is closest to the drag location.
     *
     * @return The Component which is the closet to the drag location
     */
    private Component findNearest()
    {
        Component minComp = null;
        double min = Double.MAX_VALUE;
        for(int i = 0; i < getComponentCount(); ++i)
        {
            Component comp = getComponent(i);
            Rectangle bounds = comp.getBounds();
            // Distance is to each screen's centre; ties keep the earlier component.
            double diff = Math.abs(dragInsert.distance(bounds.getCenterX(), bounds.getCenterY()));
            if(diff < min)
            {
                min = diff;
                minComp = comp;
            }
        }
        return minComp;
    }

    /**
     * Removes everything that has been set up for this component. Removes all
     * components, MouseListeners and MouseMotionListeners, sets the Layout and
     * ActionMap to null, and clears the drag state and selection model.
     */
    public void dispose()
    {
        // Remove each of the components from the panel.
        removeAll();
        // Set the Layout Manager to null.
        setLayout(null);
        // Set the action maps to null, removing all action listeners.
        setActionMap(null);
        // Remove each of the MouseListeners and MouseMotionListeners to allow
        // for garbage collection of the listeners and panel.
        MouseListener[] mouseListeners = this.getMouseListeners();
        for (MouseListener ml : mouseListeners)
            removeMouseListener(ml);
        MouseMotionListener[] mouseMotionListeners = this.getMouseMotionListeners();
        for (MouseMotionListener mml : mouseMotionListeners)
            removeMouseMotionListener(mml);
        // Sets all of the objects in this panel to be null, allowing for
        // GC to reclaim the memory.
        dragInsert = null;
        ibeamBounds = null;
        selectionModel = null;
    }
}
