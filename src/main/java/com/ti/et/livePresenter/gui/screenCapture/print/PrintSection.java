/*
 * Mutable holder for one printed page section's settings: whether a date and page number are
 * wanted, the section's text, its size, and whether it is shown. Each value comes from the
 * constructor and can be replaced by its setter, and none of them is checked here.
 */
package com.ti.et.livePresenter.gui.screenCapture.print;

import java.awt.Dimension;

/**
 * This class represents a section PrintSection.java 
 *
 */

public class PrintSection {
    private boolean isDate;
    private boolean isPageNo;
    /**
     * May be null or empty; nothing in this class rejects either.
     */
    private String strClassName; // Header section content
    /**
     * The Dimension passed in is stored by reference, not copied, so later changes to that object
     * show through getSectionSize. Null is accepted.
     */
    private Dimension sectionSize;
    private boolean isVisible;
    
    public PrintSection(boolean isDate, boolean isPageNo, String strClassName, Dimension sectionSize, boolean isVisible) {
        this.isDate = isDate;
        this.isPageNo = isPageNo;
        this.strClassName = strClassName;
        this.sectionSize = sectionSize;
        this.isVisible = isVisible;
    }

    public boolean isDate() {
        return isDate;
    }

    public void setDate(boolean isDate) {
        this.isDate = isDate;
    }

    public boolean isPageNo() {
        return isPageNo;
    }

    public void setPageNo(boolean isPageNo) {
        this.isPageNo = isPageNo;
    }

    public String getStrClassName() {
        return strClassName;
    }

    public void setStrClassName(String strClassName) {
        this.strClassName = strClassName;
    }

    public Dimension getSectionSize() {
        return sectionSize;
    }

    public void setSectionSize(Dimension sectionSize) {
        this.sectionSize = sectionSize;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
