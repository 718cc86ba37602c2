package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.eps.awt.imageFilters.FilterOp;
import com.ti.eps.awt.imageFilters.FilterUtilities;
import com.ti.eps.awt.imageFilters.RGBColorFilter;
import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.util.CouldTakeAwhile;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilter;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilterBuilder;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This action can be used to save screen captures. It saves the selected
 * screen captures of the screen capture frame to image files chosen through a
 * file dialog. Hence if this is used to create a button users will get a file
 * dialog upon selecting that button.
 * <p>
 */
public final class SaveScreenCaptureAction extends BaseAbstractAction {

    /**
     * long, serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger
            .getLogger(SaveScreenCaptureAction.class.getName());

    /** The default name that will show in the save dialog */
    private static final String DEF_NAME = "image";

    /** The default image format */
    private static final String DEF_EXT = "png";

    /** Static Width of image size when saving images in XXI format */
    private static final int XXIFORMATWIDTH = 96;

    /** Static height of image size when saving images in XXI format */
    private static final int XXIFORMATHEIGHT = 64;

    /** INTERNAL CONSTANT: The file extension delimiter. */
    private static final char EXT_DELIM = '.';

    /** File type not to be added to the filter list**/
    private static final String SKIP_EXT = "bmp";

    /** Reference to the specific screen that will be saved. */
    private CapturedScreen screen;

    /** the screen capture frame */
    private final ScreenCaptureFrame frame;

    /** Keeps track of screens that have been saved */
    private int screensSaved = 0;

    /** Flag used to track thread issues */
    private boolean saveError = false;

    /** Index of the screen currently being saved by the save thread **/
    private int globalIndex = 0;

    /** Image observer */
    private ImageObserver imageObserver = new ImageObserver() {
        /**
         * @see java.awt.image.ImageObserver#imageUpdate(java.awt.Image, int,
         *      int, int, int, int)
         */
        public boolean imageUpdate(Image img, int infoflags, int x, int y,
                int width, int height) {
            // always report the image as ready
            return true;
        }
    };

    /** Resource manager used to look up messages */
    private final IResourceManagement mResourceManager;

    // ====================================================================
    // Begin Constructor(s)
    // ====================================================================

    /**
     * Default constructor
     * 
     * @param rFrame
     *            the screen capture dialog
     */
    public SaveScreenCaptureAction(ScreenCaptureFrame rFrame) {
        // The resource key prefix names this action's texts in the resource manager that the frame
        // supplies.
        super("action.saveScreenCapture", rFrame.getResourceManager());
        mResourceManager = rFrame.getResourceManager();
        this.frame = rFrame;

        // Add the ctrl-s accelerator key combo to this action.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
    }

    // ====================================================================
    // Begin Public Methods
    // ====================================================================

    /**
     * This method is used to set the CapturedScreen to be saved.
     * 
     * @param screen
     *            the selected captured screen
     */
    public void setScreen(CapturedScreen screen) {
        this.screen = screen;

        updateEnableState();
    }

