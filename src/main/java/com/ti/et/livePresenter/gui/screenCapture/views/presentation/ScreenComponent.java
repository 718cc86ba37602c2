package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.eps.nav.host.classlink.PresentationProxy;
import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;
import com.ti.et.livePresenter.service.PresentationImageProducer;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A <code>JComponent</code> that is a facsimile of a student's screen. The
 * update policy is nil, and the image is loaded as quickly as is
 * possible.
 */
public final class ScreenComponent extends JComponent implements FixedRatioScreen {
    /** serialVersionUID <code>long</code>
     */
    private static final long serialVersionUID = 1L;
    /** 
     * LOG <code>Logger</code> object
     */
    private static final Logger LOG = Logger.getLogger(ScreenComponent.class.getName());
    /**
     * DEFAULT_SIZE <code>Dimension</code> object
     */
    private final static Dimension DEFAULT_SIZE = new Dimension(PresentationImageProducer.LEGACY_WIDTH, PresentationImageProducer.LEGACY_HEIGHT);
    private static final String SEPARATOR = "=== ";
    /**
     * track the node whose screen is displayed
     */
    private NavnetAddress addr;
    /**
     * used to display the last image if a new one is unavailable
     */
    private Image lastGoodScreenImage;
    /**
     * the screen image
     */
    private Image screenImage;
    /**
     * whether the image has finished loading
     */
    private boolean loaded;
    private boolean hasErrored;
    private boolean hasRecoverErrored;
    private final Component parent;
    private final ArrayList<Listener> listeners;
    private PresentationProxy presProxy;
    private SVGKeyPressHandler keyPressHandler = null;
    private PresentationDataManager presentDataMngr;
    private PresentationImageProducer presImageProducer = null;
    private boolean isLabel;
    private final int deviceType;

    public ScreenComponent(NavnetAddress addr,
            Component parent,
            PresentationProxy presProxy,
            Thread.UncaughtExceptionHandler exceptionHandler) {
        super();
        LOG.fine(SEPARATOR + Thread.currentThread().getId() + " ScreenComponent()");
        this.addr = addr;
        this.parent = parent;
        this.presProxy = presProxy;
        this.listeners = new ArrayList<Listener>(1);
        // With no address there is nothing to capture, so the component counts as loaded at once
        // and has no producer.
        if (this.addr == null) {
            LOG.warning(SEPARATOR + Thread.currentThread().getId() + " addr is null");
            loaded = true;
        } else {
            presImageProducer = new PresentationImageProducer(this.addr,
                    this.presProxy,
                    keyPressHandler,
                    exceptionHandler);
            // The producer reports image updates back to this component through imageUpdate.
            presImageProducer.setParent(this);
            presImageProducer.setContinuePresentation(true);
            this.screenImage = createImage(presImageProducer);
            prepareImage(this.screenImage, this);
        }
        deviceType = 0;
    }

    /**
     * This requires a producer. If the component was built with a null address or already
     * disposed, it throws NullPointerException.
     */
    public void stopPresentation() {
        LOG.finest(SEPARATOR + Thread.currentThread().getId() + " ScreenComponent.stopPresentation()");
        presImageProducer.setContinuePresentation(false);
        dispose();
    }

    public void startStopRecording(boolean flag) {
        presImageProducer.setRecording(flag);
    }

    public Image getImage() {
        return this.screenImage;
    }

    public Image getLastGoodImage() {
        return this.lastGoodScreenImage;
    }

    /**
     * @return <code>true</code> if connection is broken, otherwise not 
     */
    public boolean isErrored() {
        return this.hasErrored;
    }

    /**
     * @return <code>true</code> if {@link #imageUpdate(Image, int, int, int, int, int)}
     *         reported that the image is complete, otherwise <code>false</code>
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Sets the address whose screen is observed.
     *
     * @param addr the address whose screen is to be observed
     */
    synchronized void setAddress(NavnetAddress addr) {
        LOG.finest("[" + addr + "] in setAddress");
        this.addr = addr;
    }

    /**
     * Overridden to track the loaded and error state, notify listeners and
     * update the parent's background.
     */
    @Override
    public boolean imageUpdate(final Image scrImage,
            final int infoFlags,
            final int x,
            final int y,
            final int width,
            final int height) {
        final boolean retValue = super.imageUpdate(scrImage, infoFlags, x, y, width, height);
        // The component is marked loaded only once super.imageUpdate returns false, meaning no
        // further updates are wanted for this image, for example after ALLBITS or an error flag.
        this.loaded = !retValue;
        // Once dispose has cleared the producer, every later update counts as an error, so
        // listeners get an errored load event.
        if (presImageProducer == null) {
            this.hasErrored = true;
        } else {
            this.hasErrored = presImageProducer.isCommError();
        }
        // A loaded update fires a non-error event first, and a failing producer then fires a
        // second, errored event from the same update.
        if (this.loaded) {
            this.lastGoodScreenImage = this.screenImage;
            fireLoadedEvent(false);
        }
        if (this.hasErrored) {
            this.parent.setBackground(GuiUtils.WARNING_COLOR);
            fireLoadedEvent(true);
        } else {
            this.parent.setBackground(null);
        }
        // imageUpdate can arrive on the image producer's thread, so revalidation of the parent is
        // moved onto the event dispatch thread when needed.
        if (SwingUtilities.isEventDispatchThread() == true) {
            this.parent.validate();
        } else {
            final Runnable runnable = new Runnable() {
                public void run() {
                    parent.validate();
                }
            };
            SwingUtilities.invokeLater(runnable);
        }
        return retValue;
    }

