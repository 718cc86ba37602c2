package com.ti.et.livePresenter.gui.screenCapture.print;

import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;

import java.awt.Image;

/**
 * This class represents a Printable control that will be printed using the
 * printer module.
 */
public class PrintableControl {

    private Image lastGoodScreenImage;

    private Image screenImage;

    private boolean loaded;

    private boolean hasErrored;

    private final String name;

    private INodeID nodeID;

    private int deviceType;

    private boolean isNameVisible;

    /**
     * constructor of the PrintableControl.
     * 
     * @param cs
     *            Captured screen reference
     * @param stName
     *            name of the PrintableControl
     * @param isVisible
     *            value for the show name check box
     * @param deviceType
     *            device Type
     */
    public PrintableControl(CapturedScreen cs, String stName,
            boolean isVisible, int deviceType) {
        // The capture state and images are read once, when the control is built, so later changes
        // to the CapturedScreen are not seen here.
        this.lastGoodScreenImage = cs.getLastGoodImage();
        // Both the current and the last good image are kept, so the printer can still fall back to
        // the older image when the current one is null.
        this.screenImage = cs.getImage();
        this.loaded = cs.isLoaded();
        this.hasErrored = cs.isErrored();
        // The name is final and has no setter, so it cannot change after construction.
        this.name = stName;
        this.nodeID = cs.getNodeID();
        this.deviceType = deviceType;
        // This flag comes from the show name check box and is separate from the device type.
        this.isNameVisible = isVisible;
    }

    /**
     * @return the lastGoodScreenImage
     */
    public Image getLastGoodScreenImage() {
        return lastGoodScreenImage;
    }

    /**
     * @param lastGoodScreenImage
     *            the lastGoodScreenImage to set
     */
    public void setLastGoodScreenImage(Image lastGoodScreenImage) {
        this.lastGoodScreenImage = lastGoodScreenImage;
    }

    /**
     * @return the screenImage
     */
    public Image getScreenImage() {
        return screenImage;
    }

    /**
     * @param screenImage
     *            the screenImage to set
     */
    public void setScreenImage(Image screenImage) {
        this.screenImage = screenImage;
    }

    /**
     * @return the loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * @param loaded
     *            the loaded to set
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * @return the hasErrored
     */
    public boolean isHasErrored() {
        return hasErrored;
    }

    /**
     * @param hasErrored
     *            the hasErrored to set
     */
    public void setHasErrored(boolean hasErrored) {
        this.hasErrored = hasErrored;
    }

    /**
     * @return the nodeID
     */
    public INodeID getNodeID() {
        return nodeID;
    }

    /**
     * @param nodeID
     *            the nodeID to set
     */
    public void setNodeID(INodeID nodeID) {
        this.nodeID = nodeID;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType
     *            the deviceType to set
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return the isNameVisible
     */
    public boolean isNameVisible() {
        return isNameVisible;
    }

    /**
     * @param isNameVisible
     *            the isNameVisible to set
     */
    public void setNameVisible(boolean isNameVisible) {
        this.isNameVisible = isNameVisible;
    }

}
