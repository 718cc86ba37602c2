package com.ti.et.livePresenter.gui.wizards;

import javax.swing.JPanel;

/**
 * A single panel (step) of a wizard shown by a SimpleWizardDialog.
 */
public abstract class SimpleWizardPanel extends JPanel {
    
    /** SimpleWizardPanel.*/
    private static final long serialVersionUID = 1L;

	/**
     * Returns the result of this panel of the wizard
     *
     * @return the result of this panel
     * @throws CantContinueException if this panel is not able to continue 
     * (example: the user hasn't input the necessary data).
     */
    public abstract Object getResult() throws CantContinueException;


    /**
     * getTitle
     * 
     * @return the string title of the panel
     */
    public abstract String getTitle();

    /**
     * setWizard
     * 
     * @param wizard
     */
    public abstract void setWizard(SimpleWizardDialog wizard);

    /**
     * Meant to be overridden to enforce logic constraints on the next action.
     * Returns false by default.
     *
     * @return boolean
     */
    public boolean canContinue() {
    	// Default refuses to continue; subclasses must override to allow the Next action.
    	return false;
    }
    
    /**
     * <b>Exception CantContinueException extends Exception</b>
     *
     * <p>This exception should be thrown when the input on the current panel is insufficient
     * to continue on.</p>
     */
    public static class CantContinueException extends Exception {
        
        /** CantContinueException.*/
        private static final long serialVersionUID = 1L;

    }
}
