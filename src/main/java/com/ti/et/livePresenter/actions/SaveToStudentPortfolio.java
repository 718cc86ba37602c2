/*
 * Saves the frame's captured screens to a folder the user picks: one composite grid image of all
 * screens, plus one file per screen named after its student, and records the outcome in a class
 * record event. actionPerformed picks a filter set from the period's device type, shows a
 * directories-only save dialog and creates the ClassRecordEvent. It then calls the File overload
 * of saveClassScreens for the grid and the String overload for the individual files, which renders
 * each screen through saveSingleScreen. Both save paths write into the shared recordEvent field,
 * so it must be created before they run, and the chosen extension becomes the next default format.
 */
package com.ti.et.livePresenter.actions;

import com.ti.eps.awt.imageFilters.FilterOp;
import com.ti.eps.awt.imageFilters.FilterUtilities;
import com.ti.eps.awt.imageFilters.RGBColorFilter;
import com.ti.eps.awt.imageFilters.ScaleFilter;
import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.queue.ScreenCaptureEvent;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilter;
import com.ti.et.livePresenter.gui.utilities.CustomFileFilterBuilder;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Holds the frame, a screen and the current record event between calls; dispose clears all three.
 */
public final class SaveToStudentPortfolio extends BaseAbstractAction {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(SaveToStudentPortfolio.class.getName());
    private ScreenCaptureFrame frame;
    private CapturedScreen screen;
    /**
     * Fixed output size for the 8xi and 73i formats: each single screen is shrunk to 96 by 64
     * grayscale before it is written.
     */
    private static final int XXIFORMATWIDTH = 96;
    
    private static final int XXIFORMATHEIGHT = 64;
    /**
     * The grid image has at most four columns, and further screens wrap into new rows.
     */
    private static final int MAX_COLUMNS = 4;
    /**
     * Pixels added to the right of and below each grid cell.
     */
    private static final int DEFAULT_GAP = 3;
    /**
     * Reset to null at the start of each action; both save paths skip recording while it is null.
     */
    private ClassRecordEvent recordEvent;
    
    /**
     * Observer passed to every drawImage, getWidth and getHeight call here; its imageUpdate
     * returns true for each notification.
     */
    private final ImageObserver io = new ImageObserver() {
        public boolean imageUpdate(final Image img, final int infoflags, final int x, final int y, final int width,
                final int height) {
            return true;
        }
    };
    
    public SaveToStudentPortfolio(final ScreenCaptureFrame frame) {
        super("action.screenCapture.actions.savealltostudentportfolio", frame.getResourceManager());
        this.frame = frame;
        final IResourceManagement rm = frame.getResourceManager();
        putValue(SMALL_ICON, rm.createImageIcon("save16.png"));
        putValue(LARGE_ICON, rm.createImageIcon("save24.png"));
        putValue(MEDIUM_ICON, rm.createImageIcon("save24.png"));
        // Let it determine whether or not to enable the screen
        updateEnableState();
    }
    
    @Override
    public void updateEnableState() {
        // Whatever the superclass sets, each branch below calls setEnabled last, so these checks
        // decide the final state.
        super.updateEnableState();
        if (this.frame == null) {
            setEnabled(false);
        } else if (this.frame.isPresentationActive()) {
            setEnabled(false);
        } else {
            // Only allow this action to activate if the frame has screen shots
            boolean enableIf = (this.frame != null && this.frame.getScreenShots().size() > 0);
            setEnabled(enableIf);
        }
    }
    
    public void setScreen(final CapturedScreen aScreen) {
        this.screen = aScreen;
        updateEnableState();
    }
    
