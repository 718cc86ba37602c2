/*
 * Draws one captured screen into a framed component. The constructor copies the CapturedScreen's
 * images, load and error flags, name and node ID into fields. The screenLoaded and
 * screenRefreshing callbacks update that copy and call repaint. Each paint then draws the frame,
 * the last good image, any in-progress image, a status message or a translucent overlay, and the
 * name label, in that order, so later layers sit on top of earlier ones. When the label is shown,
 * paint refreshes the name from the roster before drawing it.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.FixedRatioScreen;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * 
 * This class extends JComponent and implements FixedRatioScreen and
 * CapturedScreen.Listener. Renders a selected captured screen image into a
 * component.
 * 
 */
public class CompareImage extends JComponent implements CapturedScreen.Listener, FixedRatioScreen {
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(CompareImage.class.getName());
    
    /**
     * Drawn first in paint; while it is null, paint may show a status message in its place.
     */
    private Image lastGoodScreenImage;

    private Image screenImage;

    /**
     * False while a capture is in progress; it enables drawing screenImage and, once a last good
     * image exists, the white overlay.
     */
    private boolean loaded;

    private boolean hasErrored;

    /**
     * May be replaced on each paint with the roster name for nodeID, so a value set here is only a
     * fallback.
     */
    private String name;

    private boolean isLabel;

    private final int deviceType;

    private final INodeID nodeID;

    private final int leftGap;

    private final int topGap;

    private final int rightGap;

    /**
     * Bottom space reserved when the label is shown, 4 + 14 = 18 pixels, which leaves room under
     * the image for the name line.
     */
    private final int bottomTextGap;

    /**
     * Reset on every paint, and drawStudentName reads the value set by the most recent paint to
     * place its text.
     */
    private int bottomGap;

    /**
     * 
     * Constructor
     * 
     * @param screen
     */
    public CompareImage(final CapturedScreenControl screen) {
        super();
        LOG.fine("Created Object of CompareImage");
        final CapturedScreen capturedScreen = screen.getScreen();
        lastGoodScreenImage = capturedScreen.getLastGoodImage();
        screenImage = capturedScreen.getImage();
        loaded = capturedScreen.isLoaded();
        hasErrored = capturedScreen.isErrored();
        name = capturedScreen.getName();
        isLabel = screen.isShowingLabel();
        nodeID = capturedScreen.getNodeID();
        leftGap = 4;
        topGap = 4;
        rightGap = 4;
        bottomGap = 4;
        bottomTextGap = bottomGap + 14;
        // Always 0 here, so getDeviceType returns 0 for every instance.
        deviceType = 0;
    }

