package com.ti.et.livePresenter.gui.screenCapture.stack;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Holds the captured student screens of one frame. The frame can be saved to
 * a file and unloaded when it is not needed, and reloaded when asked.
 */
public final class Frame {

    /**
     * Holds ImageDatas for each student and the whole frame is saved in a file
     * when space on the frame is required.
     */
    private List<ImageData> lstLoggedScreens = new ArrayList<ImageData>();

    /**
     * Keeps a map of all students in this frame (based on their person IDs),
     * which in turn maps to the Person objects.
     */
    private final Map<Integer, Person> mapPersonId;

    /**
     * Holds the scale, image size, label state and font of this frame.
     */
    private final FrameInfo frameInfo;

    private int iFrameNumber;

    /**
     * The name of this frame.
     */
    private String sFrameName;

    /**
     * The filename of this frame, where all student frames are saved.
     */
    private String sFrameFileName;

    /**
     * Unique person IDs created specially for the frames will be saved here.
     */
    private int personID;

    /**
     * Holds total images frame has, helps to read in the re-loading state
     */
    private int imageCount;

    /**
     * Flag to help save a frame.
     */
    private boolean bSaved;

    /**
     * Flag to help when frame is loaded from the stack.
     */
    private boolean bFrameLoaded;

    private boolean currentFrame;

    private String sDateSuffix;

    private static final Logger LOG = Logger.getLogger(Frame.class.getName());

    /**
     * Constructor: Initiate the data structures and set this object to
     * uninitialized state. numRows is used as the initial capacity of the
     * person map.
     */
    public Frame(int numRows, String sNamePrefix, int iFrameNumber) {
        mapPersonId = new HashMap<Integer, Person>(numRows);
        frameInfo = new FrameInfo();
        sFrameName = sNamePrefix + Integer.toString(iFrameNumber);
        sFrameFileName = "";
        imageCount = 0;
        bSaved = false;
        personID = 1;
        this.iFrameNumber = iFrameNumber;
        // Computing the date suffix reads the user locale, so every new frame looks up
        // preferences.
        setCurrentFrame(false);
        initializeFileNameDateSuffix();
    }

    public int getImageCount() {
        // The list is null while the frame is saved or unloaded. In that state this returns 0,
        // even though imageCount still holds the saved total.
        int count = 0;
        if (lstLoggedScreens != null) {
            count = lstLoggedScreens.size();
        }
        return count;
    }

    /**
     * Add the Frame setting to the object that will hold all the settings of
     * student frame
     * 
     * @param fScale
     *            The student frame zoom level.
     * @param dSize
     *            The student frame preferred size.
     * @param bShowLabel
     *            The student frame label visible/hidden state
     * @param f
     *            The student frame label font
     */
    public void addFrameInfo(int fScale, Dimension dSize, boolean bShowLabel,
            Font f) {
        frameInfo.setScaleInfo(fScale, dSize, bShowLabel, f);
    }

    /**
     * Return the frame number of this Frame.
     * 
     * @return The frame number of this Frame
     */
    public int getFrameNumber() {
        return iFrameNumber;
    }

    /**
     * Sets the frame number to be iFrameNumber. The name of the frame is
     * changed to "Frame<iFrameNumber>" if the name was "Frame<oldFrameNumber>".
     * 
     * @param iFrameNumber
     *            The frame number
     */
    public void setFrameNumber(int iFrameNumber) {
        // The old default name has to be built before the number changes, so that a name the user
        // has customised is left alone.
        final String defaultName = StackModel.DEFAULT_FRAME_NAME
                + Integer.toString(this.iFrameNumber);
        this.iFrameNumber = iFrameNumber;
        // The comparison ignores case, so "frame3" is also renamed when the number changes from 3.
        if (sFrameName.equalsIgnoreCase(defaultName)) {
            sFrameName = StackModel.DEFAULT_FRAME_NAME + Integer.toString(iFrameNumber);
        }
    }

    /**
     * Tests for equality of two frames by name. The frames are considered to be
     * equal only if their content names are equal.
     * 
     * @param o
     *            An Object of the frame to compare with.
     * @return true if the frames are equal, false otherwise.
     */
    public boolean equals(Object o) {
        boolean bEquals = false;
        // Equality uses the name, but hashCode uses the frame number. Two frames are equal only
        // when their names match exactly.
        if ((o instanceof Frame) && (((Frame) o).getFrameName().equals(sFrameName))) {
            bEquals = true;
        }
        return bEquals;
    }

    /**
     * Return the hashcode of this object.
     * 
     * @return The hash value of this frame
     */
    public int hashCode() {
        return iFrameNumber;
    }

    /**
     * Return the font of the student frame labels.
     * 
     * @return the label font
     */
    public Font getFont() {
        return frameInfo.getFont();
    }

    /**
     * Return the scale level of the student frames.
     * 
     * @return the scale level
     */
    public int getFrameScale() {
        return frameInfo.getScaleInfo();
    }

    /**
     * @return The dimension object contains the size of the student frame.
     */
    public Dimension getImageSize() {
        return frameInfo.getImageSize();
    }