    public void actionPerformed(final ActionEvent e) {
        // Cleared first so a cancelled or failed run does not write into the record event of an
        // earlier save.
        this.recordEvent = null;
        // Read outside the try, so a missing current session or period reaches the caller instead
        // of showing the error dialog.
        final int nDeviceType = ClassSession.getCurrent().getPeriod().getDeviceType();
        try {
            // The starting folder is the stored portfolio location for the current period.
            final File defaultDir = NavCompLocator.getInstance().getPropertyManager()
                    .getStudentPortfolioFileLocation(ClassSession.getCurrent().getPeriod());
            final JFileChooser openDlg = new JFileChooser(defaultDir);
            int nFileFilterIndex = 0;
            // the device type selects which set of file filters is offered
            switch (nDeviceType) {
            // Example: device type 3 or 4 gives index 2 and the key
            // saveScreenCapture.2.fileFilter; unknown types fall back to index 0, as type 1 does.
            case 1: {
                nFileFilterIndex = 0;
                break;
            }
            case 2: {
                nFileFilterIndex = 1;
                break;
            }
            case 3:
            case 4: {
                nFileFilterIndex = 2;
                break;
            }
            default: {
                nFileFilterIndex = 0;
                break;
            }
            }
            final List<CustomFileFilter> filters = CustomFileFilterBuilder
                    .addFilters(("saveScreenCapture.{0}.fileFilter").replace("{0}", String
                            .valueOf(nFileFilterIndex)), openDlg);
            // Without the accept-all filter, the filter read back after approval comes from the
            // custom list, and the code casts it to CustomFileFilter.
            openDlg.setAcceptAllFileFilterUsed(false);
            // select the file filter (extension) associated with the last used
            // image format
            for (final CustomFileFilter ff : filters) {
                // If no extension matches the stored default, the dialog keeps whichever filter it
                // already has.
                if (ff.getFilterExtension().equals(getDefaultImageFormat())) {
                    openDlg.setFileFilter(ff);
                    break;
                }
            }
            // force an empty filename
            openDlg.setSelectedFile(new File(""));
            // The selection is a folder, and the chosen filter only decides the output extension.
            openDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // showSaveDialog blocks until the dialog closes and runs on whatever thread invoked
            // the action.
            final int retVal = openDlg.showSaveDialog(this.frame);
            if (retVal == JFileChooser.APPROVE_OPTION) {
                final CustomFileFilter ff = (CustomFileFilter) openDlg.getFileFilter();
                final File selectedFolder = openDlg.getSelectedFile();
                final String pathName = selectedFolder.getAbsolutePath();
                // A typed path that is not an existing folder is rejected before the record event
                // is created, so nothing is saved or recorded.
                if (!selectedFolder.isDirectory()) {
                    final String errorTitle = MessageUtils.lookupMessage("error.cannotScreenShot.title");
                    JOptionPane.showMessageDialog(this.frame, pathName + " path does not exists.", errorTitle,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                final String ext = ff.getFilterExtension();
                // Created before either save so both can attach files to it; it gets null as its
                // first argument and the frame's students.
                this.recordEvent = ScreenCaptureEvent.addClassEvent(null, this.frame.getStudents(),
                        NavCompLocator.getInstance().getNavDataStoreService());
                // An empty extension skips both saves but is still stored as the default below.
                if (ext.length() != 0) {
                    // Example: folder /port and extension gif put the grid in
                    // /port/ClassSnapshot.gif, with the per-screen files written beside it
                    // afterwards.
                    saveClassScreens(new File(pathName, "ClassSnapshot" + "." + ext), ext);
                    // Individual files are written after the grid, so the record's primary file is
                    // set before any participant file.
                    saveClassScreens(pathName, ext);
                    if (this.recordEvent != null) {
                        this.recordEvent.setPortfolioName(ClassSession.getCurrent().getPeriod().getNameString());
                    }
                }
                // Remember this extension as the next default
                setDefaultImageFormat(ext);
            }
        } catch (final Exception ex) {
            final String errorText = MessageUtils.lookupMessage("error.cannotScreenShot.text");
            final String errorTitle = MessageUtils.lookupMessage("error.cannotScreenShot.title");
            JOptionPane.showMessageDialog(this.frame, errorText, errorTitle, JOptionPane.ERROR_MESSAGE);
            LOG.log(Level.WARNING,
                    "exception thrown during function call for saving saving individual screens", ex);
        }
    }// end actionPerformed
    
    /** Save a screen shot of a single screen
     * @param aFile
     *            The file into which to put the image
     * @param aFormat
     *            the format type: gif, jpg, 8xi, or 73i
     * @return returns if the image was saved. */
    private boolean saveSingleScreen(final File aFile, final String aFormat, final CapturedScreenControl aScreenControl,
            final int wd, final int ht, final String aLabelText, final boolean lbl) {
        // retVal turns false at the first stage that fails and every later stage is skipped, so no
        // file is written after a failure.
        boolean retVal = true;
        // Create font metrics
        final Image imageForFont = new BufferedImage(wd, ht, BufferedImage.TYPE_3BYTE_BGR);
        final Graphics graphics = imageForFont.getGraphics();
        final FontMetrics metrics = graphics.getFontMetrics();
        final int descent = metrics.getDescent();
        final int designHeight = metrics.getHeight();
        // Let's only put the height if we get the labels.
        int lineheight = 0;
        if (lbl) {
            lineheight = designHeight;
        }
        final CapturedScreen screen = aScreenControl.getScreen();
        
        // Create the image
        BufferedImage bi = null;
        try {
            // The 8xi and 73i formats are rendered in 8-bit grayscale and all others in 3-byte
            // BGR; the label line, if any, is added below the screen.
            if (aFormat.equalsIgnoreCase("8xi") || aFormat.equalsIgnoreCase("73i")) {
                bi = new BufferedImage(wd, ht + lineheight, BufferedImage.TYPE_BYTE_GRAY);
            } else {
                bi = new BufferedImage(wd, ht + lineheight, BufferedImage.TYPE_3BYTE_BGR);
            }
        } catch (final Exception e) {
            LOG.log(Level.WARNING,
                    "exception thrown while creating buffred image for saving single screen", e);
            retVal = false;
        }
        if (retVal) {
            final Graphics bg = bi.getGraphics();
            // Set the background color
            bg.setColor(aScreenControl.getBackground());
            bg.fillRect(0, 0, wd, ht + lineheight);
            // Set the foreground color
            bg.setColor(aScreenControl.getForeground());
            // With a label line, the screen is first drawn into a separate wd by ht image and then
            // copied to the top, which keeps getScreenCopy out of the label strip; without one it
            // draws straight into the output.
            if (lineheight > 0 && screen.getImage() != null) {
                BufferedImage btm = null;
                if (aFormat.equalsIgnoreCase("8xi")
                        || aFormat.equalsIgnoreCase("73i")) {
                    btm = new BufferedImage(wd, ht, BufferedImage.TYPE_BYTE_GRAY);
                } else {
                    btm = new BufferedImage(wd, ht, BufferedImage.TYPE_3BYTE_BGR);
                }
                final Graphics bg1 = btm.getGraphics();
                screen.getScreenCopy(bg1, wd, ht);
                bg1.dispose();
                bg.drawImage(btm, 0, 0, this.io);
            } else if (screen.getImage() != null) {
                screen.getScreenCopy(bg, wd, ht);
            } else if (screen.getImage() == null) {
                final Color col = bg.getColor();
                bg.setColor(GuiUtils.WARNING_COLOR);
                bg.fillRect(0, 0, wd, ht);
                bg.setColor(col);
                final String str = MessageUtils.lookupMessage("screenCapture.error");
                final Rectangle2D fontBox = metrics.getStringBounds(str, bg);
                final int fbWidth = (int) fontBox.getWidth();
                final int xStringPos = (wd / 2) - (fbWidth / 2);
                final Color tColor = bg.getColor();
                bg.setColor(Color.BLACK);
                bg.drawString(str, xStringPos, ht / 2);
                bg.setColor(tColor);
            }
            
            try {
                // Let's only do the text if we have been requested to
                if (lineheight > 0) {
                    // Save the foregound color
                    final Color old = bg.getColor();
                    // An errored screen gets a warning-coloured strip behind its label.
                    if (screen.isErrored()) {
                        bg.setColor(GuiUtils.WARNING_COLOR);
                        bg.fillRect(0, ht, wd, lineheight);
                    }
                    bg.setColor(Color.BLACK);
                    final int str_len = (int) metrics.getStringBounds(aLabelText, bg).getWidth() / 2;
                    // A baseline at ht + height - descent keeps the text inside the strip under
                    // the image; example: wd 200 and a label 50 wide give a half-width of 25 and x
                    // 75.
                    bg.drawString(aLabelText, wd / 2 - str_len, ht + designHeight - descent);
                    bg.setColor(old);
                }
                if (aFormat.equalsIgnoreCase("8xi")
                        || aFormat.equalsIgnoreCase("73i")) {
                    // Scale the image back down.
                    final RGBColorFilter rgbFilter = new RGBColorFilter();
                    // For 8xi and 73i the image is shrunk to 96 x 64, and that image is the one
                    // written.
                    final Image scaledImage = FilterUtilities.applyFilter(bi.getScaledInstance(
                            XXIFORMATWIDTH, XXIFORMATHEIGHT,
                            Image.SCALE_DEFAULT), new FilterOp[] { rgbFilter }).getDestinationImage();
                    // bi is replaced here, so the screen and label reach the file only through the
                    // scaled, filtered copy.
                    bi = new BufferedImage(XXIFORMATWIDTH,
                            XXIFORMATHEIGHT, BufferedImage.TYPE_BYTE_GRAY);
                    bi.getGraphics().drawImage(scaledImage, 0, 0, this.io);
                } else {
                    // Scale the image back down.
                    final RGBColorFilter rgbFilter = new RGBColorFilter();
                    // In the colour branch the size stays the same and the filtered copy is drawn
                    // back over bi at the origin, so bi remains the image written.
                    final Image scaledImage = FilterUtilities.applyFilter(bi.getScaledInstance(wd, ht
                            + lineheight, Image.SCALE_DEFAULT), new FilterOp[] { rgbFilter }).getDestinationImage();
                    bg.drawImage(scaledImage, 0, 0, this.io);
                }
            } catch (final Exception e) {
                LOG.log(Level.WARNING,
                        "exception thrown while drawing image in saving single screen", e);
                retVal = false;
            }
        }
        // That should be good enough if that all goes ok
        if (retVal) {
            try {
                // The MIME type is built from the extension, for example image/png.
                ImageReaderWriter.write(bi, "image/" + aFormat, aFile);
            } catch (final IOException ex) {
                LOG.log(Level.WARNING, "exception thrown while saving single screen", ex);
                retVal = false;
            }
        }
        return retVal;
    }
    
    /**
     * Writes one file per screen that has a node ID into the folder and returns how many were
     * saved; a frame with no screens, or none with a node ID, gives 0.
     */
    private int saveClassScreens(final String aFilePath, final String aExtension) {
        int retVal = 0;
        final List<CapturedScreenControl> list = this.frame.getScreenShots();
        if (list.isEmpty()) {
            return retVal;
        }
        final List<String> labels = new ArrayList<String>();
        final List<CapturedScreenControl> controls = new ArrayList<CapturedScreenControl>();
        // Screens without a node ID are skipped; labels and controls stay index-aligned because
        // both are added together.
        for (final CapturedScreenControl ctrl : list) {
            if (ctrl.getScreen().getNodeID() != null) {
                labels.add(ctrl.getLabel());
                ctrl.isShowingLabel();
                controls.add(ctrl);
            }
        }
        
        final int imgListSize = controls.size();
        if (imgListSize == 0) {
            return retVal;
        }
        // Every screen is saved at the standard captured image size.
        final int wd = 100 * (int) CapturedScreen.getImageSize().getWidth() / 100;
        final int ht = 100 * (int) CapturedScreen.getImageSize().getHeight() / 100;
        for (int iGrid = 0; iGrid < imgListSize; iGrid++) {
            // The prefix is the node ID display string, replaced by LastName_FirstName_ when the
            // node maps to a selected person.
            String prefix = controls.get(iGrid).getNodeID().getIDDisplayString() + "_";
            final Person currPlayer = LivePresenterApplication.getInstance().getSelectedPersonByNodeID(
                    controls.get(iGrid).getNodeID());
            if (currPlayer != null) {
                prefix = currPlayer.getLastName() + "_" + currPlayer.getFirstName() + "_";
            }
            // Example: with Smith_Ann_0.png and Smith_Ann_1.png already present, the loop stops at
            // Smith_Ann_2.png, so no existing file is overwritten.
            int fileNumber = 0;
            String fileName = prefix + Integer.toString(fileNumber) + "." + aExtension;
            File iFile = new File(aFilePath, fileName);
            // find the first counter value that does not name an existing file
            while (iFile.exists()) {
                fileNumber += 1;
                fileName = prefix + Integer.toString(fileNumber) + "." + aExtension;
                iFile = new File(aFilePath, fileName);
            }
            // A label is passed but lbl is false, so single files carry no label strip.
            final boolean saved = saveSingleScreen(iFile, aExtension, controls.get(iGrid), wd, ht,
                    labels.get(iGrid), false);
            try {
                // Only a saved file of a selected person is recorded.
                if (this.recordEvent != null && saved && currPlayer != null) {
                    this.recordEvent.setParticipantFile(currPlayer, iFile.getAbsolutePath());
                    this.recordEvent.setParticipantState(currPlayer, ParticipantStatus.OK);
                }
            } catch (final IOException ex) {
                LOG.log(Level.WARNING,
                        "exception thrown while saving screen to portfolio", ex);
            }
            if (saved) {
                retVal += 1;
            }
        }// iGrid
        return retVal;
    }// end saveClassScreens
    
    /**
     * Builds one grid image from each screen's last good image and writes it to aFile, setting it
     * as the record's primary file on success; screens with no last good image are left out.
     */
    private void saveClassScreens(final File aFile, final String aExtension) {
        final List<CapturedScreenControl> list = this.frame.getScreenShots();
        // If there are no screen just return
        if (list.size() == 0) {
            return;
        }
        // Identity scale filter used to copy each last good image
        final ScaleFilter copyFilter = new ScaleFilter(1, 1);
        Font font = null;
        FontMetrics metrics = null;
        boolean showText = false;
        int columns = MAX_COLUMNS;
        int rows = 1;
        int wd;
        int ht;
        int width = 0;
        int height = 0;
        // Create arrays to get text and image
        final List<Image> images = new ArrayList<Image>();
        final List<String> labels = new ArrayList<String>();
        // Get the images and the strings
        for (final CapturedScreenControl ctrl : list) {
            // Only add the control to the list if this is a good screen.
            final CapturedScreen css = ctrl.getScreen();
            if (css.getLastGoodImage() != null) {
                final Image image = FilterUtilities.applyFilter(css.getLastGoodImage(), new FilterOp[] { copyFilter })
                        .getDestinationImage();
                // Font, label flag and metrics come from the first screen that has an image, and
                // later controls do not change them.
                if (font == null) {
                    font = ctrl.getFont();
                    showText = ctrl.isShowingLabel();
                    metrics = image.getGraphics().getFontMetrics(font);
                }
                images.add(image);
                labels.add(ctrl.getLabel());
            }
        }
        // Reset the image list size
        final int imgListSize = images.size();
        if (imgListSize == 0) {
            return;
        }
        // Get the height of the font
        final int designHeight = metrics.getHeight();
        final int descent = metrics.getDescent();
        // Determine the size of the whole image
        wd = (images.get(0)).getWidth(this.io);
        ht = (images.get(0)).getHeight(this.io);
        if (showText) {
            ht += designHeight;
        }
        // Example: 6 images give 4 columns and (6-1)/4+1 = 2 rows; 3 images give 3 columns and 1
        // row.
        if (imgListSize <= MAX_COLUMNS) {
            columns = imgListSize;
        }
        rows = (imgListSize - 1) / MAX_COLUMNS + 1;
        final int imgWidth = wd + DEFAULT_GAP;
        final int imgHeight = ht + DEFAULT_GAP;
        // Example: 6 images of 100 by 80 without labels give a 412 by 166 canvas (4*103 by 2*83).
        width = columns * imgWidth;
        height = rows * imgHeight;
        final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        final Graphics bg = img.getGraphics();
        // Set the background color
        bg.setColor(list.get(0).getBackground());
        bg.fillRect(0, 0, width, height);
        bg.setFont(font);
        // Set the foreground color
        bg.setColor(list.get(0).getForeground());
        // create a grid
        for (int iCol = 0; iCol < columns; iCol++) {
            final int drawX = iCol * imgWidth;
            for (int iRow = 0; iRow < rows; iRow++) {
                final int drawY = iRow * imgHeight;
                // Cells fill row by row, iGrid = iCol + columns*iRow; with 4 columns image 5 sits
                // in column 1 of row 1, and unused cells in the last row keep the background.
                final int iGrid = iCol + columns * iRow;
                if (iGrid < imgListSize) {
                    bg.drawImage(images.get(iGrid), drawX, drawY, this.io);
                    if (showText) {
                        final String str = labels.get(iGrid);
                        final int str_len = (int) metrics.getStringBounds(str, bg).getWidth() / 2;
                        // The label is centred in its cell, with its baseline one descent above
                        // the cell bottom, inside the designHeight added to ht.
                        bg.drawString(str, drawX + wd / 2 - str_len, drawY + ht - descent);
                    }
                }// iGrid<imgListSize
            }// iRow, rows
        }// iCol,columns
        try {
            ImageReaderWriter.write(img, "image/" + aExtension, aFile);
            if (this.recordEvent != null) {
                this.recordEvent.setPrimaryFile(aFile.getAbsolutePath());
            }
        } catch (final IOException ex) {
            final String errorText = MessageUtils.lookupMessage("error.cannotClassShot.text");
            final String errorTitle = MessageUtils.lookupMessage("error.cannotClassShot.title");
            // When the isUnitTesting property is set, the failure is only logged and no dialog
            // appears.
            if (System.getProperty("isUnitTesting") == null) {
                JOptionPane.showMessageDialog(this.frame, errorText, errorTitle, JOptionPane.ERROR_MESSAGE);
            }
            LOG
                    .log(Level.WARNING, "exception thrown while saving class screens shot", ex);
        }
    }// end saveClassScreens
    
    /**
     * Stored through the property manager's general default image format, which the filter
     * selection in actionPerformed reads back.
     */
    private void setDefaultImageFormat(final String aImageFormat) {
        NavCompLocator.getInstance().getPropertyManager().setDefaultImageFormat(aImageFormat);
    }
    
    private String getDefaultImageFormat() {
        return NavCompLocator.getInstance().getPropertyManager().getDefaultImageFormat();
    }
    
    /**
     * Clears all held references; after this, updateEnableState disables the action.
     */
    public void dispose() {
        this.frame = null;
        this.screen = null;
        this.recordEvent = null;
    }
}
