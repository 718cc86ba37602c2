/*
 * Builds the menu bar and toolbars of a screen capture window, keeps their enabled state in step
 * with presenter mode, zoom level and the frame stack, and takes them apart again in dispose.
 * initUI is the entry point: it derives the auto-refresh choices from the saved setting, builds
 * the File, Edit and View menus, then the toolbars, and lays them out above the window content.
 * The auto-refresh choices in autoRefreshTimes back both the toolbar combo box and the View menu
 * radio items. One AutoRefreshListener drives the shared Swing timer from either control and
 * mirrors the choice into the other. The timer and the stack model are stored only through their
 * setters, so both should be set before initUI: the combo box's default selection reaches the
 * listener, and the frame selector receives the stack model when it is created. The static
 * currentFrame is shared by every instance and holds the window of the most recently constructed
 * manager.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.jidesoft.swing.JideButton;
import com.ti.education.utils.gui.GenericUIUtils;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.CloseFrameAction;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.stack.Frame;
import com.ti.et.livePresenter.gui.screenCapture.stack.FrameSelector;
import com.ti.et.livePresenter.gui.screenCapture.stack.StackListenerHandler;
import com.ti.et.livePresenter.gui.screenCapture.stack.StackModel;
import com.ti.et.livePresenter.gui.utilities.DropDownToolbarButton;
import com.ti.et.livePresenter.gui.utilities.GuiUtils;
import com.ti.et.livePresenter.management.LivePresenterUserPropertyManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * A class to handle all the GUI code for <code>ScreenCaptureFrame</code>.
 */
public final class FrameGUIManager {

    // ============================================================================================
    // PRIVATE CLASS VARS
    // ============================================================================================
    /**
     * A logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(FrameGUIManager.class
        .getName());
    /**
     * Current screen capture frame.
     */
    private static JFrame currentFrame;
    /**
     * A timer used for the auto refresh.
     */
    private Timer autoRefreshTimer;
    /**
     * A single listener used by all the auto refresh menu items.
     */
    private AutoRefreshListener refreshListener;

    /**
     * Array of the auto refresh options
     */
    private SCAutoRefreshItem[] autoRefreshTimes;
    /**
     * Auto refresh value meaning no auto refresh
     */
    private static final int AUTO_REFRESH_NOT_AVAILABLE = 0;

    // ============================================================================================
    // PRIVATE UI GUI OBJECTS
    // ============================================================================================

    private ScreenCaptureFrame frame;
    /**
     * Main toolbar on the left of the top row, holding copy, refresh, zoom in, zoom out, the
     * presenter button and the student names checkbox, in that order.
     */
    private JToolBar toolbar;
    /**
     * Menu bar built by createMenu with File, Edit and View; repaint() and dispose() are the only
     * readers of this field.
     */
    private JMenuBar menuBar;
    /**
     * Holds the view-switch drop-down button that lists the tiled and gallery items.
     */
    private JToolBar viewToolBar;
    /**
     * Holds the auto-refresh label and combo box; it sits with viewToolBar on the right of the top
     * row.
     */
    private JToolBar autoRefreshToolBar;

    // View Menu
    private JCheckBoxMenuItem attrOnOffMenuItem;
    /**
     * Toolbar checkbox for student names; it and attrOnOffMenuItem are built on the same
     * attribution action of the frame.
     */
    private JCheckBox attrOnOff;
    private JButton btnZoomIn;
    /**
     * Starts disabled; checkZoomScale enables it again once the zoom scale is strictly between 50
     * and 400.
     */
    private JButton btnZoomOut;

    /**
     * Holds previous, frame selector, next, add and remove; it is always built but only placed in
     * the window when laptop mode is off.
     */
    private JToolBar stackToolBar;
    /**
     * Editable selector over the stack frames; text typed into its editor renames the current
     * frame.
     */
    private FrameSelector cmbFrames;
    private JButton btnAddToStack;
    private JButton btnRemoveFromStack;
    private JButton btnPrevFrame;
    private JButton btnNextFrame;
    /**
     * Read by initUI when the frame selector is created, and by the two rename listeners each time
     * they run.
     */
    private StackModel stackModel;

    /**
     * Auto-refresh choices on the toolbar; it holds the same SCAutoRefreshItem objects as the
     * auto-refresh submenu of View.
     */
    private JComboBox<SCAutoRefreshItem> cmbAutoRefresh;
    private JLabel labelAutoRefresh;

    /**
     * The auto-refresh menu
     */
    private JMenu autoRefreshMenu;

    /**
     * View submenu that createViewMenu adds with no items.
     */
    private JMenu menuLivePresenter;

    /**
     * Layout choices in the View menu; they have their own button group, separate from the toolbar
     * pair below.
     */
    private JRadioButtonMenuItem galleryMenuItem;
    private JRadioButtonMenuItem tiledMenuItem;

    /**
     * Layout choices in the toolbar drop-down, grouped through the grp field; they use the same
     * tiled and gallery actions as the menu pair.
     */
    private JRadioButtonMenuItem galleryToolBarItem;
    private JRadioButtonMenuItem tiledToolBarItem;

    /**
     * Drop-down wrapper around switchViewIcon.
     */
    private DropDownToolbarButton viewSwitchButton;

    /**
     * Its icon is swapped by changeViewIcon, for example to the live presenter icon by
     * makePresenter.
     */
    private JButton switchViewIcon;

    /* Copy Toolbar button */
    private JButton copyButton;

    /**
     * Switches between starting and stopping a presentation; makePresenter and disablePresenter
     * swap its action and text.
     */
    private JButton presenterButton;

    /**
     * Zoom percentage submenu; makePresenter disables it.
     */
    private JMenu zoomPercent;
    
    // LivePresenter Application Menu
    private JMenuItem presentationMenu;
    /**
     * Created only when laptop mode is off, with the four stack menu items, and registered on the
     * frame.
     */
    private StackListenerHandler stackListener;

    /**
     * These four stack items and their menu stay null in laptop mode, where the Stacks menu is
     * never built.
     */
    private JMenuItem mnuAddToStack;
    private JMenuItem mnuRemoveToStack;
    private JMenuItem mnuPrevScreen;
    private JMenuItem mnuNextScreen;
    /**
     * Checked for null in setStacksToolBarAndMenuVisible because it exists only outside laptop
     * mode.
     */
    private JMenu menuStacks;
    
    /**
     * Created in createEditMenu; its enabled state is the inverse of whether a presentation is
     * active.
     */
    private BaseAbstractAction selectAllAction;

    /* Select Buttons */
    private ButtonGroup grp;
    /**
     * Close item of the File menu and its action; dispose() calls closeAction.dispose().
     */
    private JMenuItem closeItem;
    private CloseFrameAction closeAction;
	/**
	 * Taken from the frame once at construction and used for most text, name, icon and key lookups
	 * in this class.
	 */
	private final IResourceManagement mResourceManager;

    // ============================================================================================
    // CONSTRUCTORS
    // ============================================================================================
    /**
     * Default constructor.
     * @param fr the screen capture frame whose GUI is managed
     */
    public FrameGUIManager(ScreenCaptureFrame fr) {
        this.frame = fr;
        refreshListener = new AutoRefreshListener();
        // Every new manager overwrites this static field, so getCurrentFrame returns the window of
        // the latest one; setFrame and dispose leave it unchanged.
        currentFrame = frame;
        mResourceManager = fr.getResourceManager();
    }
    
    // ============================================================================================
    // PUBLIC METHODS
    // ============================================================================================
    /**
     * Switches the UI to presenter mode and stops the auto refresh.
     */
    public void makePresenter() {
        // The timer is stopped and the auto-refresh and zoom-percentage menus are disabled while
        // presenting. disablePresenter reverses this.
        getAutoRefreshTimer().stop();
        getZoomPercent().setEnabled(false);
        getAutoRefreshMenu().setEnabled(false);
        // Shows the live presenter icon on the view-switch button while presenting.
        changeViewIcon("SelectView[livePresenter]24.png");

        // setAction resets the button text from the action's NAME, so the custom text has to be
        // set after it; the same holds for the menu item below.
        presenterButton.setAction(frame.getStopPresentation());
        presenterButton.setText(mResourceManager
            .lookupMessage("action.screenCapture.disablePresenter.text"));
        // presentationMenu is assigned only through setPresentationMenu, so it must be set before
        // this method or disablePresenter runs.
        presentationMenu.setAction(frame.getStopPresentation());
        presentationMenu.setText(mResourceManager
            .lookupMessage("action.screenCapture.disablePresenter.text"));
    }

    /**
     * Leaves presenter mode and restores the auto refresh.
     */
    public void disablePresenter() {
        getAutoRefreshMenu().setEnabled(true);
        // The timer restarts only when no stack frame is loaded and the combo box is past its
        // first entry; with the first entry selected it stays stopped.
        if (!frame.isStackFrameLoaded() && cmbAutoRefresh.getSelectedIndex() > 0) {
            getAutoRefreshTimer().start();
        }
        // This second call decides the final state: the auto-refresh menu stays enabled only when
        // no stack frame is loaded.
        getAutoRefreshMenu().setEnabled(!frame.isStackFrameLoaded());

        // Button and menu item return to the start-presentation action; the text is that action's
        // NAME passed through String.valueOf, so a missing name would show as the text null.
        presenterButton.setAction(frame.getPresentationAction());
        presenterButton.setText(String.valueOf(frame.getPresentationAction()
            .getValue(Action.NAME)));
        presentationMenu.setAction(frame.getPresentationAction());
        presentationMenu.setText(String.valueOf(frame.getPresentationAction().getValue(
            Action.NAME)));
    }

