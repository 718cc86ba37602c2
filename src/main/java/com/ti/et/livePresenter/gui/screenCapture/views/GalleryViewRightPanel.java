/*
 * Wraps a CompareView in a scroll pane filling this panel and forwards the student controls and
 * the name-display flag to it. Mouse presses and releases on that view show the popup menu given
 * through setPopUpMenu, and dispose tears down the view, the scroll pane and the menu.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public final class GalleryViewRightPanel extends JPanel implements MouseListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The caller's list is kept, not copied, so dispose's clear() empties the caller's list too.
	 */
	private List<CapturedScreenControl> students;
	
	private CompareView screenCtlContainerPanel;
	private JScrollPane compareScrollPane;
	
	private JPopupMenu popupMenu;
	
	public GalleryViewRightPanel(List<CapturedScreenControl> students)
	{
		super(new BorderLayout());
		
		// Must exist before setStudentList runs, since that method passes the list straight to
		// this view.
		screenCtlContainerPanel = new CompareView();
		
		setStudentList(students);
		
		compareScrollPane = new JScrollPane(screenCtlContainerPanel, 
										 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
										 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		

		add(compareScrollPane, BorderLayout.CENTER);
		
		screenCtlContainerPanel.addMouseListener(this);
	}
	
	void showStudentNames(boolean show)
	{
		screenCtlContainerPanel.showStudentNames(show);
	}

	public List<CapturedScreenControl> getStudentList()
	{
		return students;
	}
	
	public void setStudentList(List<CapturedScreenControl> students)
	{
		this.students = students;
		this.screenCtlContainerPanel.addComponentArray(this.students);
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
	
	@Override
	public void mousePressed(MouseEvent e)
	{
		// Checked on both press and release because platforms differ in which one reports the
		// popup trigger; nothing shows until a menu has been set.
		if(e.isPopupTrigger() && popupMenu != null)
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if(e.isPopupTrigger() && popupMenu != null)
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}
	
	void setPopUpMenu(JPopupMenu popupMenu)
	{
		this.popupMenu = popupMenu;
	}
	
	public void dispose()
	{
		removeAll();
		setLayout(null);
		setActionMap(null);
		if (students != null)
			students.clear();
		if (popupMenu != null)
		{
			popupMenu.removeAll();
			popupMenu.setLayout(null);
			popupMenu.setActionMap(null);
		}
		if (compareScrollPane != null)
		{
			compareScrollPane.removeAll();
			compareScrollPane.setLayout(null);
			compareScrollPane.setActionMap(null);
		}
		if (screenCtlContainerPanel != null)
		{
			screenCtlContainerPanel.dispose();
		}
		// After this, showStudentNames or setStudentList would throw a NullPointerException, so
		// dispose must be the last call.
		students = null;
		screenCtlContainerPanel = null;
		compareScrollPane = null;
		popupMenu = null;
	}
}
