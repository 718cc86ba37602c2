/*
 * Streams a device's presentation screen into an AWT image. startProduction picks a 4-bit indexed
 * or 16-bit colour model from the proxy and starts a reader thread. The reader polls the
 * PresentationProxy for frames and decodes each by type into a stored key frame: full frames
 * replace it and delta frames patch it. It then pushes the image row by row to the single
 * ImageConsumer and can also pass it to a PresentationDataManager. Key text that arrives with
 * frames goes to a second thread that feeds the SVGKeyPressHandler.
 */
package com.ti.et.livePresenter.service;

import com.ti.eps.nav.host.classlink.PresentationProxy;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.navnet.IntegerBox;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureThread;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.ByteOperationsUtil;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.ColorPalette;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.DataStorage.PresentationDataManager;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.Key;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.RLECodec;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.SVGKeyPressHandler;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.net.SocketException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Holds one consumer at a time. The reader thread writes straight into whatever ic holds and falls
 * back to the parent component when none was added.
 */
public final class PresentationImageProducer implements ImageProducer {

    final static int AND_OPERAND_FF = 0xFF;
    final static int BITS_PER_BYTES = 8;
    /**
     * Passed to decodeFromRLE for full key frames: four bits per pixel, matching the 16 entries of
     * the NSPIRE colour model.
     */
    final static int NIBBLE_SIZE = 4;

    private static final Logger LOG = Logger.getLogger("PresentationImageProducer");

    /**
     * Every frame is handled at 320 x 240. Monochrome frames pack two pixels per byte (38400
     * bytes), and colour frames use two bytes per pixel (153600 bytes).
     */
    public final static int NSPIRE_WIDTH = 320;
    public final static int NSPIRE_HEIGHT = 240;
    public final static int LEGACY_WIDTH = 96;
    public final static int LEGACY_HEIGHT = 64;
    private static ColorPalette palette = new ColorPalette(1);
    private static ColorPalette paletteColor16Bit = new ColorPalette(6);
    /**
     * Four-bit indexed model with 16 entries built from ColorPalette(1), so each pixel value from
     * 0 to 15 selects one palette colour.
     */
    private static final ColorModel NSPIRE = new IndexColorModel(4, 16, palette.getColorR(), palette.getColorG(), palette.getColorB());
    /**
     * Sixteen-bit indexed model with 2^16 - 1 = 65535 entries built from ColorPalette(6). Colour
     * pixels are packed into one int and used as its index.
     */
    private static final ColorModel NSPIRE_16BIT = new IndexColorModel(16, (int) Math.pow(2, 16) - 1, paletteColor16Bit.getColorR(), paletteColor16Bit.getColorG(), paletteColor16Bit.getColorB());
    /**
     * Static, so it is shared by every producer. startProduction sets it from the proxy, and the
     * reader reads it to choose the decoder and the pixel layout.
     */
    private static boolean isColorDevice = false;
    /**
     * Initial capacity of the frame buffer, 0x20000 = 131072 bytes. A ByteArrayOutputStream grows
     * past this when a larger frame arrives.
     */
    private final static int iRleDataPresize = 0x20000;
    private final NavnetAddress addr;
    private final Dimension size;
    private ImageConsumer ic;
    /**
     * Current full image in the device's byte layout. Delta frames are applied to this array in
     * place, and frames of any other length are shown from it.
     */
    private byte[] keyFrame;
    private PresentationProxy presProxy;
    private SVGKeyPressHandler keyPressHandler;
    private RLECodec rleCodec;
    private PresentationDataManager presentDataMngr;
    /**
     * Read by the reader for every shown frame. When it is true and a data manager is set, the
     * frame bytes are also handed to the manager.
     */
    private boolean recording;
    /**
     * Loop condition of the reader. It starts false, so it must be set true for frames to be read,
     * and setting it false ends the reader after its current pass.
     */
    private boolean continuePresentation;
    /**
     * Set true when the disconnected screen is drawn and false again after the next good frame.
     */
    private boolean commError;
    /**
     * Repainted after each frame or disconnected screen. It is also cast to ImageConsumer and used
     * as the consumer when none was added.
     */
    private JComponent parent = null;
    /**
     * Handed to the reader thread and the key thread. It stays null when the recording constructor
     * is used.
     */
    private Thread.UncaughtExceptionHandler handler = null;
    /**
     * Static and set only by the recording constructor. It is used to look up message texts.
     */
    private static IResourceManagement mResourceManager;

