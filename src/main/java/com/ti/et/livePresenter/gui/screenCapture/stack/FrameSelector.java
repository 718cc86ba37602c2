package com.ti.et.livePresenter.gui.screenCapture.stack;

import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.print.JDisabledItemComboBox;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

/**
 * This component displays the frame names that was added by the user for each
 * student and also a default frame display item for the live frames which are
 * updated with student screens.
 */
public final class FrameSelector extends JDisabledItemComboBox {

    private static final long serialVersionUID = 1L;

    /**
     * The default frame that displays the live student screens in the student
     * panels of the main frame.
     */
    private final Frame frmDefault;

    /**
     * The main parent frame that contains this frame selector object.
     */
    private final ScreenCaptureFrame parentFrame;

    /**
     * Helper class object that will hold all the frame information added to the
     * stack.
     */
    private final StackModel stackModel;

    /**
     * Display text of the current (live) frame item.
     */
    private final String currentFrameText;

    /**
     * Constructor which registers the item listener.
     * 
     * @param parentFrame
     *            ScreenCaptureFrame object; main frame.
     * @param stackModel
     *            StackModel object.
     */
    public FrameSelector(ScreenCaptureFrame parentFrame, StackModel stackModel) {
        super();
        this.parentFrame = parentFrame;
        // The live frame has number -1 and an initial map capacity of 0, so it does not clash with
        // stacked frame numbers.
        this.frmDefault = new Frame(0, "Current Frame", -1);
        this.stackModel = stackModel;
        currentFrameText = LivePresenterApplication.getInstance().getResourceManager()
                .lookupMessage("screenCapture.stack.frame.currentFrameName");
        setName("FrameSelector");
        // The localised text replaces the "Current Frame-1" name built by the constructor.
        frmDefault.setFrameName(currentFrameText);
        this.addItem(currentFrameText);
        addListener();
    }

    /**
     * This method populates the frame combo box with the frame information
     * based on the flag value.
     * 
     * @param bReset
     *            the action state. if true then default is selected else
     *            selection remains the same.
     */
    public void updateData(boolean bReset) {
        this.removeAllItems();
        // The combo box is made editable each time the items are rebuilt.
        this.setEditable(true);
        final List<Frame> flFrames = stackModel.getFrames();
        if (flFrames != null && (!flFrames.isEmpty())) {
            for (final Iterator<Frame> iter = flFrames.iterator(); iter.hasNext();) {
                final Frame frTemp = iter.next();
                this.addItem(frTemp);
            }
        }
        if (flFrames != null && (!flFrames.isEmpty())) {
            this.setEnabled(true);
            final int iFrameSize = getItemCount();
            if (null != parentFrame) {
                // Index 0 is the live frame item, so a stacked frame at position n sits at index
                // n. The last frame is selected when the current frame number equals the item
                // count.
                if ((iFrameSize > 1) && (iFrameSize == parentFrame.getCurrFrameNumber())) {
                    this.setSelectedIndex(iFrameSize - 1);
                    parentFrame.enableStackNavigationBtn(getSelectedIndex());
                    parentFrame.loadFrameFromStack((Frame) getSelectedItem());
                } else if (!bReset) {
                    // The current frame number is used directly as an index, because the live
                    // entry occupies index 0.
                    this.setSelectedIndex(parentFrame.getCurrFrameNumber());
                    parentFrame.enableStackNavigationBtn(getSelectedIndex());
                    parentFrame.loadFrameFromStack((Frame) getSelectedItem());
                } else {
                    this.setSelectedIndex(0);
                    parentFrame.enableStackNavigationBtn(0);
                }
            }
        } else {
            // parentFrame is dereferenced without a null check in this branch, unlike the branch
            // above.
            this.setEnabled(false);
            parentFrame.enableStackNavigationBtn(-1);
            parentFrame.enableRemoveToStack(false);
        }
        repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComboBox#removeAllItems()
     */
    public void removeAllItems() {
        super.removeAllItems();
        // After clearing, the live frame text is always put back at index 0 and disabled, so it
        // cannot be selected from the list.
        this.addItem(currentFrameText);
        this.disableItem(0);
    }

    private void addListener() {
        this.addItemListener(new FrameChangeListener());
    }

    /**
     * Called from anywhere that needs to display the given frame into the main
     * panel and also update the stacking navigation buttons accordingly.
     * 
     * @param frFrame
     *            Frame object.
     */
    public void fireFrameChanged(Frame frFrame) {
        parentFrame.loadFrameFromStack(frFrame);
        parentFrame.enableStackNavigationBtn(getSelectedIndex());
    }

    /**
     * Returns the minimum size of this component with a width of 200.
     * 
     * @return Dimension object.
     */
    public Dimension getMinimumSize() {
        final Dimension dSuper = super.getMinimumSize();
        // The width is always forced to 200, whatever the superclass reports. The height is kept.
        dSuper.width = 200;
        return dSuper;
    }

    private class FrameChangeListener implements ItemListener, ActionListener {

        /**
         * Invoked on an action event of the selector.
         */
        public void actionPerformed(ActionEvent actionevent) {
            // The listener is registered only as an ItemListener, so actionPerformed is called
            // only if it is added elsewhere.
            if (getItemCount() == 1 && isPopupVisible()) {
                fireFrameChanged((Frame) getSelectedItem());
            }
        }

        /**
         * Invoked whenever a frame is selected or changed at the selector,
         * triggers the parent frame navigation button state and also renders
         * that particular frame to the student panels in the main frame.
         */
        public void itemStateChanged(ItemEvent itemEvent) {
            // Only selections made while the popup is open are acted on. Calls to setSelectedIndex
            // from code do not load a frame here.
            if (itemEvent.getStateChange() == ItemEvent.SELECTED && isPopupVisible()) {
                final Object frItem = getSelectedItem();
                if (frItem instanceof Frame) {
                    fireFrameChanged((Frame) frItem);
                } else {
                    // A string item, the live frame text, refreshes the live view instead of
                    // loading a stacked frame.
                    parentFrame.refresh(false);
                }
            }
        }
    }
}
