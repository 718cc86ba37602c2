/*
 * Shows a CompareImage for each captured screen control passed in. addComponentArray first clears
 * the previous images, picks a single or multiple layout from the count, then creates each image
 * and registers it as a listener on its screen. The list keeps insertion order, and the map from
 * image to control lets removeComponentList find the screen to unregister each image from. dispose
 * clears the panel and drops the collections and layouts.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public final class CompareView extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the control behind each image so its screen's listener can be removed later.
     */
    private Map<CompareImage, CapturedScreenControl> compareImageMap = new HashMap<CompareImage, CapturedScreenControl>();

    private List<CompareImage> compareImageList = new ArrayList<CompareImage>();

    private SingleComponentLayout pnlSingleLayout = new SingleComponentLayout();

    private MultipleComponentLayout pnlMultipleCompImageLayout = new MultipleComponentLayout();

    public CompareView() {
        super();
    }

    public CompareView(LayoutManager layout) {
        super(layout);
    }

    /**
     * 
     * @param ca
     */
    public void addComponentArray(final List<CapturedScreenControl> ca) {
        removeComponentList();

        // An empty list leaves the current layout in place and only clears the panel.
        if (ca.size() == 1) {
            setLayout(pnlSingleLayout);
        } else {
            if (ca.size() > 1) {
                setLayout(pnlMultipleCompImageLayout);
            }
        }

        for (CapturedScreenControl comp : ca) {
            // Null entries are skipped, so the number of images can be lower than ca.size().
            if (comp != null) {
                CompareImage compImage = new CompareImage(comp);
                comp.getScreen().addListener(compImage);
                compareImageList.add(compImage);
                compareImageMap.put(compImage, comp);
                add(compImage);
            }
        }
        updateUI();
    }

    /**
     * Sets the flag on every image; updateUI then triggers the repaint that draws or hides the
     * names.
     */
    void showStudentNames(boolean showLabel) {
        for (CompareImage headerCompImage : compareImageList) {
            headerCompImage.setLabel(showLabel);
        }
        updateUI();
    }

    public void removeComponentList() {
        if (!compareImageList.isEmpty() && !compareImageMap.isEmpty()) {
            // Always takes the head element, detaches it from its screen's listeners and removes
            // it from both collections until the list is empty.
            while (!compareImageList.isEmpty()) {
                CompareImage comp = compareImageList.get(0);
                compareImageMap.get(comp).getScreen().removeListener(comp);
                compareImageMap.remove(comp);
                compareImageList.remove(comp);
            }
        }
        this.removeAll();
    }

    /**
     * cleanup
     */
    public void dispose() {
        // Clears children and collections without calling removeListener, then nulls the fields.
        this.removeAll();
        setLayout(null);
        setActionMap(null);
        if (compareImageMap != null) {
            compareImageMap.clear();
        }
        if (compareImageList != null) {
            compareImageList.clear();
        }
        compareImageMap = null;
        compareImageList = null;
        pnlSingleLayout = null;
        pnlMultipleCompImageLayout = null;
    }
}
