/*
 * Shows a gallery view, with a thumbnail panel on the west side and a right panel in the centre
 * that displays the screens selected among the thumbnails. The right panel gets the thumbnail
 * selection at construction, from updateSelection, and each time the window is shown. One popup
 * menu built from the parent frame's actions is given to both panels and to this panel's own mouse
 * handling. dispose disposes both panels and clears the menu and references.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.ScreenSelectionModel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * This class displays thumbnails of captured screens next to the selected
 * screens.
 * 
 */
public final class GalleryViewPanel extends JPanel implements IView, MouseListener {

    private static final long serialVersionUID = 1L;

    private GalleryViewRightPanel panelRightSide;

    private GalleryViewThumbnailPanel panelThumbnail;

    private ScreenCaptureFrame parentFrame;

    private int iZoomLevel = CapturedScreen.getDefaultScale();

    /**
     * Overwritten in the constructor with the NSPIRE type, so the zoom used is
     * NSPIRE_THUMBNAIL_ZOOM.
     */
    private int iDeviceType = 1;

    private JPopupMenu popupMenu;

    private JMenuItem mnuAddToStack;

    private JMenuItem mnuRemoveToStack;

    private JMenuItem mnuPrevScreen;

    private JMenuItem mnuNextScreen;

    private final IResourceManagement mResourceManager;

    public GalleryViewPanel(ScreenCaptureFrame parent, ScreenSelectionModel selectionModel,
            List<Person> listStudents, Map<Person, CapturedScreenControl> screens) {
        parentFrame = parent;
        mResourceManager = parent.getResourceManager();
        iDeviceType = GalleryViewConstants.DEVICETYPE_NSPIRE;

        // Core zoom is the default; the NSPIRE check just below replaces it with 50.
        iZoomLevel = GalleryViewConstants.CORE_THUMBNAIL_ZOOM;
        if (iDeviceType == GalleryViewConstants.DEVICETYPE_NSPIRE) {
            iZoomLevel = GalleryViewConstants.NSPIRE_THUMBNAIL_ZOOM;
        }
        panelThumbnail = new GalleryViewThumbnailPanel(selectionModel, listStudents, screens, iZoomLevel);
        // The right panel is seeded from the thumbnail panel's current selection, so the thumbnail
        // panel must exist first.
        panelRightSide = new GalleryViewRightPanel(panelThumbnail.getSelectedScreens());

        initUI();
        // Lets clicks on this panel's own area open the shared popup.
        addMouseListener(this);
    }

    /*
     * (non-Javadoc) This implemented function is used for UI creation.
     * 
     * @see com.ti.et.livePresenter.gui.screenCapture.views.IView#initUI()
     */
    @Override
    public void initUI() {
        this.setLayout(new BorderLayout());
        this.add(panelThumbnail, BorderLayout.WEST);
        this.add(panelRightSide, BorderLayout.CENTER);

        createPopupMenu();
    }

    public void addListenersInPanel(JMenuItem mnuAddToStack, JMenuItem mnuRemoveToStack, JMenuItem mnuPrevScreen,
            JMenuItem mnuNextScreen) {

    }

    private void createPopupMenu() {
        popupMenu = new JPopupMenu();

        // add(Action) returns the created menu item, and setText replaces the action's own label
        // with the resource text.
        popupMenu.add(parentFrame.getScreenCopyAction()).setText(mResourceManager.lookupMessage("screenCapture.menu.copysselectedscreens"));
        popupMenu.add(new JSeparator());
        popupMenu.add(parentFrame.getRefreshIndividualAction()).setText(mResourceManager.lookupMessage("screenCapture.menu.refreshnow"));
        popupMenu.add(new JSeparator());
        popupMenu.add(parentFrame.getPresentationAction()).setText(mResourceManager.lookupMessage("action.screenCapture.presentationview.text"));

        // Both panels get the same menu instance, so its items and actions are shared.
        panelThumbnail.setPopup(popupMenu);
        panelRightSide.setPopUpMenu(popupMenu);
    }

    /*
     * (non-Javadoc) This implemented function is used to update the component
     * selections.
     */
    @Override
    public void updateSelection() {
        // Pushes the thumbnail panel's current selection to the right panel.
        panelRightSide.setStudentList(panelThumbnail.getSelectedScreens());
    }

    public void refresh() {
        // Reapplies the stored zoom to the thumbnails.
        panelThumbnail.setZoomScale(iZoomLevel);
    }