    /**
     * @return whether the student frame's label is visible.
     */
    public boolean isShowingLabel() {
        return frameInfo.getLabelState();
    }

    /**
     * @return The filename of this Frame.
     */
    public String getFileName() {
        return sFrameFileName;
    }

    /**
     * @return The name of this frame.
     */
    public String getFrameName() {
        return sFrameName;
    }

    public void setFrameName(String sFrameName) {
        this.sFrameName = sFrameName;
    }

    /**
     * @return The name of this frame.
     */
    public String toString() {
        return sFrameName;
    }

    /**
     * Add the captured screens into the frame list for saving into file and
     * this also keeps a hashMap of Persons.
     * 
     * @param person
     *            The learner addition, value Object.
     * @param screen
     *            CapturedScreen object.
     * @param size
     *            Size of the image.
     */
    public void addImage(Person person, CapturedScreen screen, Dimension size) {
        try {
            if ((lstLoggedScreens != null) && (screen != null)) {
                int iState = screen.getState();
                // Every added screen gets a fresh ID from this frame's counter, so the same person
                // added twice gets two entries.
                Integer iPersonId = personID;
                mapPersonId.put(iPersonId, person);
                personID++;
                Image img = null;
                // no image is kept for screens in state 2
                if (iState != 2) {
                    img = screen.getImage();
                    if (null == img) {
                        // When there is no current image, the last good image is used instead;
                        // that one may also be null.
                        img = screen.getLastGoodImage();
                    }
                }
                ImageData iData = new ImageData(img, iPersonId, size, iState);
                lstLoggedScreens.add(iData);
                // imageCount must match the list size, because saveFrame and loadFrame read and
                // write exactly this many objects.
                imageCount++;
                bFrameLoaded = true;
            } else {
                LOG.log(Level.WARNING,
                        "error lstLoggedScreens is null or CapturedScreen object is null.");
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "error " + e.toString());
        }
    }

