package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.eps.nav.host.classlink.PresentationProxy;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.navnet.NodeHandle;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * <code>Panel</code> containing the <code>ScreenCopmonent</code> and the
 * <code>Label</code> for displaying student name, group etc
 */
public final class ScreenComponentPanel extends JPanel implements ClassSession.Listener {

    /** serialVersionUID <code>long</code>        */
    private static final long serialVersionUID = 1L;
    /** LOG <code>Logger</code> object for logging purpose       */
    private static final Logger LOG = Logger.getLogger(ScreenComponentPanel.class.getName());
    /** 
     * label for displaying student name
     */
    private final JLabel label;
    /** 
     * student name for the component panel
     */
    private String title;
    /** 
     * flag for indicating whether the panel is selected or not
     */
    private boolean selected;
    /**
     * saves the present background color of the panel
     */
    private Color savedBgColor;
    /**
     * stores the presentation proxy
     */
    private PresentationProxy presProxy;
    /**
     * the screen component shown in this panel
     */
    private ScreenComponent screen;
    /**
     * stores the key event
     */
    private SVGKeyPressHandler keyPressHandler;
    /**
     * stores the presentation data
     */
    private PresentationDataManager presentDataMngr;
    /**
     * indicates whether the panel is displaying label or not
     */
    private boolean isShowingLabel;
    /**
     * NodeID
     */
    private final INodeID nodeID;
    /**
     * panel for displaying the screen shots 
     */
    private DisplayPanel dispPanel;
    /**
     * scrollable panel which is used to display the scroll pane
     */
    private JScrollPane scrollPanel;
    /**
     * Middle panel for displaying the screen shots of the students.
     */
    private JPanel middlePanel;