    /**
     * 
     * @param showPanel
     *            whether the panel is shown or hidden
     */

    @Override
    public void showWindow(boolean showPanel) {
        setRequestFocusEnabled(true);
        setVisible(showPanel);
        if (panelThumbnail != null) {
            panelThumbnail.showWindow(showPanel);
            panelThumbnail.requestFocusInWindow();
            panelThumbnail.validate();
            this.validate();
            if (showPanel) {
                // Zoom is applied after the thumbnail panel is shown and validated, and only when
                // showing.
                panelThumbnail.setZoomScale(iZoomLevel);
            }
        }

        if (panelRightSide != null) {
            if (showPanel) {
                // The right panel list is refreshed only when showing; hiding just changes
                // visibility.
                panelRightSide.setStudentList(panelThumbnail.getSelectedScreens());
            }
            panelRightSide.setVisible(showPanel);
        }
        
        // The focus request is queued so it runs after the pending visibility and layout events.
        // The Thread is passed only as a Runnable and is never started.
        SwingUtilities.invokeLater(new Thread(new Runnable() {
            @Override
            public void run() {
                if (panelThumbnail != null) {
                    GalleryViewPanel.this.requestFocusInWindow();
                    panelThumbnail.requestFocusInWindow();
                }
            }
        }));
    }

    /**
     * This methods is used to show the students names on screens.
     * 
     * @param showLabel
     */
    public void showStudentNames(boolean showLabel) {
        panelRightSide.showStudentNames(showLabel);
    }

    /*
     * (non-Javadoc) This method will be invoked when mouse is clicked.
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /*
     * (non-Javadoc) This method will be invoked when mouse is entered.
     * 
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /*
     * (non-Javadoc) This method will be invoked when mouse is exited.
     * 
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /*
     * (non-Javadoc) This method will be invoked when mouse is Pressed.
     * 
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // The popup trigger is checked on press and on release, as platforms differ.
        if (e.isPopupTrigger() && popupMenu != null) {
            // Shows the popup at the click point in the coordinates of the component that received
            // the event.
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /*
     * (non-Javadoc) This method will be invoked when mouse is released.
     * 
     * @see
     * java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Release runs the same popup check as press.
        mousePressed(e);
    }

    public GalleryViewThumbnailPanel getPanelThumbnail() {
        return panelThumbnail;
    }

    /**
     * Dispose method
     */
    public void dispose() {
        // Both panels are disposed; the thumbnail panel's dispose takes its drag listener off the
        // shared drag source.
        this.removeAll();
        this.setLayout(null);
        this.setActionMap(null);
        // Each panel is disposed before its field is set to null below.
        if (panelRightSide != null)
            panelRightSide.dispose();
        if (panelThumbnail != null)
            panelThumbnail.dispose();
        if (popupMenu != null) {
            popupMenu.removeAll();
            popupMenu.setLayout(null);
            popupMenu.setActionMap(null);
        }
        if (mnuAddToStack != null) {
            mnuAddToStack.removeAll();
            mnuAddToStack.setAction(null);
            mnuAddToStack.setActionMap(null);
            mnuAddToStack.setIcon(null);
            mnuAddToStack.setLayout(null);
        }
        if (mnuRemoveToStack != null) {
            mnuRemoveToStack.removeAll();
            mnuRemoveToStack.setAction(null);
            mnuRemoveToStack.setActionMap(null);
            mnuRemoveToStack.setIcon(null);
            mnuRemoveToStack.setLayout(null);
        }
        if (mnuPrevScreen != null) {
            mnuPrevScreen.removeAll();
            mnuPrevScreen.setAction(null);
            mnuPrevScreen.setActionMap(null);
            mnuPrevScreen.setIcon(null);
            mnuPrevScreen.setLayout(null);
        }
        if (mnuNextScreen != null) {
            mnuNextScreen.removeAll();
            mnuNextScreen.setAction(null);
            mnuNextScreen.setActionMap(null);
            mnuNextScreen.setIcon(null);
            mnuNextScreen.setLayout(null);
        }
        // Dropping the references means any method that uses these fields will fail after dispose.
        panelRightSide = null;
        panelThumbnail = null;
        parentFrame = null;
        popupMenu = null;
        mnuAddToStack = null;
        mnuRemoveToStack = null;
        mnuPrevScreen = null;
        mnuNextScreen = null;
    }
}
