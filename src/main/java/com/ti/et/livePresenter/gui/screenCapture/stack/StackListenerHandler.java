package com.ti.et.livePresenter.gui.screenCapture.stack;

import javax.swing.AbstractButton;

/**
 * Base class to implement controls actions
 */
public class StackListenerHandler implements StackModel.StackListener {

    /**
     * Any button may be null; each update method then skips that control.
     */
    private final AbstractButton btnAddToStack;
    private final AbstractButton btnRemoveFromStack;
    private final AbstractButton btnPrevFrame;
    private final AbstractButton btnNextFrame;

    /**
     * Constructor
     * @param btnAddToSt add to stack button
     * @param btnDelFromSt delete from stack button
     * @param btnPrevSt prev screen button
     * @param btnNextSt next screen button
     */
    public StackListenerHandler(AbstractButton btnAddToSt, AbstractButton btnDelFromSt, AbstractButton btnPrevSt, AbstractButton btnNextSt) {
        btnAddToStack = btnAddToSt;
        btnRemoveFromStack = btnDelFromSt;
        btnPrevFrame = btnPrevSt;
        btnNextFrame = btnNextSt;
    }

    /**
     * Update add to stack button
     * @param bValue - new state: enable/disable button
     */
    @Override
    public void updateAddToStack( boolean bValue) {
        if (btnAddToStack != null) {
            btnAddToStack.setEnabled(bValue);
        }
    }

    /**
     * Update delete from stack button
     * @param bValue - new state: enable/disable button
     */
    @Override
    public void updateRemoveFromStack( boolean bValue) {
        if (btnRemoveFromStack != null) {
            btnRemoveFromStack.setEnabled(bValue);
        }
    }

    /**
     * Update Prev button
     * @param bValue - new state: enable/disable button
     */
    @Override
    public void updatePrevScreen( boolean bValue) {
        if (btnPrevFrame != null) {
            btnPrevFrame.setEnabled(bValue);
            // The action is toggled too, so anything else bound to it follows the button's state.
            // This button must have an action set.
            btnPrevFrame.getAction().setEnabled(bValue);
        }
    }

    /**
     * Update Next button
     * @param bValue - new state: enable/disable button
     */
    @Override
    public void updateNextScreen( boolean bValue) {
        if (btnNextFrame != null) {
            btnNextFrame.setEnabled(bValue);
            // Same as the previous button: the action must be non-null, and its enabled state is
            // kept equal to the button's.
            btnNextFrame.getAction().setEnabled(bValue);
        }
    }
}
