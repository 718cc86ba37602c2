package com.ti.et.livePresenter.gui.screenCapture.print;

import java.awt.PageAttributes;

/**
 * This class stores the page attributes and the page alignment setting.
 */
public class PrinterAttribute {

    private PageAttributes pageAttr;

    private Alignment pageAlign;

    /**
     * 
     * @param attr
     *            PageAttributes
     * @param align
     *            Alignment
     */
    public PrinterAttribute(PageAttributes attr, Alignment align) {
        // Both values are stored as given. A null alignment or null page attributes is passed on
        // to whoever reads them.
        this.pageAttr = attr;
        this.pageAlign = align;
    }

    /**
     * @return the pageAttr
     */
    public PageAttributes getPageAttr() {
        return pageAttr;
    }

    /**
     * @param pageAttr
     *            the pageAttr to set
     */
    public void setPageAttr(PageAttributes pageAttr) {
        this.pageAttr = pageAttr;
    }

    /**
     * @return the pageAlign
     */
    public Alignment getPageAlign() {
        return pageAlign;
    }

    /**
     * @param pageAlign
     *            the pageAlign to set
     */
    public void setPageAlign(Alignment pageAlign) {
        this.pageAlign = pageAlign;
    }

}