    /**
     * Create the SCAutoRefreshItem array that will be used both to create the auto-refresh toolbar
     * item and the auto-refresh elements in the View menu.
     */
    private void createSCAutoRefreshItems() {
        // Used as a flag: it becomes 1 once the saved value equals some option's value.
        int found = 0;
        int autoRefreshValue = 0;
        List<SCAutoRefreshItem> listAutoRefreshItems = new LinkedList<SCAutoRefreshItem>();
        // The saved default is text; when it is absent, autoRefreshValue stays 0.
        String defaultAutoRefresh = NavCompLocator.getInstance().getPropertyManager()
            .getDefaultAutoRefresh();
        if (null != defaultAutoRefresh) {
            try {
                // Text that is not a number is logged and leaves the value at 0, which later means
                // the mode default is used.
                autoRefreshValue = Integer.parseInt(defaultAutoRefresh);
            } catch (NumberFormatException e) {
                LOGGER.warning("Incorrect Auto refresh value saved. Value:  "
                    + defaultAutoRefresh);
            }
        }

        // Check if the saved properties exists in the enum list of AutoRefresh Times
        // Otherwise, set it back to zero
        SCAutoRefreshOptions[] scAutoRefreshOptions = SCAutoRefreshOptions.values();

        // A number that parses but equals no option's getValue() is reset to 0 below, so it
        // chooses the mode default exactly like a missing value.
        for (SCAutoRefreshOptions scaro : scAutoRefreshOptions) {
            if (autoRefreshValue == scaro.getValue()) {
                found = 1;
                break;
            }
        }
        if (found == 0) {
            autoRefreshValue = 0;
        }

        // Options are visited in enum declaration order, and the resulting list keeps that order
        // for both the combo box and the menu.
        for (SCAutoRefreshOptions tempItem : SCAutoRefreshOptions.values()) {
            // For laptop enabled option the 15sec autorefresh option must not be present
            boolean skipAutoRefreshItem = false;
            // In laptop mode SEC_15 gets no item at all.
            if (isLaptopEnabled() && tempItem == SCAutoRefreshOptions.SEC_15) {
                // A saved 15 sec value is not shown in the UI in that case, so fall back to the
                // default value.
                skipAutoRefreshItem = true;
                if (autoRefreshValue == SCAutoRefreshOptions.SEC_15.getValue()) {
                    autoRefreshValue = 0;
                }
            }
            if (skipAutoRefreshItem) {
                continue;
            }
            // Each option becomes an item holding its looked-up description, its value and its
            // looked-up menu name.
            SCAutoRefreshItem toAdd = createFromSCAutoRefreshOption(tempItem);
            boolean setDefault = false;
            // Default rule: with no usable saved value SEC_30 is the default in laptop mode and
            // SEC_15 otherwise; with a saved value it is the option of equal value. Example:
            // desktop with no saved value flags only SEC_15. Laptop with a saved SEC_15 value
            // drops to 0 when SEC_15 is reached, so only options visited after that point fall
            // back to the SEC_30 rule.
            if (autoRefreshValue == 0) {
                // There is no value in properties file
                // Need to show the appropriate default value as per mode
                if (isLaptopEnabled()) {
                    if (tempItem == SCAutoRefreshOptions.SEC_30) {
                        setDefault = true;
                    }
                } else {
                    if (tempItem == SCAutoRefreshOptions.SEC_15) {
                        setDefault = true;
                    }
                }
            } else if (tempItem.getValue() == autoRefreshValue) {
                setDefault = true;
            }
            toAdd.setDefault(setDefault);
            listAutoRefreshItems.add(toAdd);
        }
        // toArray fills the presized array, so autoRefreshTimes keeps the list's order.
        autoRefreshTimes = new SCAutoRefreshItem[listAutoRefreshItems.size()];
        autoRefreshTimes = listAutoRefreshItems.toArray(autoRefreshTimes);
    }

    /**
     * Builds an item from an option: its description text and menu text are looked up by key, its
     * value is passed through unchanged.
     */
    private SCAutoRefreshItem createFromSCAutoRefreshOption(SCAutoRefreshOptions tempItem) {
        return new SCAutoRefreshItem(mResourceManager.lookupMessage(tempItem
            .getDescriptionKey()), tempItem.getValue(), mResourceManager.lookupMessage(tempItem
            .getMenuNameKey()));
    }

    /**
     * Repaints the content pane and the menu bar, skipping whichever is missing, which also covers
     * calls after dispose() has cleared frame and menuBar.
     */
    public void repaint() {
        if (null != frame && null != frame.getContentPane()) {
            frame.getContentPane().repaint();
        }
        if (null != menuBar) {
            menuBar.repaint();
        }
    }