    /**
     * Saves all the students contents of this frame into a file which is
     * identified by name. The file is in the Live Presenter format (.seF).
     * 
     * @param sFrameName
     *            The name of the file to be saved.
     * @param sDirectory
     *            The directory of the file to be saved.
     */
    public void saveFrame(String sFrameName, String sDirectory) {
        Runtime rt = Runtime.getRuntime();
        FileOutputStream fos = null;
        DeflaterOutputStream dos = null;
        ObjectOutputStream oos = null;
        // BEST_SPEED gives the fastest compression. loadFrame reads the file back through a
        // matching Inflater. Closing the stream does not end a deflater it was given.
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        try {
            File fFrame = new File(sDirectory, sFrameName + ".seF");
            // The path is recorded before writing starts, so it is set even if the write then
            // fails.
            sFrameFileName = fFrame.getAbsolutePath();
            fos = new FileOutputStream(fFrame);
            dos = new DeflaterOutputStream(fos, deflater);
            oos = new ObjectOutputStream(new BufferedOutputStream(dos));
            for (int i = 0; i < imageCount; i++) {
                oos.writeObject(lstLoggedScreens.get(i));
            }
            bSaved = true;
            // The in-memory list is dropped only after every object has been written. If writing
            // fails, the list is kept and bSaved stays false.
            lstLoggedScreens = null;
            LOG.finest("Frame : " + sFrameName + "'s contents " + "saved in file "
                    + sFrameFileName);
            bFrameLoaded = false;
            rt.gc();
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "error " + ex.toString(), ex);
        } finally {
            // The streams are closed from the outermost to the innermost, so buffered data is
            // flushed through the deflater before the file is closed.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    LOG.log(Level.WARNING, "error " + e.toString(), e);
                }
                oos = null;
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    LOG.log(Level.WARNING, "error " + e.toString(), e);
                }
                dos = null;
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LOG.log(Level.WARNING, "error " + e.toString(), e);
                }
                fos = null;
            }
            deflater.end();
        }
    }

    /**
     * This method is called when the frame is no longer in use and hence the
     * memory consumed by the Frame data elements can be reclaimed.
     */
    public void unLoadFrame() {
        lstLoggedScreens = null;
        bFrameLoaded = false;
    }

    /**
     * Reload the ImageDatas that was saved in the file which are used to
     * populate each student frame.
     */
    public void loadFrame() {
        // A reload happens only when the frame was saved, has a file, and is not already loaded.
        // Otherwise the call does nothing.
        if ((bSaved) && (sFrameFileName.length() != 0) && !bFrameLoaded) {
            lstLoggedScreens = null;
            FileInputStream fis = null;
            InflaterInputStream iis = null;
            ObjectInputStream ois = null;
            // Closing the stream does not end an inflater it was given.
            Inflater iInflater = new Inflater();
            try {
                fis = new FileInputStream(sFrameFileName);
                iis = new InflaterInputStream(fis, iInflater);
                ois = new ObjectInputStream(new BufferedInputStream(iis));
                // If reading fails part of the way through, the list keeps only the objects read
                // so far, and bFrameLoaded stays false.
                lstLoggedScreens = new ArrayList<ImageData>();
                // Exactly imageCount objects are read back, which matches what saveFrame wrote.
                for (int i = 0; i < imageCount; i++) {
                    ImageData iData = (ImageData) ois.readObject();
                    lstLoggedScreens.add(iData);
                }
                LOG.finest("Frame : " + sFrameName + " loaded from file "
                        + sFrameFileName);
                bFrameLoaded = true;
            } catch (ClassNotFoundException e) {
                LOG.log(Level.SEVERE, "error " + e.toString());
            } catch (IOException e) {
                LOG.log(Level.SEVERE, "error " + e.toString(), e);
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        LOG.log(Level.WARNING, "error " + e.toString(), e);
                    }
                    ois = null;
                }
                if (iis != null) {
                    try {
                        iis.close();
                    } catch (IOException e) {
                        LOG.log(Level.WARNING, "error " + e.toString(), e);
                    }
                    iis = null;
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LOG.log(Level.WARNING, "error " + e.toString(), e);
                    }
                    fis = null;
                }
                iInflater.end();
            }
        }
    }

    public boolean isLoaded() {
        return bFrameLoaded;
    }

    /**
     * Return the ImageData for given person ID.
     * 
     * @param person
     *            Person attribute
     * @return ImageData object if person exist, null otherwise.
     */
    public ImageData getImageData(Person person) {
        ImageData instance = null;
        try {
            // After a save or unload, this returns null until loadFrame is called.
            if (lstLoggedScreens == null) {
                LOG.log(Level.WARNING, "error lstLoggedScreens is null.");
            } else {
                Iterator<ImageData> iter = lstLoggedScreens.iterator();
                while (iter.hasNext()) {
                    ImageData iTemp = iter.next();
                    Integer id = iTemp.getID();
                    // The stored ID is mapped back to its Person, and the first match in list
                    // order is returned.
                    Person temp = mapPersonId.get(id);
                    if ((temp != null) && (temp.equals(person))) {
                        instance = iTemp;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "error " + e.toString());
        }
        return instance;
    }

    /**
     * Check whether a particular student (person) exists in this frame's hash
     * map.
     * 
     * @param person
     *            Person object.
     * @return true if a student with given ID exists here, false otherwise.
     */
    public boolean isPersonAvailable(Person person) {
        // This uses the map only, so it works while the images are unloaded. containsValue scans
        // every entry in the map.
        return mapPersonId.containsValue(person);
    }

    /**
     * 
     * @return true when the frame is loaded in the current student area.
     */
    public boolean isCurrentFrame() {
        return currentFrame;
    }

    /**
     * The boolean value true set when frame is currently viewed.
     * 
     * @param currentFrame
     *            boolean value
     */
    public void setCurrentFrame(boolean currentFrame) {
        this.currentFrame = currentFrame;
    }

    /**
     * Builds the date and time suffix of the frame, based on the users locale:
     * _MM-dd-yyyy_HH-mm for English (US) locales, _dd-MM-yyyy_HH-mm otherwise.
     */
    public void initializeFileNameDateSuffix() {
        // A space is added after the formatted date. sTotalUser is always empty, so the padding
        // branches never apply and the suffix is the date followed by a space.
        final String sDate = getDateFormat().format(new Date()) + " ";
        String sTotalUser = "";
        if (sTotalUser.length() == 1) {
            sTotalUser = "00" + sTotalUser;
        } else if (sTotalUser.length() == 2) {
            sTotalUser = "0" + sTotalUser;
        }
        sDateSuffix = sDate + sTotalUser;
    }

    /**
     * Returns the sDateSuffix variable that has a String value of date in the
     * format mentioned in the initializeFileNameDateSuffix method.
     * 
     * @return the date suffix, refer method initializeFileNameDateSuffix.
     */
    public String getSDateSuffix() {
        return sDateSuffix;
    }

    /**
     * Date and time format for the user's locale. Eg: _MM-dd-yyyy_HH-mm
     * 
     * @return dateFormat as per locale.
     */
    public static DateFormat getDateFormat() {
        // The locale is lower-cased, so "en_US" and "EN-us" count as US English. Any other locale
        // gets the day-first format.
        final String sLocale = UserPropertyManagementFactory
                .getUserPropertyManagement("preferences", "")
                .getLocaleProperty("locale").toLowerCase();
        SimpleDateFormat sdf = null;
        if ("en".equals(sLocale) || "en_us".equals(sLocale) || "en-us".equals(sLocale)) {
            sdf = new SimpleDateFormat("_MM-dd-yyyy_HH-mm");
        } else {
            sdf = new SimpleDateFormat("_dd-MM-yyyy_HH-mm");
        }
        return sdf;
    }

    /**
     * Calls dispose on all the ImageData controls that were stored in the
     * frame and clears the list.
     */
    public void dispose() {
        // This does nothing when the frame is saved or unloaded. Images that exist only in the
        // file are not disposed of.
        if (lstLoggedScreens != null) {
            Iterator<ImageData> itrIData = lstLoggedScreens.iterator();
            while (itrIData.hasNext()) {
                ImageData iData = itrIData.next();
                iData.dispose();
                iData = null;
            }
            lstLoggedScreens.clear();
        }
    }
}
