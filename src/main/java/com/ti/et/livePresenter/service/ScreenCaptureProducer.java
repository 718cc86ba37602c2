/*
 * Reads one screen image from a device node through the comm proxy on a dedicated thread and
 * passes it to a shared CapturedScreen on the Swing event thread. Each startProduction call builds
 * a new NavstackScreenReader and starts it. That reader's run performs one readScreenNSpire call,
 * which queues the UI update from its finally block. The producer, its reader and that queued
 * Runnable all use the same CapturedScreen. The dispose methods clear those references and flush
 * its images, so an update that runs later finds a null screen and does nothing.
 */
package com.ti.et.livePresenter.service;

import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.ICommproxyNodeScreen;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureThread;

import java.awt.image.BufferedImage;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Screen producer is responsible for starting the screen reader thread.
 */
public final class ScreenCaptureProducer {
    
    private final static Logger LOG 
        = Logger.getLogger(ScreenCaptureProducer.class.getName());
    
    /** Collaborator, provide the functionality to start the thread. */
    private NavstackScreenReader thread;     
    
    /** Identification of the current hardware device/probe. */
    private INodeID nodeID;
    
    /**
     * Stays null when the two-argument constructor is used; it is passed to every reader that
     * startProduction creates.
     */
    private UncaughtExceptionHandler handler = null;
    
    private CapturedScreen capturedScreen;
        
    /** Constructor without an exception handler. */
    public ScreenCaptureProducer(final INodeID aNodeID, 
            final CapturedScreen capturedScreen) {
        // Delegates with a null exception handler, so readers get no custom uncaught-exception
        // handler.
        this(aNodeID, null, capturedScreen);
    }
    
    /** Main constructor where an exception handler may be passed in. */
    public ScreenCaptureProducer(final INodeID aNodeID,
                                 final UncaughtExceptionHandler exHandler,
                                 final CapturedScreen capturedScreen) {
        
        LOG.fine("=== " + Thread.currentThread().getId() + " ScreenCaptureProducer()");
        LOG.fine("=== " + Thread.currentThread().getId() + " addr: " + aNodeID);
        
        this.nodeID = aNodeID;
        this.handler = exHandler;
        this.capturedScreen = capturedScreen;
        
        LOG.finest("=== " + Thread.currentThread().getId() + " [" + aNodeID 
            + "] new screen producer created");
        
    }

    /**
     * Each call overwrites the thread field with a fresh reader. It is synchronized with dispose,
     * so dispose sees either no reader or the newest one.
     */
    public synchronized void startProduction() {
    
        LOG.fine("=== " + Thread.currentThread().getId() + " ScreenCaptureProducer.startProduction()");
        
        this.thread = new NavstackScreenReader(this, this.nodeID, 
                true, this.handler, this.capturedScreen);
        
        // Runs one step above normal priority, so screen reads compete ahead of ordinary
        // background threads.
        thread.setPriority(Thread.NORM_PRIORITY + 1);
        
        thread.start("ScreenCaptureProducer.NavstackScreenReader");
        
    }
        
    /** Dispose internal objects; synchronized with startProduction, so no new reader is missed. */
    public synchronized void dispose() {
        
        LOG.fine("=== " + Thread.currentThread().getId() + " ScreenCaptureProducer.dispose()");
        
        // Disposing the reader clears its producer and screen references. Its run then skips
        // finished, and its queued UI update skips the screen.
        if (null != this.thread) {
            this.thread.dispose();
        }
        this.thread = null;
        
        // Flushes both the last good image and the current image before dropping the reference;
        // either may be null and is then skipped.
        if (null != this.capturedScreen) {
            if (null != this.capturedScreen.getLastGoodImage()) {
                this.capturedScreen.getLastGoodImage().flush();
            }
            if (null != this.capturedScreen.getScreenImage()) {
                this.capturedScreen.getScreenImage().flush();
            }
            this.capturedScreen = null;
        }
    }
    
    // -----------------------------------------------------------------------
    
    /** Actual reader for a NSpire hardware device */
    private static final class NavstackScreenReader extends ScreenCaptureThread {
    
        /**
         * Cleared by dispose; run calls finished only while this is still set.
         */
        private ScreenCaptureProducer producer;    
        private INodeID nodeID;
        private CapturedScreen capturedScreen;
        
        /**
         * Filled only by a successful getScreen call and cleared by the queued UI update, so a
         * failed read hands a null image onward.
         */
        private ICommproxyNodeScreen image = null;
        /**
         * Stays false unless a read succeeds with a non-null screen; it is passed to imageUpdate.
         */
        private boolean loaded = false;
        /**
         * Starts at 1 and becomes 0 only on a successful read with a non-null screen, so a failure
         * reports 1 to imageUpdate.
         */
        private int infoflags = 1;
        
        /** Constructor without an exception handler. */
        private NavstackScreenReader(final ScreenCaptureProducer aProducer, 
                final INodeID aNodeID, final boolean continuous, 
                final CapturedScreen aCapturedScreen) {
            this(aProducer, aNodeID, continuous, null, aCapturedScreen);
        }