    /**
     * Initializes the UI.
     */
    public void initUI() {

        // Create the auto-refresh elements that will be used both for the toolbar-combo box and the
        // auto-refresh menu.
        createSCAutoRefreshItems();

        // //////////////////////////////////////////////////////////////////////////////////////
        // Initialize Main Window
        // //////////////////////////////////////////////////////////////////////////////////////
        if (System.getProperty("isUnitTesting") == null) {
            // Set the application icons
            frame.setIconImages(LivePresenterApplication.getAppIcons());
        }
        // Dispose the frame on close
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Fully transparent colour, alpha 0, used as the background of the non-opaque panels and
        // toolbars so the window behind shows through.
        Color bg = new Color(0, 0, 0, 0);

        // Set default size
        frame.setSize(1024, 768);

        if (System.getProperty("isUnitTesting") == null) {
            // Center relative to main frame
            frame.setLocationRelativeTo(LivePresenterApplication.getParentFrame());
        }

        // //////////////////////////////////////////////////////////////////////////////////////
        // Create Menu
        // //////////////////////////////////////////////////////////////////////////////////////
        menuBar = createMenu();
        frame.setJMenuBar(menuBar);

        // //////////////////////////////////////////////////////////////////////////////////////
        // Define the Main layout
        // //////////////////////////////////////////////////////////////////////////////////////
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(false);
        topPanel.setBackground(bg);

        // Floatable off keeps the toolbar fixed in place; rollover draws button borders only under
        // the mouse.
        toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.setOpaque(false);
        toolbar.setBackground(bg);
        // Create StackToolBar
        stackToolBar = new JToolBar();
        stackToolBar.setFloatable(false);
        stackToolBar.setRollover(true);
        stackToolBar.setOpaque(false);
        stackToolBar.setBackground(bg);
        
        // Previous-frame button comes first in the stack toolbar; its text is cleared so only the
        // icon shows.
        btnPrevFrame = addToolbarAction(stackToolBar, frame.getMovePrevFrameAction());
        btnPrevFrame.setName(mResourceManager.lookupMessage("screencapture.toolbar.previousframe.name"));
        btnPrevFrame.setText("");

        // Initialize frame selector
        cmbFrames = new FrameSelector(frame, stackModel);
        cmbFrames.setName(mResourceManager.lookupMessage("screencapture.toolbar.frame.name"));
        // The prototype string sets the preferred width, and pinning the maximum size to the
        // minimum stops the toolbar from stretching the selector.
        cmbFrames.setPrototypeDisplayValue("XXXXXXXX");
        cmbFrames.setMaximumSize(cmbFrames.getMinimumSize());
        // Editable so the shown frame name can be typed over; the focus and editor listeners below
        // turn typed text into a rename.
        cmbFrames.setEditable(true);
        // Each selection change re-derives the stack actions: adding is enabled only at index 0,
        // removing only away from it; for example, selecting index 2 disables add and enables
        // remove.
        cmbFrames.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Handle add/remove actions and menu
                frame.getAddFrameToStackAction().setEnabled(
                    cmbFrames.getSelectedIndex() == 0);
                frame.getRemoveFrameFromStackAction().setEnabled(
                    cmbFrames.getSelectedIndex() != 0);
            }
        });

        // Enable renaming frames
        FocusListener focusListener = new FocusListener() {

            // Nothing happens on focus gain; renames are applied on focus loss and on the editor's
            // action event.
            public void focusGained(FocusEvent e) {
            }

            // On focus loss the editor's current text renames the item at the frame's current
            // frame number; when getItemAt yields null nothing is renamed.
            public void focusLost(FocusEvent e) {
                int currFrameNumber = frame.getCurrFrameNumber();
                // This local currentFrame is a stack Frame and hides the static JFrame field of
                // the same name.
                Frame currentFrame = (Frame)cmbFrames.getItemAt(currFrameNumber);
                if (currentFrame != null) {
                    stackModel.renameFrame(currentFrame, cmbFrames.getEditor().getItem()
                        .toString());
                }
            }

        };
        cmbFrames.addFocusListener(focusListener);

        // Runs on the editor's action event, whose action command carries the typed text; the
        // exact class check skips selected entries of any other class, subclasses of Frame
        // included.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object selectedItem = cmbFrames.getSelectedItem();
                if (selectedItem != null && selectedItem.getClass() == Frame.class
                        && !stackModel.renameFrame((Frame)selectedItem, e.getActionCommand())) {
                    // A refused name, such as an empty one, gives the editor the frame back, so the
                    // frame stays selected under its own name.
                    cmbFrames.getEditor().setItem(selectedItem);
                }
            }
        };
        // Registered on the editor rather than on the combo box, so it receives the editor's own
        // action events with the typed text.
        cmbFrames.getEditor().addActionListener(listener);
        // Frame selector starts disabled
        cmbFrames.setEnabled(false);

        // Handle add/remove actions and menu
        frame.getAddFrameToStackAction().setEnabled(cmbFrames.getSelectedIndex() == 0);
        // The initial add and remove state follows the same index-0 rule as the selection listener
        // above.
        frame.getRemoveFrameFromStackAction().setEnabled(cmbFrames.getSelectedIndex() != 0);
        // The selector sits between the previous and next buttons.
        stackToolBar.add(cmbFrames);

        // Add frame stack buttons
        btnNextFrame = addToolbarAction(stackToolBar, frame.getMoveNextFrameAction());
        btnNextFrame.setName(mResourceManager.lookupMessage("screencapture.toolbar.nextframe.name"));
        btnNextFrame.setText("");
        // Both move actions start disabled; where the Stacks menu exists, its items use the same
        // actions and are disabled with them.
        frame.getMoveNextFrameAction().setEnabled(false);
        frame.getMovePrevFrameAction().setEnabled(false);
        stackToolBar.addSeparator();
        // Add and remove follow a separator; their enabled state was already set by the index rule
        // above.
        btnAddToStack = addToolbarAction(stackToolBar, frame.getAddFrameToStackAction());
        btnAddToStack.setName(mResourceManager.lookupMessage("screencapture.toolbar.addtostack.name"));
        btnRemoveFromStack = addToolbarAction(stackToolBar, frame.getRemoveFrameFromStackAction());
        btnRemoveFromStack.setName(mResourceManager.lookupMessage("screencapture.toolbar.removefreomstack.name"));

        // Copy is the first button of the main toolbar; its tooltip keeps the action name while
        // its text is cleared.
        copyButton = addToolbarAction(toolbar, frame.getCopyScreensAction());
        copyButton.setToolTipText(String.valueOf(frame.getCopyScreensAction().getValue(
            Action.NAME)));
        copyButton.setText("");
        copyButton.setName(mResourceManager.lookupMessage("screencapture.toolbar.copy.name"));
        // Adding it again to the same toolbar removes it first, so it stays a single button, and
        // as the only child so far it stays first.
        toolbar.add(copyButton);
        
        // Icon-only refresh button; the View menu's Refresh Now item uses the same action.
        JButton btnRefresh = addToolbarAction(toolbar, frame.getRefreshAction());
        btnRefresh.setText("");
        btnRefresh.setName(mResourceManager.lookupMessage("screencapture.toolbar.refresh.name"));

        btnZoomIn = addToolbarAction(toolbar, frame.getZoomInAction());
        btnZoomIn.setText("");
        btnZoomIn.setName(mResourceManager.lookupMessage("screencapture.toolbar.zoomin.name"));

        btnZoomOut = addToolbarAction(toolbar, frame.getZoomOutAction());
        btnZoomOut.setText("");
        // Zoom out starts disabled here and in the View menu; checkZoomScale enables both again
        // once the scale is strictly between 50 and 400.
        btnZoomOut.setEnabled(false);
        btnZoomOut.setName(mResourceManager.lookupMessage("screencapture.toolbar.zoomout.name"));

        // //////////////////////////////////////////////////////////////////////////////////////
        // Create livePresenter button
        // //////////////////////////////////////////////////////////////////////////////////////
        presenterButton = addToolbarAction(toolbar, frame.getPresentationAction());
        presenterButton.setName(mResourceManager.lookupMessage("screencapture.toolbar.makepresenter.name"));
        // Asks the presentation action to recompute its enabled state now that its button exists;
        // unlike most toolbar buttons this one keeps its text.
        frame.getPresentationAction().updateEnableState();

        // //////////////////////////////////////////////////////////////////////////////////////
        // Create the show student names checkbox
        // //////////////////////////////////////////////////////////////////////////////////////
        attrOnOff = new JCheckBox(frame.getAttributionAction());
        attrOnOff.setName(mResourceManager.lookupMessage("screencapture.toolbar.showstudentnames.name"));
        // Not opaque, so the transparent bg and the toolbar behind show through.
        attrOnOff.setOpaque(false);
        attrOnOff.setBackground(bg);
        
        toolbar.add(attrOnOff);

        // Auto Refresh group
        autoRefreshToolBar = new JToolBar();
        // The same name key is given to this toolbar and to the combo box inside it.
        autoRefreshToolBar.setName(mResourceManager.lookupMessage("screencapture.toolbar.autorefresh.name"));
        autoRefreshToolBar.setFloatable(false);
        autoRefreshToolBar.setRollover(true);
        autoRefreshToolBar.setOpaque(false);
        autoRefreshToolBar.setBackground(bg);

        // Built from autoRefreshTimes, so createSCAutoRefreshItems must already have run;
        // JComboBox selects the first item when it is constructed.
        cmbAutoRefresh = new JComboBox<SCAutoRefreshItem>(autoRefreshTimes);

        // The listener is added after construction, so the initial first-item selection does not
        // reach it; the default is applied further down.
        cmbAutoRefresh.addActionListener(refreshListener);
        // Width capped at 100 by 20 so the toolbar does not stretch the combo box.
        cmbAutoRefresh.setMaximumSize(new Dimension(100, 20));
        cmbAutoRefresh.setName(mResourceManager.lookupMessage("screencapture.toolbar.autorefresh.name"));

        labelAutoRefresh = new JLabel(mResourceManager.lookupMessage("screenCapture.label.autoRefresh"));
        labelAutoRefresh.setVerticalAlignment(SwingConstants.CENTER);
        labelAutoRefresh.setHorizontalAlignment(SwingConstants.RIGHT);

        autoRefreshToolBar.add(labelAutoRefresh);
        autoRefreshToolBar.add(cmbAutoRefresh);

        switchViewIcon = new JButton();
        switchViewIcon.setText(mResourceManager.lookupMessage("toolbar.screenCapture.switchView"));

        // Starts with the tiled icon to match the tiled item selected below; changeViewIcon swaps
        // it later.
        switchViewIcon.setIcon(mResourceManager.createImageIcon("SelectView[tiled]24.png"));
        switchViewIcon.setName(mResourceManager.lookupMessage("screencapture.toolbar.viewmenu.name"));
        // The drop-down button wraps switchViewIcon and lists the two layout items added below.
        viewSwitchButton = new DropDownToolbarButton(switchViewIcon);

        tiledToolBarItem = new JRadioButtonMenuItem(frame.getTiledAction());
        tiledToolBarItem.setName(mResourceManager.lookupMessage("screencapture.toolbar.viewtiled.name"));
        galleryToolBarItem = new JRadioButtonMenuItem(frame.getGalleryAction());
        galleryToolBarItem.setName(mResourceManager.lookupMessage("screencapture.toolbar.viewgallery.name"));

        // grp makes the two toolbar items mutually exclusive; the View menu's pair uses a separate
        // group.
        grp = new ButtonGroup();
        grp.add(tiledToolBarItem);
        grp.add(galleryToolBarItem);

        // Tiled starts selected, as it does in the View menu.
        tiledToolBarItem.setSelected(true);
        viewToolBar = new JToolBar();

        viewToolBar.setOpaque(false);
        viewToolBar.setBackground(bg);
        viewToolBar.setFloatable(false);
        viewToolBar.setRollover(true);

        viewSwitchButton.addItem(tiledToolBarItem);
        viewSwitchButton.addItem(galleryToolBarItem);

        viewSwitchButton.setOpaque(false);
        viewSwitchButton.setBackground(bg);

        viewToolBar.add(viewSwitchButton);

        JPanel containerPanel = new JPanel();
        JPanel toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BorderLayout());
        containerPanel.setLayout(new BorderLayout());
        // Holds the auto-refresh and view toolbars; JToolBar lays children out in add order and
        // does not use BorderLayout constraints, so WEST and EAST here only set the order.
        JToolBar tempToolbar = new JToolBar();
        tempToolbar.setFloatable(false);
        tempToolbar.setRollover(true);
        tempToolbar.setOpaque(false);
        tempToolbar.setBackground(bg);
        tempToolbar.add(autoRefreshToolBar, BorderLayout.WEST);
        tempToolbar.add(viewToolBar, BorderLayout.EAST);
        // Main toolbar to the left of the top row, auto-refresh and view switch to the right.
        topPanel.add(toolbar, BorderLayout.WEST);
        topPanel.add(tempToolbar, BorderLayout.EAST);
        // In laptop mode the stack toolbar stays out of the window, although it is built, so
        // getStackToolBar is non-null after initUI in both modes.
        if (!isLaptopEnabled()) {
            toolbarPanel.add(stackToolBar, BorderLayout.SOUTH);
        }
        // The top row goes north in toolbarPanel, with the stack toolbar under it.
        toolbarPanel.add(topPanel, BorderLayout.NORTH);
        containerPanel.add(toolbarPanel, BorderLayout.NORTH);
        // A separator sits below the toolbars, and the whole block goes to the north of the
        // content pane.
        containerPanel.add(new JSeparator(), BorderLayout.CENTER);
        frame.getContentPane().add(containerPanel, BorderLayout.NORTH);

        // Set the selected item to be the default one
        for (SCAutoRefreshItem item : autoRefreshTimes) {
            // Selecting the flagged item fires the combo box's action event, which reaches
            // refreshListener: it sets the timer's delay, starts it unless the time equals OFF's
            // value, and selects the matching menu item. With no flagged item the combo box keeps
            // its first item and the listener is not called here.
            if (item.isDefault()) {
                cmbAutoRefresh.setSelectedItem(item);
                break;
            }
        }

        // Sizes the window to the preferred size of its contents, replacing the 1024 by 768 set
        // above.
        frame.pack();
        // check attribution load
        SwingUtilities.invokeLater(() -> {
            // Runs on a later event: reads the user property with a default of false; parseBoolean
            // returns true only for true in any letter case, so a missing or other value gives
            // false.
            frame.getAttributionAction().updateNameFormat(Boolean
                .parseBoolean(LivePresenterUserPropertyManagement
                .getInstance()
                .getString("showStudentsnames", "false")));
        });
    }

    /**
     * Replaces the view-switch button's icon with the image the resource manager loads for the
     * given path; the button only exists once initUI has run.
     */
    public void changeViewIcon(String iconPath) {
        switchViewIcon.setIcon(mResourceManager.createImageIcon(iconPath));
    }

    /**
     * The button is added to the parent before its look is set. It gets the action's MEDIUM_ICON
     * and its name as both the text and the tooltip; callers clear the text afterwards where only
     * an icon is wanted.
     */
    private JideButton addToolbarAction(JToolBar parent, Action action) {
        JideButton btn = new JideButton(action);
        parent.add(btn);
        // MEDIUM_ICON replaces the icon the button took from the action when it was constructed.
        btn.setIcon((Icon)action.getValue(BaseAbstractAction.MEDIUM_ICON));
        // An 8 pixel empty border on each side gives the padding, and any text sits after the
        // icon.
        btn.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        btn.setVerticalTextPosition(SwingConstants.CENTER);
        btn.setHorizontalTextPosition(SwingConstants.TRAILING);
        btn.setText(String.valueOf(action.getValue(Action.NAME)));
        btn.setToolTipText(String.valueOf(action.getValue(Action.NAME)));
        return btn;
    }

    /**
     * Builds File: save, class capture, portfolio and print items without icons, a separator and
     * Close, whose accelerator modifier is Meta on Mac and Control elsewhere.
     */
    private JMenu createFileMenu() {
        JMenu menuFile = GuiUtils.createMenu("menu.file");
        menuFile.setName(mResourceManager.lookupMessage("screencapture.file.name"));

        JMenuItem menuItem = GuiUtils.addToMenu(menuFile, frame.getSaveAction());
        // The save item's text is replaced with its own message after the action has set it.
        menuItem.setText(mResourceManager.lookupMessage("screenCapture.menu.saveselectedscreens"));
        menuItem.setIcon(null);
        menuItem.setName(mResourceManager.lookupMessage("screencapture.file.save.selected.screen.name"));
        GuiUtils.addToMenu(menuFile, frame.getSaveClassCaptureAction()).setIcon(null);
        GuiUtils.addToMenu(menuFile, frame.getStudentPortfolio()).setIcon(null);

        menuItem = GuiUtils.addToMenu(menuFile, frame.getPrintAction());
        menuItem.setIcon(null);
        menuItem.setName(mResourceManager.lookupMessage("screencapture.file.print.name"));

        menuFile.addSeparator();
        closeAction = new CloseFrameAction(frame);
        closeItem = menuFile.add(closeAction);
        int key = InputEvent.META_DOWN_MASK;
        if (!NavPlatformManagement.isMac()) {
            key = InputEvent.CTRL_DOWN_MASK; // For non-Mac platforms use CTRL
        }

        // Get accelerator key binding from message properties
        char accKey = mResourceManager.lookupMessage("action.screenCapture.actions.close.accelerator").charAt(0);
        // The char is widened to an int key code, so for a letter it matches VK_A to VK_Z only
        // when the message starts with the upper-case letter, whose char values equal those codes;
        // an empty message makes charAt(0) throw.
        KeyStroke closeItemKeyStroke = KeyStroke
            .getKeyStroke(accKey, key, false);
        closeItem.setAccelerator(closeItemKeyStroke);
        // Set after the action is attached, so this text overrides the action's name.
        closeItem.setText(mResourceManager.lookupMessage("action.screenCapture.actions.close.text"));
        closeItem.setName(mResourceManager.lookupMessage("screencapture.file.close.name"));

        return menuFile;
    }

    /**
     * Builds Edit: copy without its icon, Select All with an inline action, and Compare.
     */
    private JMenu createEditMenu() {
        JMenu menuEdit = GuiUtils.createMenu("menu.edit");
        menuEdit.setName(mResourceManager.lookupMessage("screencapture.edit.name"));
        JMenuItem menuItem = GuiUtils.addToMenu(menuEdit, frame.getCopyScreensAction());
        menuItem.setIcon(null);
        menuItem.setName(mResourceManager.lookupMessage("screencapture.edit.copy.selectedscreen.name"));

        selectAllAction = new BaseAbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void updateEnableState() {
                // With no frame the enabled state is left as it is.
                if (null != frame) {
                    if (frame.isPresentationActive()) {
                        setEnabled(false);
                    } else {
                        setEnabled(true);
                    }
                }
            }

            // Collects the screen control of each student in the frame's order, skipping students
            // with no entry in the screen map, then selects them all in one call; for example,
            // with three students of whom one has no screen, two controls are selected.
            public void actionPerformed(ActionEvent arg0) {
                List<CapturedScreenControl> listForCapturedScreenControl = new ArrayList<CapturedScreenControl>();
                // create a list of CapturedScreenControl corresponding to the students using the
                // studentScreens map
                for (Person student : frame.getStudents()) {
                    CapturedScreenControl cs = frame.getStudentScreens().get(student);
                    if (cs != null) {
                        listForCapturedScreenControl.add(cs);
                    }
                }
                // call multiselect of the selection model to select all the CapturedScreenControl
                // objects
                frame.getSelectionModel().setMultipleSelection(listForCapturedScreenControl, true);
            }
        };
        JMenuItem selectAllMenuItem = menuEdit.add(selectAllAction);
        selectAllMenuItem.setName(mResourceManager.lookupMessage("screencapture.edit.sellectall.name"));
        int key = InputEvent.META_DOWN_MASK;
        int mnemonic = 0;
        // The key switches to Control only together with the mnemonic, on non-Mac platforms whose
        // locale enables mnemonics; otherwise it stays Meta and the mnemonic stays 0.
        if (!NavPlatformManagement.isMac() && GenericUIUtils.isMnemonicEnabledByLocale()) {
            mnemonic = mResourceManager.lookupMnemonic("screenCapture.menu.selectall.mnemonic");
            key = InputEvent.CTRL_DOWN_MASK;
        }

        // Same key-code rule as the Close accelerator: the message's first character is used as an
        // int key code.
        char accKey = mResourceManager.lookupMessage("screenCapture.menu.selectall.accelerator").charAt(0);
        selectAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(accKey, key, false));

        // A mnemonic of 0 leaves the item without one.
        selectAllMenuItem.setMnemonic(mnemonic);
        selectAllMenuItem.setText(mResourceManager.lookupMessage("screenCapture.menu.selectall"));

        menuItem = GuiUtils.addToMenu(menuEdit, frame.getCompareViewAction());
        menuItem.setName(mResourceManager.lookupMessage("screencapture.edit.compareselected.name"));
        menuItem.setIcon(null);

        return menuEdit;
    }

    /**
     * Wraps an item in a radio menu item that keeps a reference to it, so the listener can read
     * the item back from the event source.
     */
    private SCAutoRefreshRadioButtonMenuItem createFromSCAutoRefreshItem(SCAutoRefreshItem item) {
        return new SCAutoRefreshRadioButtonMenuItem(item);
    }

    /**
     * Creates the auto-refresh jmenu, used in the View menu.
     */
    private void createAutoRefreshMenu() {
        // Local group: the items are mutually exclusive, but none is selected here; the listener
        // selects one when initUI applies the default.
        ButtonGroup group = new ButtonGroup();
        autoRefreshMenu = new JMenu(mResourceManager.lookupMessage("screenCapture.menu.autorefresh"));
        autoRefreshMenu.setName(mResourceManager.lookupMessage("screencapture.view.autorefresh.name"));

        // Create an array of JMenuItems for the possible auto-refresh times
        // and add them to the AutoRefresh menu. Those menu elements will use a SCAutoRefreshItem
        // that
        // has all the parameters needed to behave accordingly. It is important to note that the
        // toolbar item
        // created in initUI() uses the same SCAutoRefreshItem objects, which will serve as the
        // single source
        // of things that will be involved with Auto Refresh.
        for (SCAutoRefreshItem item : autoRefreshTimes) {
            JRadioButtonMenuItem jmi = createFromSCAutoRefreshItem(item);
            autoRefreshMenu.add(jmi);
            group.add(jmi);
            // The same listener as the combo box, so either control drives the one timer.
            jmi.addActionListener(refreshListener);
        }

    }

    /**
     * Builds View: layout choices, Refresh Now, the auto-refresh submenu, zoom in and out, the
     * zoom percentage submenu, student names, Stacks outside laptop mode, and the Live Presenter
     * submenu.
     */
    private JMenu createViewMenu() {
        JMenu menuView = GuiUtils.createMenu("menu.view");
        menuView.setName(mResourceManager.lookupMessage("screencapture.view.name"));
        tiledMenuItem = new JRadioButtonMenuItem(frame.getTiledAction());
        tiledMenuItem.setName(mResourceManager.lookupMessage("screencapture.view.tiled.name"));
        galleryMenuItem = new JRadioButtonMenuItem(frame.getGalleryAction());
        galleryMenuItem.setName(mResourceManager.lookupMessage("screencapture.view.gallery.name"));

        // This local grp hides the field of the same name and groups only the menu pair.
        ButtonGroup grp = new ButtonGroup();
        grp.add(tiledMenuItem);
        grp.add(galleryMenuItem);

        tiledMenuItem.setSelected(true);

        menuView.add(tiledMenuItem);

        menuView.add(galleryMenuItem);
        menuView.addSeparator();

        // Refresh Now uses the toolbar refresh button's action with its own text.
        JMenuItem it = menuView.add(frame.getRefreshAction());
        it.setText(mResourceManager.lookupMessage("screenCapture.menu.refreshnow"));
        it.setName(mResourceManager.lookupMessage("screencapture.view.refreshnow.name"));

        // Needs autoRefreshTimes, so createSCAutoRefreshItems must run first, as initUI arranges.
        createAutoRefreshMenu();
        menuView.add(autoRefreshMenu);
        JMenuItem zoomInitem = menuView.add(frame.getZoomInAction());
        zoomInitem.setName(mResourceManager.lookupMessage("screencapture.view.zoomin.name"));
        JMenuItem zoomOutitem = menuView.add(frame.getZoomOutAction());
        zoomOutitem.setName(mResourceManager.lookupMessage("screencapture.view.zoomout.name"));
        // Zoom out starts disabled, as its toolbar button does.
        zoomOutitem.setEnabled(false);

        // Zoom percentage menu
        zoomPercent = new JMenu(mResourceManager.lookupMessage("screenCapture.menu.zoompercentage"));
        zoomPercent.setName(mResourceManager.lookupMessage("screencapture.view.zoompercentage.name"));
        ButtonGroup bg = new ButtonGroup();

        // Fit All turns on best fit in the tile view panel, then re-checks the zoom limits,
        // passing itself as the item to select when the scale is below 50 or above 400.
        JRadioButtonMenuItem radioButton = new JRadioButtonMenuItem(
            new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    frame.getTileViewPanel().setBestFit(true);
                    checkZoomScale(zoomOutitem, zoomInitem,
                        (JRadioButtonMenuItem)e.getSource());
                }

            });
        radioButton.getAction().putValue(Action.NAME,
            mResourceManager.lookupMessage("screenCapture.menu.fitall"));
        // Meta+0 on Mac and Control+0 elsewhere.
        if (NavPlatformManagement.isMac()) {
            radioButton.getAction().putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.META_MASK));
        } else {
            radioButton.getAction().putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke("control 0"));
        }
        bg.add(radioButton);
        radioButton.setName(mResourceManager.lookupMessage("screencapture.view.zoompercentage.fitall.name"));
        zoomPercent.add(radioButton);
        // Steps of 50 from the minimum scale up to 400; for example, a minimum of 50 gives 50,
        // 100, up to 400, eight items. The item equal to the frame's current scale starts
        // selected.
        for (int scaleZoom = CapturedScreen.getMinZoomScale(); scaleZoom <= 400; scaleZoom +=  50) {
            DirectZoomAction action = new DirectZoomAction(scaleZoom, frame);
                     
            final JRadioButtonMenuItem radioButtonZoom = new JRadioButtonMenuItem(action);
            radioButtonZoom.setName(getNameZoomPercentage(scaleZoom));
            bg.add(radioButtonZoom);
            if (scaleZoom == frame.getZoomScale()) {
                radioButtonZoom.setSelected(true);
            }
            zoomPercent.add(radioButtonZoom);
            // Each DirectZoomAction listens for the frame's zoomScale property; when its own
            // selected property changes, the zoom limits are re-checked with Fit All as the
            // fallback selection, and then the radio item follows.
            frame.addPropertyChangeListener("zoomScale", action);
            action.addPropertyChangeListener(new PropertyChangeListener() {
                
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("selected".equals(evt.getPropertyName())) {
                        checkZoomScale(zoomOutitem, zoomInitem,
                            radioButton);
                        radioButtonZoom.setSelected((boolean)evt.getNewValue());
                    }
                }
            });
        }
        // Zoom levels above 400 percent
        for (int scaleZoom = 500; scaleZoom <= CapturedScreen.getMaxZoomScale(); scaleZoom +=  100) {
            // Above 400 the steps are 100: 500, 600 and on up to the maximum scale; each of these
            // gets an empty name from getNameZoomPercentage, and its listener only mirrors the
            // selection without re-checking the limits.
            DirectZoomAction action = new DirectZoomAction(scaleZoom, frame);
                     
            final JRadioButtonMenuItem radioButtonZoom = new JRadioButtonMenuItem(action);
            radioButtonZoom.setName(getNameZoomPercentage(scaleZoom));
            bg.add(radioButtonZoom);
            if (scaleZoom == frame.getZoomScale()) {
                radioButtonZoom.setSelected(true);
            }
            zoomPercent.add(radioButtonZoom);
            frame.addPropertyChangeListener("zoomScale", action);
            action.addPropertyChangeListener(new PropertyChangeListener() {
                
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("selected".equals(evt.getPropertyName())) {
                        radioButtonZoom.setSelected((boolean)evt.getNewValue());
                    }
                }
            });
        }

        menuView.add(zoomPercent);
        menuView.addSeparator();

        // Shares the attribution action with the toolbar checkbox.
        attrOnOffMenuItem = new JCheckBoxMenuItem(frame.getAttributionAction());
        // From here on names come from the application's resource manager rather than
        // mResourceManager.
        IResourceManagement resourceManager = LivePresenterApplication.getInstance().getResourceManager();
        attrOnOffMenuItem.setName(resourceManager.lookupMessage("screencapture.view.showstudentnames.name"));
        menuView.add(attrOnOffMenuItem);

        // Stacks menu is not available on laptop
        if (!isLaptopEnabled()) {
            // In laptop mode the Stacks menu and its four items are never created, so those fields
            // stay null.
            menuStacks = new JMenu(resourceManager.lookupMessage("screenCapture.menu.stacks"));
            menuStacks.setName(resourceManager.lookupMessage("screencapture.view.stacks.name"));

            mnuAddToStack = new JMenuItem(frame.getAddFrameToStackAction());
            mnuAddToStack.setName(resourceManager.lookupMessage("screencapture.view.stacks.addstack.name"));
            menuStacks.add(mnuAddToStack);

            mnuRemoveToStack = new JMenuItem(frame.getRemoveFrameFromStackAction());
            mnuRemoveToStack.setName(resourceManager.lookupMessage("screencapture.view.stacks.romovestack.name"));
            menuStacks.add(mnuRemoveToStack);

            mnuPrevScreen = new JMenuItem(frame.getMovePrevFrameAction());
            mnuPrevScreen.setName(resourceManager.lookupMessage("screencapture.view.stacks.previousframe.name"));
            menuStacks.add(mnuPrevScreen);

            mnuNextScreen = new JMenuItem(frame.getMoveNextFrameAction());
            mnuNextScreen.setName(resourceManager.lookupMessage("screencapture.view.stacks.nextframe.name"));
            menuStacks.add(mnuNextScreen);

            // The handler receives the four stack items and is registered on the frame with
            // addStackList.
            stackListener = new StackListenerHandler(mnuAddToStack, mnuRemoveToStack, mnuPrevScreen,
                mnuNextScreen);
            frame.addStackList(stackListener);
            if (!isLaptopEnabled()) {
                menuView.add(menuStacks);
            }
            menuView.addSeparator();
        }
        // The Live Presenter submenu is added here with no items.
        menuLivePresenter = new JMenu(mResourceManager.lookupMessage("menu.screenCapture.LivePresenter.text"));
        menuLivePresenter.setName(mResourceManager.lookupMessage("screencapture.view.livepresenter.name"));
        menuView.add(menuLivePresenter);

        return menuView;
    }

    /**
     * Three bands of the frame's zoom scale: at or below 50 zoom out is disabled, at or above 400
     * zoom in is disabled, strictly between them all four controls are enabled. The limit branches
     * only disable. Below 50 or above 400 the given radio item is also selected. Example: scale 30
     * disables zoom out and selects it; scale 50 only disables zoom out; scale 250 enables
     * everything.
     */
    private void checkZoomScale(final JMenuItem zoomOutitem, final JMenuItem zoomInitem,
            JRadioButtonMenuItem radioButton) {
        if (getFrame().getZoomScale() <= 50) {
            zoomOutitem.setEnabled(false);
            getBtnZoomOut().setEnabled(false);
            if(getFrame().getZoomScale() < 50){
                radioButton.setSelected(true);
            }
        }else if(getFrame().getZoomScale() >= 400 ){
            zoomInitem.setEnabled(false);
            getBtnZoomIn().setEnabled(false);
            if(getFrame().getZoomScale() > 400 ){
                radioButton.setSelected(true);
            }
        }else {
            zoomOutitem.setEnabled(true);
            getBtnZoomOut().setEnabled(true);
            zoomInitem.setEnabled(true);
            getBtnZoomIn().setEnabled(true);
        }
    }

    /**
     * Maps the eight scales from 50 to 400 in steps of 50 to component names from messages; any
     * other scale gets an empty name.
     */
    private String getNameZoomPercentage(int scaleZoom) {
        String name;
        switch (scaleZoom) {
            case 50 :
                name = mResourceManager
                    .lookupMessage("screencapture.view.zoompercentage.50percent.name");
                break;
            case 100 :
                name = mResourceManager
                .lookupMessage("screencapture.view.zoompercentage.100percent.name");
                break;
            case 150 :
                name = mResourceManager
                .lookupMessage("screencapture.view.zoompercentage.150percent.name");
                break;
            case 200 :
                name = mResourceManager
                .lookupMessage("screencapture.view.zoompercentage.200percent.name");
                break;
            case 250 :
                name = mResourceManager
                .lookupMessage("screencapture.view.zoompercentage.250percent.name");
                break;
            case 300 :
                name = mResourceManager
                .lookupMessage("screencapture.view.zoompercentage.300percent.name");
                break;
            case 350 :
                name = mResourceManager
                .lookupMessage("screencapture.view.zoompercentage.350percent.name");
                break;
            case 400 :
                name = mResourceManager
                .lookupMessage("screencapture.view.zoompercentage.400percent.name");
                break;
            default :
                name="";
                break;
        }
        return name;
    }

    /**
     * Menus appear left to right as File, Edit, View; createViewMenu needs autoRefreshTimes for
     * the auto-refresh submenu.
     */
    private JMenuBar createMenu() {
        JMenuBar menuBar = new JMenuBar();

        // File
        menuBar.add(createFileMenu());

        // Edit
        menuBar.add(createEditMenu());

        // finally the main view menu
        menuBar.add(createViewMenu());

        return menuBar;

    }

    /**
     * Gets the ScreenCaptureFrame object associated with this object.
     * 
     * @return the ScreenCaptureFrame object
     */
    public ScreenCaptureFrame getFrame() {
        return this.frame;
    }

    /**
     * Sets the ScreenCaptureFrame object associated with this object.
     * 
     * @param frame the ScreenCaptureFrame object
     */
    public void setFrame(ScreenCaptureFrame frame) {
        // Only this field changes: currentFrame and mResourceManager keep what the constructor
        // took from the original frame.
        this.frame = frame;
    }

    /**
     * Gets the JToolbar object used in the frame.
     * 
     * @return the JToolbar object
     */
    public JToolBar getToolbar() {
        return this.toolbar;
    }

    /**
     * Sets the JToolbar oject used in the frame.
     * 
     * @param toolbar the JToolBar object
     */
    public void setToolbar(JToolBar toolbar) {
        // Stores a reference only; the window keeps the toolbar that initUI laid out.
        this.toolbar = toolbar;
    }

    /**
     * Gets the JMenuBar object used in the frame.
     * 
     * @return the JMenuBar object
     */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Sets the JMenuBar object used in the frame.
     * 
     * @param menuBar the JMenuBar object
     */
    public void setMenuBar(JMenuBar menuBar) {
        // Does not install the bar on the window; only repaint() and dispose() read this field.
        this.menuBar = menuBar;
    }

    /**
     * Gets the JCheckBoxMenuItem object associated with the show/hide attribution option.
     * 
     * @return the JCheckBoxMenuItem object
     */
    public JCheckBoxMenuItem getAttrOnOffMenuItem() {
        return attrOnOffMenuItem;
    }

    /**
     * Sets the JCheckBoxMenuItem object associated with the show/hide attribution option.
     * 
     * @param attrOnOffMenuItem the JCheckBoxMenuItem object
     */
    public void setAttrOnOffMenuItem(JCheckBoxMenuItem attrOnOffMenuItem) {
        this.attrOnOffMenuItem = attrOnOffMenuItem;
    }

    /**
     * Gets the attrOnOff object associated with this object.
     * 
     * @return the attrOnOff object
     */
    public JCheckBox getAttrOnOff() {
        return attrOnOff;
    }

    /**
     * Sets the attrOnOff object associated with this object.
     * 
     * @param attrOnOff the attrOnOff object
     */
    public void setAttrOnOff(JCheckBox attrOnOff) {
        this.attrOnOff = attrOnOff;
    }

    /**
     * Gets the JButton object used for the Zoom In action.
     * 
     * @return the JButton object
     */
    public JButton getBtnZoomIn() {
        return btnZoomIn;
    }

    /**
     * Sets the JButton object used for the Zoom In action.
     * 
     * @param btnZoomIn the JButton object
     */
    public void setBtnZoomIn(JButton btnZoomIn) {
        this.btnZoomIn = btnZoomIn;
    }

    /**
     * Gets the JButton object used for the Zoom Out action.
     * 
     * @return the JButton object
     */
    public JButton getBtnZoomOut() {
        return btnZoomOut;
    }

    /**
     * @return the stackToolBar
     */
    public JToolBar getStackToolBar() {
        return stackToolBar;
    }

    /**
     * @param stackToolBar the stackToolBar to set
     */
    public void setStackToolBar(JToolBar stackToolBar) {
        this.stackToolBar = stackToolBar;
    }

    /**
     * @return the cmbFrames
     */
    public FrameSelector getCmbFrames() {
        return cmbFrames;
    }

    /**
     * @param cmbFrames the cmbFrames to set
     */
    public void setCmbFrames(FrameSelector cmbFrames) {
        this.cmbFrames = cmbFrames;
    }

    /**
     * @return the btnAddToStack
     */
    public JButton getBtnAddToStack() {
        return btnAddToStack;
    }

    /**
     * @param btnAddToStack the btnAddToStack to set
     */
    public void setBtnAddToStack(JButton btnAddToStack) {
        this.btnAddToStack = btnAddToStack;
    }

    /**
     * @return the btnRemoveFromStack
     */
    public JButton getBtnRemoveFromStack() {
        return btnRemoveFromStack;
    }

    /**
     * @param btnRemoveFromStack the btnRemoveFromStack to set
     */
    public void setBtnRemoveFromStack(JButton btnRemoveFromStack) {
        this.btnRemoveFromStack = btnRemoveFromStack;
    }

    /**
     * @return the btnPrevFrame
     */
    public JButton getBtnPrevFrame() {
        return btnPrevFrame;
    }

    /**
     * @param btnPrevFrame the btnPrevFrame to set
     */
    public void setBtnPrevFrame(JButton btnPrevFrame) {
        this.btnPrevFrame = btnPrevFrame;
    }

    /**
     * @return the btnNextFrame
     */
    public JButton getBtnNextFrame() {
        return btnNextFrame;
    }

    /**
     * @param btnNextFrame the btnNextFrame to set
     */
    public void setBtnNextFrame(JButton btnNextFrame) {
        this.btnNextFrame = btnNextFrame;
    }

    /**
     * @return the stackModel
     */
    public StackModel getStackModel() {
        return stackModel;
    }

    /**
     * @param stackModel the stackModel to set
     */
    public void setStackModel(StackModel stackModel) {
        // Set before initUI so the frame selector is created with this model; the rename listeners
        // read the field each time they run.
        this.stackModel = stackModel;
    }

    /**
     * Sets the JButton object used for the Zoom Out action.
     * 
     * @param btnZoomOut the JButton object
     */
    public void setBtnZoomOut(JButton btnZoomOut) {
        this.btnZoomOut = btnZoomOut;
    }

    /**
     * Returns the auto-refresh JComboBox object.
     * 
     * @return the auto-refresh JComboBox object
     */
    public JComboBox<SCAutoRefreshItem> getCmbAutoRefresh() {
        return cmbAutoRefresh;
    }

    /**
     * Sets the auto-refresh JComboBox object.
     * 
     * @param cmbAutoRefresh the auto-refresh JCombobox object
     */
    public void setCmbAutoRefresh(JComboBox<SCAutoRefreshItem> cmbAutoRefresh) {
        // A replacement combo box is not registered with refreshListener, while the listener and
        // disablePresenter read this field.
        this.cmbAutoRefresh = cmbAutoRefresh;
    }

    public JMenu getAutoRefreshMenu() {
        return autoRefreshMenu;
    }

    public void setAutoRefreshMenu(JMenu autoRefreshMenu) {
        this.autoRefreshMenu = autoRefreshMenu;
    }

    public JMenu getMenuLivePresenter() {
        return menuLivePresenter;
    }

    public void setMenuLivePresenter(JMenu menuLivePresenter) {
        this.menuLivePresenter = menuLivePresenter;
    }

    public JRadioButtonMenuItem getGalleryMenuItem() {
        return galleryMenuItem;
    }

    public void setGalleryMenuItem(JRadioButtonMenuItem galleryMenuItem) {
        this.galleryMenuItem = galleryMenuItem;
    }

    public JRadioButtonMenuItem getTiledMenuItem() {
        return tiledMenuItem;
    }

    public void setTiledMenuItem(JRadioButtonMenuItem tiledMenuItem) {
        this.tiledMenuItem = tiledMenuItem;
    }

    public JRadioButtonMenuItem getGalleryToolBarItem() {
        return galleryToolBarItem;
    }

    public void setGalleryToolBarItem(JRadioButtonMenuItem galleryToolBarItem) {
        this.galleryToolBarItem = galleryToolBarItem;
    }

    public JRadioButtonMenuItem getTiledToolBarItem() {
        return tiledToolBarItem;
    }

    public void setTiledToolBarItem(JRadioButtonMenuItem tiledToolBarItem) {
        this.tiledToolBarItem = tiledToolBarItem;
    }

    public DropDownToolbarButton getViewSwitchButton() {
        return viewSwitchButton;
    }

    public void setViewSwitchButton(DropDownToolbarButton viewSwitchButton) {
        this.viewSwitchButton = viewSwitchButton;
    }

    public JButton getCopyButton() {
        return copyButton;
    }

    public void setCopyButton(JButton copyButton) {
        this.copyButton = copyButton;
    }

    public JButton getPresenterButton() {
        return presenterButton;
    }

    public void setPresenterButton(JButton presenterButton) {
        this.presenterButton = presenterButton;
    }

    public Timer getAutoRefreshTimer() {
        return autoRefreshTimer;
    }

    public void setAutoRefreshTimer(Timer autoRefreshTimer) {
        // The only place the timer is assigned; makePresenter, disablePresenter, saveAutoRefresh
        // and the listener use it, and the listener already needs it during initUI.
        this.autoRefreshTimer = autoRefreshTimer;
    }

    public JMenu getZoomPercent() {
        return zoomPercent;
    }

    public void setZoomPercent(JMenu zoomPercent) {
        this.zoomPercent = zoomPercent;
    }

    /**
     * Enables/disables the auto-refresh combo box
     * 
     * @param enable enable or disable the auto-refresh combo box
     */
    public void setEnableAutoRefresh(boolean enable) {
        // Affects only the combo box; the auto-refresh submenu of View keeps its own enabled
        // state.
        cmbAutoRefresh.setEnabled(enable);
    }

    /**
     * Get the button on the toolbar used to switch views
     * 
     * @return the button used to switch views
     */
    public JButton getSwitchViewIcon() {
        return switchViewIcon;
    }

    /**
     * Set the button on the toolbar used to switch views
     * 
     * @param switchViewIcon the button used to switch views
     */
    public void setSwitchViewIcon(JButton switchViewIcon) {
        this.switchViewIcon = switchViewIcon;
    }

    /**
     * Gets menu item for livepresenter on view menu
     * 
     * @return presentation menu item
     */
    public JMenuItem getPresentationMenu() {
        return presentationMenu;
    }

    /**
     * Sets menu item for livepresenter on view menu
     * 
     * @param presentationMenu to set new presentation menu
     */
    public void setPresentationMenu(JMenuItem presentationMenu) {
        // Needed before makePresenter or disablePresenter, which set this item's action and text.
        this.presentationMenu = presentationMenu;
    }

    /**
     * Returns the student names checkbox
     * 
     * @return the students names checkbox
     */
    public JCheckBox getStudentNamesCheckBox() {
        // Returns the same checkbox as getAttrOnOff.
        return attrOnOff;
    }

    /**
     * Get the current screen capture frame.
     * 
     * @return currentframe
     */
    public static JFrame getCurrentFrame() {
        // Static, so it returns the window of the most recently constructed manager, even after
        // that manager's dispose().
        return currentFrame;
    }

    public BaseAbstractAction getSelectAllAction() {
        return selectAllAction;
    }

    public void setSelectAllAction(BaseAbstractAction selectAllAction) {
        this.selectAllAction = selectAllAction;
    }

    public JLabel getLabelAutoRefresh() {
        return labelAutoRefresh;
    }
    
    /**
     * Hide/Show toolbar and Menu related to stack screens
     * @param isShow hide/show toolbar and menu
     */
    public void setStacksToolBarAndMenuVisible(boolean isShow){
        // The stack toolbar exists after initUI in both modes, but is only laid out when laptop
        // mode is off.
        stackToolBar.setVisible(isShow);
        // Null in laptop mode, where the Stacks menu is never built.
        if(menuStacks != null){
            menuStacks.setVisible(isShow); //visiblity of stack menu item
        }
    }
    /**
     * Reads the app.slas.LaptopEnabled system property and confirms if the installed version is
     * Laptop
     * 
     * @return true for Laptop version
     */
    public static boolean isLaptopEnabled() {
        // Read on every call and compared ignoring case: TRUE gives true, while yes or an unset
        // property gives false.
        String str = System.getProperty("app.slas.LaptopEnabled");
        boolean result = false;
        if (str != null) {
            if (str.equalsIgnoreCase("true")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Save the current autorefresh values
     */
    public void saveAutoRefresh() {

        // get the property manager and save the configuration
        PropertyManager propManager = NavCompLocator.getInstance().getPropertyManager();
        // Nothing is saved without a timer or a property manager; the delay is stored as text and
        // read back by createSCAutoRefreshItems, where it is kept only if it equals some option's
        // value.
        if (null != propManager && null != autoRefreshTimer) {
            propManager.setDefaultAutoRefresh(String.valueOf(autoRefreshTimer.getDelay()));
        }
    }

    /**
     * Saves the auto-refresh setting, strips actions, layouts, action maps, icons and listeners
     * from the widgets, then nulls the fields; after this any method that touches frame or a
     * widget would meet null, so no other method should run after it.
     */
    public void dispose() {

        // Saving comes first, while the timer is still referenced; the field is cleared at the
        // end.
        saveAutoRefresh();

        // The toolbar layout items leave their group before their actions are removed.
        if (grp != null) {
            grp.remove(tiledToolBarItem);
            grp.remove(galleryToolBarItem);
        }

        if (toolbar != null) {
            // removeAll drops the child buttons, and clearing the layout and action map removes
            // the remaining references the toolbar holds.
            toolbar.removeAll();
            toolbar.setLayout(null);
            toolbar.setActionMap(null);
        }

        if (menuBar != null) {
            menuBar.removeAll();
            menuBar.setLayout(null);
            menuBar.setActionMap(null);
        }

        if (viewToolBar != null) {
            viewToolBar.removeAll();
            viewToolBar.setLayout(null);
            viewToolBar.setActionMap(null);
        }

        if (autoRefreshToolBar != null) {
            autoRefreshToolBar.removeAll();
            autoRefreshToolBar.setLayout(null);
            autoRefreshToolBar.setActionMap(null);
        }

        if (attrOnOffMenuItem != null) {
            attrOnOffMenuItem.removeAll();
            attrOnOffMenuItem.setLayout(null);
            attrOnOffMenuItem.setAction(null);
            attrOnOffMenuItem.setActionMap(null);
            attrOnOffMenuItem.setIcon(null);
            // getActionListeners returns a new array, so removing listeners inside the loop does
            // not skip entries.
            ActionListener[] actListeners = attrOnOffMenuItem.getActionListeners();
            if (actListeners != null) {
                for (int i = 0; i < actListeners.length; i++) {
                    attrOnOffMenuItem.removeActionListener(actListeners[i]);
                }
            }
        }

        if (attrOnOffMenuItem != null) {
            attrOnOffMenuItem.removeAll();
            attrOnOffMenuItem.setLayout(null);
            attrOnOffMenuItem.setAction(null);
            attrOnOffMenuItem.setActionMap(null);
            attrOnOffMenuItem.setIcon(null);
            ActionListener[] actListeners = attrOnOffMenuItem.getActionListeners();
            if (actListeners != null) {
                for (int i = 0; i < actListeners.length; i++) {
                    attrOnOffMenuItem.removeActionListener(actListeners[i]);
                }
            }
        }

        if (attrOnOff != null) {
            attrOnOff.removeAll();
            attrOnOff.setLayout(null);
            attrOnOff.setAction(null);
            attrOnOff.setActionMap(null);
            attrOnOff.setIcon(null);
        }

        if (btnZoomIn != null) {
            btnZoomIn.removeAll();
            btnZoomIn.setLayout(null);
            btnZoomIn.setAction(null);
            btnZoomIn.setActionMap(null);
            btnZoomIn.setIcon(null);
        }

        if (btnZoomOut != null) {
            btnZoomOut.removeAll();
            btnZoomOut.setLayout(null);
            btnZoomOut.setAction(null);
            btnZoomOut.setActionMap(null);
            btnZoomOut.setIcon(null);
        }

        // The shared refreshListener is taken off the combo box; the auto-refresh menu items are
        // removed from their menu further down.
        if (cmbAutoRefresh != null) {
            cmbAutoRefresh.removeAll();
            cmbAutoRefresh.setLayout(null);
            cmbAutoRefresh.setAction(null);
            cmbAutoRefresh.setActionMap(null);
            cmbAutoRefresh.removeActionListener(refreshListener);
        }

        if (autoRefreshMenu != null) {
            autoRefreshMenu.removeAll();
            autoRefreshMenu.setLayout(null);
            autoRefreshMenu.setAction(null);
            autoRefreshMenu.setActionMap(null);
            autoRefreshMenu.setIcon(null);
        }

        if (menuLivePresenter != null) {
            menuLivePresenter.removeAll();
            menuLivePresenter.setLayout(null);
            menuLivePresenter.setAction(null);
            menuLivePresenter.setActionMap(null);
            menuLivePresenter.setIcon(null);
        }

        if (galleryMenuItem != null) {
            galleryMenuItem.removeAll();
            galleryMenuItem.setLayout(null);
            galleryMenuItem.setAction(null);
            galleryMenuItem.setActionMap(null);
            galleryMenuItem.setIcon(null);
        }

        if (tiledMenuItem != null) {
            tiledMenuItem.removeAll();
            tiledMenuItem.setLayout(null);
            tiledMenuItem.setAction(null);
            tiledMenuItem.setActionMap(null);
            tiledMenuItem.setIcon(null);
        }

        if (galleryToolBarItem != null) {
            galleryToolBarItem.removeAll();
            galleryToolBarItem.setLayout(null);
            galleryToolBarItem.setAction(null);
            galleryToolBarItem.setActionMap(null);
            galleryToolBarItem.setIcon(null);
        }

        if (tiledToolBarItem != null) {
            tiledToolBarItem.removeAll();
            tiledToolBarItem.setLayout(null);
            tiledToolBarItem.setAction(null);
            tiledToolBarItem.setActionMap(null);
            tiledToolBarItem.setIcon(null);
        }

        if (viewSwitchButton != null) {
            viewSwitchButton.removeAll();
            viewSwitchButton.setLayout(null);
            viewSwitchButton.setActionMap(null);
        }

        if (switchViewIcon != null) {
            switchViewIcon.removeAll();
            switchViewIcon.setLayout(null);
            switchViewIcon.setAction(null);
            switchViewIcon.setActionMap(null);
            switchViewIcon.setIcon(null);
        }

        if (copyButton != null) {
            copyButton.removeAll();
            copyButton.setLayout(null);
            copyButton.setAction(null);
            copyButton.setActionMap(null);
            copyButton.setIcon(null);
        }

        if (presenterButton != null) {
            presenterButton.removeAll();
            presenterButton.setLayout(null);
            presenterButton.setAction(null);
            presenterButton.setActionMap(null);
            presenterButton.setIcon(null);
        }

        if (zoomPercent != null) {
            zoomPercent.removeAll();
            zoomPercent.setLayout(null);
            zoomPercent.setAction(null);
            zoomPercent.setActionMap(null);
            zoomPercent.setIcon(null);
        }

        if (presentationMenu != null) {
            presentationMenu.removeAll();
            presentationMenu.setLayout(null);
            presentationMenu.setAction(null);
            presentationMenu.setActionMap(null);
            presentationMenu.setIcon(null);
        }

        // Removing every property change listener detaches the Edit menu item that tracked this
        // action's state.
        if (selectAllAction != null) {
            PropertyChangeListener changeListeners[] = selectAllAction.getPropertyChangeListeners();
            if (changeListeners != null) {
                for (int i = 0; i < changeListeners.length; i++) {
                    selectAllAction.removePropertyChangeListener(changeListeners[i]);
                }
            }
        }

        if (closeItem != null) {
            closeItem.removeAll();
            closeItem.setLayout(null);
            closeItem.setAction(null);
            closeItem.setActionMap(null);
        }

        if (closeAction != null) {
            closeAction.dispose();
        }

        // Fields are nulled last; the stack toolbar, frame selector, stack menu items, stack model
        // and static currentFrame are left as they are.
        autoRefreshTimer = null;
        refreshListener = null;
        frame = null;
        toolbar = null;
        menuBar = null;
        viewToolBar = null;
        autoRefreshToolBar = null;
        attrOnOffMenuItem = null;
        attrOnOff = null;
        btnZoomIn = null;
        btnZoomOut = null;
        cmbAutoRefresh = null;
        autoRefreshMenu = null;
        menuLivePresenter = null;
        galleryMenuItem = null;
        tiledMenuItem = null;
        galleryToolBarItem = null;
        tiledToolBarItem = null;
        viewSwitchButton = null;
        switchViewIcon = null;
        copyButton = null;
        presenterButton = null;
        zoomPercent = null;
        presentationMenu = null;
        selectAllAction = null;
        grp = null;
        closeItem = null;
        closeAction = null;
    }

    // ====================================================================================
    // MEMBER CLASSES
    // ====================================================================================
    class AutoRefreshListener implements ActionListener {

        /**
         * Re-entry guard: selecting an item in the combo box from inside actionPerformed fires
         * another action event to this same listener, and the flag turns that nested call into a
         * no-op.
         */
        private boolean isActionBeingPerformed = false;

        public AutoRefreshListener() {
        }

        /**
         * Create a SCAutoRefreshItem (the single source of truth for the AutoRefresh event
         * generator, either the JMenuItem or the Toolbar combo box)
         */
        private SCAutoRefreshItem createFromActionEventSource(Object o) {
            SCAutoRefreshItem scAutoRefreshItem = null;
            if (null != o) {
                // The combo box yields its selected item, an auto-refresh radio item yields the
                // item it wraps, and any other or null source gives null.
                if (o instanceof JComboBox<?>) {
                    scAutoRefreshItem = (SCAutoRefreshItem)((JComboBox<?>)o).getSelectedItem();
                } else if (o instanceof SCAutoRefreshRadioButtonMenuItem) {
                    scAutoRefreshItem = ((SCAutoRefreshRadioButtonMenuItem)o)
                        .getScAutoRefreshItem();
                }
            }
            return scAutoRefreshItem;
        }

        /**
         * Applies the selected refresh time and keeps the menu items and the toolbar combo box in
         * sync.
         */
        @Override
        public void actionPerformed(ActionEvent arg0) {

            if (!isActionBeingPerformed) {
                isActionBeingPerformed = true;
                SCAutoRefreshItem scAutoRefreshItem = createFromActionEventSource(arg0.getSource());
                if (null != scAutoRefreshItem) {
                    // The timer is stopped before its delay changes and restarted only when the
                    // time differs from OFF's value; choosing OFF leaves it stopped with that
                    // value as its delay, which saveAutoRefresh then stores.
                    autoRefreshTimer.stop();

                    int autoRefreshTime = scAutoRefreshItem.getTime();

                    autoRefreshTimer.setDelay(autoRefreshTime);
                    if (autoRefreshTime != SCAutoRefreshOptions.OFF.getValue()) {
                        autoRefreshTimer.start();
                    }

                    // createAutoRefreshMenu adds only SCAutoRefreshRadioButtonMenuItem objects, so
                    // the cast holds; the first unselected item wrapping an equal item is selected
                    // and the button group clears the rest, while an already selected match
                    // changes nothing.
                    Component[] components = autoRefreshMenu.getMenuComponents();
                    int len = components.length;
                    for (int i = 0; i < len; i++) {
                        SCAutoRefreshRadioButtonMenuItem item = (SCAutoRefreshRadioButtonMenuItem)components[i];
                        if (!item.isSelected()
                            && item.getScAutoRefreshItem().equals(scAutoRefreshItem)) {

                            item.setSelected(true);
                            break;
                        }
                    }

                    // The combo box is updated only when it shows another item; this
                    // setSelectedItem fires an action event that the flag above absorbs.
                    if (!((SCAutoRefreshItem)cmbAutoRefresh.getSelectedItem())
                        .equals(scAutoRefreshItem)) {
                        cmbAutoRefresh.setSelectedItem(scAutoRefreshItem);
                    }
                    LOGGER.log(Level.INFO, "Changing autorefresh selection to "
                        + scAutoRefreshItem);
                } else {
                    // A null item comes from an unrecognised source; it is logged, and the timer
                    // and selections stay unchanged.
                    LOGGER.log(Level.SEVERE,
                        "scAutoRefreshItem is null, this should never happen !");
                }

                // Cleared so the next user choice is handled again.
                isActionBeingPerformed = false;
            }
        }
    }
}
