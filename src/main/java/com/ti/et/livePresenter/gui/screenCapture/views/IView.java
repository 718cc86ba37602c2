package com.ti.et.livePresenter.gui.screenCapture.views;

/**
 * Common interface for all of the Views of the Screen Capture tool.
 */
public interface IView
{
    /**
     * Used to refresh the current view of the tool.
     */
    public void refresh();
    
    /**
     * Used to show the view of the tool.
     * 
     * @param show whether or not to make the view visible
     */
    public void showWindow(boolean show);
    
    /**
     * Initialize the user interface of the view
     */
    public void initUI();
    
    /**
     * Used to update the selection of what students are currently being 
     * viewed in the UI.
     */
    public void updateSelection();
}