    /**
     * Recording variant: keeps the data manager and the recording flag and sets the shared
     * resource manager. It keeps no uncaught-exception handler.
     */
    public PresentationImageProducer(NavnetAddress addr,
            PresentationProxy proxy,
            SVGKeyPressHandler keyHndlr,
            final boolean recording,
            PresentationDataManager mngr) {
        LOG.fine("=== " + Thread.currentThread().getId() + " PresentationImageProducer()");
        LOG.fine("=== " + Thread.currentThread().getId() + " addr: " + addr);
        mResourceManager = LivePresenterApplication.getInstance().getResourceManager();
        this.addr = addr;
        this.presProxy = proxy;
        this.keyPressHandler = keyHndlr;
        this.recording = recording;
        this.presentDataMngr = mngr;
        this.keyFrame = null;
        this.rleCodec = new RLECodec();
        this.size = new Dimension(NSPIRE_WIDTH, NSPIRE_HEIGHT);
        LOG.finest("=== " + Thread.currentThread().getId() + " [" + addr + "] new presentation producer created");
    }

    /**
     * Display-only variant: no data manager, recording stays false, and the handler is passed on
     * to the reader and key threads.
     */
    public PresentationImageProducer(NavnetAddress addr,
            PresentationProxy proxy,
            SVGKeyPressHandler keyHndlr,
            Thread.UncaughtExceptionHandler handler) {
        LOG.fine("=== " + Thread.currentThread().getId() + " PresentationImageProducer()");
        LOG.fine("=== " + Thread.currentThread().getId() + " addr: " + addr);
        this.addr = addr;
        this.presProxy = proxy;
        this.keyPressHandler = keyHndlr;
        this.handler = handler;
        this.presentDataMngr = null;
        this.keyFrame = null;
        this.rleCodec = new RLECodec();
        this.size = new Dimension(NSPIRE_WIDTH, NSPIRE_HEIGHT);
    }

    @Override
    public void addConsumer(ImageConsumer ic) {
        // Replaces any earlier consumer instead of collecting several.
        this.ic = ic;
    }

    @Override
    public void removeConsumer(ImageConsumer ic) {
    }

    @Override
    public boolean isConsumer(ImageConsumer ic) {
        return this.ic == ic;
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer ic) {
    }

    @Override
    public synchronized void startProduction(final ImageConsumer ic) {
        try {
            LOG.fine("=== " + Thread.currentThread().getId() + " PresentationImageProducer.startProduction()");
            addConsumer(ic);
            ColorModel cm = NSPIRE;
            // Set before the model is chosen and before the reader starts, so the reader decodes
            // in the same mode the consumer was given.
            isColorDevice = presProxy.isColorNode();
            if (isColorDevice) {
                cm = NSPIRE_16BIT;
            }
            ic.setColorModel(cm);
            ic.setDimensions(size.width, size.height);
            // Every setPixels call in the reader delivers one or more whole rows, which matches
            // this hint.
            ic.setHints(ImageConsumer.COMPLETESCANLINES);
            NavstackScreenReader navStackScreenReader = new NavstackScreenReader(this, addr, handler);
            navStackScreenReader.setPriority(Thread.NORM_PRIORITY + 1);
            navStackScreenReader.start("PresentationImageProducer.NavstackScreenReader");
        } catch (Exception e) {
            LOG.warning("=== " + Thread.currentThread().getId() + "Exception in PresentationImageProducer.startProduction() ");
        }
    }

    public PresentationProxy getPresProxy() {
        return this.presProxy;
    }

    public void setPresProxy(PresentationProxy presProxy) {
        this.presProxy = presProxy;
    }

    /**
     * Returns the stored array itself, which the delta handling changes in place.
     */
    public byte[] getKeyFrame() {
        return this.keyFrame;
    }

