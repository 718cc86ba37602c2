package com.ti.et.livePresenter.gui.screenCapture.print;

import java.util.logging.Logger;

/**
 * The class Alignment is used to manage the Alignment of the Print.
 */
public class Alignment {

    private static final Logger LOG = Logger.getLogger(Alignment.class.getName());

    /**
     * The default alignment value.
     */
    private static final int ALGVALUE = 72;

    /**
     * The left alignment value.
     */
    private int left;

    /**
     * The top alignment value.
     */
    private int top;

    /**
     * The bottom alignment value.
     */
    private int bottom;

    /**
     * The right alignment value.
     */
    private int right;

    /**
     * The no argument constructor using the default alignment value.
     */
    public Alignment() {
        LOG.fine("Alignment Object created with default value.");
        left = ALGVALUE;
        top = ALGVALUE;
        right = ALGVALUE;
        bottom = ALGVALUE;
    }

    /**
     * The constructor to initialize the Alignment object.
     * 
     * @param algl
     *            the left alignment of the Print.
     * @param algt
     *            the top alignment of the Print.
     * @param algb
     *            the bottom alignment of the Print.
     * @param algr
     *            the right alignment of the Print.
     */
    public Alignment(final int algl, final int algt, final int algb,
            final int algr) {
        LOG.fine("Alignment Object created.");
        // The setters are used so the constructor applies the same checks. A rejected negative
        // left or top keeps the int default, so new Alignment(-5, 10, 10, 10) has left 0.
        setLeft(algl);
        setTop(algt);
        setBottom(algb);
        setRight(algr);
    }

    /**
     * This method will get the left alignment.
     * 
     * @return the left alignment.
     */
    public int getLeft() {
        return left;
    }

    /**
     * This method will set the left alignment.
     * 
     * @param algl
     *            the left alignment to be set.
     */
    public void setLeft(final int algl) {
        // Zero is accepted. A negative value is only logged, and the previous left value stays.
        if (algl >= 0) {
            left = algl;
        } else {
            LOG.severe("Left alignment is not proper");
        }
    }

    /**
     * This method will get the top alignment.
     * 
     * @return the top alignment.
     */
    public int getTop() {
        return top;
    }

    /**
     * This method will set the top alignment.
     * 
     * @param algt
     *            the top alignment to be set.
     */
    public void setTop(final int algt) {
        // Zero is accepted. A negative value is only logged, and the previous top value stays.
        if (algt >= 0) {
            top = algt;
        } else {
            LOG.severe("Top alignment is less then zero");
        }
    }

    /**
     * This method will get the bottom alignment.
     * 
     * @return the bottom alignment.
     */
    public int getBottom() {
        return bottom;
    }

    /**
     * This method will set the bottom alignment.
     * 
     * @param algb
     *            the bottom alignment to be set.
     */
    public void setBottom(final int algb) {
        // Unlike left and top, bottom takes any value, including negatives.
        bottom = algb;
    }

    /**
     * This method will get the right alignment.
     * 
     * @return the right alignment.
     */
    public int getRight() {
        return right;
    }

    /**
     * This method will set the right alignment.
     * 
     * @param algr
     *            the right alignment to be set.
     */
    public void setRight(final int algr) {
        // Like bottom, right takes any value without a check.
        right = algr;
    }

}
