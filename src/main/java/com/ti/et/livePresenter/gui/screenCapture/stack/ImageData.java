package com.ti.et.livePresenter.gui.screenCapture.stack;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.logging.Level;

/**
 * Serializeble object to stack store screenimage
 */
class ImageData implements Serializable, ImageObserver {

    private Integer id;

    private transient Image screenImage;

    private Dimension dm;

    private int iState;

    private Dimension imageDimension;

    /**
     * Constuctor
     * @param image screen image
     * @param iSequenceNumber image id
     * @param dScreenDimension screen dimension
     * @param iScreenState image state
     */
    public ImageData(Image image, Integer iSequenceNumber, Dimension dScreenDimension, int iScreenState) {
        screenImage = image;
        id = iSequenceNumber;
        iState = iScreenState;
        dm = new Dimension(dScreenDimension.width, dScreenDimension.height);
        if (screenImage != null) {
            // getWidth/getHeight may return -1 while the image is still loading; imageUpdate then
            // replaces this with the reported size.
            imageDimension = new Dimension(screenImage.getWidth(this), screenImage.getHeight(this));
        }
    }

    /**
     * @param image - new image
     */
    public void setImage(Image image){
        screenImage = image;
    }

    /**
     * @return screen image
     */
    public Image getImage() {
        return screenImage;
    }

    /**
     * @return image dimenstion
     */
    public Dimension getImageDimension() {
        return imageDimension;
    }

    /**
     * @return image id
     */
    public Integer getID() {
        return id;
    }

    /**
     * @return image state
     */
    public int getState() {
        return iState;
    }

    /**
     * Serialization handler
     * @param out output stream
     * @throws IOException if the default fields can't be written
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes dm and imageDimension; the image field is transient, so its pixels follow as a
        // separate block.
        out.defaultWriteObject();
        try {
            // Only the low byte of the state is written, and the reader gets it back in the range
            // 0..255.
            out.write(iState);
            out.writeObject(id);
        } catch (IOException ioEx) {
            StackModel.LOG.log(Level.WARNING, "IO error occurred while writeOblect");
        }
        // The pixel block is written exactly when readObject reads it, for state 0; its pixels
        // are null when there is no image or grabbing them was interrupted. A write failure is
        // passed on, so a broken frame file is not taken for a saved one.
        if (iState == 0) {
            Object pixels = null;
            if (screenImage != null) {
                // Width and height of -1 grab the whole image; true forces the default RGB int[]
                // layout, which readObject casts to.
                PixelGrabber pGr = new PixelGrabber(screenImage, 0, 0, -1, -1, true);
                try {
                    pGr.grabPixels();
                    pixels = pGr.getPixels();
                } catch (InterruptedException e) {
                    StackModel.LOG.log(Level.WARNING, "InterruptedException occurred while writeOblect");
                }
            }
            // The order of dm and then pixels must match the reads in readObject.
            out.writeObject(dm);
            out.writeObject(pixels);
        }
    }

    /**
     * @param s input stream
     * @throws IOException WRap IO exception
     */
    private void readObject(ObjectInputStream s) throws IOException {
        try {
            s.defaultReadObject();
            // Must be read in the same order as writeObject wrote it: state byte, then id, then
            // the optional pixel block.
            iState = s.read();
            id = (Integer) s.readObject();
            // only state 0 carries the image pixels
            if (iState == 0) {
                dm = (Dimension) s.readObject();
                int[] data = (int[]) s.readObject();
                // Rebuilds the image from the imageDimension restored by defaultReadObject, using
                // scan width equal to the image width.
                screenImage = data == null ? null : Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(imageDimension.width, imageDimension.height, data, 0, imageDimension.width));
                if (screenImage != null) {
                    imageDimension = new Dimension(screenImage.getWidth(this), screenImage.getHeight(this));
                }
            }else{
                screenImage = null;
                dm = null;
            }
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Image change notification handler
     * @param img The image.
     * @param infoflags A bit-mask indicating the current status of the image.
     * @param x The x coordinate of the image.
     * @param y The y coordinate of the image.
     * @param width The width coordinate of the image.
     * @param height The height coordinate of the image.
     * @return always false, no further updates are needed
     */
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // With return false this is the only update kept; the width and height reported here
        // become the stored size.
        imageDimension = new Dimension(width, height);
        return false;
    }

    /**
     * Dispose image
     */
    public void dispose(){
         // Calling this twice is harmless; the second call sees null and does nothing.
         if (screenImage != null) {
            screenImage.flush();
            screenImage = null;
        }
    }
}