    /**
     * Return the default minimum size of this component.
     *
     * @return a copy of the default size
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(DEFAULT_SIZE);
    }

    /** Paints the background and the last good image, and the error
     * message when the communication has failed.
     */
    @Override
    public synchronized void paint(final Graphics graphics) {
        LOG.finest(SEPARATOR + Thread.currentThread().getId() + " ScreenComponent.paint()");
        final Graphics2D g2d = (Graphics2D) graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        final Dimension renderSize = this.getSize();
        g2d.setColor(this.getBackground());
        g2d.fillRect(0, 0, renderSize.width, renderSize.height);
        if (this.lastGoodScreenImage != null) {
            final Color backColor = new Color(242, 242, 242);
            final AffineTransform at = new AffineTransform();
            // The images are drawn in a 320 by 240 space and stretched to the component. For
            // example, a 640 by 480 component gives a scale of 2.0 on both axes.
            at.scale(renderSize.width / 320.0f, renderSize.height / 240.0f);
            // The opaque light-grey backdrop is drawn under the screen image so that transparent
            // parts of the capture show grey, not the component background.
            g2d.drawImage(createBackImage(backColor), at, this);
            g2d.drawImage(this.lastGoodScreenImage, at, this);
        }

        if (this.screenImage == null) {
            LOG.warning(SEPARATOR + Thread.currentThread().getId() + " screenImage is null");
        }
        // The looked-up status messages are not stored, so only the error branch below draws any
        // text.
        final IResourceManagement resourceManager = LivePresenterApplication.getInstance().getResourceManager();
        if (this.lastGoodScreenImage == null) {
            LOG.fine(SEPARATOR + Thread.currentThread().getId() + " lastGoodScreenImage is null");
            if (!this.loaded && (this.addr != null)) {
                resourceManager.lookupMessage("screenCapture.capturing");
            } else if (this.hasErrored) {
                resourceManager.lookupMessage("screenCapture.error");
            } else if (this.addr == null) {
                resourceManager.lookupMessage("screenCapture.notLoggedIn");
            }
        } else if (!this.loaded) {
            LOG.warning(SEPARATOR + Thread.currentThread().getId() + " loaded: " + this.loaded);
        }
        // The communication error paints over the whole component, including any last good image
        // drawn above.
        if (this.presImageProducer != null && this.presImageProducer.isCommError()) {
            LOG.warning(SEPARATOR + Thread.currentThread().getId() + " PresentationImageProducer reported communication error");
            // This flag stays set after the producer recovers, so the next paint without a comm
            // error runs the recovery branch exactly once.
            this.hasRecoverErrored = true; // set the member if the communication has fallen
            final String errorText = resourceManager.lookupMessage("screenCapture.error");
            final Font font = getFont();
            g2d.setFont(font.deriveFont(Font.BOLD));
            final int w = (int) g2d.getFontMetrics().getStringBounds(errorText, g2d).getWidth();
            final int tx = (getWidth() / 2) - (w / 2);
            final int ty = getHeight() / 2;
            final Color currentColor = g2d.getColor();
            g2d.setColor(GuiUtils.WARNING_COLOR);
            g2d.setBackground(GuiUtils.WARNING_COLOR);
            g2d.fillRect(0, 0, renderSize.width, renderSize.height);
            g2d.setColor(Color.BLACK);
            g2d.drawString(errorText, tx, ty);
            g2d.setColor(currentColor);
        } else if (this.hasRecoverErrored && presProxy != null) {
            LOG.log(Level.INFO, "Recovering from communication error...");
            // Recovery restarts the presentation for the proxy's device through the keypad panel.
            // Each checked failure is rethrown unchecked from inside paint.
            final INodeID nodeID = presProxy.getDeviceID();
            try {
                LivePresenterApplication.getScreenCaptureFrame().getPresentationViewPanel().getKeypadPanel()
                        .beginPresentation(nodeID);
            } catch (DeviceSkinLoadException dse) {
                LOG.log(Level.SEVERE, "Error loading Device Skin", dse);
                throw new LPException(dse);
            } catch (DeviceSkinReadException dre) {
                LOG.log(Level.SEVERE, "Error Reading Device Skin", dre);
                throw new LPException(dre);
            } catch (NodeCommException ce) {
                LOG.log(Level.SEVERE, "Error loading node", ce);
                throw new LPException(ce);
            } catch (NodeNotResponsiveException nre) {
                LOG.log(Level.SEVERE, "Error loading node", nre);
                throw new LPException(nre);
            }
            // The flag is cleared only when beginPresentation returns normally. After an exception
            // it stays set, and the next paint tries again.
            this.hasRecoverErrored = false;
        }
    }

