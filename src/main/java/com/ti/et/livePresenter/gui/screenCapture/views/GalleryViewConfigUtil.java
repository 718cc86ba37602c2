/*
 * Looks up gallery settings from a resource bundle. The default bundle is loaded on the first
 * lookup unless loadResourceBundle was called earlier, and a missing key returns "###" instead of
 * throwing.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class GalleryViewConfigUtil {

    private static ResourceBundle resConfig;

    public static final String DEFAULT_BUNDLE_NAME = "res.galleryConfig"; //$NON-NLS-1$

    public static final String DEFAULT_MESSAGE = "###"; //$NON-NLS-1$

    private GalleryViewConfigUtil() {

    }

    public static void loadResourceBundle(final String resConfigName)
    {
        // Replaces any bundle loaded before; ResourceBundle.getBundle throws
        // MissingResourceException if the bundle cannot be found.
        resConfig = ResourceBundle
                .getBundle(resConfigName);
    }

    public static String lookupValue(final String key) {
        String msg = null;
        if (resConfig == null) {
            GalleryViewConfigUtil.loadResourceBundle(
                    DEFAULT_BUNDLE_NAME);
        }
        try {
            // Only a missing key is caught here, so a missing default bundle still throws from the
            // lazy load above.
            msg = resConfig.getString(key);
        } catch (final MissingResourceException mre) {
            msg = DEFAULT_MESSAGE;
        }
        return msg;
    }
}