    public void setKeyFrame(byte[] keyFrame) {
        this.keyFrame = keyFrame;
    }

    public RLECodec getRleCodec() {
        return this.rleCodec;
    }

    public SVGKeyPressHandler getKeyPressHandler() {
        return this.keyPressHandler;
    }

    public void setKeyPressHandler(SVGKeyPressHandler keyPressHandler) {
        this.keyPressHandler = keyPressHandler;
    }

    public PresentationDataManager getPresentDataMngr() {
        return this.presentDataMngr;
    }

    public void setPresentDataMngr(PresentationDataManager presentDataMngr) {
        this.presentDataMngr = presentDataMngr;
    }

    /**
     * The flag accessors below are synchronized because the reader thread polls them while other
     * threads may change them.
     */
    public synchronized boolean isRecording() {
        return this.recording;
    }

    public synchronized void setRecording(boolean recording) {
        this.recording = recording;
    }

    public synchronized boolean isContinuePresentation() {
        return this.continuePresentation;
    }

    public synchronized void setContinuePresentation(boolean continuePresentation) {
        this.continuePresentation = continuePresentation;
    }

    public synchronized JComponent getParent() {
        return this.parent;
    }

    public synchronized void setParent(JComponent parent) {
        this.parent = parent;
    }

    public synchronized boolean isCommError() {
        return this.commError;
    }

    public synchronized void setCommError(boolean commError) {
        this.commError = commError;
    }

    /**
     * The reader calls this after its loop and cleanup. Clearing the key-press handler also makes
     * the key thread stop delivering queued keys.
     */
    public void dispose() {
        LOG.finest("=== " + Thread.currentThread().getId() + " PresentationImageProducer.dispose()");
        this.ic = null;
        this.keyFrame = null;
        this.presProxy = null;
        this.keyPressHandler = null;
        this.rleCodec = null;
        this.presentDataMngr = null;
        this.parent = null;
    }

    /**
     * Reads screen content from the device and passes it to the presenter.
     */
    private final static class NavstackScreenReader extends ScreenCaptureThread {

        /**
         * A static nested class, so the producer is reached only through this field and all of its
         * state is read through it.
         */
        private final PresentationImageProducer producer;
        private final NavnetAddress addr;
        private final Thread.UncaughtExceptionHandler handler;
        /**
         * Created on the first frame that carries key data. It is interrupted and stopped once the
         * reading loop has ended.
         */
        private DispatchKeyPressThread keyDispatchThread = null;

        public NavstackScreenReader(PresentationImageProducer producer, NavnetAddress addr, Thread.UncaughtExceptionHandler handler) {
            this.producer = producer;
            this.addr = addr;
            this.handler = handler;
            setUncaughtExceptionHandler(this.handler);
        }