    /**
     * @param g
     *            Method to draw the CapturedScreen at the given
     *            position(local).
     */
    @Override
    public synchronized void paint(final Graphics g) {
        final Dimension size = getSize();
        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        if (hasErrored) {
            final Color colour = g2.getColor();
            g2.setColor(GuiUtils.WARNING_COLOR);
            // The warning fill goes under everything else, so the frame, images and text all draw
            // over it.
            g2.fillRect(0, 0, size.width - 1, size.height - 1);
            g2.setColor(colour);
        }
        g2.drawRect(0, 0, size.width - 1, size.height - 1);

        // Reset before the label check, so turning the label off returns the image area to the 4
        // pixel margin.
        bottomGap = 4;
        if (isLabel) {
            bottomGap = bottomTextGap;
        }
        if (lastGoodScreenImage != null) {
            try {
                // Stretches the image into the inner rectangle; a 200x150 component with the label
                // shown gives 200-4-4 = 192 by 150-18-4 = 128 at (4,4). Failures are only logged
                // at FINER, so paint carries on.
                g2.drawImage(lastGoodScreenImage,
                        leftGap,
                        topGap,
                        size.width - rightGap - leftGap,
                        size.height - bottomGap - topGap,
                        this);
            } catch (final Exception e) {
            	LOG.log(Level.FINER, e.getMessage(), e);
            }
        }
        // The in-progress image is drawn over the last good one and only while not loaded; once
        // loaded, only lastGoodScreenImage is drawn.
        if (!loaded && screenImage != null) {
            g2.drawImage(screenImage,
                    leftGap,
                    topGap,
                    size.width - rightGap - leftGap,
                    size.height - bottomGap - topGap,
                    this);
        }

        String message = null;

        // With no last good image: "capturing" if not loaded and a node is present, otherwise
        // "error" if errored, else "not logged in" if there is no node. A loaded, error-free
        // screen with a node gets no message.
        if (lastGoodScreenImage == null) {
            if (!loaded && nodeID != null) {
                message = MessageUtils.lookupMessage("screenCapture.capturing"); //$NON-NLS-1$
            } else {
                if (hasErrored) {
                    message = MessageUtils.lookupMessage("screenCapture.error"); //$NON-NLS-1$
                } else if (nodeID == null) {
                    message = MessageUtils.lookupMessage("screenCapture.notLoggedIn"); //$NON-NLS-1$
                }
            }
        } else if (!loaded) {
            // translucent white overlay over the last good image while reloading
            final Graphics2D g2dGlass = (Graphics2D) g2.create();
            // The alpha composite is set on a copy, so the message and name drawn later on g2 stay
            // opaque.
            g2dGlass.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, CapturedScreen.ALPHA_VALUE));
            g2dGlass.setColor(Color.WHITE);
            g2dGlass.fillRect(0, 0, getWidth(), getHeight());
            g2dGlass.dispose();
        }

        if (message != null) {
            final Font f = getFont().deriveFont(Font.BOLD);
            g2.setFont(f);
            final FontMetrics fm = g2.getFontMetrics();
            final Rectangle2D r = fm.getStringBounds(message, g2);
            final int width = (int) r.getWidth();
            // Centres the text horizontally; y is the baseline, placed at the vertical middle.
            final int x = getWidth() / 2 - width / 2;
            final int y = getHeight() / 2;
            if (!hasErrored) {
                final Color c = g2.getColor();
                g2.setColor(getBackground());
                // The background box starts 4 pixels above the text ascent and extends 5 pixels
                // left and right. It is skipped when errored, so the warning colour shows behind
                // the message.
                g2.fillRect(x - 5, y - fm.getAscent() - 4, width + 10, (int) r.getHeight() + 10);
                g2.setColor(c);
            }
            g2.drawString(message, x, y);
        }

        if (isLabel) {
            // If no selected person matches nodeID, the previous name is kept.
            final Person p = LivePresenterApplication.getInstance().getSelectedPersonByNodeID(nodeID);
            if (p != null) {
                name = p.getFormattedIdentifier(NameFormatManager.getCurrenNameFormat().getFormatType());
            }
            drawStudentName(g2);
        }
    }

    /**
     * This method draws the name of the captured screen below the image.
     * 
     * @param g
     */
    public void drawStudentName(Graphics g) {
        // 12 point text; names wider than the component less 20 pixels are shortened by
        // getBestFitString before centring.
        g.setFont(getFont().deriveFont(12.0f));
        final FontMetrics metrics = g.getFontMetrics();
        if (name != null) {
            Rectangle2D stringBounds = metrics.getStringBounds(name, g);
            String tempString = name;
            if (stringBounds.getWidth() > getWidth() - 20) {
                tempString = getBestFitString(getWidth() - 20, g, name);
                stringBounds = metrics.getStringBounds(tempString, g);
            }
            final int x = (int) ((getWidth() - stringBounds.getWidth()) / 2);
            // Baseline below the image area; with height 150, bottomGap 18, text height 14 and
            // topGap 4 it is 150-18+7+4 = 143.
            final int y = (int) (getHeight() - bottomGap + (stringBounds.getHeight() / 2) + topGap);
            g.drawString(tempString, x, y);
        }
    }

    /**
     * The method to calculate longest possible string from given string
     * 
     * @param giveWidth
     * @return the shortened string ending with "..."
     */
    private String getBestFitString(final int giveWidth, Graphics g, String name) {
        // Drops two characters per pass and appends "..." until the result fits giveWidth, so
        // "Alexander" becomes "Alexand..." and then "Alexa...". If the string runs out first,
        // substring throws, the exception is logged, and the last attempt is returned even though
        // it may not fit.
        String trimmed = name;
        String bestFit = trimmed + "...";
        final FontMetrics metrics = g.getFontMetrics();
        try {
            do {
                trimmed = trimmed.substring(0, trimmed.length() - 2);
                bestFit = trimmed + "...";
            } while (metrics.getStringBounds(bestFit, g).getWidth() > giveWidth);
        } catch (final StringIndexOutOfBoundsException ex) {
            LOG.log(Level.WARNING, "StringIndexOutOfBoundsException occurred while getting best fit string", ex);
        }
        return bestFit;
    }

    /**
     * @return the deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    public boolean isLabel() {
        return isLabel;
    }

    public void setLabel(boolean isLabel) {
        this.isLabel = isLabel;
    }

    public Insets getDisplayInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Copies all four state fields, including both images, so the next paint reflects the finished
     * capture.
     */
    public void screenLoaded(final CapturedScreen screen, final boolean onDemand) {
        loaded = screen.isLoaded();
        hasErrored = screen.isErrored();
        lastGoodScreenImage = screen.getLastGoodImage();
        screenImage = screen.getImage();
        repaint();
    }

    /**
     * Updates only the flags and keeps the images, so the last good image stays visible under the
     * overlay while the screen reloads.
     */
    public void screenRefreshing(final CapturedScreen screen) {
        loaded = screen.isLoaded();
        hasErrored = screen.isErrored();
        repaint();
    }
}
