/*
 * Device type codes, zoom levels and thumbnail screen sizes for the gallery view, held as
 * constants in a class that cannot be instantiated.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

final class GalleryViewConstants {

    public static final int DEVICETYPE_CORE = 1;

    public static final int DEVICETYPE_NSPIRE = 2;

    public static final int THUMBNAIL_WIDTH_OFFSET = 30;

    
    /**
     * Zoom passed to the thumbnail panel when the device type is not the NSPIRE type.
     */
    public static final int CORE_THUMBNAIL_ZOOM = 150;

    public static final int NSPIRE_THUMBNAIL_ZOOM = 50;
    
    public static final int CORE_THUMBNAIL_SCREEN_WIDTH = 144;
    
    public static final int CORE_THUMBNAIL_SCREEN_HEIGHT = 96;
    
    public static final int  NSPIRE_THUMBNAIL_SCREEN_WIDTH = 160;
    
    public static final int NSPIRE_THUMBNAIL_SCREEN_HEIGHT = 120;
    

    private GalleryViewConstants() {

    }
}
