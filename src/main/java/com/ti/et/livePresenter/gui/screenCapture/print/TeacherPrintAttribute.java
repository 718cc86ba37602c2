package com.ti.et.livePresenter.gui.screenCapture.print;

/**
 * This class is a pojo class to store the attributes for each teacher.
 */
public class TeacherPrintAttribute {

    private boolean isShowName;

    private int imagePerPage;

    private boolean isSelected;

    private boolean isAll;

    private boolean isOnlyLogin;

    private int totalCopy;

    /**
     * default constructor
     */
    public TeacherPrintAttribute() {
        // The defaults are: name shown, 4 images per page, selected, not all, and only logged-in
        // students. totalCopy stays at 0.
        this.isShowName = true;
        // Here imagePerPage holds the value 4 as given. PrinterOptionData instead treats its field
        // as a combo index, so it is unclear whether this field holds a count or an index.
        this.imagePerPage = 4;
        this.isSelected = true;
        this.isAll = false;
        this.isOnlyLogin = true;
    }

    /**
     * Constructor
     * 
     * @param check
     *            boolean value that shows the name check box state
     * @param imagePerPage
     *            integer value of combo-box selection of image per page.
     * @param totalCopy
     *            total number of copy to print for each student.
     * @param isAllSelect
     *            boolean value of the selected state
     * @param isAll
     *            boolean value
     * @param loggedin
     *            boolean value
     */
    public TeacherPrintAttribute(boolean check, int imagePerPage,
            int totalCopy, boolean isAllSelect, boolean isAll,
            boolean loggedin) {
        // The arguments are assigned in a different order from the parameter list. Match each by
        // name, not by position.
        this.isAll = isAll;
        this.imagePerPage = imagePerPage;
        this.isShowName = check;
        this.isOnlyLogin = loggedin;
        this.isSelected = isAllSelect;
        this.totalCopy = totalCopy;
    }

    /**
     * @return the isShowName
     */
    public boolean isShowName() {
        return isShowName;
    }

    /**
     * @param isShowName
     *            the isShowName to set
     */
    public void setShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }

    /**
     * @return the imagePerPage
     */
    public int getImagePerPage() {
        return imagePerPage;
    }

    /**
     * @param imagePerPage
     *            the imagePerPage to set
     */
    public void setImagePerPage(int imagePerPage) {
        this.imagePerPage = imagePerPage;
    }

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param isSelected
     *            the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @return the isAll
     */
    public boolean isAll() {
        return isAll;
    }

    /**
     * @param isAll
     *            the isAll to set
     */
    public void setAll(boolean isAll) {
        this.isAll = isAll;
    }

    /**
     * @return the isOnlyLogin
     */
    public boolean isOnlyLogin() {
        return isOnlyLogin;
    }

    /**
     * @param isOnlyLogin
     *            the isOnlyLogin to set
     */
    public void setOnlyLogin(boolean isOnlyLogin) {
        this.isOnlyLogin = isOnlyLogin;
    }

    /**
     * @return the totalCopy
     */
    public int getTotalCopy() {
        return totalCopy;
    }

    /**
     * @param totalCopy
     *            the totalCopy to set
     */
    public void setTotalCopy(int totalCopy) {
        this.totalCopy = totalCopy;
    }

}
