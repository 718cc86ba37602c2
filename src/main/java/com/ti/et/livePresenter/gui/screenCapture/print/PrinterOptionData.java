package com.ti.et.livePresenter.gui.screenCapture.print;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a pojo class for Printer data selection dialog box.
 */
public class PrinterOptionData {

    private static final Logger LOG = Logger.getLogger(PrinterOptionData.class
            .getName());

    private boolean all;

    private int imagePerPage;

    private boolean isStudentNameVisible;

    private int selImageCount;

    private int totalimageCount;

    /**
     * 
     * @param all
     *            all to get check box state
     * @param cmbIndex
     *            combo-box Index
     * @param studentNameVisible
     *            check box state
     * @param selImageCount
     *            image selected Count
     * @param totalImageCount
     *            total image count
     */
    public PrinterOptionData(boolean all, int cmbIndex,
            boolean studentNameVisible, int selImageCount, int totalImageCount) {
        this.all = all;
        // The combo box index is stored as it is. getImagePerPage turns it into a count later.
        this.imagePerPage = cmbIndex;
        this.isStudentNameVisible = studentNameVisible;
        this.selImageCount = selImageCount;
        this.totalimageCount = totalImageCount;
    }

    /**
     * 
     * @return boolean value
     */
    public boolean isAll() {
        return all;
    }

    /**
     * 
     * @param all
     *            boolean value of check box state
     */
    public void setAll(boolean all) {
        this.all = all;
    }

    /**
     * 
     * @return Image count per page
     */
    public int getImagePerPage() {
        // The stored value is a combo box index, not a count. Index 0 maps to 1 and index 1 maps
        // to 6.
        int countPerPage = 1;
        if (this.imagePerPage == 0) {
            countPerPage = 1;
        } else if (this.imagePerPage == 1) {
            countPerPage = 6;
        } else if (this.imagePerPage == 2) {
            // With combo index 2, everything goes on one page. The count is either all images or
            // only the selected ones; for example, all set with 12 images in total gives 12 per
            // page.
            countPerPage = this.all ? this.totalimageCount : selImageCount;
        } else {
            // For an unknown index, only a log entry is written, and the default of one image per
            // page is returned.
            LOG.log(Level.SEVERE, "Image/Page Incorrect value from Combo-Box");
        }
        return countPerPage;
    }

    /**
     * @return combo-box index value
     */
    public int getCmbIndex() {
        // This returns the raw combo index, unlike getImagePerPage, which converts it into a
        // count.
        return imagePerPage;
    }

    /**
     * 
     * @param imagePerPage
     *            integer value of combo-box
     */
    public void setImagePerPage(int imagePerPage) {
        this.imagePerPage = imagePerPage;
    }

    /**
     * @return boolean
     */
    public boolean isStudentNameVisible() {
        return isStudentNameVisible;
    }

    /**
     * 
     * @param isStudentNameVisible
     *            boolean value of check box.
     */
    public void setStudentNameVisible(boolean isStudentNameVisible) {
        this.isStudentNameVisible = isStudentNameVisible;
    }

    /**
     * @return the selImageCount
     */
    public int getSelImageCount() {
        return selImageCount;
    }

    /**
     * @param selImageCount
     *            the selImageCount to set
     */
    public void setSelImageCount(int selImageCount) {
        this.selImageCount = selImageCount;
    }

    /**
     * @return the totalimageCount
     */
    public int getTotalimageCount() {
        return totalimageCount;
    }

    /**
     * @param totalimageCount
     *            the totalimageCount to set
     */
    public void setTotalimageCount(int totalimageCount) {
        this.totalimageCount = totalimageCount;
    }
}
