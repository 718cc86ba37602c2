package com.ti.et.livePresenter.actions.controller;

import com.ti.education.utils.gui.GenericUIUtils;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.utils.upgrade.util.PlatformManagement;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A base class for actions.
 * 
 * 
 */
public abstract class BaseAbstractAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    /**
     * Key to obtain the medium sized icon.
     */
    public static final String MEDIUM_ICON = "MediumIcon";

    /**
     * Key to obtain the bigger icon.
     */
    public static final String LARGE_ICON = "LargeIcon";

    private static IResourceManagement mResourceManager;

    /**
     * Construct this action.
     */
    public BaseAbstractAction() {
        super();
    }

    /**
     * Constructs this action with the specified action key.
     * 
     * @param theActionKey
     *            the key identifying the action bundle entries
     * @param resourceManager
     *            the resource manager
     */
    public BaseAbstractAction(final String theActionKey, final IResourceManagement resourceManager) {
        this(theActionKey, null, null, resourceManager);
    }

    /**
     * Constructs this action with the specified <code>theActionKey</code>, <code>theSmallIcon</code> and
     * <code>theLargeIcon</code>.
     * 
     * @param theActionKey
     *            the key passed to an instance of {@link IResourceManagement}
     * @param theSmallIcon
     *            the smallerCmdIcon
     * @param theLargeIcon
     *            the icon stored as the medium icon
     * @param resourceManager
     *            the resource manager
     */
    public BaseAbstractAction(final String theActionKey, final Icon theSmallIcon, final Icon theLargeIcon,
        final IResourceManagement resourceManager) {
        super();
        putValue(SMALL_ICON, theSmallIcon);
        putValue(MEDIUM_ICON, theLargeIcon);

        // The resource manager is static, so each new action replaces the one every action uses,
        // and setupProperties reads it on the next line.
        mResourceManager = resourceManager;
        setupProperties(this, theActionKey);
        // Runs inside the base constructor, so an override sees subclass fields before their
        // initializers have run.
        updateEnableState();

    }

    /**
     * Puts or sets the specified Key: value pair. On MacOS, accelerator KeyStrokes with "control" and "ctrl" are
     * replaced with "meta" and mnemonics are cleared.
     * 
     * @param key
     *            - the new value's key
     * @param properties
     *            - the value which is assigned to that key
     */
    public void putValue(final String key, final Object properties) {
        Object newProperties = properties;

        // On Mac every path that sets an accelerator or mnemonic goes through here, including
        // setupProperties, so ctrl/control accelerators become meta and any Integer mnemonic is
        // stored as 0.
        if (key.equals(Action.ACCELERATOR_KEY)) {
            if (properties instanceof KeyStroke && NavPlatformManagement.isMac()) {
                // Works on the KeyStroke's string form, e.g. "ctrl pressed S" becomes "meta
                // pressed S" before it is parsed again.
                newProperties =
                    KeyStroke.getKeyStroke(properties.toString().replaceAll("control", "meta").replaceAll("ctrl", "meta"));
            }
        } else if (key.equals(Action.MNEMONIC_KEY)) {
            if (properties instanceof Integer && NavPlatformManagement.isMac()) {
                newProperties = 0;
            }
        }

        super.putValue(key, newProperties);
    }

    /**
     * Sets up Action properties.
     * 
     * @param action
     *            Action whose properties are to be set up
     * @param key
     *            Key to get resource managment
     */
    public static void setupProperties(final Action action, final String key) {
        // Needs a resource manager set by an earlier constructor call; otherwise mResourceManager
        // is null here and this throws.
        action.putValue(Action.NAME, mResourceManager.lookupMessage(key + ".text"));
        action.putValue(Action.ACTION_COMMAND_KEY, key);
        try {
            if (!PlatformManagement.isMac() && GenericUIUtils.isMnemonicEnabledByLocale()) {
                // Mnemonics shouldn't be visible in Mac
                // setting the mnemonic displays the _ underlines
                action.putValue(Action.MNEMONIC_KEY, mResourceManager.lookupMnemonic(key + ".mnemonic"));
            }
        } catch (StringIndexOutOfBoundsException sioobex) {
            // The mnemonic lookup failed; the action keeps no mnemonic.
            LOGGER.log(Level.FINE, sioobex.getMessage(), sioobex);
        }
        String actionDescProperty = mResourceManager.lookupMessage(key + ".desc");
        // Compares references, not contents, so only the same "###" instance from the lookup skips
        // the description.
        if (actionDescProperty != "###") {
            action.putValue(Action.SHORT_DESCRIPTION, actionDescProperty);
        }
        String accelerator = mResourceManager.lookupMessage(key + ".accelerator");
        // Same reference comparison as above; an unparsable accelerator string gives a null
        // KeyStroke, which is stored as is.
        if (accelerator != "###") {
            action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        }
    }

    /**
     * Enables or disables this action.
     */
    public void updateEnableState() {
    }

    /**
     * Returns the Frame associated to the specified source.
     *
     * @param source
     *            EventObject.
     * @return Frame Application frame.
     */
    protected Frame getFrameFromSource(final EventObject source) {
        Frame frame = null;
        if (source.getSource() instanceof JComponent) {
            Window window = SwingUtilities.getWindowAncestor((JComponent) source.getSource());
            if (window instanceof Frame) {
                frame = (Frame) window;
            }
        }
        // Falls back to the application frame when the source is not a JComponent or has no Frame
        // ancestor.
        if (frame == null) {
            frame = NavCompLocator.getInstance().getAppUtils().getAppFrame();
        }
        return frame;
    }

    /**
     * Returns the parent component associated to the specified source.
     *
     * @param source
     *            EventObject.
     * @return Component the parent component.
     */
    protected Component getParentFromSource(final EventObject source) {
        Component parent = getFrameFromSource(source);
        if (source.getSource() instanceof Component) {
            //first check if it is inside of a popupmenu and if so get the frame from the rootpane
            Component popup = (Component) source.getSource();
            // A menu item inside a submenu's popup is not attached to the window hierarchy, so the
            // owning window is taken from the invoking JMenu's root pane.
            if (popup.getParent() instanceof JPopupMenu
                && ((JPopupMenu) popup.getParent()).getInvoker() instanceof JMenu) {
                JMenu popupParent = (JMenu) ((JPopupMenu) popup.getParent()).getInvoker();
                if (parent != popupParent.getRootPane().getParent()) {
                    parent = popupParent.getRootPane().getParent();
                }
            }
        }
        // Only reached when both the frame lookup and the popup check give null; the raw source is
        // then used, and a source that is not a Component makes this cast throw.
        if (parent == null) {
            parent = (Component) source.getSource();
        }
        return parent;
    }

    private static final Logger LOGGER = Logger.getLogger(BaseAbstractAction.class.getName());

}