        /**
         * Main constructor with a uncaughtExceptionHandler
         */
        private NavstackScreenReader(final ScreenCaptureProducer aProducer, 
                final INodeID aNodeID,
                final boolean continuous, final UncaughtExceptionHandler handler,
                final CapturedScreen aCapturedScreen) {
            this.producer = aProducer;
            this.nodeID = aNodeID;
            super.setUncaughtExceptionHandler(handler);
            this.capturedScreen = aCapturedScreen;            
        }
        
        /** 
         * Read a new screenshot from the NSpire device
         */
        public void readScreenNSpire() {
            
            double multiplier;
            
            // Requests full resolution unless the application is in working-area mode.
            final boolean fullResolution = 
                !LivePresenterApplication.getInstance().isWorkingArea();
            
            try {
                
                // If this throws, image keeps its earlier value (null on a fresh reader), and the
                // finally block reports no image.
                this.image = NavCompLocator.getInstance().getCommProxy().getScreen(this.nodeID, 
                        fullResolution);
                
                //Multiplier is 320 / (ImageWidth * 50 * 2)
                multiplier = 320d / (((BufferedImage) this.image.getScreen()).getWidth(null) 
                        * 50 * 2); 
                
                // For a 320-pixel-wide image the multiplier is 320 / (320 * 100) = 0.01, and for
                // 160 pixels it is 0.02.
                if (null != this.capturedScreen) {
                    this.capturedScreen.setNodeNotResponsive(false);
                    this.capturedScreen.setScaleMultiplier(multiplier);
                    // Calls setScale with the screen's own current scale, re-running the setter
                    // after the multiplier has changed.
                    this.capturedScreen.setScale(this.capturedScreen.getScale());
                    this.infoflags = 0;
                    this.loaded = true;
                }
            } catch (NodeNotResponsiveException e) {
                
                LOG.info("NodeNotResponsiveException ScreenCaptureProducer: " 
                        + e.getMessage());
                
                if (null != this.capturedScreen) {
                    // Flags the screen as unresponsive; loaded stays false and infoflags stays 1
                    // for the queued update.
                    this.capturedScreen.setNodeNotResponsive(true);
                }
            } catch (NodeCommException e) {
                
                LOG.info("NodeCommException ScreenCaptureProducer: " 
                        + e.getMessage());
                
                if (null != this.capturedScreen) {
                    this.capturedScreen.setNodeNotResponsive(true);
                }
            } finally {
                
                // The update is queued whether the read succeeded or threw, because it sits in
                // finally. Swing components are touched only on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    
                    public void run() {
                        
                        // Reads the reader's field when the Runnable runs, not when it was queued,
                        // so a dispose in between suppresses the update.
                        if (null != capturedScreen) {
                            
                            BufferedImage theImage = null;
                            
                            if (null == image) {
                                LOG.fine("Receiving a null image. Avoiding initialize "
                                    + "BufferedImage.");
                            } else {
                                
                                // cast once
                                theImage = (BufferedImage) image.getScreen();
                                
                            }
                            
                            // hand the result over to the captured screen
                            capturedScreen.imageUpdate(theImage, infoflags, loaded);
                            
                            // Repaints only after imageUpdate has received the new image, flags
                            // and loaded state.
                            capturedScreen.repaint();
                            
                            if (theImage != null) {
                                // Flushes the image after imageUpdate and repaint have used it.
                                theImage.flush();
                            }
                            
                            // Clears the field so the finished reader holds no reference to the
                            // device screen.
                            image = null;
                        }                         
                    }  
                }); 
            }
        }
        
        /**
         * Performs exactly one read per thread. Continuous updates need repeated startProduction
         * calls, each with a new reader.
         */
        public void run() {
            
            LOG.fine("=== " + Thread.currentThread().getId() + " ScreenCaptureProducer.NavstackScreenReader.run()");
            
            try {
                readScreenNSpire();
                LOG.fine("=== " + Thread.currentThread().getId() + " ScreenCaptureProducer.NavstackScreenReader ended normally");
            } finally {
                if (null != this.producer) {
                    // Skipped once dispose has cleared producer; it runs even if readScreenNSpire
                    // throws an exception other than the two it catches.
                    this.finished("ScreenCaptureProducer.NavstackScreenReader");
                }
            }
        }  
        
        /** Dispose class attributes */
        public void dispose() {
            
            // Clearing producer stops run from calling finished when the read ends after disposal.
            this.producer = null;
            this.nodeID = null;
            
            if (null != this.capturedScreen) { 
                
                if (null != this.capturedScreen.getLastGoodImage()) {
                    this.capturedScreen.getLastGoodImage().flush();
                }
                
                if (null != this.capturedScreen.getScreenImage()) {
                    this.capturedScreen.getScreenImage().flush();
                }  
                
                // The Runnable checks this field, so nulling it here stops any pending UI update
                // from touching the screen.
                this.capturedScreen = null;
            }
        }
    }    
}
