package com.ti.et.livePresenter.gui.utilities;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Helpers for building menus and parsing colors.
 */
public final class GuiUtils {

    /** Constant NO_MNEMONIC_VALUE. */
    public static final int NO_MNEMONIC_VALUE = 0;

    private static IResourceManagement mResourceManager;


    /**
     * Create a menu based on the given resource. Will automatically look up the
     * mnemonic value.
     * 
     * @param resourceKey
     *            The base resource key.
     * @return The created menu.
     */
    public static JMenu createMenu(final String resourceKey) {
        JTIMenu menu = new JTIMenu(getResourceManagement().lookupMessage(resourceKey + ".text"));
        // The platform flag is passed so the menu can decide how to apply the mnemonic on Mac.
        menu.setMnemonic(getResourceManagement().lookupMnemonic(resourceKey + ".mnemonic"),NavPlatformManagement.isMac());

        return menu;
    }

    /**
     * Automatically add a blank icon if none exists in the menu.
     * 
     * @param menu
     * @param action
     * @return The menu item created for the action.
     */
    public static JMenuItem addToMenu(final JMenu menu, final Action action) {
        return checkMenuItem(menu.add(action));
    }

    /**
     * Checks the menu item for an icon, if it isn't there, add a blank so the
     * menu will look more uniform.
     * 
     * @param item
     * @return The given menu item updated with an icon.
     */
    public static JMenuItem checkMenuItem(final JMenuItem item) {
        if (item.getIcon() == null) {
            // A blank icon keeps item text aligned with items that do have icons.
            item.setIcon(getResourceManagement().createImageIcon("blank.png"));
        }

        return item;
    }

    /**
     * getColorFromString
     * 
     * @param backgroundStyle
     * @return the color from the preferred background style
     */
    public static Color getColorFromString(final String backgroundStyle) {

        // Fallback grey used whenever the string is not exactly three comma-separated integers in
        // 0..255.
        Color returnColor = new Color(197, 197, 197);
        boolean stringIsValid = true;

        // "10,20,30" gives Color(10,20,30); "10,20" or "10,20,300" gives the grey default. A null
        // argument throws NullPointerException.
        final String[] colorStrings = backgroundStyle.split(",");
        if (colorStrings.length == 3) {
            try {
                final int[] colors = new int[colorStrings.length];
                // The loop stops at the first component outside 0..255, and the colour is then
                // left at the default.
                for (int i = 0; i < colorStrings.length && stringIsValid; i++) {
                    // Surrounding spaces, as in "10, 20, 30", make parseInt throw, which also
                    // falls back to the default.
                    colors[i] = Integer.parseInt(colorStrings[i]);

                    if (0 <= colors[i] && colors[i] <= 255) {
                        stringIsValid = true;
                    } else {
                        stringIsValid = false;
                    }
                }

                if (stringIsValid) {
                    returnColor = new Color(colors[0], colors[1], colors[2]);
                }
            } catch (final NumberFormatException e) {
                // do nothing; return default color
            }
        }

        return returnColor;
    }

    /** Gets the resource manager for this application.
     * @return -- IResourceManagement */
    private static IResourceManagement getResourceManagement() {
        // The resource manager is fetched lazily on first use and cached; the check is not
        // synchronized, so concurrent first calls may both fetch it.
        if (mResourceManager == null) {
            mResourceManager = LivePresenterApplication.getInstance().getResourceManager();
        }

        return mResourceManager;
    }
}