    /**
     * @see com.ti.et.livePresenter.actions.controller.BaseAbstractAction#updateEnableState()
     */
    public void updateEnableState() {
        // The base state is set first, and the checks below then override it, so the frame rules
        // always take effect.
        super.updateEnableState();

        if (frame == null) {
            setEnabled(false);
        } else if (frame.isPresentationActive()) {
            setEnabled(false);
        } else {
            // This is only reached when a frame is present. It enables the action when at least
            // one screen is selected.
            setEnabled((frame != null) && (frame.getSelectedScreens().size() > 0));
        }
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        ClassPeriod currentClassPeriod = ClassSession.getCurrent().getPeriod();
        // The device type chooses a filter set. Types 3 and 4 share set 2, and any unknown type
        // falls back to set 0.
        int selectedDeviceType = currentClassPeriod.getDeviceType();
        int filterIndex;
        try {
            // Retrieve the saved default screen shot directory path
            File dir = getDefaultScreenShotDataDirectory();
            JFileChooser chooser = new JFileChooser(dir);

            // Pick the file filter set for the device type
            switch (selectedDeviceType) {
                case 1:
                    filterIndex = 0;
                    break;
                case 2:
                    filterIndex = 1;
                    break;
                case 3:
                    filterIndex = 2;
                    break;
                case 4:
                    filterIndex = 2;
                    break;
                default:
                    filterIndex = 0;
                    break;
            }
            // Add the file filters to this fileChooser.
            List<CustomFileFilter> fileFilters = CustomFileFilterBuilder.addFilters(
                    "saveScreenCapture." + filterIndex + ".fileFilter", chooser);
            
            // With the accept-all filter turned off, every choice has an extension, and the code
            // below casts each choosable filter to CustomFileFilter.
            chooser.setAcceptAllFileFilterUsed(false);

            //Remove bmp file format from the filters list.
            for (Iterator<CustomFileFilter> it = fileFilters.iterator(); it.hasNext();) {
                CustomFileFilter filter = it.next();

                if (filter.getFilterExtension().equals(SKIP_EXT)) {
                    // Removing through the list, not the iterator, is only sound because the loop
                    // breaks at once. Another next() call would throw
                    // ConcurrentModificationException.
                    fileFilters.remove(filter);
                    chooser.removeChoosableFileFilter(filter);
                    break;
                }
            }

            // Find the last-used image format
            boolean lastFormatFound = false;
            for (Iterator<CustomFileFilter> it = fileFilters.iterator(); it.hasNext();) {
                CustomFileFilter filter = it.next();

                if (filter.getFilterExtension()
                        .equals(getDefaultImageFormat())) {
                    chooser.setFileFilter(filter);
                    lastFormatFound = true;
                    break;
                }
            }

            // Otherwise select the last filter in the list
            if (!lastFormatFound)
            chooser
                    .setFileFilter(chooser.getChoosableFileFilters()[chooser
                            .getChoosableFileFilters().length - 1]);

            // Only allow the user to save files.
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Set the default image name
            chooser.setSelectedFile(new File(DEF_NAME));

            // Prompt the user with a fileChooser dialog.
            if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                // The finally block restores the default cursor on every path, including cancel
                // and failure.
                frame.setCursor(ScreenCaptureFrame.waitCursor);
                String parts[] = null;
                String path = null; // File Path Name
                String name = null; // File Name
                String extension = null; // File Extension

                // Retrieve the selected file filter now. This is the
                // filter that was applied during the save process.
                CustomFileFilter saveFilter = (CustomFileFilter) chooser
                        .getFileFilter();

                // Parse the path
                parts = parseFilePath(chooser.getSelectedFile());
                // parts[2] is the extension the user typed. It is null when the name has none, for
                // example "scores" as opposed to "scores.png".
                path = parts[0];
                name = parts[1];
                extension = parts[2];

                // get the extension of the applied filter
                String filterExt = saveFilter.getFilterExtension();

                // Only save if the filter provides an extension
                if (filterExt.length() != 0) {

                    // saveClassScreens() builds the file names and
                    // handles the "Overwrite Image" prompt
                    saveClassScreens(path, name, extension, filterExt, chooser);

                }

                // If possible, save the CURRENTLY SELECTED directory for
                // future calls to this action.
                File selectedDir = new File(path);
                // The path comes from the parsed selection, so a directory that was typed but does
                // not exist is not remembered.
                if (selectedDir.isDirectory() && selectedDir.exists()) {
                    setDefaultScreenShotDataDirectory(selectedDir);
                }

                // Store the used image format for future calls to this action.
                setDefaultImageFormat(filterExt);
            }

        } catch (Exception ex) {
            // Any failure, including the IOException from saveClassScreens, ends up here. Screens
            // saved before the failure stay on disk.
            String message = mResourceManager
                    .lookupMessage("error.cannotScreenShot.text");

            String title = mResourceManager
                    .lookupMessage("error.cannotScreenShot.title");
            JOptionPane.showMessageDialog(frame, message, title,
                    JOptionPane.ERROR_MESSAGE);
            LOG
                    .log(
                            Level.WARNING,
                            "exception thrown during function call for saving individual screens",
                            ex);
        } finally {
            // To enable the cursor to default Cursor
            frame.setCursor(ScreenCaptureFrame.defCursor);
        }
    }

    /***
     * Saves a single screen to a file
     * @param fileToSave File to save to
     * @param format Image format
     * @param screenControlToSave Screen control
     * @param picWidth Total width
     * @param picHeight Total height
     * @param label Label of the control
     * @param isSaveText Whether to add the screen text
     * @return True if saved
     */
    private boolean saveSingleScreen(File fileToSave, String format, CapturedScreenControl screenControlToSave, int picWidth, int picHeight, String label, boolean isSaveText) {
        // Saves one screen at picWidth by picHeight, plus one text line below it when isSaveText
        // is set. It returns false instead of throwing on a drawing or write error.
        BufferedImage distImage;
        // Create a temporary graphics context to hold the text for the screen
        BufferedImage metricsImage = new BufferedImage(picWidth, picHeight, BufferedImage.TYPE_3BYTE_BGR);
        // This buffer exists only to obtain font metrics for the label and error text. Nothing is
        // drawn into it.
        FontMetrics metrics = metricsImage.getGraphics().getFontMetrics();

        // Get the text height
        int textDescent = metrics.getDescent();
        int textHeight = metrics.getHeight();

        int extraHeight = 0;
        if (isSaveText) {
            extraHeight = textHeight;
        }

        CapturedScreen currScreen = screenControlToSave.getScreen();
        try {
            // If the image format is of XXi format, creating buffer image in XXi format
            if (format.equalsIgnoreCase("8xi") || format.equalsIgnoreCase("73i")) {
                // The "8xi" and "73i" formats are drawn in grayscale. Every other format uses
                // 3-byte BGR.
                distImage = new BufferedImage(picWidth, picHeight + extraHeight, BufferedImage.TYPE_BYTE_GRAY);
            } else {
                distImage = new BufferedImage(picWidth, picHeight + extraHeight, BufferedImage.TYPE_3BYTE_BGR);
            }
        } catch (Exception exx) {
            LOG.log(Level.WARNING, "exception thrown while creating buffred image for saving single screen", exx);
            return false;
        }
        Graphics g = distImage.getGraphics();
        g.setColor(screenControlToSave.getBackground());
        // The background fills the image plus the label band, so an empty label area gets the
        // control's colour.
        g.fillRect(0, 0, picWidth, picHeight + extraHeight);
        g.setColor(screenControlToSave.getForeground());

        // The user has elected to maintain the label with the image
        if ((extraHeight > 0) && (currScreen.getImage() != null)) {
            // Create a buffered image with the most up-to-date requested
            // size
            // to avoid artifact scaling issues
            BufferedImage imFullSize = null;
            // If the image format is of XXi format, creating buffer image in XXi format
            if (format.equalsIgnoreCase("8xi") || format.equalsIgnoreCase("73i")) {
                // With a label, the screen is first rendered into an image exactly picWidth by
                // picHeight. This keeps it from being scaled into the taller canvas.
                imFullSize = new BufferedImage(picWidth, picHeight, BufferedImage.TYPE_BYTE_GRAY);
            } else {
                imFullSize = new BufferedImage(picWidth, picHeight, BufferedImage.TYPE_3BYTE_BGR);
            }
            Graphics gPic = imFullSize.getGraphics();
            // Get the graphics context copy of the screen
            currScreen.getScreenCopy(gPic, picWidth, picHeight);
            gPic.dispose();

            // Draw the image to the buffered image g
            g.drawImage(imFullSize, 0, 0, imageObserver);
        }
        // The user has elected NOT to maintain the label with the image
        else if (currScreen.getImage() != null) {
            // Without a label, the screen is drawn straight onto the canvas at full size.
            currScreen.getScreenCopy(g, picWidth, picHeight);
        }

        // The picture is missing so show trouble signal
        else if (currScreen.getImage() == null) {
            // Draw the warning error box
            Color tmpC = g.getColor();
            // With no captured image, a warning-coloured box with a centred error text stands in
            // for the picture, so a file is still written.
            g.setColor(GuiUtils.WARNING_COLOR);
            g.fillRect(0, 0, picWidth, picHeight);

            // Center error sign in display
            g.setColor(tmpC);
            String errorText = mResourceManager.lookupMessage("screenCapture.error");
            int errX = (int) metrics.getStringBounds(errorText, g).getWidth();
            // For example, with a 640 pixel width and 120 pixel text, the text starts at x = 320 -
            // 60 = 260. y is the vertical centre, used as the baseline.
            int errXStart = picWidth / 2 - errX / 2;
            int errYStart = picHeight / 2;

            // Save current graphics color, set it to
            // black, draw the string using the saved
            // x and y values, and finally set the
            // original color back.
            Color saveColor = g.getColor();
            g.setColor(Color.BLACK);
            g.drawString(errorText, errXStart, errYStart);
            g.setColor(saveColor);
        }
        try {
            // Set up the string
            if (extraHeight > 0) {
                Color tmpC = g.getColor();

                // If the image had a problem, show the user the
                // warning color on the label.
                if (currScreen.isErrored()) {
                    // Only the label band is tinted, to mark a screen whose capture reported an
                    // error.
                    g.setColor(GuiUtils.WARNING_COLOR);
                    g.fillRect(0, picHeight, picWidth, extraHeight);
                }

                // Get the text to be in the center of the
                // bottom section.
                g.setColor(Color.BLACK);
                int offset = (int) metrics.getStringBounds(label, g).getWidth() / 2;
                // The baseline is at picHeight + height - descent, so the text fills the band
                // below the picture.
                g.drawString(label, picWidth / 2 - offset, picHeight + textHeight - textDescent);
                g.setColor(tmpC);
            }
            // Redraw the image through the RGB color filter
            if (format.equalsIgnoreCase("8xi") || format.equalsIgnoreCase("73i")) {
                    // In XXi format the image is scaled to 96x64, and that image is the one written.
                    Image scaled = FilterUtilities.applyFilter(
                            distImage.getScaledInstance(XXIFORMATWIDTH, XXIFORMATHEIGHT, BufferedImage.SCALE_DEFAULT),
                            new FilterOp[] { new RGBColorFilter() }).getDestinationImage();
                    distImage = new BufferedImage(XXIFORMATWIDTH, XXIFORMATHEIGHT, BufferedImage.TYPE_BYTE_GRAY);
                    distImage.getGraphics().drawImage(scaled, 0, 0, imageObserver);
            } else {
                    // Scale distImage to its full size including the label area
                    // and filter it with the RGB Color Filter
                    g.drawImage(FilterUtilities.applyFilter(
                            distImage.getScaledInstance(picWidth, picHeight + extraHeight, BufferedImage.SCALE_DEFAULT),
                            new FilterOp[] { new RGBColorFilter() }).getDestinationImage(), 0, 0, imageObserver);
            }
        } catch (Exception ex) {
            LOG.log(Level.WARNING, "exception thrown while drawing image in saving single screen", ex);
            return false;
        }
        // Write the image to disk
        try {
            // The MIME type is built from the format, for example "png" becomes "image/png".
            ImageReaderWriter.write(distImage, "image/" + format,
                    fileToSave);
        } catch (IOException ex) {
            LOG.log(
                            Level.WARNING,
                            "exception thrown while saving single screen",
                            ex);
            return false;
        }
        return true;
    }

    /***
     * Saves all screens where each screen name was automatically generated
     * @param path Location to save to
     * @param fileExt Image format
     * @return number of saved screen controls
     */
    public int saveClassScreensJUnit(String path, String fileExt) {
        // Exposes the automatic-name save for tests. It needs no file chooser and shows no dialog.
        return saveClassScreens(path, fileExt);
    }

    /***
     * Saves all screens where each screen name was automatically generated
     * @param path Location to save to
     * @param fileExt Image format
     * @return number of saved screen controls
     */
    private int saveClassScreens(String path, String fileExt) {
        // Only screens with a node ID are saved. Zero is returned when none is selected or none
        // qualifies.
        List<CapturedScreenControl> selectedScreens = frame.getSelectedScreens();
        if (selectedScreens.isEmpty()) {
            return 0;
        }

        int numSavedScreens = 0;

        List <String> screenTitle = new ArrayList<String>();
        List <CapturedScreenControl> screenControlToSave = new ArrayList<CapturedScreenControl>();
        // Collect only the screens that have a node ID
        for (Iterator<CapturedScreenControl> it = selectedScreens.iterator(); it.hasNext();) {
            CapturedScreenControl scCtl = it.next();
            if (scCtl.getScreen().getNodeID() == null) {
                continue;
            }
            // Add the screen titles in another list
            screenTitle.add(scCtl.getLabel());
            // The return value is ignored. Labels are never written by this path, because
            // isSaveText is false.
            scCtl.isShowingLabel();
            // Add the Screen to be printed in another list
            screenControlToSave.add(scCtl);

        }
        int savesize = screenControlToSave.size();
        if (savesize == 0) {
            return 0;
        }
        // True scaled size of the screens
        int picWidth = (100 * (int) CapturedScreen.getImageSize().getWidth()) / 100;
        int picHeight = (100 * (int) CapturedScreen.getImageSize().getHeight()) / 100;

        int labelExtraHeight = picHeight;
        int labelExtraWidth = picWidth;

        for (int idx = 0; idx < savesize; idx++) {
            // The file name is "<id>_N.<ext>". It becomes "<last>_<first>_N.<ext>" when a person
            // is selected for that node.
            String testString = screenControlToSave.get(idx).getNodeID()
                    .getIDDisplayString()
                    + "_";
            Person person = LivePresenterApplication.getInstance().getSelectedPersonByNodeID(screenControlToSave.get(idx).getNodeID());
            if (person != null) {
                testString = person.getLastName() + "_" + person.getFirstName() + "_";
            }
            int fileNum = 0;

            // The name of the count-file created. This is not the
            // filename chosen by user using file chooser.
            String imageName = testString + Integer.toString(fileNum) + "."
                    + fileExt;
            File fileToSave = new File(path, imageName);

            // Create a file name for the image if it already exists.
            // Increment the number back into the filename as many times
            // this while is executed until a file with the final image-name
            // is found.
            while (fileToSave.exists()) {
                ++fileNum;
                imageName = testString + Integer.toString(fileNum) + "."
                        + fileExt;
                fileToSave = new File(path, imageName);

            }
            boolean isSaved = saveSingleScreen(fileToSave, fileExt, screenControlToSave.get(idx), labelExtraWidth, labelExtraHeight, screenTitle.get(idx), false);

            if (isSaved) {
                numSavedScreens++;
            }
        }
        return numSavedScreens;
    }

    /***
     * Saves all screens
     * @param path Location to save to
     * @param defName File name without extension
     * @param importName Extension typed by the user, may be null
     * @param fileExt Image format
     * @param chooser The file chooser
     * @throws IOException Thrown when a screen could not be saved
     */
    private void saveClassScreens(String path, String defName,
            String importName, String fileExt, final JFileChooser chooser)
            throws IOException {
        // Does nothing when no selected screen has a node ID. The first failed save throws
        // IOException and stops the remaining screens.
        List<CapturedScreenControl> selectedScreens = frame.getSelectedScreens();
        if (selectedScreens.isEmpty()) {
            return;
        }


        List<String> screenTitle = new ArrayList<String>();
        List<CapturedScreenControl> screenControlToSave = new ArrayList<CapturedScreenControl>();
        // Collect only the screens that have a node ID
        for (Iterator<CapturedScreenControl> it = selectedScreens.iterator(); it.hasNext();) {
            CapturedScreenControl scCtl = it.next();
            if (scCtl.getScreen().getNodeID() == null) {
                continue;
            }

            // Add the screen titles in another list
            screenTitle.add(scCtl.getLabel());
            // Add the Screens to be printed in another list
            screenControlToSave.add(scCtl);
        }
        int saveSize = screenControlToSave.size();
        if (saveSize == 0) {
            return;
        }


        // True scaled size of the screens
        final int picWidth = (100 * (int) CapturedScreen.getImageSize().getWidth()) / 100;
        final int picHeight = (100 * (int) CapturedScreen.getImageSize().getHeight()) / 100;


        String fileNamePrefix = null;

        /*
         * Determine the part appended to the file name after the delimiter.
         * Without a typed extension this is the filter extension. Otherwise
         * it is the typed extension, followed by the filter extension if the
         * two differ.
         */
        if (importName == null || importName.length() == 0) {
            fileNamePrefix = fileExt;
        } else {
            if (!importName.equalsIgnoreCase(fileExt)) {
                importName += (EXT_DELIM + fileExt);
            }

            fileNamePrefix = importName;
        }

        // The fileName value will change to suit the need of each file saved.
        for (int idx = 0; idx < saveSize; idx++) {
            // The save thread reads the current screen through this field. This is only correct
            // because join() below waits before the next iteration changes it.
            globalIndex = idx;
            // A single screen uses the chosen name as is; multiple screens
            // get a numeric suffix
            String fileName = (saveSize == 1 ? defName 
                    : defName + Integer.toString(idx + 1))
                    + EXT_DELIM + fileNamePrefix;
            final File fileToSave = new File(path, fileName);

            // Ask the user if they want to overwrite the current file
            // raise the overwrite message box only if the file exists
            if (fileToSave.exists()) {
                int result = JOptionPane
                        .showConfirmDialog(
                                chooser,
                                MessageUtils
                                        .formatMessage(
                                                "screenCapture.overwriteOption.text",
                                                fileToSave.getName()),
                                mResourceManager
                                        .lookupMessage(
                                                "screenCapture.overwriteOption.title"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE);

                // Closing the dialog returns CLOSED_OPTION, which is not NO_OPTION, so the file is
                // then overwritten.
                if (result == JOptionPane.NO_OPTION) {
                    // This image is not to be overwritten. Skip this file.
                    continue;
                }
            }

            // create a thread for saving images
            Thread runnable = new Thread() {

                @Override
                public void run() {
                    // The flag is reset for each screen, so each iteration only reports its own
                    // save.
                    setError(false);
                    if (saveSingleScreen(fileToSave, fileExt, screenControlToSave.get(getIncrementedIndex()), picWidth, picHeight,
                            screenTitle.get(getIncrementedIndex()), false)) {
                        incrementScreensSaved();
                    } else {
                        setError(true);
                    }
                }

            };

            // invoke the runnable with properties to display the information to
            // user
            new CouldTakeAwhile(frame, mResourceManager
                    .lookupMessage("screencapture.dialog.progressdialog.title"),
                    mResourceManager
                            .lookupMessage("screencapture.dialog.progressdialog.status3"),
                    0, runnable).start();

            try {
                // This blocks the calling thread until this screen is written, so saves run one at
                // a time, in order.
                runnable.join();
            } catch (InterruptedException iex) {
                setError(true);
            }
            // incase of any error throw the exception to higher level
            if (saveError) {
                throw new IOException(mResourceManager
                        .lookupMessage("error.saveScreencapture"));
            }

        }

    }

    /**
     * Increment the counter that keeps track of screens saved.
     */
    private void incrementScreensSaved() {
        ++this.screensSaved;
    }

    /**
     * get the current index
     */
    private int getIncrementedIndex() {
        // Returns the index of the screen currently being saved. It does not increment anything.
        return globalIndex;
    }

    /**
     * Sets the flag that tracks whether saving a screen failed.
     */
    private void setError(boolean saveError) {
        this.saveError = saveError;
    }

    /**
     * This sets the default default screenShot data directory for the current
     * class period, which, in theory, is the class period associated with this
     * ClassSession.
     */
    private void setDefaultScreenShotDataDirectory(File dir) {
        NavCompLocator compLocator = NavCompLocator.getInstance();
        ClassPeriod currentClassPeriod = compLocator
                .getAppSelectionManager().getSelectedClassPeriod();
        compLocator.getPropertyManager().setDefaultScreenShotDataDirectory(
                currentClassPeriod, dir);
    }

    /**
     * Gets the default screenShot data directory for the current class period,
     * which, in theory, is the class period associated with this ClassSession.
     */
    private File getDefaultScreenShotDataDirectory() {
        NavCompLocator compLocator = NavCompLocator.getInstance();
        ClassPeriod currentClassPeriod = compLocator
                .getAppSelectionManager().getSelectedClassPeriod();
        File defaultDir = compLocator
                .getPropertyManager().getDefaultScreenShotDataDirectory(
                        currentClassPeriod);
        if (defaultDir == null) {
            // When no directory is stored for this class period, the period's portfolio directory
            // is used instead.
            defaultDir = new File(currentClassPeriod
                    .getPortfolioDirectoryPath());
        }
        return defaultDir;
    }

    /**
     * Stores the default image format for future calls to this action.
     * 
     * @param format
     *            the default image format of screen capture
     */
    private void setDefaultImageFormat(String format) {
        NavCompLocator compLocator = NavCompLocator.getInstance();
        compLocator.getPropertyManager().setDefaultImageFormat(format);
    }

    /**
     * Retrieves the default image format.
     * 
     * @return the default image format of screen capture
     */
    private String getDefaultImageFormat() {
        NavCompLocator compLocator = NavCompLocator.getInstance();
        String defaultFormat = compLocator
                .getPropertyManager().getDefaultImageFormat();
        return defaultFormat;
    }

    /**
     * INTERNAL METHOD: This method can be used to parse a file's path using its
     * associated File object. The method returns the file path in elements 0,
     * 1, and 2 of a string array. Element 0 is the path associated with the
     * file. Element 1 is the file name of the file associated with the given
     * File. Element 2 is the file extension.
     * <p>
     * 
     * @param file
     *            the file, make sure it is not null and a legitimate file
     *            object
     * @return a string array with the parsed file path
     */
    private static String[] parseFilePath(File file) {

        String filePath = null; // File Path Name
        String fileName = null; // File Name
        String fileExt = null; // File Extension

        // Initialize filePath, fileName, and fileExt.
        filePath = file.getAbsolutePath();
        fileName = file.getName();

        // A file name equal to a text earlier in the path still matches at its last occurrence,
        // which is the final segment.
        int lastDSPathLoc = filePath.lastIndexOf(fileName);
        int lastDotLoc = fileName.lastIndexOf(EXT_DELIM);
        int lastFileCharPos = fileName.length();

        // an existing directory
        if (file.isDirectory() && file.exists()) {

            // This is a directory without a filename.
            // Keep the path, and insert the vanilla filename.
            fileName = DEF_NAME;
            fileExt = DEF_EXT;

        } else {

            // This is not a directory! It might be a file without an
            // extension.
            filePath = filePath.substring(0, lastDSPathLoc - 1 // the -1 here
                    // removes the path delimiter
                    );

            // A dot at position 0 or at the end does not count as an extension. For example,
            // ".png" and "a." keep their whole name and have a null extension.
            if (lastDotLoc > 0 && lastDotLoc < lastFileCharPos - 1) {
                // This is a file with an extension
                fileExt = fileName.substring(lastDotLoc + 1);
                fileName = fileName.substring(0, lastDotLoc);
            } else {
                // This is a file without an extension!
                fileName = fileName.substring(0);
                fileExt = null;
            }

        }

        // Put the path, name, and extension into an array.
        String[] fileData = new String[] { filePath, fileName, fileExt };
        return fileData;
    }

    /**
     * Clears the references held by this action so they can be garbage
     * collected.
     */
    public void dispose() {

        // The frame and the resource manager are kept, so the action can still run after dispose.
        screen = null;
        imageObserver = null;
    }

}

// end of SaveScreenCaptureAction