    /**
     * Constructor 
     * @param nodeID Node ID of student
     * @param presProxy present proxy
     * @param presentDataMngr present data manager
     * @param exceptionHandler thread exception handler
     */
    public ScreenComponentPanel(final INodeID nodeID, PresentationProxy presProxy, PresentationDataManager presentDataMngr,
            Thread.UncaughtExceptionHandler exceptionHandler) {
        super();
        this.nodeID = nodeID;
        label = new JLabel("", SwingConstants.CENTER);
        setTitle(LivePresenterApplication.getInstance().getNodeName(nodeID));
        ClassSession.addListener(this);
        LOG.fine("=== " + Thread.currentThread().getId() + " ScreenComponentPanel()");
        this.presProxy = presProxy;
        setLayout(new BorderLayout());
        // A null node ID gives a null address, so the screen component starts with no producer and
        // shows as not logged in.
        final NavnetAddress addr = (nodeID == null) ? null : NavnetAddress.getByNodeHandle((NodeHandle) nodeID.getHandle());
        screen = new ScreenComponent(addr, this, this.presProxy, exceptionHandler);
        screen.setPresentDataMngr(presentDataMngr);
        // This runs before the screen is added to any panel, so the label starts hidden and the
        // screen is told it has no label.
        showLabel(false);
        dispPanel = new DisplayPanel();
        middlePanel = new JPanel();
        middlePanel.setLayout(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        middlePanel.add(dispPanel, gc);
        scrollPanel = new JScrollPane(middlePanel);
        // The 1 by 1 preferred size keeps the scroll pane from asking for room. Its actual size
        // comes from BorderLayout.CENTER, and DisplayPanel sizes itself from that.
        scrollPanel.setPreferredSize(new Dimension(1, 1));
        dispPanel.setLayout(new BorderLayout());
        dispPanel.add(screen, BorderLayout.CENTER);
        add(label, BorderLayout.SOUTH);
        add(scrollPanel, BorderLayout.CENTER);

        setBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(getForeground()),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    }

    /**
     * @return Returns the child ScreenComponent.
     */
    public ScreenComponent getScreen() {
        return screen;
    }

    /**
     * Sets the title
     * @param title new title name
     */
    public void setTitle(String title) {
        this.title = title;
        label.setText(title);
    }

    /**
     * Gets the title
     * @return title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Show the title label.
     *
     * @param show <code>true</code> if the title label is to be shown, otherwise <code>false</code>
     */
    public void showLabel(boolean show) {
        isShowingLabel = show;
        if (screen != null) {
            screen.setLabel(isShowingLabel);
        }
        label.setVisible(isShowingLabel);
        label.setText(title);
    }

    /**
     * @return <code>true</code> if this panel is selected, otherwise <code>false</code>
     */
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Sets the selection state.
     *
     * @param selected <code>true</code> if this pane is to be selected,
     *                 otherwise <code>false</code>
     */
    public void setSelected(boolean selected) {
        // Repeated calls with the same state are ignored, so savedBgColor is not overwritten with
        // the highlight color.
        if (selected == this.selected) {
            return;
        }
        this.selected = selected;
        if (this.selected) {
            // The pre-selection background is kept so that deselecting restores it.
            this.savedBgColor = this.getBackground();
            super.setBackground(UIManager.getColor("textHighlight"));
        } else {
            super.setBackground(this.savedBgColor);
        }
    }

    /**
     * override to save the current background color.
     */
    @Override
    public void setBackground(Color bg) {
        // The color is always remembered for deselection. While selected, a null color does not
        // replace the highlight.
        this.savedBgColor = bg;
        if (!selected || (bg != null)) {
            super.setBackground(bg);
        }
    }

    /**
     * set the LP background for the different components
     * @param bg background color
     */
    public void setLPBackground(Color bg) {
        dispPanel.setBackground(bg);
        scrollPanel.setBackground(bg);
        middlePanel.setBackground(bg);
    }

    /**
     * @return <code>true</code> if the title label is being used, otherwise <code>false</code>
     */
    public boolean isShowingLabel() {
        return this.isShowingLabel;
    }

    /**
     * Retrieves the label
     * @return label
     */
    public String getLabel() {
        return label.getText();
    }

    /**
     * Overridden to change the width of the component to the
     * width of the screen plus the insets.
     */
    @Override
    public Dimension getPreferredSize() {
        final Dimension dim = super.getPreferredSize();
        if (this.screen != null) {
            // Only the width follows the screen, as the screen's preferred width plus this panel's
            // left and right insets. The height stays as the layout computes it.
            dim.width = this.screen.getPreferredSize().width + getInsets().left + getInsets().right;
        }
        return dim;
    }

    /**
     * Gets the presProxy.
     *
     * @return Returns the presProxy.
     */
    public PresentationProxy getPresProxy() {
        return this.presProxy;
    }

    /**
     * Sets the presProxy.
     *
     * @param presProxy The presProxy to set.
     */
    public void setPresProxy(final PresentationProxy presProxy) {
        this.presProxy = presProxy;
        this.screen.setPresProxy(this.presProxy);
    }

    /**
     * Gets the keyPressHandler.
     *
     * @return Returns the keyPressHandler.
     */
    public SVGKeyPressHandler getKeyPressHandler() {
        return this.keyPressHandler;
    }

    /**
     * Sets the keyPressHandler.
     *
     * @param keyPressHandler The keyPressHandler to set.
     */
    public void setKeyPressHandler(final SVGKeyPressHandler keyPressHandler) {
        this.keyPressHandler = keyPressHandler;
        this.screen.setKeyPressHandler(this.keyPressHandler);
    }

    /**
     * Gets the presentDataMngr.
     *
     * @return Returns the presentDataMngr.
     */
    public PresentationDataManager getPresentDataMngr() {
        return this.presentDataMngr;
    }

    /**
     * Sets the presentDataMngr.
     *
     * @param presentDataMngr The presentDataMngr to set.
     */
    public void setPresentDataMngr(final PresentationDataManager presentDataMngr) {
        this.presentDataMngr = presentDataMngr;
    }

    /**
     * Dispose the screen component panel objects
     */
    public void dispose() {
        removeAll();
        setLayout(null);
        setActionMap(null);
        if (screen != null) {
            screen.dispose();
        }
        this.screen = null;
        this.title = null;
        this.savedBgColor = null;
        this.presProxy = null;
        this.keyPressHandler = null;
        this.presentDataMngr = null;
        this.dispPanel = null;
        this.scrollPanel = null;
        ClassSession.removeListener(this);
        // close is empty here. It runs last, after the fields have been cleared.
        this.close();
    }

    /**
     * Adds the respective user session
     * @param userSession user session
     */
    public void addUserSession(UserSession userSession) {
        // This throws NullPointerException if the session's node ID is null. Only a session for
        // this panel's node updates the title.
        if (userSession.getNodeID().equals(nodeID)) {
            setTitle(LivePresenterApplication.getInstance().getNodeName(userSession.getNodeID()));
        }
    }

    /**
     * Class where respective operation will be done , called by classSession
     */
    public void close() {
    }

    /**
     * Action on closed is performed
     */
    public void closed() {
        setTitle(LivePresenterApplication.getInstance().getNodeName(nodeID));
    }

    /**
     * Opens the Period
     * @param classPeriod period to be opened
     */
    public void open(ClassPeriod classPeriod) {
    }

    /**
     * Removes the user session
     * @param userSession user session to remove
     */
    public void removeUserSession(UserSession userSession) {
    }

    /**
     * This Class work as container for all ScreenComponents and applies some 
     * transformations on the ScreenComponent to accommodate a single ScreenComponentPanel 
     * in a single JScollPane    
     */
    private class DisplayPanel extends JPanel implements Scrollable {

        /** serialVersionUID <code>long</code>
         */
        private static final long serialVersionUID = 1L;
        /**
         * leftGap <code>int</code>, the amount of space on left of the children panels
         */
        private final int leftGap = 10;
        /**
         * topGap <code>int</code>, the amount of space on top of the children components
         */
        private final int topGap = 10;
        /**
         * rightGap <code>int</code>, the amount of space on right side of the children components
         */
        private final int rightGap = 10;
        /**
         * bottomGap <code>int</code>, the amount of space on the bottom  of the children components
         */
        private final int bottomGap = 5;
        /**
         * compIndex <code>int</code>, the index of children element in the panel to be considered for preferred size calculation
         */
        private final int compIndex = 0;

        /**
         * default constructor
         */
        public DisplayPanel() {
        }

        /* (non-Javadoc)
         * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
         */
        public Dimension getPreferredScrollableViewportSize() {
            return new Dimension(1, 1);
        }

        /* (non-Javadoc)
         * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
         */
        public int getScrollableUnitIncrement(Rectangle visibleRect,
                int orientation,
                int direction) {
            return 10;
        }

        /* (non-Javadoc)
         * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
         */
        public int getScrollableBlockIncrement(Rectangle visibleRect,
                int orientation,
                int direction) {
            return visibleRect.width;
        }

        /* (non-Javadoc)
         * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
         */
        public boolean getScrollableTracksViewportWidth() {
            return false;
        }

        /* (non-Javadoc)
         * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
         */
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        /**
         * Calculates the preferred size on basis of the parent size
         */
        @Override
        public Dimension getPreferredSize() {
            // The parent's parent is the scroll pane's viewport, because middlePanel sits between
            // them. Its size is the space available for the screen.
            final Dimension size = this.getParent().getParent().getSize();
            int deviceType = 0;
            boolean isLabel = false;
            Insets insets = null;
            if (this.getComponentCount() > 0) {
                Component component = this.getComponent(compIndex);
                if (component instanceof FixedRatioScreen) {
                    deviceType = ((FixedRatioScreen) component).getDeviceType();
                    isLabel = ((FixedRatioScreen) component).isLabel();
                    insets = ((FixedRatioScreen) component).getDisplayInsets();
                }
            }
            // The default is 648 by 488 for device type 0, and 680 by 456 for type 1.
            Dimension prefDim = new Dimension(648, 488);
            if (deviceType == 1) {
                prefDim.width = 680;
                prefDim.height = 456;
            }
            if (isLabel) {
                // 14 pixels are added for the title label when it is shown.
                prefDim.height += 14;
            }
            if (insets == null) {
                insets = new Insets(0, 0, 0, 0);
            }
            // If the viewport is smaller than the default size plus the gaps, the default is used
            // and the scroll pane scrolls. For example, 648 by 488 becomes 668 by 503.
            Dimension parentSize = new Dimension(prefDim.width + leftGap + rightGap,
                    prefDim.height + topGap + bottomGap);
            if (size.width >= (parentSize.width)
                    && size.height >= (parentSize.height)) {
                size.width -= leftGap + rightGap;
                size.height -= topGap + bottomGap;
                // The insets found above are not used in this sizing.
                parentSize = getBestFitSize(prefDim, size, deviceType);
            }
            return parentSize;
        }

        /**
         * Brings all the screen components in the size which is compatible with parent's size
         * taking the care of the aspect ratios
         * @param prefDim calculated preffered dimesion
         * @param parentSize caculated parent's dimesion
         * @param deviceType type of device (0: 4:3 ratio, 1: 3:2 ratio)
         * @return avaible best fit size for all the screen components owned by this panel.
         */
        private Dimension getBestFitSize(final Dimension prefDim,
                final Dimension parentSize,
                final int deviceType) {
            int heightH = prefDim.height;
            int widthV = prefDim.width;
            if (deviceType == 0) {
                // These are the widest and tallest 4:3 boxes for the available space, each clamped
                // to it. For example, 800 by 500 gives a width of min(666, 800) = 666 and a height
                // of min(600, 500) = 500.
                widthV = (4 * parentSize.height) / 3;
                heightH = (3 * parentSize.width) / 4;
                widthV = Math.min(widthV, parentSize.width);
                heightH = Math.min(heightH, parentSize.height);
            } else if (deviceType == 1) {
                widthV = (3 * parentSize.height) / 2;
                heightH = (2 * parentSize.width) / 3;
                widthV = Math.min(widthV, parentSize.width);
                heightH = Math.min(heightH, parentSize.height);
            } else {
                LOG.log(Level.SEVERE, "Device Typw is Else then Nspire and Core");
            }

            // The width and height are clamped separately, so the result does not always keep the
            // exact ratio. With 800 by 500 it returns 666 by 500.
            return new Dimension(widthV, heightH);
        }
    }
}