        /**
         * Runs the whole session on this thread. It starts the data stream and polls frames until
         * continuePresentation turns false or an unexpected exception breaks out. It then ends the
         * stream, resets the device, disposes the producer and stops the key thread. An unexpected
         * exception is rethrown only after all of that has run.
         */
        public void readScreenNSpire() throws InterruptedException {
            LOG.fine("=== " + Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.readScreenNSpire()");

            final PresentationProxy presProxy = producer.getPresProxy();
            // The data manager is told the fixed image size once, before any frame arrives.
            if (null != producer.getPresentDataMngr()) {
                producer.getPresentDataMngr().setImageWidth(NSPIRE_WIDTH);
                producer.getPresentDataMngr().setImageHeight(NSPIRE_HEIGHT);
            }
            boolean stoppedByUser = false;
            boolean firstTime = true;
            LPException failure = null;

            final ByteArrayOutputStream frameImage = new ByteArrayOutputStream(iRleDataPresize);
            final ByteArrayOutputStream keysImage = new ByteArrayOutputStream();
            // All zeros, so the disconnected screen shows palette index 0 everywhere. It holds one
            // pixel per byte, unlike the packed frames.
            final byte[] failedImage = new byte[NSPIRE_WIDTH * NSPIRE_HEIGHT];
            /*
             * The frame type has to be a reference type, so we allocate one outside of the loop instead of allocating a new
             * one with every frame.
             */
            final IntegerBox frameType = new IntegerBox(-1);
            // One unpacked monochrome row: 160 packed bytes become 320 pixel values. It is reused
            // for every row.
            final byte[] imageData = new byte[NSPIRE_WIDTH];
            // One row of packed colour values, reused for every row and frame.
            int[] rgb_imagedata = new int[NSPIRE_WIDTH];

            // Fall back to the parent as consumer if none is set
            if (null == producer.ic) {
                // The parent must implement ImageConsumer here, otherwise the cast throws before
                // the loop starts.
                producer.addConsumer((ImageConsumer) producer.getParent());
            }
            // if this is set to true we show a dialog to reopen connection
            boolean showConnectionReopenForUser = false;

            try {
                // A failure to start the data stream is only logged, and the loop still tries to
                // read frames.
                presProxy.startPresentationData();
            } catch (Exception e) {
                LOG.log(Level.FINE, e.getMessage(), e);
            }

            // Checked once per pass, so setContinuePresentation(false) from another thread ends
            // the loop after the current frame or wait.
            while (producer.isContinuePresentation()) {
                LOG.finest("\n\n");
                LOG.finest("=== " + Thread.currentThread().getId() + " Get next device frame");

                try {
                    // The buffers and the frame-type box are reused. Resetting them, and setting
                    // the type to -1, keeps anything from the previous frame from being read
                    // again.
                    frameImage.reset();
                    keysImage.reset();
                    frameType.setValue(-1);

                    // A positive result means a frame was read. Zero or a negative value takes the
                    // reconnect path further down.
                    int result = presProxy.getNextPresentationData(frameImage, keysImage, frameType, 50);
                    if (result > 0) {
                        // Key data can come with a frame and is dispatched before the image is
                        // decoded.
                        if (keysImage.size() > 0) {
                            dispatchKeyPress(keysImage);
                        }
                        final byte[] data = frameImage.toByteArray();
                        byte[] imgBytes = null;
                        // Types 51 and 65 replace the key frame, and 52 and 66 update it. For 65
                        // and 66 colour devices use a different decoder than monochrome ones.
                        switch (frameType.getValue()) {
                            case 51:
                                LOG.finest("=== " + Thread.currentThread().getId() + " Received KEY_FRAME from device");
                                // Decodes a run-length full frame at four bits per pixel into a
                                // new array that becomes the key frame.
                                imgBytes = producer.getRleCodec().decodeFromRLE(data, NSPIRE_WIDTH, NSPIRE_HEIGHT, NIBBLE_SIZE);
                                producer.setKeyFrame(imgBytes);
                                break;
                            case 52:
                                LOG.finest("=== " + Thread.currentThread().getId() + " Received DELTA_FRAME from device");
                                // Delta frames change the stored key frame in place. Without an
                                // earlier key frame there is nothing to apply them to, so this
                                // frame is skipped until a key frame arrives.
                                imgBytes = producer.getKeyFrame();
                                if (null == imgBytes) {
                                    LOG.warning(Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.readScreenNSpire: missing key frame");
                                    // This continue also skips the 50 ms pause below, but the
                                    // finally block still runs.
                                    continue;
                                }
                                // applyDelta writes into imgBytes, which is the stored key frame
                                // array, so storing it again keeps the same array.
                                ByteOperationsUtil.applyDelta(imgBytes, data);
                                producer.setKeyFrame(imgBytes);
                                break;
                            case 65:
                                LOG.finest("=== " + Thread.currentThread().getId() + " Received COMPKEY_FRAME from device");
                                if (isColorDevice) {
                                    // The colour decoder is used for colour devices and the
                                    // monochrome one otherwise; either result becomes the new key
                                    // frame.
                                    imgBytes = producer.getRleCodec().decodeFromRLE2_32bit_count32bits(data, NSPIRE_WIDTH, NSPIRE_HEIGHT);
                                } else {
                                    imgBytes = producer.getRleCodec().decodeFromRLE2(data, NSPIRE_WIDTH, NSPIRE_HEIGHT);
                                }
                                producer.setKeyFrame(imgBytes);
                                break;
                            case 66:
                                LOG.finest("=== " + Thread.currentThread().getId() + " Received COMDEL_FRAME from device");
                                if (isColorDevice) {
                                    imgBytes = producer.getRleCodec().decodeFromRLE2_32bit_count32bits(data, NSPIRE_WIDTH, NSPIRE_HEIGHT);
                                } else {
                                    imgBytes = producer.getRleCodec().decodeFromRLE2(data, NSPIRE_WIDTH, NSPIRE_HEIGHT);
                                }
                                // A null decode result becomes an empty delta, so applyDelta2
                                // below always receives an array.
                                if (imgBytes == null) {
                                    imgBytes = new byte[0];
                                }
                                final byte[] oldImg = producer.getKeyFrame();
                                // Without a key frame, the decoded data itself becomes the key
                                // frame instead of being applied as a delta.
                                if (null == oldImg) {
                                    LOG.warning(Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.readScreenNSpire: missing key frame");
                                    producer.setKeyFrame(imgBytes);
                                    break;
                                }
                                // Patches the old key frame in place with the decoded data.
                                ByteOperationsUtil.applyDelta2(oldImg, imgBytes);
                                producer.setKeyFrame(oldImg);
                                break;
                            default:
                                // After an unknown type the key frame is left unchanged, so the
                                // same image is shown again below unless the raw data happens to
                                // be 38400 bytes.
                                LOG.warning(Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.readScreenNSpire: unknown frame type received: " + frameType.getValue());
                                break;
                        }

                        // A frame of exactly one nibble per pixel is used as is
                        imgBytes = data.length == NSPIRE_WIDTH * NSPIRE_HEIGHT / 2 ? data : producer.getKeyFrame();
                        if (null == imgBytes) {
                            LOG.warning(Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.readScreenNSpire: failed to create image");
                        } else {
                            // The data manager receives exactly the bytes that are shown, before
                            // they are converted to pixels.
                            if (producer.isRecording() && producer.getPresentDataMngr() != null) {
                                producer.getPresentDataMngr().receiveData(imgBytes, imgBytes.length, -1);
                            }
                            // Colour frames hold two bytes per pixel, low byte first, so row r,
                            // column c starts at r * 640 + c * 2. For example, row 1, column 3
                            // uses bytes 646 and 647.
                            if (isColorDevice) {
                                boolean isIndexOutOfBoundForRgb = false;
                                for (int row = 0; row < NSPIRE_HEIGHT; row++) {
                                    for (int col = 0; col < NSPIRE_WIDTH; col++) {
                                        // Pixels past the end of a short buffer are drawn as 0,
                                        // and the shortfall is logged once after the whole frame.
                                        if ((row * NSPIRE_WIDTH * 2) + (col * 2) + 1 < imgBytes.length) {
                                            // Rebuilds a 5-6-5 value. Red is the top five bits of
                                            // the high byte, green is the low three bits of the
                                            // high byte followed by the top three of the low byte,
                                            // and blue is the low five bits of the low byte. For
                                            // example, high 0xF8 and low 0x1F give red 0xF800,
                                            // green 0 and blue 0x1F, which makes 0xF81F.
                                            int red = imgBytes[((row * NSPIRE_WIDTH * 2) + (col * 2)) + 1] & 0xf8;
                                            int green = ((imgBytes[((row * NSPIRE_WIDTH * 2) + (col * 2)) + 1]) & 0x07) << 3;
                                            green = green | (imgBytes[(row * NSPIRE_WIDTH * 2) + (col * 2)] & 0xe0) >> 5;
                                            int blue = imgBytes[(row * NSPIRE_WIDTH * 2) + (col * 2)] & 0x1F;
                                            // Moves red to bits 15 to 11 and the six green bits to
                                            // bits 10 to 5. Blue already sits in bits 4 to 0.
                                            red = (red << 8) & 0xFF00;
                                            green = (green << 5) & 0xFFFF;
                                            int rgb = red | green | blue;
                                            rgb_imagedata[col] = rgb;
                                        } else {
                                            rgb_imagedata[col] = 0;
                                            if (!isIndexOutOfBoundForRgb) {
                                                isIndexOutOfBoundForRgb = true;
                                            }
                                        }
                                    }
                                    // Sends one finished row to the consumer, indexed through the
                                    // 16-bit model.
                                    producer.ic.setPixels(0, row, rgb_imagedata.length, 1, NSPIRE_16BIT, rgb_imagedata, 0, rgb_imagedata.length);
                                }
                                if (isIndexOutOfBoundForRgb) {
                                    LOG.log(Level.WARNING, "Index out of bounds for rgb value when printing screen");
                                }
                            } else {
                                // Monochrome frames pack two pixels per byte, high nibble first,
                                // so byte 0xA3 gives 0xA and then 0x3. Row y starts at byte y *
                                // 160, so the buffer must hold 38400 bytes.
                                for (int y = 0; y < NSPIRE_HEIGHT; y++) {
                                    final int offset = y * NSPIRE_WIDTH / 2;
                                    for (int x = 0; x < NSPIRE_WIDTH / 2; x++) {
                                        // The & 0xf drops the sign bits that a negative byte
                                        // carries through the shift. For example, 0xA3 as a byte
                                        // is -93, -93 >> 4 is -6, and -6 & 0xf is 0xA.
                                        imageData[x * 2] = (byte) (((imgBytes[x + offset]) >> 4) & 0xf);
                                        imageData[x * 2 + 1] = (byte) (imgBytes[x + offset] & 0xf);
                                    }
                                    producer.ic.setPixels(0, y, imageData.length, 1, NSPIRE, imageData, 0, imageData.length);
                                }
                            }
                            LOG.finest("=== " + Thread.currentThread().getId() + " PresentationImageProducer.getKeyFrame returned, [" + addr + "] got full image");

                            // A good frame clears the error flag that markDisconnectedScreen set.
                            producer.setCommError(false);
                            producer.ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
                            if (null != producer.getParent()) {
                                producer.getParent().repaint();
                            }
                        }
                        // A fixed 50 ms pause after every successful frame, which limits how often
                        // frames are polled.
                        Thread.sleep(50);

                    } else {
                        // Shows the disconnected screen, asks the proxy to reconnect and waits 500
                        // ms before polling again. The loop keeps going for as long as
                        // continuePresentation is true.
                        LOG.warning(Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.readScreenNSpire: failed to get presentation data, error code: " + result);
                        markDisconnectedScreen(producer, failedImage);
                        presProxy.attemptToReinstateConnectionForUser();
                        if (showConnectionReopenForUser) {
                            final int choice = JOptionPane.showConfirmDialog(ScreenCaptureFrame.instance, mResourceManager.lookupMessage("warning.screencapture.presentation.lostconnection.text"), mResourceManager.lookupMessage("warning.screencapture.presentation.lostconnection.title"), JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                            if (choice == JOptionPane.YES_OPTION) {
                                producer.setContinuePresentation(false);
                                stoppedByUser = true;
                            }
                            showConnectionReopenForUser = false;
                        }
                        // Hopefully it may reestablish connection
                        Thread.sleep(500);
                        continue;
                    }
                } catch (InterruptedException e) {
                    // An interrupt during a sleep is only logged and the loop continues, so
                    // interrupting this thread does not stop the reader.
                    LOG.log(Level.FINE, "InterruptedException", e);
                } catch (NodeNotResponsiveException e) {
                    // A device that stops responding gets the disconnected screen, and the loop
                    // polls again at once without the 500 ms wait.
                    markDisconnectedScreen(producer, failedImage);
                    if (showConnectionReopenForUser) {
                        final int choice = JOptionPane.showConfirmDialog(ScreenCaptureFrame.instance, mResourceManager.lookupMessage("warning.screencapture.presentation.lostconnection.text") + "[" + LPException.NODE_RESPONSIVE_CODE + "]",
                                mResourceManager.lookupMessage("warning.screencapture.presentation.lostconnection.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        if (choice == JOptionPane.YES_OPTION) {
                            producer.setContinuePresentation(false);
                            stoppedByUser = true;
                        }
                        // to prevent showing it twice
                        showConnectionReopenForUser = false;
                    }
                } catch (Exception e) {
                    LOG.severe(Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.readScreenNSpire: [" + this.addr + "] failed to get screen image");
                    LOG.log(Level.WARNING, e.getMessage(), e);
                    // Any other failure ends the reader. The exception is wrapped and thrown once
                    // the cleanup after the loop has run.
                    failure = new LPException(e);
                    break;
                } finally {
                    // Runs on the first pass whatever its outcome, including the continue and
                    // break paths.
                    if(firstTime) {
                        // Finish the download thread after the first frame attempt
                        ScreenCaptureFrame.finishDownloadThread();
                        firstTime = false;
                    }
                    
                }
            }

            // Reached when the loop ends, whether by the flag or by the break above.
            presProxy.endPresentationData();

            LOG.finest("=== " + Thread.currentThread().getId() + " Finished presenting");

            if (stoppedByUser) {
                throw new LPException(LPException.NODE_RESPONSIVE_CODE);
            }
            // we now run the cleanup
            try {
                // Cleanup failures, whether a non-positive result or an exception, are only
                // logged, so they never prevent the dispose and key-thread shutdown below.
                final int cleanupResult = producer.presProxy.clenup();
                if (cleanupResult <= 0) {
                    LOG.warning(Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.cleanup: resetting device failed, error code: " + cleanupResult);
                }
            } catch (final NodeNotResponsiveException e) {
                LOG.warning(Thread.currentThread().getId() + " DeviceNotResponsiveException during cleanup: " + e.getMessage());
            } catch (final Exception e) {
                LOG.warning(Thread.currentThread().getId() + " DeviceException during cleanup: " + e.getMessage());
            }

            // After dispose the producer's getters return null, so the key thread stops delivering
            // any keys still queued.
            producer.dispose();
            LOG.finest("=== " + Thread.currentThread().getId() + " Stop key dispatch thread");
            if (null != keyDispatchThread) {
                // The interrupt wakes the key thread from wait, and its catch block breaks out of
                // its loop. stopRunning also clears the loop flag.
                keyDispatchThread.interrupt();
                keyDispatchThread.stopRunning();
                keyDispatchThread = null;
            }
            // Rethrown last, so the stream has been ended, the device reset and the key thread
            // stopped before the exception leaves.
            if (null != failure)
                throw failure;
        }

        private void markDisconnectedScreen(
                PresentationImageProducer producer,
                byte[] failedImage) {
            if (null != producer.ic) {
                // Draws the all-zero image with the 4-bit model, one byte per pixel with a row
                // width of 320. The frame is marked done. Without a consumer, only the repaint
                // below happens.
                producer.ic.setPixels(0, 0, NSPIRE_WIDTH, NSPIRE_HEIGHT, NSPIRE, failedImage, 0, NSPIRE_WIDTH);
                producer.setCommError(true);
                producer.ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
            }
            if (null != producer.getParent()) {
                producer.getParent().repaint();
            }
        }

        /**
         * Splits the key text on '-' and queues one Key per piece. For example, "a-b-c" gives a, b
         * and c. A trailing '-' adds nothing, while a leading one adds an empty key first. The
         * bytes are decoded with the platform default charset.
         */
        private void dispatchKeyPress(ByteArrayOutputStream os) {
            LOG.finest("=== " + Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.dispatchKeyPress()");
            if (null == keyDispatchThread) {
                // The key thread is started lazily on the first key data and reused for all later
                // frames.
                keyDispatchThread = new DispatchKeyPressThread(handler);
                keyDispatchThread.start();
            }

            final String strData = new String(os.toByteArray());
            LOG.fine("Key data: " + strData);
            int startPos = 0;
            int delimPos = -1;

            while (startPos < strData.length()) {
                delimPos = strData.indexOf('-', startPos);
                if (delimPos != -1) {
                    final String key = strData.substring(startPos, delimPos);
                    LOG.fine("Key     : " + key);
                    keyDispatchThread.addKey(new Key(key));
                    startPos = delimPos + 1;
                } else {
                    final String key = strData.substring(startPos);
                    LOG.fine("Key     : " + key);
                    keyDispatchThread.addKey(new Key(key));
                    break;
                }
            }
        }

        @Override
        public void run() {
            LOG.fine("=== " + Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader.run()");
            try {
                // readScreenNSpire declares only InterruptedException, so the LPException it
                // throws is unchecked and leaves run uncaught after finished has been called.
                readScreenNSpire();
                LOG.fine("=== " + Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader ended normally");
            } catch (InterruptedException e) {
                LOG.fine("=== " + Thread.currentThread().getId() + " PresentationImageProducer.NavstackScreenReader interrupted");
            } finally {
                // Called however the reader ends, including when an exception is passing through.
                finished("PresentationImageProducer.NavstackScreenReader");
            }
        }

        /**
         * Inner class, so it reaches the producer through the enclosing reader. addKey and run
         * both synchronize on this thread object, and notify in addKey wakes the wait in run.
         */
        final class DispatchKeyPressThread extends Thread {

            private static final char DELIM = '-';
            /**
             * Unbounded queue. Keys stay in it while the producer has no key-press handler.
             */
            private final ConcurrentLinkedQueue<Key> keyQueue = new ConcurrentLinkedQueue<Key>();
            private boolean keepRunning = true;

            public DispatchKeyPressThread(Thread.UncaughtExceptionHandler handler) {
                super();
                setUncaughtExceptionHandler(handler);
                setUniqueName();
            }

            /**
             * Adds a key into the queue and stop the thread from waiting for
             * keys.
             *
             * @param key
             */
            public synchronized void addKey(Key key) {
                try {
                    this.keyQueue.add(key);
                    // notify needs this thread object's monitor, which the synchronized method
                    // holds. It wakes run if run is waiting.
                    this.notify();
                } catch (Exception e) {
                    LOG.severe(Thread.currentThread().getId() + " DispatchKeyPressThread.addKey: failed to add key to queue");
                }
            }

            /**
             * Stop the thread from running.
             */
            public void stopRunning() {
                // Takes effect only when run checks its loop condition again after waking.
                keepRunning = false;
            }

            /* Change the thread name to make it unique */
            private void setUniqueName() {
                // Names the thread as its simple class name, '-', and its id, for example
                // DispatchKeyPressThread-42.
                final String clsname = getClass().getSimpleName();
                if (clsname == null || clsname.length() == 0) {
                    return;
                }

                StringBuffer sb = new StringBuffer(50);
                sb.append(clsname);
                sb.append(DELIM);
                sb.append(getId());
                this.setName(sb.toString());
            }

            @Override
            public void run() {
                LOG.finest("=== " + Thread.currentThread().getId() + " Started " + getName());
                while (keepRunning) {
                    // The monitor is held while draining and released by wait until addKey
                    // notifies.
                    synchronized (this) {
                        try {
                            // Draining stops when the queue is empty or the producer no longer has
                            // a key-press handler, as happens after dispose.
                            while (!keyQueue.isEmpty()
                                    && null != producer
                                    && null != producer.getKeyPressHandler()) {
                                Key key = keyQueue.poll();
                                if (null == key) {
                                    break;
                                }
                                producer.getKeyPressHandler().setPressedKey(key);
                            }
                            // Waits with no timeout until notified or interrupted.
                            wait();
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
                LOG.finest("=== " + Thread.currentThread().getId() + " Stopped " + getName());
            }
        }
    } // end static class NavstackScreenReader

    /**
     * Indicates the specified transport does not exists.
     */
    public static class InvalidTransportException extends SocketException {

        private static final long serialVersionUID = 1L;

        /**
         * As a SocketException it is a checked IOException, so callers must declare it or catch
         * it.
         */
        public InvalidTransportException(String message) {
            super(message);
        }
    } // End class InvalidTransportException

    /**
     * Indicates the DBus error
     */
    public static class DbusException extends SocketException {

        private static final long serialVersionUID = 1L;

        /**
         * Built the same way as InvalidTransportException; only the type tells the two apart.
         */
        public DbusException(String message) {
            super(message);
        }
    } // End class DbusException
}
