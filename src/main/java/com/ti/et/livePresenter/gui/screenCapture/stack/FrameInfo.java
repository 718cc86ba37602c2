package com.ti.et.livePresenter.gui.screenCapture.stack;

import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;

import java.awt.Dimension;
import java.awt.Font;

/**
 * A helper class to hold student frame information. It holds the following
 * information about a student frame. 1. The scale level to indicate the size of
 * student frame. 2. The font of the label text in the student frame. 3. the
 * state of label of student frame whether to display or not. 4. The dimension
 * about the size of the student frame.
 */
class FrameInfo {

    private int fScale;

    private boolean bShowLabel;

    private Dimension dmImage;

    private Font font;

    /**
     * The default scale is 100, used until setScaleInfo is called.
     */
    private static final int DEFAULT_SCALE = 100;

    public FrameInfo() {
        fScale = DEFAULT_SCALE;
        // The default image size comes from CapturedScreen when the object is built. The label is
        // hidden and the font is null until setScaleInfo is called.
        dmImage = CapturedScreen.getImageSize();
        bShowLabel = false;
        font = null;
    }

    /**
     * All four values are replaced together. A null dimension or font is stored as given.
     */
    public void setScaleInfo(int fScale, Dimension dmImage, boolean bShowLabel, Font font) {
        this.fScale = fScale;
        this.dmImage = dmImage;
        this.bShowLabel = bShowLabel;
        this.font = font;
    }

    /**
     * Return the font setting for the student frame.
     * 
     * @return Font, font setting for the text display in the student frames.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Return the student frame label visibility state.
     * 
     * @return the visible state of student frame, true if visible and false
     *         invisible.
     */
    public boolean getLabelState() {
        return bShowLabel;
    }

    /**
     * Gives the value of student frame's scale level.
     * 
     * @return student frame scale level.
     */
    public int getScaleInfo() {
        return fScale;
    }

    /**
     * A method to return the dimension of the student frame.
     * 
     * @return dimension of the student frame.
     */
    public Dimension getImageSize() {
        return dmImage;
    }

}