    /**
     * create a BufferedImage that will be as large as
     * the scaled screenImage.
     *
     * @param backColor color of the background
     * @return BufferedImage the scaled background image
     */
    private BufferedImage createBackImage(Color backColor) {
        // This backdrop is fixed at 320 by 240, the same space as the scale transform in paint.
        final BufferedImage bi = new BufferedImage(PresentationImageProducer.NSPIRE_WIDTH, PresentationImageProducer.NSPIRE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2d = (Graphics2D) bi.getGraphics();
        // fill image
        g2d.setBackground(backColor);
        // The clear height of 320 goes past the 240-pixel image, and the extra rows are clipped.
        g2d.clearRect(0, 0, 320, 320);
        return bi;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Fire a load event.
     */
    private void fireLoadedEvent(boolean errored) {
        // The listeners are copied to an array first, so a listener may add or remove listeners
        // during notification. Notification runs from the last listener added to the first.
        final Listener[] listeners = this.listeners.toArray(new Listener[0]);
        for (int i = (listeners.length - 1); i >= 0; i--) {
            listeners[i].screenLoaded(this, errored);
        }
    }

    /**
     * Gets the screenImage.
     *
     * @return Returns the screenImage.
     */
    public Image getScreenImage() {
        return this.screenImage;
    }

    /**
     * Sets the screenImage.
     *
     * @param screenImage The screenImage to set.
     */
    public void setScreenImage(final Image screenImage) {
        this.screenImage = screenImage;
    }

    /**
     * Gets the presProxy.
     *
     * @return Returns the presProxy.
     */
    public PresentationProxy getPresProxy() {
        return this.presProxy;
    }

    /**
     * Sets the presProxy.
     *
     * @param presProxy The presProxy to set.
     */
    public void setPresProxy(final PresentationProxy presProxy) {
        this.presProxy = presProxy;
    }

    /**
     * Gets the keyPressHandler.
     *
     * @return Returns the keyPressHandler.
     */
    public SVGKeyPressHandler getKeyPressHandler() {
        return this.keyPressHandler;
    }

    /**
     * Sets the keyPressHandler.
     *
     * @param keyPressHandler The keyPressHandler to set.
     */
    public void setKeyPressHandler(final SVGKeyPressHandler keyPressHandler) {
        this.keyPressHandler = keyPressHandler;
        if (null != this.presImageProducer) {
            this.presImageProducer.setKeyPressHandler(keyPressHandler);
        }
    }

    /**
     * Gets the presentDataMngr.
     *
     * @return Returns the presentDataMngr.
     */
    public PresentationDataManager getPresentDataMngr() {
        return this.presentDataMngr;
    }

    /**
     * Sets the presentDataMngr.
     *
     * @param presentDataMngr The presentDataMngr to set.
     */
    public void setPresentDataMngr(final PresentationDataManager presentDataMngr) {
        this.presentDataMngr = presentDataMngr;
        if (null != this.presImageProducer) {
            this.presImageProducer.setPresentDataMngr(presentDataMngr);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getDeviceType() {
        return this.deviceType;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLabel() {
        return this.isLabel;
    }

    /**
     * {@inheritDoc}
     */
    public void setLabel(final boolean isLabel) {
        this.isLabel = isLabel;
    }

    /**
     * {@inheritDoc}
     */
    public Insets getDisplayInsets() {
        // 140 pixels are reserved at the bottom of the display area.
        return new Insets(0, 0, 140, 0);
    }

    /**
     * A listener for screen push (capture) events.
     */
    public interface Listener {

        /**
         * A screen push has occurred, perhaps with an error
         * @param screen 
         * @param errored 
         */
        void screenLoaded(ScreenComponent screen, boolean errored);
    }

    /**
     * Dispose of the screen component objects
     */
    public void dispose() {
        // Flushing releases the images' cached pixel data before the references are dropped.
        if (this.screenImage != null) {
            this.screenImage.flush();
        }
        if (this.lastGoodScreenImage != null) {
            this.lastGoodScreenImage.flush();
        }
        this.addr = null;
        this.lastGoodScreenImage = null;
        this.screenImage = null;
        this.presProxy = null;
        this.keyPressHandler = null;
        this.presentDataMngr = null;
        // After dispose the producer is null, so stopPresentation and startStopRecording would
        // throw, and imageUpdate reports an error.
        this.presImageProducer = null;
    }
}
