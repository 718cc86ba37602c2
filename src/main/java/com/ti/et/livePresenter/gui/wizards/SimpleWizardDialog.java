package com.ti.et.livePresenter.gui.wizards;

import java.awt.event.ActionEvent;

/**
 * Common interface of the wizard dialogs used by the wizard panels
 */

public interface SimpleWizardDialog {
    /**
     * setNextEnabled
     *
     * @param b
     */
    void setNextEnabled(boolean b);


    /**
     * isNextEnabled
     *
     * @return boolean
     */
    boolean isNextEnabled();

 	/**
	 * makes the wizard dialog visible / invisible
	 * @param b --- if 'true', the wizard dialog is visible; else invisible
	 */
    void setVisible(boolean b);    
    
    /**
     * method actionPerformed
     * 
     * Handles button press events
     * 
     * @param event
     */	
    void actionPerformed(ActionEvent event);

    /**
     * Show the wizard starting at the given step.
     *
     * @param parent Object
     * @param steps SimpleWizardPanel[]
     * @param step SimpleWizardPanel
     * @return Object[]
     */
    Object[] showWizard(Object parent, SimpleWizardPanel[] steps, SimpleWizardPanel step);


   /**
    * Show  the wizard dialog
    *
    * @param parent Object
    * @param steps SimpleWizardPanel[]
    * @param modal --- whether the wizard is modal or not
    * @return Object[]
    */
    Object[] showWizard(Object parent, SimpleWizardPanel[] steps, boolean modal);
    
    /**
     * showDeleteWizard
     * 
     * @param parent --- container
     * @param steps -- step panels
     * @param modal --- modal or not
     * @return delete data
     */
    
    Object[] showDeleteWizard(Object parent, SimpleWizardPanel[] steps, boolean modal);
}
