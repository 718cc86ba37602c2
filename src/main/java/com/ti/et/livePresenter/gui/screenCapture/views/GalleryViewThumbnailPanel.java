/*
 * Lays out each student's captured screen as a thumbnail at a zoom scale, using the student list,
 * the student-to-control map and the shots panel from BaseTileViewPanel. setZoomScale refreshes
 * the scroll pane, rescales every screen and re-adds the controls. It keeps the panel's current
 * order when ScreenCaptureFrame.getStackFrame() is true and uses student-list order otherwise.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.ScreenSelectionModel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.JViewport;

public class GalleryViewThumbnailPanel extends BaseTileViewPanel
{
    public GalleryViewThumbnailPanel(ScreenSelectionModel selectionModel, List<Person> students, 
                                     Map<Person, CapturedScreenControl> studentScreens, int scale)
    {
        super(selectionModel, students, studentScreens);
        setZoomScale(scale);
    }
    
    @Override
	public void setZoomScale(int scale)
	{
	    ScreensPanel screenPanel = getAllShots();
	    updateUI();
	    validate();
	    JViewport viewPort = getScrollPane().getViewport();
	    viewPort.validate();
	    getScrollPane().updateUI();
		
		if(ScreenCaptureFrame.getStackFrame())
		{
		    Component[] screens = screenPanel.getComponents();
		    // Emptying the panel and re-adding only controls that still have a screen drops the
		    // rest and keeps the current order; every component must be a CapturedScreenControl or
		    // the cast throws.
		    screenPanel.removeAll();
		    for(Component c : screens)
		    {
		        CapturedScreenControl ctl = (CapturedScreenControl) c;
		        CapturedScreen screen = ctl.getScreen();
		        if(screen != null)
		        {
		            screen.setScale(scale);
		            screenPanel.add(ctl);
		        }
		    }
			        
		    // Rescales every mapped student, including controls not on the panel.
		    for(Person p : getStudents())
		    {
		        CapturedScreenControl ctl = getStudentScreens().get(p);
		        if(ctl == null)
		            continue;
		        CapturedScreen screen = ctl.getScreen();
                if(screen != null)
                    screen.setScale(scale);
		    }
		}
		else
		{
		    for (Person person : getStudents())
            {
                CapturedScreenControl ctl = getStudentScreens().get(person);
                if(ctl == null)
                    continue;

                CapturedScreen screen = ctl.getScreen();
                if (screen != null)
                {
                    screen.setScale(scale);
                    // Adding a control already on the panel moves it to the end, so the controls
                    // end up in getStudents() order.
                    screenPanel.add(ctl);
                }
            }
		}
	}
    
    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();        
        CapturedScreenControl ctl = null;
        Map<Person, CapturedScreenControl> screens = getStudentScreens();
        if(screens != null)
        {
            List<Person> students = getStudents();
            if (students != null && !students.isEmpty())
            {
                Person p = students.get(0);
                ctl = screens.get(p);
            }
        }
        
        // Only the width changes: a first control 200 pixels wide gives 230; with no students or
        // no control for the first one, super's size is returned as is.
        if (ctl != null)
        {
            // this is to add space for the scrollbar
            d.width = ctl.getPreferredSize().width + 30;
        }

        return d;
    }
}
