package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.actionSupport.INameFormatListener;
import com.ti.eps.nav.host.actionSupport.NameFormat;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.AddFrameToStackAction;
import com.ti.et.livePresenter.actions.ClearKeypressHistory;
import com.ti.et.livePresenter.actions.CloseFrameAction;
import com.ti.et.livePresenter.actions.CompareViewAction;
import com.ti.et.livePresenter.actions.CopyScreensAction;
import com.ti.et.livePresenter.actions.FrameNavigationAction;
import com.ti.et.livePresenter.actions.GalleryViewAction;
import com.ti.et.livePresenter.actions.PresentationViewAction;
import com.ti.et.livePresenter.actions.PrintAction;
import com.ti.et.livePresenter.actions.RefreshScreenCaptureAction;
import com.ti.et.livePresenter.actions.RemoveFrameFromStackAction;
import com.ti.et.livePresenter.actions.SaveStackAction;
import com.ti.et.livePresenter.actions.SaveToStudentPortfolio;
import com.ti.et.livePresenter.actions.ShowHideHandheldAction;
import com.ti.et.livePresenter.actions.ShowHideKeyPressHistoryAction;
import com.ti.et.livePresenter.actions.StartStopRecordingAction;
import com.ti.et.livePresenter.actions.StopPresentationAction;
import com.ti.et.livePresenter.actions.TiledAction;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.dialogs.TIModalOptionPane;
import com.ti.et.livePresenter.gui.screenCapture.print.Alignment;
import com.ti.et.livePresenter.gui.screenCapture.print.PrintManager;
import com.ti.et.livePresenter.gui.screenCapture.print.PrintSection;
import com.ti.et.livePresenter.gui.screenCapture.print.PrinterAttribute;
import com.ti.et.livePresenter.gui.screenCapture.print.PrinterOptionData;
import com.ti.et.livePresenter.gui.screenCapture.stack.Frame;
import com.ti.et.livePresenter.gui.screenCapture.stack.FrameSelector;
import com.ti.et.livePresenter.gui.screenCapture.stack.StackModel;
import com.ti.et.livePresenter.gui.screenCapture.stack.StackModel.StackListener;
import com.ti.et.livePresenter.gui.screenCapture.views.GalleryViewPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.IView;
import com.ti.et.livePresenter.gui.screenCapture.views.TileViewPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.KeyComponent;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationScreenControlsPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationScreenPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.PresentationViewPanel;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.ProgressStatusDialog;
import com.ti.et.livePresenter.gui.utilities.IWindowListener;
import com.ti.et.livePresenter.gui.utilities.ScreenCaptureFrameManager;
import com.ti.et.livePresenter.gui.utilities.ToolkitTools;
import com.ti.et.livePresenter.management.LivePresenterUserPropertyManagement;
import com.ti.et.logManagement.SessionLogger;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.PageAttributes;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * The main JFrame for the ScreenCapture class.
 *
 */
public final class ScreenCaptureFrame extends JFrame
{
    public static final int PROGRESS_DELAY = 6000;    
    /**
     * Most recently initialised frame; screenCaptureFrameInit sets it and dispose clears it. The
     * static startDownloadProgress and stopDownloadProgress methods act on it, so they need a live
     * frame.
     */
    public static ScreenCaptureFrame instance = null;
    private static final Logger LOG = Logger.getLogger(ScreenCaptureFrame.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Shared progress dialog; it is non-null only between startDownloadProgress and
     * stopDownloadProgress, which is how start ignores repeated calls.
     */
    private static ProgressStatusDialog progress = null;
    /**
     * Set true at the end of screenCaptureFrameInit and cleared by stopRunning, which closeFrame,
     * dispose and handlePresentationError call; isRunning returns it.
     */
    private static boolean running = false;
    
    // The default offset when we open a maximized window -- this gives some space to the left and right and below.
    public static final int OFFSET_WIDTH  = 200;
    public static final int OFFSET_HEIGHT = 100;   
    /**
     * Suffix appended to a message key to look up a dialog's body text; the matching title key
     * uses ".title" instead.
     */
    private final static String DOT_TEXT = ".text";

    // Instance data
    private List<Person> students;
    /**
     * People whose screens refresh walks; refresh iterates this list rather than students and uses
     * it to add people who joined later. Its size is also the maximum screen number handed to the
     * print options.
     */
    private List<Person> studentsOrigSelected;
    /**
     * Node IDs for the students, filled in list order and skipping anyone without a node ID, so
     * its indexes need not line up with students.
     */
    private List<INodeID> nodeIds;
    /**
     * One control per person, filled by addAllScreenShots. The same map object goes to
     * AttributionAction, the tile and gallery panels and a stack model created in init, so
     * controls that refresh adds are seen by all of them.
     */
    private Map<Person, CapturedScreenControl> studentScreens;
    /**
     * Holds which screens are selected; its SelectionListener pushes every change to the controls
     * and to the selection-dependent actions.
     */
    private ScreenSelectionModel selectionModel;
    /**
     * Current zoom percentage for the tiled view; init resets it from CapturedScreen's default,
     * and after that only the setZoomScale overloads change it.
     */
    private int zoomScale = CapturedScreen.getDefaultScale();

    //ACTIONS
    private SaveToStudentPortfolio studentPortfolio;
    private RefreshScreenCaptureAction refreshAction;
    /**
     * Second refresh action built with the extra true flag; SelectionListener re-evaluates its
     * enable state on every selection change.
     */
    private RefreshScreenCaptureAction refreshIndividualAction; 
    private SaveScreenCaptureAction saveAction;
    private SaveClassScreenCaptureAction saveClassCaptureAction;
    private ZoomAction zoomInAction;
    private ZoomAction zoomOutAction;

    private TiledAction tiledAction;
    private GalleryViewAction galleryAction;
	private PresentationViewAction presentationAction;
	private CompareViewAction compareViewAction;
	
	private ShowHideHandheldAction showHideHandheldAction;
	private StartStopRecordingAction recordingAction;
	private ShowHideKeyPressHistoryAction showHideHistoryAction;
	private StopPresentationAction stopPresentation;
	private ClearKeypressHistory clearKeyPress;
	private static final String THREE_EQUALS = "=== ";
	private JCheckBoxMenuItem handHeld;
	private JCheckBoxMenuItem history;

	
	/**
	 * Icons for the two zoom actions, loaded in init before createActions needs them.
	 */
	private ImageIcon zoomOutMediumIcon;
	private ImageIcon zoomOutLargeIcon;
	private ImageIcon zoomInMediumIcon;
	private ImageIcon zoomInLargeIcon;
	
	private FrameNavigationAction movePrevFrameAction;
	private FrameNavigationAction moveNextFrameAction;
	private AddFrameToStackAction addFrameToStackAction;
	private RemoveFrameFromStackAction removeFrameFromStackAction;
	private SaveStackAction saveStackAction;
	private CopyScreensAction copyScreensAction;
	private PrintAction printAction;
	private AttributionAction attributionAction;
	
	// GUI Elements
	private FrameGUIManager frameGui;

	// View Panel Data
	private Map<String, IView> viewsMap; 
	/**
	 * View whose showWindow(true) ran last; switchView falls back to the tile panel when a key has
	 * no entry in viewsMap.
	 */
	private IView currentViewPanel;
	/**
	 * Resource key of the shown view; switchView returns early when asked for this key again.
	 */
	private String currentViewString;
	/**
	 * Key of the view shown before the last switch; handlePresentationStop returns to it.
	 */
	private String previousViewString;
	/**
	 * Initial capacity for viewsMap, which holds exactly the three view keys.
	 */
	private static final int MAX_VIEWS = 3;
    private TileViewPanel tileViewPanel;
    private GalleryViewPanel galleryViewPanel;
	private PresentationViewPanel presentationViewPanel;
	/**
	 * After switchView at most one of these three flags is true; presentationActive can stay false
	 * while the presentation panel is shown when no single connected student could be presented.
	 */
	private boolean presentationActive;
	private boolean tiledActive;
	private boolean galleryActive;
	/**
	 * Read from the property manager during init; when true, Teacher controls get a 2-pixel blue
	 * border at init and each time refresh handles them.
	 */
	private boolean isTeacherDeviceDisplayedDifferently;
	
	// Whether we have a Stack loaded at the moment or not.
	private boolean stackFrameLoaded = false;
	/**
	 * Static mirror of stackFrameLoaded written by setStackFrameLoaded, so getStackFrame can
	 * answer without a frame reference.
	 */
	private static boolean stackFrame = false;
	
	// Print sections and attributes
	private PrintSection headerSection;
	private PrintSection footerSection;
	private PrinterAttribute pAttr;
	/**
	 * Boxed flag; init sets it false and the presenter constructors overwrite it with their
	 * argument. switchView and handlePresentationStop read it as a boolean, so it must be non-null
	 * by then.
	 */
	private Boolean startedAsPresenter;
	
    /**
     * Application singleton fetched once when the class loads; it owns the stack model shared
     * across frames and is shut down at the very end of dispose.
     */
    private static LivePresenterApplication livePresenterApplication = LivePresenterApplication.getInstance();
    /**
     * Zoom step sizes used by zoom: 100 at the high end and 50 below it, with 400 itself treated
     * differently when zooming in and out.
     */
    private static final int ZOOM_CHANGE_100 = 100;
    private static final int ZOOM_CHANGE_50 = 50;          
    // Current Frame for LivePresenter
    private Frame currentFrame;
    // Whether to display the logged selected students only or all in session.
    private boolean loggedOnly;
    // Current Frame Number
    private int currFrameNumber;
    
    /**
     * Count of threads that called blockDisposal without a matching unblockDisposal, guarded by
     * this frame's monitor.
     */
    private int registeredThreads = 0; // used when checking disposal order
    
	//
	// Skin DSC message thread handler
	private UncaughtExceptionHandler skinHandler = null;
	//
	// Screen DSC message thread handler
	private UncaughtExceptionHandler screenHandler = null;
	
	/**
	 * Recording check box in the LivePresenter menu; RecordingSelectionListener flips its text
	 * between start and stop labels, and StartStopRecording sets its state from the panel.
	 */
	private JCheckBoxMenuItem recordingMenu;
	private RecordingSelectionListener selectionChange;
	private CloseFrameAction closeAction;
	
    /**
     * Shared wait and default cursors; printDocument uses them around building the PrintManager,
     * and dispose sets both static fields to null.
     */
    public static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static Cursor defCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    
    // SessionLogger Listener
    private ClassSessionListener classListener;
    
	/**
	 * Static, so every frame's init replaces it; the static message helpers and the progress
	 * dialog title read it.
	 */
	private static IResourceManagement mResourceManager;
	/**
	 * Set by handlePresentationError and reset by the presenter constructors; callers read it
	 * through errorOccurred().
	 */
	private boolean errorOccurred;
	protected int defaultClose;
	/**
	 * Stack listeners told about the add, remove, previous and next button states by the enable
	 * methods further down.
	 */
	private List<StackListener> stackList;
	private String stacksSaveFolder;	// Folder under tmp dir for all stacks for this class period
	private boolean doNotAskIfToClose = false; // Do Not ask if to save stacks, do not save stacks and close
    /**
     * Minimum window size applied in init; setSizeScreenCapture also uses this width as its target
     * width.
     */
    public static final int FRM_MIN_WIDTH = 1024;
    public static final int FRM_MIN_HEIGHT = 600;
    
    // Download thread synchronization
    private static Runnable runner = null;
    /**
     * Number of finishDownloadThread calls since startDownloadThreads; the waiter is woken when it
     * reaches two.
     */
    private static int count = 0;
    
    
    // Constructor for NonStacks.    
    public ScreenCaptureFrame (List<Person> students, List<Person> studentsOrigSelected, IResourceManagement resourceMgmt)
    {
       // Delegates with startedAsPresenter false, so when the chain ends in switchView to the
       // presentation view the selection-based branch is taken.
       this  (students, studentsOrigSelected,  false, resourceMgmt);
    }
	
    // Constructor for Non-Stacks    
	public ScreenCaptureFrame(List<Person> students, List<Person> studentsOrigSelected, Boolean startedAsPresenter,
        IResourceManagement	 resMgr)
	{
	    // Passes a null handler, so skinHandler ends up null and every control is created with a
	    // null screen handler.
	    this (students, studentsOrigSelected, startedAsPresenter, null, resMgr);
	}

    // Constructor for Non-stacks
    public ScreenCaptureFrame(List<Person> students, List<Person> studentsOrigSelected, Boolean startedAsPresenter,
    		UncaughtExceptionHandler ueh, IResourceManagement	 resMgr)
    {
        // Full initialisation runs first; init sorts or shuffles the students list in place, so
        // node IDs are rebuilt afterwards to follow the new order.
        this(students, studentsOrigSelected, ueh, resMgr);
        setNodeIdsFromStudents(students);
        // Now when the students changed, update the frame title.
        setTitle( LivePresenterUserPropertyManagement.getAppName() + " " + mResourceManager.lookupMessage( "action.livepresenter.text"));
        errorOccurred = false;
        this.startedAsPresenter = startedAsPresenter;
        // These flags override the tiled defaults init just set; switchView then moves to the
        // presentation view, which works because init left currentViewString at the tiled key.
        setPresentationActive(true);
        setTiledActive(false);
        setGalleryActive(false);
        // skinHandler and screenHandler end up holding the same handler on this path.
        skinHandler = ueh;
        switchView( "action.screenCapture.presentationview" );
    }
    
	/**
	 * Builds a one-student frame from a node ID: the person comes from the application's lookup,
	 * and studentsOrigSelected stays empty, so refresh walks no one and printDocument gets zero as
	 * its maximum screen number.
	 */
	public ScreenCaptureFrame( INodeID nodeID, Boolean startedAsPresenter,
		UncaughtExceptionHandler ueh, IResourceManagement	 resMgr)
	{
		nodeIds = new ArrayList<INodeID>();
		nodeIds.add(nodeID);
		studentsOrigSelected= new ArrayList<Person>();
		// If the lookup returns null, students stays empty and the frame is built with no screens.
		setStudentsFromNodeIds(nodeIds);
		// JFrame's no-argument constructor ran implicitly here, so the title comes only from the
		// setTitle call below.
		screenCaptureFrameInit(ueh, resMgr);
        // Now when the students changed, update the frame title.
        setTitle(LivePresenterUserPropertyManagement.getAppName() + " " + mResourceManager.lookupMessage("action.livepresenter.text"));        
        errorOccurred = false;
        this.startedAsPresenter = startedAsPresenter;
        setPresentationActive(true);
        setTiledActive(false);
        setGalleryActive(false);
        skinHandler = ueh;
        switchView( "action.screenCapture.presentationview" );
	}

	/**
	 * Main constructor.
	 * @param students The students to work with
	 * @param studentsOrigSelected
	 * @param handler Thread Exception Handler
	 * @param resMgr The ResourceManager
	 */
	public ScreenCaptureFrame(List<Person> students, List<Person> studentsOrigSelected, UncaughtExceptionHandler handler,
            IResourceManagement resMgr)
	{
        // The title is built before any field is set because super must come first; it uses resMgr
        // directly since mResourceManager is assigned only inside init.
        super(LivePresenterUserPropertyManagement.getAppName() + " " + resMgr.lookupMessage("screenCapture.ce.title"));
        this.students = students;
        this.studentsOrigSelected = studentsOrigSelected;
        // students must be non-null: node IDs, the map capacity, reordering and every later loop
        // read it.
        setNodeIdsFromStudents(students);
        screenCaptureFrameInit(handler, resMgr);
	}

    private void screenCaptureFrameInit(UncaughtExceptionHandler handler, IResourceManagement resMgr)
    {
    	setName("frm" + getClass().getSimpleName());      
        mResourceManager = resMgr;
        zoomOutMediumIcon = resMgr.createImageIcon("zoomOut16.png");
        zoomOutLargeIcon  = resMgr.createImageIcon("zoomOut24.png");
        zoomInMediumIcon  = resMgr.createImageIcon("zoomIn16.png");
        zoomInLargeIcon = resMgr.createImageIcon("zoomIn24.png");
        
        // instance is set before any panel or action exists, so static callers can reach a partly
        // built frame during the rest of init.
        instance = this;
		screenHandler = handler;
		// Resets the static stack-frame flag that every frame shares.
		stackFrame = false;
		startedAsPresenter = false;
		
		PropertyManager pm = null;
		boolean randomizeOrder = false;
		isTeacherDeviceDisplayedDifferently = false;
		
		// Under the isUnitTesting system property the property manager is not touched, and
		// randomising and the teacher border keep their false defaults.
		if (System.getProperty("isUnitTesting") == null) {
		    pm = NavCompLocator.getInstance().getPropertyManager();
		    randomizeOrder = pm.isRandomizeOrderOfScreens();
		    isTeacherDeviceDisplayedDifferently = pm.isDisplayTeacherDeviceDifferently();
		}
		// Reorders the caller's list in place before any control or panel is built, so every view
		// and the print list see the same order.
		reOrderStudentList(students, randomizeOrder);
		
        // The GUI manager must exist before createActions, which reads frameGui, and before the
        // refresh timer is attached to it.
        frameGui = new FrameGUIManager(this);
	    // Sized to the student count; the controls themselves are added later by addAllScreenShots
	    // inside initUI.
	    studentScreens = new HashMap<Person, CapturedScreenControl>(students.size());
	    // The attribution action keeps this same map object, so it sees controls added here and by
	    // refresh.
	    attributionAction = new AttributionAction(studentScreens, this);
        selectionModel = new ScreenSelectionModel();
        selectionModel.addListener(new SelectionListener());

        // Stack list
        stackList = new ArrayList<StackListener>();
        

        // Intial View -- Tiled View.
        currentViewString = "action.screenCapture.tiledview";
        previousViewString = currentViewString;
        createActions();
        // The timer needs refreshAction, so it is created after createActions; with a 0 ms delay
        // it is stopped at once and refresh starts it only when an auto-refresh interval is
        // chosen.
        frameGui.setAutoRefreshTimer(new Timer(0, refreshAction));
        frameGui.getAutoRefreshTimer().stop();

        // Default scale parameters are set before zoomScale copies the default scale.
        CapturedScreen.setDefaultParameter();
        zoomScale = CapturedScreen.getDefaultScale();

        // The stack model lives on the application and can outlive this frame; it is created only
        // when none exists and is then pointed at this frame below.
        if (livePresenterApplication.getStackModel() == null)
        {
        	livePresenterApplication.setStackModel(new StackModel(this, students, studentScreens));
        }
        frameGui.setStackModel(livePresenterApplication.getStackModel());
        frameGui.getStackModel().setParentFrame(this);
        // initUI builds the controls and the three view panels; createViewMap must follow because
        // it stores those panel references, and addListeners binds F5 to refreshAction.
        initUI();
        createViewMap();
        addListeners();
        // Listeners receive the student count, not the number of connected screens.
        fireScreenCaptureStarted(this, students.size());

        // Runs after initUI, so every student already has a control in studentScreens.
        if (isTeacherDeviceDisplayedDifferently)
        {
        	for (Person person:students)
        	{
        		CapturedScreenControl capturedScreen = studentScreens.get(person);
        		if (person instanceof Teacher)
        		{
        			capturedScreen.setTeacherScreenBorder(new Color(0,0,255), 2);
        		}
        	}
        }
        // Create the print objects only once.
        createPrintObjects();
        // The tiled view is the starting state; the presenter constructors change it after init
        // returns.
        setPresentationActive(false);
        setTiledActive(true);
        setGalleryActive(false);

        running = true;
        setMinimumSize(new Dimension(FRM_MIN_WIDTH, FRM_MIN_HEIGHT));
        Dimension size = this.getToolkit().getScreenSize();

        // Sized to the screen minus the offsets: a 1920x1080 screen gives 1720x980, never below
        // the 1024x600 minimum set just above.
        setSize(new Dimension(size.width -  OFFSET_WIDTH, size.height - OFFSET_HEIGHT));                
    }	    
    
    /**
     * Switches views by key: hides the current panel, clears all three view flags, shows the panel
     * for the key, then either starts a presentation or re-enables the tiled or gallery controls.
     * An unknown key shows the tile panel but is still stored as the current key.
     */
    public void switchView(String viewName)
	{
		// Asking for the view already shown does nothing.
		if (currentViewString.equals(viewName))
		{
			return;
		}
		
		if (null == currentViewPanel)
		{
		    LOG.warning( "No current view present" );
		}
		else
		{
		    // The current panel is hidden before the flags are cleared; all three flags stay false
		    // until a branch below sets one.
		    currentViewPanel.showWindow(false);
		}

		setTiledActive(false);
		setGalleryActive(false);
		setPresentationActive(false);
		currentViewPanel = viewsMap.get(viewName);

		previousViewString = currentViewString;
		currentViewString = viewName;
		if (null == currentViewPanel)
		{
			currentViewPanel = tileViewPanel;
		}
        currentViewPanel.showWindow(true);
        
        // Only one student can be presented. With startedAsPresenter the single entry of nodeIds
        // is used; otherwise exactly one selected screen is needed. Any other count leaves
        // presentationActive false and starts nothing, although the presentation panel stays
        // shown.
        if (viewName.equals( "action.screenCapture.presentationview" ))
        {
            if (startedAsPresenter)
            {
                if (nodeIds.size() == 1)
                {
                    INodeID selectedNodeID = nodeIds.get(0);
                    // A null or disconnected node goes to handlePresentationError, which in the
                    // presenter case closes the frame.
                    if (selectedNodeID != null && isConnected(selectedNodeID))
                    {
                        setPresentationActive(true);
                        frameGui.makePresenter();
                        
                        // Stop the auto refresh timer from RUNNING. And 'disable' the Refresh Menu, Toolbar Buttons and check boxes so nothing can either update them.
                        enableAutoRefresh(false);

                        // On macOS the frame is packed and then sized to the whole screen;
                        // elsewhere it is maximised through the window state.
                        if (NavPlatformManagement.isMac())
                        {
                            this.pack();
                            Dimension size = this.getToolkit().getScreenSize();
                            this.setBounds(0, 0, size.width, size.height);
                        }
                        else
                        {
                            this.setExtendedState(JFrame.MAXIMIZED_BOTH);
                        }
                        updateEnableStateViewChange();
                        presentationViewPanel.setFrameGui(frameGui);
                        // The presenter path passes a different source label to beginPresentation
                        // than the selection path below.
                        presentationViewPanel.beginPresentation("Class Roster Window",selectedNodeID);
                        // Keeps the presentation's name labels in step with the last attribution
                        // toggle.
                        presentationViewPanel.showStudentNames(attributionAction.lastSelection);
                    }
                    else	// invalid student
                    {
                        handlePresentationError();
                    }
                }
            }
            else if (selectionModel.getSelectionList().size() == 1)
            {
                // Uses the selected control's own node ID, not nodeIds.
                INodeID selectedNodeID = selectionModel.getSelectionList().get(0).getNodeID();

                if (selectedNodeID != null && isConnected(selectedNodeID))
                {
                    setPresentationActive(true);
                    frameGui.makePresenter();

                    // Stop the auto refresh timer from RUNNING. And 'disable' the Refresh Menu, Toolbar Buttons and check boxes so nothing can either update them.
                    enableAutoRefresh(false);
                    if (NavPlatformManagement.isMac())
                    {
                        this.pack();
                        Dimension size = this.getToolkit().getScreenSize();
                        this.setBounds(0, 0, size.width, size.height);
                    }
                    else
                    {
                        this.setExtendedState(JFrame.MAXIMIZED_BOTH);
                    }
                    updateEnableStateViewChange();
                    presentationViewPanel.setFrameGui(frameGui);
                    presentationViewPanel.beginPresentation("Screen Capture Window", selectedNodeID);
                    presentationViewPanel.showStudentNames(attributionAction.lastSelection);
                    setTitle( LivePresenterUserPropertyManagement.getAppName() + " " + mResourceManager.lookupMessage( "action.livepresenter.text"));
                }
                else	// invalid student
                {
                    handlePresentationError();
                }
            }
            // Stack controls are hidden in the presentation view whatever happened in the branch
            // above.
            if (frameGui != null)
                frameGui.setStacksToolBarAndMenuVisible(false);
        } 
        else
        {            
            // Leaving presentation re-enables auto refresh, though enableAutoRefresh keeps the
            // timer controls off while a stack frame is loaded.
            enableAutoRefresh(true);
            setPresentationActive(false);
            // Any key other than the gallery key is treated as the tiled view, which is the only
            // view that enables the zoom percent control.
            if (viewName.equals( "action.screenCapture.galleryview" ))
            {
                frameGui.changeViewIcon("SelectView[gallery]24.png");
                setGalleryActive(true);                                        
                frameGui.getZoomPercent().setEnabled(false);
                frameGui.getGalleryMenuItem().setSelected(true);
                frameGui.getGalleryToolBarItem().setSelected(true);                
            }
            else
            {
                frameGui.changeViewIcon("SelectView[tiled]24.png");
                setTiledActive(true);                                        
                frameGui.getZoomPercent().setEnabled(true);
                frameGui.getTiledMenuItem().setSelected(true);
                frameGui.getTiledToolBarItem().setSelected(true);
            }   
            
            frameGui.disablePresenter();            
            updateEnableStateViewChange();
            
			// Index 0 of the frames combo is the live frame; a higher index is a stack frame,
			// which is re-fired so the newly shown view displays it.
			int currIndex  = frameGui.getCmbFrames().getSelectedIndex();
			if (currIndex > 0) {
				frameGui.getCmbFrames().fireFrameChanged((Frame) (frameGui.getCmbFrames().getItemAt(currIndex)));
			}
			setTitle( LivePresenterUserPropertyManagement.getAppName() 
                    + " " + mResourceManager.lookupMessage( "screenCapture.ce.title"));
		}
        
        // Focus goes to the active tiled or gallery view; in the presentation view nothing is
        // focused here.
        if(isTiledActive()) {
            tileViewPanel.requestFocusInWindow(); 
        } else if(isGalleryActive()) {
            galleryViewPanel.getPanelThumbnail().requestFocusInWindow(); 
        }
	}
    
    /**
     * Restarts a presentation for the single selected screen without switching views; unlike
     * switchView it never uses nodeIds, does not pack on macOS and calls the one-argument
     * beginPresentation. Any other selection count does nothing.
     */
    public void restartLP()
    {
        if (selectionModel.getSelectionList().size() == 1)
        {
            INodeID selectedNodeID = selectionModel.getSelectionList().get(0).getNodeID();

            if (selectedNodeID != null && isConnected(selectedNodeID))
            {
                setPresentationActive(true);        
                frameGui.makePresenter();

                // Stop the auto refresh timer from RUNNING. And 'disable' the Refresh Menu, Toolbar Buttons and check boxes so nothing can either update them.
                enableAutoRefresh(false);
                if (NavPlatformManagement.isMac())
                {                
                    Dimension size = this.getToolkit().getScreenSize();
                    this.setBounds(0, 0, size.width, size.height);
                }
                else
                {
                    this.setExtendedState(JFrame.MAXIMIZED_BOTH);
                }
                updateEnableStateViewChange();
                presentationViewPanel.beginPresentation(selectedNodeID);
                presentationViewPanel.showStudentNames(attributionAction.lastSelection);

                setTitle( LivePresenterUserPropertyManagement.getAppName() 
                    + " " + mResourceManager.lookupMessage( "action.livepresenter.text"));
            }
            else	// invalid student
            {
                handlePresentationError();
            }
        }
    }
    
   	/**
   	 * Asks the comm proxy whether a node is connected; a null node is reported as not connected
   	 * without calling the proxy.
   	 */
   	public static boolean isConnected( INodeID nodeId )
	{
		boolean isConnected = false;
		if ( nodeId != null )
		{
			isConnected = NavOneHomeFactory.getInstance().getCommProxy().isConnected( nodeId );
		}
		
		return isConnected;
	}
   
   public boolean errorOccurred()
   {
       return errorOccurred;
   }
   /**
    * Records the error and warns, then either stops and closes (when started as presenter, since
    * handlePresentationStop closes in that case) or returns to the previous view and refreshes
    * only the selected screens.
    */
   private void handlePresentationError()
   {
       errorOccurred = true;
       showWarningMessage("screenCapture.warning.student");
       if (startedAsPresenter)
       {
           stopRunning();
           handlePresentationStop();
       }
       else
       {
           handlePresentationStop();
           refresh(true);      
       }
   }

   /**
    * Re-evaluates every view-dependent action after a view or presenter change; each action
    * decides from the frame's flags and selection. Several of these actions are created in
    * setPresentationActions, so that must have run first.
    */
   public void updateEnableStateViewChange()
   {
       compareViewAction.updateEnableState();
       showHideHandheldAction.updateEnableState();
       clearKeyPress.updateEnableState();
       showHideHistoryAction.updateEnableState();
       recordingAction.updateEnableState();
       refreshAction.updateEnableState();
       zoomInAction.updateEnableState();
       zoomOutAction.updateEnableState();
       printAction.updateEnableState();
       saveStackAction.updateEnableState();
       saveClassCaptureAction.updateEnableState();
       studentPortfolio.updateEnableState();
       saveAction.updateEnableState();
       presentationAction.updateEnableState();
       tiledAction.updateEnableState();
       galleryAction.updateEnableState();
       saveStackAction.updateEnableState();
       frameGui.getSelectAllAction().updateEnableState();
   }
   
   /**
    * Goes back to the recorded previous view when not started as presenter; otherwise it calls
    * close(), which runs the same closing listeners as a user close.
    */
   public void handlePresentationStop()
   {
       // Return to the previous view, or close if started as presenter or no previous view exists.
       if ((startedAsPresenter == false) && (previousViewString != null && previousViewString.length() != 0))
       {
    	   switchView(previousViewString);
       }
       else 
       {
          close();
       }   
   }
   
   /**
    * Toggles student name labels on every captured screen and relabels them when the global name
    * format changes. It registers with NameFormatManager and ScreenCaptureFrameManager on
    * construction and reaches into the host frame's views and toggles.
    */
   public static class AttributionAction extends BaseAbstractAction implements INameFormatListener, IWindowListener
    {
        private static final long serialVersionUID = 1L;

        private Map<Person, CapturedScreenControl> studentScreens;
        private ScreenCaptureFrame frame;
        /**
         * Last requested show-names state; it is also what gets written to the user property and
         * pushed to the presentation panel.
         */
        private boolean lastSelection = false;

        public AttributionAction(Map<Person, CapturedScreenControl> studentScreens, ScreenCaptureFrame hostFrame)
        {
            super ("screenCapture.action.attribution", hostFrame.getResourceManager());
            this.studentScreens = studentScreens;
            this.frame = hostFrame;
            NameFormatManager.addNameFormatListener(this);
            // Both registrations are static; dispose removes both, while windowClosing removes
            // only the name format one.
            ScreenCaptureFrameManager.addWindowListener(this);
        }
        
        
        /**
         * Turn Attributions on or off
         */
        public void actionPerformed(ActionEvent e)
        {
            // The event source must be a button, since its selected state becomes the new value.
            updateNameFormat(((AbstractButton)e.getSource()).isSelected());
        }
            
        
        /**
         * Either update the names on the screen, using the new nama format, or just updating the names according to a state change.
         * @param newState The desired state.  A non-null value will update the displayed names based on the state.  
         */
        public void updateNameFormat(Boolean newState)
        {
            // null means the name format changed: labels are re-rendered in the current format
            // type and their visibility is left alone.
            if (null == newState)
            {
                int nameFormat = NameFormatManager.getCurrenNameFormat().getFormatType();

                for (CapturedScreenControl screen : studentScreens.values())
                    screen.setLabelText(nameFormat);
            }
            else
            {
                lastSelection = newState;
                for (CapturedScreenControl screen : studentScreens.values())
                    screen.showLabel(newState);
                
                // The toolbar toggle and the menu item are set only when they disagree with the
                // new state.
                if(this.lastSelection != frame.frameGui.getAttrOnOff().isSelected()){
                    frame.frameGui.getAttrOnOff().setSelected(lastSelection);
                }
                if(this.lastSelection != frame.frameGui.getAttrOnOffMenuItem().isSelected()){
                    frame.frameGui.getAttrOnOffMenuItem().setSelected(lastSelection);
                }
                
                
            }
            
            // Update all the views
            if (null != frame.currentViewPanel && null != frame.presentationViewPanel && frame.currentViewPanel == frame.presentationViewPanel)
                frame.presentationViewPanel.getPresScreenPanel().showStudentNames(lastSelection);
            else if (null != frame.currentViewPanel && null != frame.galleryViewPanel && frame.currentViewPanel == frame.galleryViewPanel)
                frame.galleryViewPanel.showStudentNames(lastSelection);
            
            // The presentation panel is updated whenever it exists, even while the gallery view is
            // shown.
            if ( frame.presentationViewPanel != null ){
                frame.presentationViewPanel.showStudentNames( lastSelection );
            }            
			// Persists lastSelection as "true" or "false" under showStudentsnames; format-only
			// updates store the unchanged value too.
			LivePresenterUserPropertyManagement.getInstance( ).setUserProperty("showStudentsnames", Boolean.toString(lastSelection));
        }


        /**
         * Dispose of initialized resources
         */
        void dispose()
        {
            // Disposes and clears every control in the shared map; since it is the frame's own map
            // object, the frame's map is emptied as well.
            if (studentScreens != null)
            {
                for (CapturedScreenControl screen : studentScreens.values())
                {
                    screen.dispose();
                }
                studentScreens.clear();   
            }
            
            studentScreens = null;
            frame = null;
            NameFormatManager.removeNameFormatListener(this);
            ScreenCaptureFrameManager.removeWindowListener(this);
        }

        public boolean isLastSelection()
        {
            return lastSelection;
        }


        public void nameFormatChanged(NameFormat format)
        {
            updateNameFormat(null);
        }


        /**
         * Required by IWindowListener; this action has nothing to update here.
         */
        public void shouldUpdateState()
        {
            
        }


        /**
         * Stops listening for name format changes when a window closes; the window listener
         * registration stays until dispose.
         */
        public void windowClosing(WindowEvent e)
        {
            NameFormatManager.removeNameFormatListener(this);
        }
    }
    
    /**
     * Create the print preferences and section data
     */
    private void createPrintObjects()
    {
    	// "Class" is the header title under unit tests or with no current session; otherwise the
    	// session period's name is used.
    	String title = "Class";
        ClassSession session = ClassSession.getCurrent();
        if(System.getProperty("isUnitTesting") == null && session != null){
        	title = session.getPeriod().getName().getName();
        }
        headerSection = new PrintSection(true, true, title, new Dimension(0,72), true);
        footerSection = new PrintSection(true, true, null, new Dimension(0,72), true);
        
        // Create the alignment with default values.
        Alignment alignments = new Alignment();
        
        // Initialize Attribute object, which has the Printer Layout Options: page size, color, # of copies, orientation
        PageAttributes pa = new PageAttributes();
        // pAttr holds default page attributes and alignment and is reused by every printDocument
        // call.
        pAttr = new PrinterAttribute (pa, alignments) ;
    }
    
    /**
     * Called to print the document
     */
    public void printDocument()
    {
    	// Builds print options from the property manager, or fixed values under unit tests, and
    	// hands every student's control to a PrintManager.
    	PrinterOptionData printOptions;

    	// Maximum screen number is the original selection size and slots is the current selection
    	// count; 25 originally selected with 3 now selected gives 3 slots out of 25.
    	int maxScreenNumber = studentsOrigSelected.size();
    	int numSlots = getSelectedScreens().size();
    	
    	if(System.getProperty("isUnitTesting") == null){
    		PropertyManager pm = NavCompLocator.getInstance().getPropertyManager();
    		
    		printOptions = new PrinterOptionData(pm.isPrintOptionsAll(),pm.getPrintOptionsComboIndex(),pm.isPrintOptionsShowStudent(),
    				numSlots, maxScreenNumber);
    	}
    	else
    	{
    		printOptions = new PrinterOptionData(true, 1, true, numSlots, maxScreenNumber);
    	}
    	
        List<CapturedScreenControl> printList = new ArrayList<CapturedScreenControl>();		// List contains ALL students in class

        // Print order follows students, which init sorted or shuffled.
        for (Person person : students)
        	printList.add(studentScreens.get(person));

        // The wait cursor covers only building the PrintManager; the print book is created after
        // the default cursor is restored.
        setCursor(waitCursor);
        PrintManager pm = new PrintManager(printList, printOptions,
                headerSection, footerSection, pAttr, this, mResourceManager);
        setCursor(defCursor);
        
        pm.setDialogIcon(getIconImage());
        pm.createPrintBook();
    }

    public void addStackList(StackListener stackListener)
	{
		stackList.add(stackListener);
	}

	public void removeStackList(StackListener stackListener)
	{
		stackList.remove(stackListener);		
	}
	
	/**
	 * Adds a snapshot frame to the application's stack model, creating the model if none exists,
	 * then refreshes the frames combo and enables entry 0, the live frame.
	 */
	public void addFrameToStack()
	{
	    if (livePresenterApplication.getStackModel() == null)
	    {
	    	livePresenterApplication.setStackModel(new StackModel(this, students, studentScreens));
	    }
	    frameGui.setStackModel(livePresenterApplication.getStackModel());
	    
		livePresenterApplication.getStackModel().addNewFrame();
		frameGui.getCmbFrames().updateData(true);
		frameGui.getCmbFrames().enableItem(0);		
	}

	/**
	 * Removes the selected stack frame and reselects the same index so the following frame moves
	 * into view: with entries 0..3 and index 2 removed, three remain and index 2 (formerly 3) is
	 * selected. Removing the last entry, or leaving only entry 0, reselects nothing.
	 */
	public void removeFrameFromStack()
	{
	    FrameSelector cmbFrames = frameGui.getCmbFrames();
		int numFrames = 0;
		int indexMovedFrame = cmbFrames.getSelectedIndex();
		livePresenterApplication.getStackModel().removeFrame( (Frame) cmbFrames.getSelectedItem());		
		cmbFrames.updateData(false);
		// A combo that is disabled after the update triggers a live refresh of all screens.
		if (cmbFrames.isEnabled() == false)
		{
			refresh(false);
		}
		numFrames = cmbFrames.getItemCount();
		if(numFrames>1)
		{
			cmbFrames.enableItem(0);
            if (indexMovedFrame < numFrames)
            {
                cmbFrames.setSelectedIndex(indexMovedFrame);
            }
		}
	}
	
	/**
	 * Shows a saved stack frame: the chosen frame is loaded if needed, and the auto-refresh timer
	 * is stopped so live data does not replace it. A null frame is ignored.
	 */
	public void loadFrameFromStack(Frame frame)
	{
		if(frame == null)
		{
			return;
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		for(Frame currentFrame : getStackModel().getFrames())
		{
		    if(currentFrame.equals(frame))
		    {
                if(!currentFrame.isLoaded()) // check is required to avoid re-loading already loaded frames in case of auto-refresh
                {
                    currentFrame.loadFrame();                    
                }
		    }
		    else if(currentFrame.isLoaded())
		    {
				// Every other frame still marked loaded is saved to the temp folder under its
				// stack key.
				currentFrame.saveFrame(getStackModel().getFrameKey(currentFrame),
			        FileUtilsGen.getNspireTempFolder().getAbsolutePath());					
		    }        
			
        }
		
		// While a saved frame is shown add-to-stack is off; remove stays off only when the chosen
		// frame equals the live currentFrame.
		enableAddToStack(false);
		enableRemoveToStack(!frame.equals(currentFrame));

		enableAutoRefresh( false );
        livePresenterApplication.getStackModel().loadFrame( frame );
        currFrameNumber = frame.getFrameNumber();
        Timer autoTimer = frameGui.getAutoRefreshTimer();
        if (autoTimer != null && autoTimer.isRunning()) {
			frameGui.getAutoRefreshTimer( ).stop();        	
        }
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Timer controls are enabled only when asked and no stack frame is loaded, but menu 2 item 4
	 * follows the argument alone. Focus then returns to the active tiled or gallery panel.
	 */
	private void enableAutoRefresh(boolean enable)
	{
		 frameGui.setEnableAutoRefresh( enable && !isStackFrameLoaded());
         frameGui.getLabelAutoRefresh().setEnabled( enable && !isStackFrameLoaded());
         getJMenuBar().getMenu(2).getItem(4).setEnabled(enable); 
        if(isTiledActive()) {
            tileViewPanel.requestFocusInWindow(); 
        } else if(isGalleryActive()) {
            galleryViewPanel.requestFocusInWindow(); 
        }
	}
	
	/**
	 * Turns both navigation buttons off, then enables previous when the index is above 0 and next
	 * when it is below the last entry. With four entries, index 0 enables only next, index 3 only
	 * previous, and a negative index leaves both off.
	 */
	public void enableStackNavigationBtn(int selectedIndex)
	{
		if(frameGui.getBtnPrevFrame()!=null)
		{
			enablePrevFrame(false);
		}
		
		if(frameGui.getBtnNextFrame()!=null)
		{
			enableNextFrame(false);
		}
		
		if(selectedIndex<0)
		{
			return;
		}
		
		if(selectedIndex>0)
		{
			enablePrevFrame(true);
		}
		
		if(selectedIndex<(frameGui.getCmbFrames().getItemCount()-1))
		{
			enableNextFrame(true);
		}	
	}
    /**
     * Creates the actions that need only this frame, the selection model and frameGui; the
     * presentation actions come later in setPresentationActions because they need the presentation
     * panel.
     */
    private void createActions()
    {
        // Create the Actions
        refreshAction = new RefreshScreenCaptureAction(this);
        refreshAction.updateEnableState();
        saveAction = new SaveScreenCaptureAction(this);
        saveClassCaptureAction = new SaveClassScreenCaptureAction(this);
        studentPortfolio = new SaveToStudentPortfolio(this);
        // Each zoom action gets a large and a medium icon, loaded in init before this runs.
        zoomInAction = new ZoomAction(zoomInLargeIcon, zoomInMediumIcon, ZoomAction.Direction.In, this);
        zoomOutAction = new ZoomAction(zoomOutLargeIcon, zoomOutMediumIcon, ZoomAction.Direction.Out, this);

        tiledAction = new TiledAction(this);
        galleryAction = new GalleryViewAction(this);
        presentationAction = new PresentationViewAction(this);
        compareViewAction = new CompareViewAction(this);
        copyScreensAction = new CopyScreensAction(selectionModel,this);
        // A refresh action for individual screenshots
        refreshIndividualAction = new RefreshScreenCaptureAction(this,true);
        refreshIndividualAction.updateEnableState();
        
        printAction = new PrintAction(this);
        movePrevFrameAction = new FrameNavigationAction(FrameNavigationAction.Direction.Prev,this);
        moveNextFrameAction = new FrameNavigationAction(FrameNavigationAction.Direction.Next,this);
        addFrameToStackAction = new AddFrameToStackAction(this);
        removeFrameFromStackAction = new RemoveFrameFromStackAction(this);
        saveStackAction = new SaveStackAction(this, frameGui.getStackModel());
    } 
    
	/**
	 * Returns frameGui's stack model, or null before frameGui exists, after dispose or after
	 * clearStackModel.
	 */
	public StackModel getStackModel() {
		StackModel model = null;
		if (frameGui != null && frameGui.getStackModel() != null) {
			model = frameGui.getStackModel();
		}
		return model;
	}
    
    /**
     * Builds the actions bound to the presentation panel and adds LivePresenter menu entries in
     * this order: presenter item, recording, show handheld, key press history, clear history. Must
     * run after the presentation panel exists and before any enable-state update touches these
     * actions.
     */
    private void setPresentationActions()
    {
    	showHideHandheldAction = new ShowHideHandheldAction(presentationViewPanel,this);
    	recordingAction = new StartStopRecordingAction(presentationViewPanel,this);
    	showHideHistoryAction = new ShowHideKeyPressHistoryAction(presentationViewPanel,this);
    	clearKeyPress = new ClearKeypressHistory(presentationViewPanel,this);
    	stopPresentation = new StopPresentationAction(presentationViewPanel,this);
    	// The class session listener is created here and disposed with the frame.
    	classListener = new ClassSessionListener(this);
    	
        IResourceManagement props = LivePresenterApplication.getInstance().getResourceManager();
    	
    	presentationViewPanel.setActions(showHideHandheldAction, showHideHistoryAction, recordingAction, stopPresentation );
    	recordingMenu = new JCheckBoxMenuItem(recordingAction);
        recordingMenu.setName(props.lookupMessage("screencapture.view.livepresenter.startrecording.name"));
    	selectionChange = new RecordingSelectionListener();
    	recordingMenu.addItemListener(selectionChange);
    	// Panel-side recording changes reach the menu check box through StartStopRecording, while
    	// RecordingSelectionListener sends menu changes the other way.
    	recordingAction.add(new StartStopRecording());
    	JMenuItem pres = frameGui.getMenuLivePresenter().add(new JMenuItem(presentationAction));
    	pres.setName(props.lookupMessage("screencapture.view.livepresenter.makestoppresenter.name"));
    	frameGui.setPresentationMenu(pres);
	    frameGui.getMenuLivePresenter().add(recordingMenu);
	    
	    handHeld = new JCheckBoxMenuItem( showHideHandheldAction );
	    handHeld.setName(props.lookupMessage("screencapture.view.livepresenter.showhandled.name"));
	    history = new JCheckBoxMenuItem( showHideHistoryAction );
	    history.setName(props.lookupMessage("screencapture.view.livepresenter.showkeypress.name"));
	    
	    frameGui.getMenuLivePresenter().add( handHeld );
	    frameGui.getMenuLivePresenter().add( history );

	    JMenuItem keyPressMenuItem = new JMenuItem(clearKeyPress);
	    keyPressMenuItem.setName(props.lookupMessage("screencapture.view.livepresenter.clearkeypress.name"));
	    frameGui.getMenuLivePresenter().add(keyPressMenuItem);

	    // Need to set the toggles according to the initial state of showing content
	    showHideHandheldAction.add( 
	        new PresentationViewPanel.KeyPadListener()
	        {
                // Keeps the handheld check box in step when the action reports a show or hide.
                public void showHideHandheldAction( boolean show )
                {
                    handHeld.setState( show );
                }
	        }
        );
        
        showHideHistoryAction.add(
            new PresentationViewPanel.HistoryListener()
            {
                // Keeps the key press history check box in step when the action reports a show or
                // hide.
                public void showHideHistoryAction( boolean show )
                {
                    history.setState( show );
                }
            }
        );
    }
    
    /**
     * Maps each view's action key to its panel; switchView looks panels up by these keys, so this
     * must run after initUI creates them.
     */
    private void createViewMap()
    {
        viewsMap = new HashMap<String, IView>(MAX_VIEWS);
        viewsMap.put( "action.screenCapture.tiledview", tileViewPanel );
        viewsMap.put( "action.screenCapture.galleryview", galleryViewPanel );
        viewsMap.put( "action.screenCapture.presentationview", presentationViewPanel );
    }
    /**
     * F5 triggers refreshAction from anywhere in the focused window. The Escape release keystroke
     * is mapped to the name ESCAPE in the same input map, replacing any earlier binding for that
     * keystroke; no action is put under that name here.
     */
    private void addListeners()
    {
        // F5 Key used to refresh
        KeyStroke f5 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false);
        
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f5, "F5" ); 
        getRootPane().getActionMap().put("F5", refreshAction);
 
        // Remove closing action Escape
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");        
    }
    /**
     * Dispose of all elements.  Since some elements can depend on each other.  Setting the connecting
     * Co-objects to null will render a sure null exception elsewhere.
     */
    public void disposeAllComponents()
    {                                                                 
    	// The timer stop, presentation stop and print default reset happen only when a timer
    	// exists; dispose runs in every case.
    	if ( frameGui != null )
    	{
    		if ( frameGui.getAutoRefreshTimer( ) != null )
    		{
    			frameGui.getAutoRefreshTimer( ).stop();

    			presentationViewPanel.stopPresentation( false );
    			setPropertyManagerDefaultValues();
    		}
    	}
    	dispose();
    }
    
    /*
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event-dispatching thread.
     */
    private void initUI()
    { 
    	frameGui.initUI();
        // Closing handler: with doNotAskIfToClose it disposes without asking; otherwise
        // checkifSaveStacks may prompt and may set DO_NOTHING_ON_CLOSE to cancel. The frame is
        // closed here only when the close operation ends up as DISPOSE_ON_CLOSE.
        addWindowListener( new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e)
            {
                if (doNotAskIfToClose)
                {
                	ScreenCaptureFrame.this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                	clearStackModel();
                }
                else
                {
                    checkifSaveStacks(true);
                }
                if (DISPOSE_ON_CLOSE == getDefaultCloseOperation())
                {
                    closeFrame();
                }
            }
        } 
        );
        // Controls are created before the panels, which are given the filled map.
        addAllScreenShots();
        // Re-evaluated now that the controls exist.
        studentPortfolio.updateEnableState();
        tileViewPanel = new TileViewPanel(this, selectionModel, students, studentScreens);
        tileViewPanel.setZoomScale(zoomScale);
        galleryViewPanel = new GalleryViewPanel(this, selectionModel, students, studentScreens);
        presentationViewPanel = new PresentationViewPanel( this );

        // Needs presentationViewPanel, and must precede any updateEnableStateViewChange call.
        setPresentationActions();
        currentViewPanel =tileViewPanel;
        
        
        // By default tiledLayout is shown.
        currentViewPanel.showWindow(true);
        
        // All three panels sit in one CardLayout container; nothing here calls the layout's show
        // method, and switchView relies on each panel's showWindow.
        JPanel viewPanel = new JPanel( new CardLayout() );
        getContentPane().add(viewPanel);
        viewPanel.add(tileViewPanel, "Screen1");
        viewPanel.add(galleryViewPanel, "Screen2");
        viewPanel.add(presentationViewPanel, "Screen3");
        
        // pack sizes the frame to its contents; init then sets the final size.
        pack();
        
    }
    
    /**
     * Returns the view back to LivePresenterWindow size.
     */
    public void setSizeLivePresenter()
    {
        // Caps maximised bounds at the usable desktop area, then leaves the maximised state.
        this.setMaximizedBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds()); 
        this.setExtendedState( JFrame.NORMAL );    	
    }
    
    public void setSizeScreenCapture()
    {
        // Aims for 1024x768 but shrinks each side to the usable screen bounds; a usable area of
        // 1366x700 gives 1024x700.
        Rectangle bounds = ToolkitTools.getUsableScreenBounds(this);

        int width = FRM_MIN_WIDTH;
        int height = 768;
        
        if(bounds.width < width) width = bounds.width;
        if(bounds.height < height) height = bounds.height;
      
        setSize(width,height);
    }
    
    
    /**
     * Decides the close operation before closing: in laptop mode it closes at once; with saved
     * frames it prompts; with none it sets DISPOSE_ON_CLOSE and drops the stack model. synchronous
     * is passed on to the prompt.
     */
    protected void checkifSaveStacks(boolean synchronous)
    {
        // Do only if stack available.
        // If not loaded, don't ask. Just exit.
        if (FrameGUIManager.isLaptopEnabled())
        {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            closeFrame();            
            return;
        }
        if ((getStackModel() != null) && (getStackModel().getNumberOfFrames() > 0))
        {
            askToSaveStacks(synchronous);
        }
        else
        {
        	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        	clearStackModel();
        }
    }
    
    /**
     * Asks whether to save stacks and returns YES, NO or CANCEL. The answer is also left in the
     * default close operation: CANCEL sets DO_NOTHING_ON_CLOSE, while YES and NO set
     * DISPOSE_ON_CLOSE and drop the stack model.
     */
    public int askToSaveStacks(boolean synchronous)
    {
         String  MSG = mResourceManager.lookupMessage("saveStack.SavePrompt.text");
         String TITLE = mResourceManager.lookupMessage("saveStack.SavePrompt.title");
        
        // There is already an existing Stack  -- Do you want to save...
        int chosen = JOptionPane.CANCEL_OPTION;
        // On macOS the confirm dialog comes from TIModalOptionPane, elsewhere from JOptionPane.
        if (NavPlatformManagement.isMac())
        {
            chosen = TIModalOptionPane.showConfirmDialog(this, MSG, TITLE, JOptionPane.YES_NO_CANCEL_OPTION);
        }
        else
        {
            chosen = JOptionPane.showConfirmDialog(this, MSG, TITLE, JOptionPane.YES_NO_CANCEL_OPTION);
        }
        
        switch (chosen)
        {
            // Closing the dialog window gives CLOSED_OPTION, which is folded into CANCEL so
            // callers see a single cancel value.
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.CANCEL_OPTION:
            {
                // Cancel just clicked. cancel the close action
            	this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
                chosen = JOptionPane.CANCEL_OPTION ;
                break;
            }
            case JOptionPane.YES_OPTION:
            {
                // Save Clicked. Close after saving.
            	if(synchronous) {
            		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            		saveStackAction.actionPerformed(null);
            		clearStackModel();
            		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            	}
            	else {
                	new Thread(new Runnable()
                	{
    					public void run() 
    					{
    						saveStackAction.actionPerformed(null);
    						clearStackModel();
    					}
            		}).start();
            	}
            	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                break;
            }
            case JOptionPane.NO_OPTION:
            {
                // Close Action.  Close without saving.
            	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            	clearStackModel();                
                break;
            }
        }
        return chosen;
    }
    
    public void enableSaveStack( boolean enable )
    {
   		// Menu 0 item 3 is addressed by position, so it depends on the menu order frameGui builds.
   		getJMenuBar().getMenu(0).getItem(3).setEnabled(enable);  	
    }
    
    /**
     * Add and remove are set opposite to each other on every stack listener; enabling add also
     * shows entry 0 as the disabled selection.
     */
    public void enableAddToStack( boolean enable )
    {
    	for (StackListener listener : stackList)
    	{
    		listener.updateAddToStack(enable );
    		listener.updateRemoveFromStack(!enable);
    	}
		if (enable)
		{
        	frameGui.getCmbFrames().setDisabledSelected(0);
		}
    }
    
    /**
     * Disabling remove also disables next and previous on every listener and shows entry 0 as the
     * disabled selection.
     */
    public void enableRemoveToStack(boolean enable)
    {
    	for (StackListener listener : stackList)
    	{
    		listener.updateRemoveFromStack(enable);
    		listener.updateAddToStack(!enable);
    	}
    	if (enable == false)
    	{
		    frameGui.getCmbFrames().setDisabledSelected(0);			 
    	   	for (StackListener listener : stackList)
        	{
    	   		listener.updateNextScreen(enable);
    	   		listener.updatePrevScreen(enable);        	
        	}
    	}
    }
    
    private void enablePrevFrame(boolean enable)
    {
        for (StackListener listener : stackList)
        {
        	listener.updatePrevScreen(enable);
        }
    }
    
    private void enableNextFrame(boolean enable)
    {
        for (StackListener listener : stackList)
        {
        	listener.updateNextScreen(enable);
        }    	
    }    

    /**
     * Steps the frames combo by value; a target outside 0..count-1 is ignored. Target 0 is the
     * live frame and triggers a full refresh; another target that is a Frame is loaded and
     * selected. Moving +1 from 0 with three entries selects index 1 and enables both buttons.
     */
    public void moveFrame( int value)
    {
		int nextValue = frameGui.getCmbFrames().getSelectedIndex() + value;
		// Stop when the new index is out of range
		if (nextValue < 0 || nextValue >= frameGui.getCmbFrames().getItemCount() )
		{
			return;
		}
		Object nextItem = frameGui.getCmbFrames().getItemAt(nextValue);
		if (nextValue == 0)
		{
			refresh(false);
		}
		else if (nextItem instanceof Frame)
		{
			loadFrameFromStack( (Frame) nextItem);		
			frameGui.getCmbFrames().setSelectedIndex(nextValue);
		}
		enableStackNavigationBtn(nextValue);
    }

    public FrameNavigationAction getMovePrevFrameAction()
	{
		return movePrevFrameAction;
	}

	public FrameNavigationAction getMoveNextFrameAction()
	{
		return moveNextFrameAction;
	}

	public AddFrameToStackAction getAddFrameToStackAction()
	{
		return addFrameToStackAction;
	}
	
	public RemoveFrameFromStackAction getRemoveFrameFromStackAction()
	{
		return removeFrameFromStackAction;
	}

	public SaveStackAction getSaveStacksAction()
	{
		return saveStackAction;
	}

	public RefreshScreenCaptureAction getRefreshAction()
    {
        return refreshAction;
    }

	public RefreshScreenCaptureAction getRefreshIndividualAction()
	{
	    return refreshIndividualAction;
	}
	
	public PresentationViewAction getPresentationAction()
	{
	    return presentationAction;
	}
    
    public CopyScreensAction getScreenCopyAction()
    {
        return copyScreensAction;
    }

    public SaveClassScreenCaptureAction getSaveClassCaptureAction()
    {
        return saveClassCaptureAction;
    }
    
    public SaveScreenCaptureAction getSaveAction()
    {
        return saveAction;
    }
    
    public GalleryViewAction getGalleryAction()
    {
        return galleryAction;
    }
    
    
    public JCheckBox getShowNamesCheckBox()
    {
    	JCheckBox box = null;	
    	if (frameGui != null)
    	{
    		box = frameGui.getStudentNamesCheckBox();
    	}
    	return box;
    }
    public ZoomAction getZoomInAction()
    {
        return zoomInAction;
    }
    
    public ZoomAction getZoomOutAction()
    {
        return zoomOutAction;
    }
    
    /**
     * We set the Property Manager Values to what we intiially found them. In case we need the Print Options
     *   to default it again. We just overwrite them with the default values which they had.
     */
    private void setPropertyManagerDefaultValues()
    {
        NavCompLocator.getInstance().getPropertyManager().setScreenCapturePrintDefaultValues();
    }
    
    /**
     * Helper method -- shuffles the student list if needed.
     * @param students
     */
    public void reOrderStudentList(List<Person> students, boolean randomize)
    {
    	if(randomize)
    	{
    		Random r = new Random();
    		int size = students.size();
    		// Swaps position i with a random position in the unshuffled tail: size counts the
    		// remaining positions, so i+r2 stays below n. With 4 students, i=0 draws 0..3, i=1
    		// draws 1..3, and so on.
    		for (int i = 0; i < students.size(); i++) 
    		{
    			int r2 = r.nextInt( size );
    			Person temp = students.get(i);
    			students.set(i, students.get(i+r2));
    			students.set(i+r2, temp);
    			size--;
    		}
    	}
    	else
    	// sort by name format
    	{
            // Captured once, so the whole sort uses one format.
            final int currentFormat = NameFormatManager.getCurrenNameFormat().getFormatType();

    		Collections.sort(students, new Comparator<Person>()
            {
                final static int STUDENT_ID = 5;                
                public int compare(Person person1, Person person2)
                {
                    switch (currentFormat)
	                {
	                    // For the student ID format, two purely numeric non-zero IDs compare as
	                    // integers, so 9 sorts before 12. A zero, a non-numeric ID, or an
	                    // exception such as parseInt failing on a value too large for int (logged)
	                    // falls through to the string comparison below.
	                    case STUDENT_ID:
	                        try
	                        {
	                            // If either String represents Non-numbers, use default numeric comparator.
	                            // If both strings represent Numbers, convert them to Integers and then use
	                            // the Default Interger (Object, Object) method to compare them.
	                            if (checkIfNumber(person1.getSchoolStudentID()) && checkIfNumber(person2.getSchoolStudentID()))
	                            {
	                                int object1AsNumber = Integer.parseInt(person1.getSchoolStudentID());
	                                int object2AsNumber = Integer.parseInt(person2.getSchoolStudentID());
	                                if (object1AsNumber !=0 && object2AsNumber != 0)
	                                {	                                    
	                                    return Integer.valueOf(object1AsNumber).compareTo(Integer.valueOf(object2AsNumber));
	                                }
	                            }	                            
	                        }
	                        catch (Exception e)
	                        {
	                           LOG.log(Level.SEVERE, e.getMessage(), e);
	                        }
	                        break;
	                    default:
	                        break;
	                }
                	// Compares formatted identifiers as strings, lexicographically, so here "12"
                	// precedes "9".
                	return person1.getFormattedIdentifier(currentFormat).compareTo(person2.getFormattedIdentifier(currentFormat));                
                }
                    
            });    		
    	}

    }

    // True if the string is non-empty and consists of digits only
    private boolean checkIfNumber(String obj)
    {
        // Matches any string that contains a non-digit, so "0042" counts as a number while "4a"
        // and "-4" do not.
        String regexp = ".*[^0-9].*";   

        Pattern re = Pattern.compile(regexp);

        return !obj.isEmpty() && !re.matcher(obj).matches();
    }
    /**
     * Refresh/re-connect to the screens selected in the Selection Model.
     * @param selectedOnly If true, only refresh the selected screen shots.  Else, refresh all.
     */
    public void refresh(boolean selectedOnly)
    {
        ClassSession session = ClassSession.getCurrent();
        boolean addedControlToRefreshScreenList = false;
    	
        // A selected-only request is widened to all screens while a stack frame is loaded, and the
        // loaded flag is then cleared.
        if(isStackFrameLoaded() && selectedOnly)
    	{
    		selectedOnly = false;
    	}
    	setStackFrameLoaded(false);
        
        // Both views' screenshots are reset and only the order depends on the active view; in the
        // presentation view nothing is reset.
        if (isTiledActive())
        {
    	    getGalleryViewPanel().getPanelThumbnail().resetAllScreenShots();
    	    getTileViewPanel().resetAllScreenShots();
        }
        else if (isGalleryActive())
        {
        	getTileViewPanel().resetAllScreenShots();
    	    getGalleryViewPanel().getPanelThumbnail().resetAllScreenShots();
        }
        
        LOG.log( Level.INFO, "Screen Capture: Begin refresh" );
        int idx = 0;
        for ( Person p : studentsOrigSelected )
        {
            UserSession screenUserSession = null;

            if (session != null)	// We are in class session so get the session
            {
            	screenUserSession = session.findUserSession(p.getUserInfo());
            }
            
            CapturedScreenControl control = studentScreens.get(p);
            				
    		// A person with a session but no control gets one now; it starts unselected, so a
    		// selected-only pass skips it right after creating it.
    		if (control == null && screenUserSession != null)
    		{    		
                students.add(p);
                control = new CapturedScreenControl(screenUserSession.getNodeID());
                control.getScreen().setScale(zoomScale);
                studentScreens.put(p, control);
                addedControlToRefreshScreenList = true;
    		}
            
    		if (control == null && screenUserSession == null) continue;

    		// Reduces to skipping unselected controls when selectedOnly is true.
    		if (control != null && !(selectedOnly == false || (selectedOnly && control.isSelected())) )
    		{
    			continue;
    		}
			
    		control.setUser(p);
    		
            // A person who has left the session keeps a control, with its node ID set to null.
            if (screenUserSession == null)
            {
                control.getScreen().setNodeID(null);
            }
            else
            {
               control.getScreen().setNodeID(screenUserSession.getNodeID());
            }

            if(isTeacherDeviceDisplayedDifferently)
            {
	            if ( p instanceof Teacher)
	            {
	            	control.setTeacherScreenBorder(new Color(0,0,255),2);
	            }
            }

            control.getScreen().refresh();
            control.repaint();
            // idx counts refreshed screens and is what listeners receive.
            idx++;
        }
        
        LOG.log( Level.INFO, "Screen Capure: All HH data recd" );

        fireScreenCaptureRefreshed(this, idx);
        // The current view re-lays out only when controls were added.
        if (addedControlToRefreshScreenList == true)
        {
        	currentViewPanel.refresh();
        }
        // Start the timer.  Timer will only work if it shows that are some number of seconds selected
        // in the timer drop down.
        enableAutoRefresh( true );
        presentationAction.updateEnableState();
        // Combo index 0 means no auto-refresh interval, so the timer starts only for a later
        // entry.
        if(frameGui.getCmbAutoRefresh().getSelectedIndex() > 0) { 
        	frameGui.getAutoRefreshTimer().start();
    	}
        createCurrentFrame();
    }
    
    public void createCurrentFrame()
    {
		 // Force combo deselect; on the event thread, after the work already queued there, and
		 // not at all once the frame or its stack model is gone.
    	javax.swing.SwingUtilities.invokeLater(new Runnable() 
    	{
			public void run()
			{
				if (frameGui == null || livePresenterApplication.getStackModel() == null)
					return;
				frameGui.getCmbFrames().setSelectedIndex(0);
				enableStackNavigationBtn(0);				
				if (null != currentFrame)
				{
					currentFrame.dispose();
				}
				// The previous live frame is disposed before the stack model creates its
				// replacement.
				currentFrame = livePresenterApplication.getStackModel().createCurrentFrame();
			}
      	});
    }
    
    public List<CapturedScreenControl> getScreenShots()
    {
    	// A new list of the map's controls, so callers can iterate while refresh adds to the map;
    	// the order follows the HashMap, not students.
    	return new ArrayList<CapturedScreenControl>(studentScreens.values() );
    }

    /**
     * Moves zoom one notch and returns false when already at the limit in that direction or on
     * reaching it, true otherwise. Off-grid values snap to the next multiple: 275 in gives 300,
     * 400 in gives 500, 450 out gives 400, 400 out gives 350.
     */
    public Boolean zoom( int zoomDelta )
    {
    	Boolean maxzoom = true;
    	int zoomChange = -1;
    	zoomInAction.setEnable(true);
    	zoomOutAction.setEnable(true);
    	if ( zoomDelta > 0 )
    	{
        	if(zoomScale == CapturedScreen.getMaxZoomScale())
        	{
        		return false;
        	}
        	if(zoomScale >= 400)
        	{
        		zoomChange = ZOOM_CHANGE_100;
        	}
        	else
        	{
        		zoomChange = ZOOM_CHANGE_50;
        	}
        	
        	int nextZoom;
        	// Rounds down to a multiple of the step after adding one step: 250+50 is already a
        	// multiple and gives 300, while 275+50=325 drops 25 to 300.
        	if ((zoomScale + zoomChange) % zoomChange == 0)
        	{
        		nextZoom = zoomScale + zoomChange - 0;
        	}
        	else
        	{
        		nextZoom =zoomScale + zoomChange - (zoomScale + zoomChange) % zoomChange;
        	}
        	
    		// setZoomScale applies only in the tiled view; elsewhere zoomScale is unchanged and
    		// the limit check below sees the old value.
    		setZoomScale(nextZoom);
    		if(zoomScale == CapturedScreen.getMaxZoomScale())
    		{
    			maxzoom=false;
    			zoomInAction.setEnable(false);    			
    		}
    	}
    	else
    	{
    		if(zoomScale == CapturedScreen.getMinZoomScale())
        	{
        		return false;
        	}
	        	if(zoomScale > 400)
	        	{
	        		zoomChange = ZOOM_CHANGE_100;
	        	}
	        	else
	        	{
	        		zoomChange = ZOOM_CHANGE_50;
	        	}
	        	
	        	int nextZoom;
	        	// An exact multiple steps down one notch; otherwise it drops to the multiple
	        	// below, so 325 goes to 300.
	        	if (zoomScale % zoomChange == 0)
	        	{
	        		nextZoom = zoomScale - zoomChange;
	        	}
	        	else
	        	{
	        		nextZoom =zoomScale - zoomScale % zoomChange;
	        	}
	    		setZoomScale(nextZoom);
	    		
	    		if(zoomScale == CapturedScreen.getMinZoomScale())
	    		{
	    			maxzoom=false;
	    			zoomOutAction.setEnable(false);
	    		}
	    	}

    	zoomInAction.updateEnableState();
    	zoomOutAction.updateEnableState();   	

    	return maxzoom;
    }
    
    /**
     * Applies a zoom value in the tiled view only: values outside min..max are logged but still
     * applied, an unchanged value returns early, and a change rescales every control, fires a
     * zoomScale property change and turns off zoom in or out at the limits.
     */
    public void setZoomScale( int newZoomScale )
    {
        // Save the origin point.
        tileViewPanel.saveScrollPosBeforeZoom();

    	// The scroll position was saved above whatever the view; everything from here applies only
    	// when the tile panel is current, starting with switching best fit off.
    	if(currentViewPanel.equals(tileViewPanel))
        {
    		tileViewPanel.setBestFit(false);
	        if (newZoomScale < CapturedScreen.getMinZoomScale() || newZoomScale > CapturedScreen.getMaxZoomScale() )
	        {
	            LOG.log( Level.FINE, "The scale is greater or smaller than default sizes");
	        }
	
	        // saving old scale and checking whether new scale is same or not
	        // if new scale is different then only scale gets updated and have to fire property change event
	        if ( newZoomScale == zoomScale)
	        {
	            return;
	        }
	        
	    	int oldScale = zoomScale;
	    	zoomScale = newZoomScale;
	    	updateZoomScale();
	        firePropertyChange("zoomScale", oldScale, zoomScale);
	        zoomInAction.setEnable(true);
	        zoomOutAction.setEnable(true);
	        if(zoomScale == CapturedScreen.getMaxZoomScale())
	        {
	            zoomInAction.setEnable(false);
	        }
	        if(zoomScale == CapturedScreen.getMinZoomScale())
	        {
	        	zoomOutAction.setEnable(false);
	        }
        	zoomInAction.updateEnableState();
        	zoomOutAction.updateEnableState();        
        }
    }

    /**
     * Supports setting the zoom value and performing validation internally.  Only
     * functions if the Tiled View is currently active.
     * @param newZoomScale
     * @param bestFit
     */
    public void setZoomScale( int newZoomScale , boolean bestFit)
    {
    	// Best fit sets the scale without range checks or a property change event and disables
    	// both zoom actions; without best fit it delegates to the one-argument overload.
    	if(bestFit)
        {        	
	        if (!currentViewPanel.equals(tileViewPanel))
	        {
	            return;
	        }
	        
	        // saving old scale and checking whether new scale is same or not
	        // if new scale is different then only scale gets updated
	        if ( newZoomScale == zoomScale)
	        {
	            return;
	        }
	        
	    	zoomScale = newZoomScale;
	    	updateZoomScale();
        	zoomInAction.setEnable(false);
        	zoomOutAction.setEnable(false);
        	zoomInAction.updateEnableState();
        	zoomOutAction.updateEnableState();  
        }
        else
        {
        	setZoomScale(newZoomScale);
        }
    }
    int getZoomScale()
    {
        return zoomScale;
    }
    
    /**
     * Pushes zoomScale to every control's screen, then lets the tile panel re-layout.
     */
    private void updateZoomScale()
    {
        for ( CapturedScreenControl control : getScreenShots())
        {
            control.getScreen().setScale( zoomScale );
        }
        tileViewPanel.onZoomUpdate( zoomScale );
    }
   
    /**
     * Creates a fresh control for every student, with the node ID from the current class session,
     * or null when there is no session or no user session. An existing entry for the same person
     * is replaced.
     */
    public void addAllScreenShots()
    {
        UserSession screenUserSession = null;
        ClassSession session = ClassSession.getCurrent();
        
        for ( Person p : students ) 
        {
        	INodeID id = null;
        	
	        if (session != null)	// We are in class session so get the session
	        {
	        	screenUserSession = session.findUserSession(p.getUserInfo());
	        }

	        if ( screenUserSession != null )
	        {
	            id = screenUserSession.getNodeID();
	        }
	        // Each control gets the screen thread handler given at construction.
	        CapturedScreenControl control = new CapturedScreenControl(p, id, screenHandler);
	        studentScreens.put(p,control);
		}
    }
    
    /**
     * Listener used to receive events from the ScreenCapture stack
     */
    public static interface Listener extends EventListener 
    {
        /**
         * Called once per frame init with the student count.
         */
        public void screenCaptureStarted( Event e );
        /**
         * Called after each refresh with the number of screens refreshed.
         */
        public void screenCaptureRefreshed( Event e );
    }
    
    public static class Event extends EventObject
    {
        private static final long serialVersionUID = 1L;
        /**
         * Count carried by the event: the student count at start, refreshed screens on refresh.
         */
        private final int numScreens;

        public Event( ScreenCaptureFrame source, int students )
        {
            super( source );
            this.numScreens = students;
        }
        
        public int getNumScreens()
        {
            return numScreens;
        }
    }
    
    /**
     * Registered screen capture event listeners
     */
    private static final ArrayList<Listener> LISTENERS = new ArrayList<Listener>();
    
    /**
     * The list is static, so a listener registered once hears every frame's events until removed.
     */
    public static void addListener( Listener l )
    {
        LISTENERS.add(l);
    }
    
    public static void removeListener( Listener l )
    {
        LISTENERS.remove(l);
    }
    //
    // ScreenCapture Start
    //
    private static void fireScreenCaptureStarted( ScreenCaptureFrame source, int size )
    {
        Event e = new Event( source, size );
        
        // Dispatch runs over a copy, so a listener may add or remove listeners during the call; an
        // exception from one is logged and the rest still run.
        List<Listener> list = new ArrayList<Listener>(LISTENERS);
        for ( Listener l : list )
        {
        	try {
        		l.screenCaptureStarted(e);
        	}	catch (Exception ex) {
                LOG.log( Level.WARNING, "fireScreenCaptureStarted exception", ex );
        	}
        }
    }
    
    //
    // Screen Capture refreshed
    //
    private static void fireScreenCaptureRefreshed( ScreenCaptureFrame source, int size )
    {
        Event e = new Event( source, size );
        
        // Same copy-and-log dispatch as fireScreenCaptureStarted.
        List<Listener> list = new ArrayList<Listener>(LISTENERS);
        for ( Listener l : list )
        {
        	try {
        		l.screenCaptureRefreshed(e);
        	}	catch (Exception ex) {
                LOG.log( Level.WARNING, "fireScreenCaptureRefreshed exception", ex );
        	}
        }
    }
    
    /**
     * Returns the list the selection model hands out, or a new empty list when there is no model,
     * as after dispose.
     */
    public List<CapturedScreenControl> getSelectedScreens()
    {
    	List<CapturedScreenControl> screens = new ArrayList<CapturedScreenControl>();
    	if (selectionModel != null)
    	{
    		screens = selectionModel.getSelectionList();
    	}
    	return screens;
    }

    public boolean isPresentationActive()
    {
        return presentationActive;
    }

    public void setPresentationActive(boolean presentationActive)
    {
        this.presentationActive = presentationActive;
    }
    
	public List<KeyComponent> getKeyImages()
	{
		// Delegates to the presentation panel, so it needs initUI to have run.
		return presentationViewPanel.getKeyImages();
	}
	

	public boolean isTiledActive()
	{
		return tiledActive;
	}

	public void setTiledActive(boolean tiledActive)
	{
		this.tiledActive = tiledActive;
	}

	public boolean isGalleryActive()
	{
		return galleryActive;
	}

	public void setGalleryActive(boolean galleryActive)
	{
		this.galleryActive = galleryActive;
	}


	public TiledAction getTiledAction()
	{
		return tiledAction;
	}

	public ShowHideHandheldAction getShowHideHandheldAction()
	{
		return showHideHandheldAction;
	}

	public ShowHideKeyPressHistoryAction getShowHideHistoryAction()
	{
		return showHideHistoryAction;
	}

	public StopPresentationAction getStopPresentation()
	{
		return stopPresentation;
	}
	
    public CopyScreensAction getCopyScreensAction()
    {
        return copyScreensAction;
    }

	public PrintAction getPrintAction()
	{
		return printAction;
	}
	
	public SaveStackAction getSaveStackAction()
	{
		return saveStackAction;
	}
	
	
	public AttributionAction getAttributionAction()
    {
        return attributionAction;
    }
	
	public GalleryViewPanel getGalleryViewPanel()
	{
		return galleryViewPanel;
	}
	public List<Person> getStudents()
	{
		return students;
	}
	
	public List<INodeID> getNodeIds() 
	{
		return nodeIds;
	}

	public Map<Person, CapturedScreenControl> getStudentScreens() 
	{
		return studentScreens;
	}
	
    public ScreenSelectionModel getSelectionModel()
    {
        return selectionModel;
    }
	public TileViewPanel getTileViewPanel()
	{
		return tileViewPanel;
	}
	public PresentationViewPanel getPresentationViewPanel()
	{
		return presentationViewPanel;
	}
	
	public CompareViewAction getCompareViewAction()
	{
		return compareViewAction;
	}
	 
	public ClearKeypressHistory getClearKeyPress()
	{
		return clearKeyPress;
	}


	public Boolean getStartedAsPresenter()
	{
		return startedAsPresenter;
	}

	public void setStartedAsPresenter( Boolean startedAsPresenter )
	{
		this.startedAsPresenter = startedAsPresenter;
	}


	public SaveToStudentPortfolio getStudentPortfolio()
	{
	    return studentPortfolio;
	}
	

    public boolean isStackFrameLoaded()
    {
        return stackFrameLoaded;
    }
    
    /**
     * Updates both the per-frame flag and the static copy, so the static getter reflects whichever
     * frame set it last.
     */
    public void setStackFrameLoaded(boolean isStackFrame)
    {
        this.stackFrameLoaded = isStackFrame;
        stackFrame = isStackFrame;
    }
    public static boolean getStackFrame()
    {
        return stackFrame;
    }
    
    /**
     * Listener for class session events.
     * @return
     */
    public ClassSessionListener getClassListener()
    {
        return classListener;
    }    
    
    public void setScreenHandler(UncaughtExceptionHandler screenHandle)
    {
        this.screenHandler = screenHandle;
    }    
    public UncaughtExceptionHandler getScreenHandler()
    {
        return screenHandler;
    }

    public void setSkinHandler(UncaughtExceptionHandler skinHandler)
    {
        this.skinHandler = skinHandler;
    }
    
    public UncaughtExceptionHandler getSkinHandler()
    {
        return skinHandler;
    }
    
    // Enables or disables the action of the presentation menu item.
    private void enablePresentationButton(boolean enabled)
    {
    	frameGui.getPresentationMenu().getAction().setEnabled(enabled);
    }
    
	/**
	 * Client close call -- typically from another thread that wants us to close.
	 * Fire window closing on our listeners.
	 */
	public void close()
	{
	    // Runs every registered window listener's windowClosing directly rather than posting an
	    // event, so the save prompt and close decision happen on the calling thread. An exception
	    // from any listener is logged and ends the close attempt.
	    try
	    {
	        //fire window closing EVENT
	        WindowEvent wev = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
	        WindowListener winListeners[] = getWindowListeners();
	        for (int i = 0; i < winListeners.length; i++)
	        {
	            winListeners[i].windowClosing(wev);
	        }
	        // close() goes through the same listeners as a user close. The frame is closed here
	        // only if a listener left DISPOSE_ON_CLOSE in place and did not close it already.
	        if (JFrame.DISPOSE_ON_CLOSE == getDefaultCloseOperation() && isDisplayable())
	        {
	            closeFrame();
	        }
	    }
	    catch (Exception e)
	    {
	        LOG.log( Level.WARNING, "Exception on close event", e);
	    }
	}
	
	@Override
	public void dispose()
	{
		// Tears the frame down: releases disposal waiters, strips the content pane, root pane and
		// frame of components and references, disposes every control, panel and action, nulls the
		// fields, stops running and shuts down the application.
		LOG.finest( THREE_EQUALS + Thread.currentThread().getId() + " ScreenCaptureFrame.dispose");
		// Wakes any thread parked in checkDisposal and zeroes the count before anything is torn
		// down.
		unblockAll();

		Container c = getContentPane();
		if (c != null)
		{
			c.removeAll();// method table, resources
			c.setFocusTraversalPolicy(null);
			c.setLayout(null);// layout manager reference
			c.setCursor(null);// cursor reference
			c.setFont(null);// font reference
			c.setLocale(null);// locale reference
			c.setComponentOrientation(null);// ComponentOrientation reference
			c.setBackground(null);// color reference
			c.setForeground(null);// color reference
		}
		JRootPane rp = this.getRootPane();
		if (rp != null)
		{
			rp.removeAll();
			rp.setActionMap(null);
			rp.setFocusTraversalPolicy(null);
			rp.setInputVerifier(null);
			rp.setJMenuBar(null);
			rp.setLayout(null);
			rp.setCursor(null);// cursor reference
			rp.setFont(null);// font reference
			rp.setLocale(null);// locale reference
			rp.setComponentOrientation(null);// ComponentOrientation reference
			rp.setBackground(null);// color reference
			rp.setForeground(null);// color reference
		}
		
		this.removeAll();
		this.setFocusTraversalPolicy(null);
		this.setIconImage(null);
		this.setJMenuBar(null);
		this.setLayout(null);
		this.setMenuBar(null);
		this.setCursor(null);// cursor reference
		this.setFont(null);// font reference
		this.setLocale(null);// locale reference
		this.setComponentOrientation(null);// ComponentOrientation reference
		this.setBackground(null);// color reference
		this.setForeground(null);// color reference
		this.setTitle(null);
		
		// super.dispose runs only while the static instance is set; instance is cleared below, so
		// a repeated call skips it.
		if (null != instance)
		{
			super.dispose();
		}
		
		ComponentListener[] componentListeners = this.getComponentListeners();
		if (componentListeners != null)
		{
			for (int i = 0; i < componentListeners.length; i++)
			{
				this.removeComponentListener(componentListeners[i]);
			}
		}
		
		PropertyChangeListener[] pcListeners = this.getPropertyChangeListeners();
		if (pcListeners != null)
		{
			for (int i = 0; i < pcListeners.length; i++)
			{
				this.removePropertyChangeListener(pcListeners[i]);
			}
		}
		
		// This map is the one AttributionAction holds, so by the time its dispose runs later in
		// this method the map is already empty.
		if (null != studentScreens)
		{
	        for ( CapturedScreenControl control : studentScreens.values())
	        {
	           control.dispose();
	           control = null;
	        }
	        studentScreens.clear();
		}
		
		if (handHeld != null)
		{
			handHeld.removeAll();
			handHeld.setAction(null);
			handHeld.setActionMap(null);// method table, resources
			handHeld.setIcon(null);// icon reference
			handHeld.setLayout(null);// layout manager reference		
		}
		
		if (history != null)
		{
			history.removeAll();
			history.setAction(null);
			history.setActionMap(null);// method table, resources
			history.setIcon(null);// icon reference
			history.setLayout(null);// layout manager reference
		}
		if (frameGui != null )
		{
			frameGui.dispose();
		}
		
		if ( currentFrame != null)
		{
			currentFrame.dispose();
			currentFrame = null;
		}
		
		if (viewsMap != null)
		{
			viewsMap.clear();
		}
		
		if ( tileViewPanel != null)
		{
			tileViewPanel.dispose();
		}
		if ( galleryViewPanel != null)
		{
			galleryViewPanel.dispose();
		}
		if ( presentationViewPanel != null)
		{
			presentationViewPanel.dispose();
		}
		if (recordingMenu != null)
		{
			recordingMenu.removeAll();
			recordingMenu.setAction(null);
			recordingMenu.setActionMap(null);
			recordingMenu.setIcon(null);
			recordingMenu.setLayout(null);
			recordingMenu.removeItemListener(selectionChange);
		}
		if ( copyScreensAction != null)
		{
			copyScreensAction.dispose();
		}
		if ( selectionModel != null)
		{
			selectionModel.dispose();
		}
		if ( studentPortfolio != null)
		{
			studentPortfolio.dispose();
		}
		if ( refreshAction != null)
		{
			refreshAction.dispose();
		}
		if ( refreshIndividualAction != null)
		{
			refreshIndividualAction.dispose();
		}
		if ( saveAction != null)
		{
			saveAction.dispose();
		}
		if ( saveClassCaptureAction != null)
		{
			saveClassCaptureAction.dispose();
		}
		if ( zoomInAction != null)
		{
			zoomInAction.dispose();
		}
		if ( zoomOutAction != null)
		{
			zoomOutAction.dispose();
		}
		if ( tiledAction != null)
		{
			tiledAction.dispose();
		}
		if ( galleryAction != null)
		{
			galleryAction.dispose();
		}
		if ( presentationAction != null )
		{
			presentationAction.dispose();
		}
		if ( compareViewAction != null)
		{
			compareViewAction.dispose();
		}		
		if ( showHideHandheldAction != null)
		{
			showHideHandheldAction.dispose();
		}
		if ( recordingAction != null)
		{
			recordingAction.dispose();
		}
		if(showHideHistoryAction != null)
		{
			showHideHistoryAction.dispose();
		}
		if(stopPresentation != null)
		{
			stopPresentation.dispose();
		}
		if(clearKeyPress != null)
		{
			clearKeyPress.dispose();
		}
		if( copyScreensAction != null )
		{
			copyScreensAction.dispose();
		}
		if ( printAction != null)
		{
			printAction.dispose();
		}		
		if ( attributionAction != null)
		{
			attributionAction.dispose();
		}
		if ( closeAction != null)
		{
			closeAction.dispose();
		}
		if ( classListener != null)
		{
			classListener.dispose();
		}		
		
		// instance and the two shared cursors are static, so clearing them affects every frame,
		// and the static progress methods need a new frame's init to set instance again.
		instance = null;
		studentPortfolio = null;
		refreshAction = null;
		refreshIndividualAction = null;
		saveAction = null;
		saveClassCaptureAction = null;
		zoomInAction = null;
		zoomOutAction = null;
		tiledAction = null;
		galleryAction = null;
		presentationAction = null;
		compareViewAction = null;
		showHideHandheldAction = null;
		recordingAction = null;
		showHideHistoryAction = null;
		stopPresentation = null;
		clearKeyPress = null;
		handHeld = null;
		history = null;
		copyScreensAction = null;
		printAction = null;
		attributionAction = null;
		progress = null;
		frameGui = null;
		viewsMap = null;
		currentViewPanel = null;
		currentViewString = null;
		previousViewString = null;
		tileViewPanel = null;
		galleryViewPanel = null;
		presentationViewPanel = null;
		headerSection = null;
		footerSection = null;
		pAttr = null;
		startedAsPresenter = null;
		screenHandler = null;
		skinHandler = null;
		recordingMenu = null;
		selectionModel = null;
		selectionChange = null;
		waitCursor = null;
		defCursor = null;
//  All from constructor input
		students = null;
		nodeIds = null;
		studentsOrigSelected = null;
		studentScreens = null;
		closeAction = null;
		classListener = null;

		stopRunning();
		// The application is shut down last, after the running flag is cleared.
		livePresenterApplication.shutdown();
	}
	
    /**
     * Registers r as the shared monitor, resets the counter and waits up to 1.5 s or until
     * notified, then sleeps 0.5 s more while still holding the monitor, so finishers block in the
     * meantime. An interrupt ends the wait silently.
     */
    public static void startDownloadThreads( Runnable r )
    {
    	try
    	{
	    	runner = r;
	    	count = 0;
	    	
	    	//
	    	// Put ourselves on the wait list to give the threads a chance to finish
	    	synchronized( runner )
	    	{
	    		runner.wait( 1500 );
	    		//actually give it a good half second
	    		Thread.sleep( 500 );
	    	}
    	}
    	catch( InterruptedException e )
    	{

    	}
    }
    
    /**
     * Counts a finished download under the monitor; the second call wakes the waiter and clears
     * runner and count, so later calls are ignored until the next start. Calls with no registered
     * runner do nothing.
     */
    public static void finishDownloadThread()
    {
    	if ( runner != null )
    	{
    		synchronized( runner )
    		{
    			count++;
    			if ( count >= 2 )
    			{
    				runner.notifyAll();
    				
    				runner = null;
    				count = 0;
    			}
    		}
    	}
    }
    
	/**
	 * Shows the shared progress dialog once; while it exists later calls do nothing. Marks the
	 * presentation action as processing and disables the presenter menu item first, so instance
	 * and its presentation menu must be set.
	 */
	public static void startDownloadProgress()
	{
		if ( progress == null )
		{
            instance.presentationAction.setProcessing( true );
            // LivePresenter Menu and SavePngBtn - Can't operate the Menu or Save Btn.
            instance.enablePresentationButton( false );
            LOG.finest( Thread.currentThread().getId() + " display progress dialog" );
            ProgressStatusDialog.initialize();
            progress = ProgressStatusDialog
                        .getProgressStatusDialog( instance, mResourceManager.lookupMessage( "screencapture.dialog.progressdialog.title" ) );
            // The bar is reset to 0 in determinate mode before switching to indeterminate.
            progress.setIndeterminate(false);
            progress.updateProgressBar( 0 );
            progress.setIndeterminate( true );
            progress
            .setMsgLabelText( mResourceManager.lookupMessage( "screencapture.dialog.progressdialog.status1" ));
			progress.start();
		}
	}
	
	/**
	 * Undoes startDownloadProgress: stops and clears the dialog, then re-enables the presenter
	 * item and clears the processing flag. Does nothing when no dialog is shown.
	 */
	public static void stopDownloadProgress()
	{
		if ( progress != null )
		{
            progress.setIndeterminate( false );
			LOG.finest( Thread.currentThread().getId() + " stop progress dialog" );
			progress.stop();
			progress = null;
			// After Downloading is complete, we re-activate the LivePresenter Menu and Save Btn.
			instance.enablePresentationButton( true );
            instance.presentationAction.setProcessing( false );
		}
	}
	
    /**
     * Whether to display the logged students details only.
     * @return True if logged only, false otherwise.
     */
	public boolean isLoggedOnly()
	{
		return loggedOnly;
	}

	public void setLoggedOnly(boolean loggedOnly)
	{
		this.loggedOnly = loggedOnly;
	}
	
	public Frame getCurrentFrame()
	{
		return currentFrame;
	}
	
	public void setCurrentFrame(Frame currentFrame)
	{
		this.currentFrame = currentFrame;
	}

    /**
     * Returns the Current Frame Number
     */
	public int getCurrFrameNumber()
	{
		return currFrameNumber;
	}

    /**
     * Sets the Current Frame Number
     */
	public void setCurrFrameNumber(int currFrameNumber)
	{
		this.currFrameNumber = currFrameNumber;
	}

    /**
     * Looks up keyName plus ".text" for the body and ".title" for the title; shows nothing when
     * FrameGUIManager has no current frame.
     */
    public static void showErrorMessage(final String keyName)
    {
        if (null != FrameGUIManager.getCurrentFrame())
        {
            JOptionPane.showMessageDialog(FrameGUIManager.getCurrentFrame(), mResourceManager.lookupMessage(keyName + DOT_TEXT), mResourceManager.lookupMessage(keyName + ".title"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    public static void showWarningMessage(final String keyName)
    {
        if (null != FrameGUIManager.getCurrentFrame())
        {
    		JOptionPane.showMessageDialog(FrameGUIManager.getCurrentFrame(), mResourceManager.lookupMessage(keyName + DOT_TEXT), mResourceManager.lookupMessage(keyName + ".title"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Same as the one-argument form with value appended in brackets, e.g. the body text followed
     * by "[name]".
     */
    public static void showWarningMessage(final String keyName, final String value)
    {
        if (null != FrameGUIManager.getCurrentFrame())
        {
    		JOptionPane.showMessageDialog(FrameGUIManager.getCurrentFrame(), mResourceManager.lookupMessage(keyName + DOT_TEXT) + "[" + value +"]", mResourceManager.lookupMessage(keyName + ".title"), JOptionPane.WARNING_MESSAGE);
        }
    }
    
	/**
	 * Clear the isRunning flag
	 */
	public static void stopRunning()
	{
		running = false;
	}
	
	/**
	 * Get the running flag -- if off then we are in process of shutting down.
	 * @return True if window not in shutdown process.
	 */
	public static boolean isRunning()
	{
		return running;
	}

	/**
	 * Root method checks to see if disposal should be delayed due to registered threads
	 */
	public void checkDisposal()
	{
		// Waits on this frame's monitor while registered threads remain; a notify from
		// unblockDisposal reaching zero or from unblockAll releases it, and an interrupt returns
		// early without rechecking the count.
		synchronized( this )
		{
			LOG.finest( THREE_EQUALS + Thread.currentThread().getId() + " ScreenCaptureFrame.checkDisposal, registeredThreads: " + registeredThreads );
			if ( registeredThreads > 0 )
			{
				try { this.wait(); } catch ( InterruptedException e ) {};
			}
		}
	}
	
	/**
	 * Each call should be paired with unblockDisposal; the count is guarded by the same monitor
	 * checkDisposal waits on.
	 */
	public void blockDisposal( String name )
	{
		synchronized( this )
		{
			registeredThreads++;
			LOG.finest( THREE_EQUALS + Thread.currentThread().getId() + " [" + name + "]" + "  ScreenCaptureFrame.blockDisposal, registeredThreads: " + registeredThreads );
		}
	}
	
	public void unblockDisposal( String name )
	{
		synchronized( this )
		{
			registeredThreads--;
			LOG.finest( THREE_EQUALS + Thread.currentThread().getId() + " [" + name + "]" + "  ScreenCaptureFrame.unblockDisposal, registeredThreads: " + registeredThreads );
			// Wakes waiters once the count reaches zero or less.
			if ( registeredThreads <= 0 )
			{
				this.notifyAll();
			}
		}
	}
	
	/**
	 * Forces the count to zero and wakes every waiter; dispose calls it first.
	 */
	public void unblockAll()
	{
		synchronized( this )
		{
			LOG.finest( THREE_EQUALS + Thread.currentThread().getId() + " ScreenCaptureFrame.unblockAll" );
			registeredThreads = 0;
			this.notifyAll();
		}
	}
	
    /**
     * @return the resourceManager
     */
    public IResourceManagement getResourceManager()
    {
        return mResourceManager;
    }    
    /**
     * The current view must be a JPanel for this cast to succeed.
     */
    public JPanel getCurrentViewPanel(){
    	return (JPanel)currentViewPanel;
    }

	
	public boolean getShowLabels()
	{
		// Reads the attribute toolbar toggle, which AttributionAction keeps in step with the menu
		// item.
		return frameGui.getAttrOnOff().isSelected();
	}

    /**
     * Sets the visibility of the Stacks Menu and Toolbar.
     * @param show True to display, false to hide.
     */
    public void setStacksToolBarAndMenuVisible(boolean show)
    {
        frameGui.setStacksToolBarAndMenuVisible(show);
        // Navigation buttons are recomputed from the combo's current index after showing or
        // hiding.
        enableStackNavigationBtn( frameGui.getCmbFrames().getSelectedIndex());
    }
    public void setStacksSaveFolder(String saveFolder)
    {
    	stacksSaveFolder = saveFolder;
    }
    public String getStacksSaveFolder()
    {
    	return stacksSaveFolder;
    }
    
    /**
     * Called to ask user to save pending stacks immediately prior to exiting 
     * LabSpace or ComputerLab
     *
     */
    public int closeWholeApplication()
    {
        // Stores the auto-refresh setting, then asks to save stacks only outside laptop mode with
        // at least one saved frame. Any answer except CANCEL closes the frame, and the answer is
        // returned to the caller.
        if (null != frameGui)
        {
            frameGui.saveAutoRefresh();
        }
    	// Default to NO
    	
    	int chosen = JOptionPane.NO_OPTION;
        StackModel stackModel = getStackModel();
        
    	//ask to save stacks only if laptop mode is disabled and stacks are present
		if (!FrameGUIManager.isLaptopEnabled() && stackModel != null
				&& stackModel.getNumberOfFrames() > 0) {
    		chosen = askToSaveStacks(true);
    	}
		if(JOptionPane.CANCEL_OPTION != chosen) //should close Live Presenter 
		{
			closeFrame();
		}
		return chosen;
    }
    
    /**
     * Called to ask user to save pending stacks immediately prior to exiting a class
     * @return says whether the switch class process should continue or not. 
     */
    public int closingClass()
    {
    	// Default to NO
    	int chosen = JOptionPane.NO_OPTION;
        StackModel stackModel = getStackModel();
        
    	//do not ask to save stacks if laptop mode is enabled or stack model is null or no stacks are present
    	if ((FrameGUIManager.isLaptopEnabled()) || (stackModel == null)
				|| (stackModel.getNumberOfFrames() <= 0)) 
        {
    	} 
		else 
		{
			chosen= askToSaveStacks(true);
		}
    	// Unless cancelled, doNotAskIfToClose makes the later windowClosing dispose without
    	// prompting again, the stack model is dropped, and the frame closes only when no
    	// presentation is active.
    	if(JOptionPane.CANCEL_OPTION != chosen) //should close Live Presenter if not presenting
    	{
    		doNotAskIfToClose = true;
    		clearStackModel();
    		closeIfNotPresenting();
    	}
		return chosen;
    }
    
//Gets the corresponding nodeIDs given a list of student objects
    private void setNodeIdsFromStudents(List<Person> students) 
    {
	    // Replaces nodeIds with a new list; people the application cannot map to a node are
	    // skipped.
	    nodeIds = new ArrayList<INodeID>();
	    students.forEach(student -> 
	    {
	        INodeID nodeId = LivePresenterApplication.getInstance().getNodeIDByPerson(student);
	        if (nodeId != null) nodeIds.add(nodeId);
	    });    	
    }
    
//Gets the corresponding student objects given a list of nodeIDs
    private void setStudentsFromNodeIds(List<INodeID> nodeIds) 
    {
    	// Replaces students with a new list; node IDs the application cannot map to a person are
    	// skipped.
    	students = new ArrayList<Person>();
	    nodeIds.forEach(nodeId -> 
	    {
	        Person student = LivePresenterApplication.getInstance().getSelectedPersonByNodeID(nodeId);
	        if (student != null) students.add(student);
	    });    		
	}

    /**
     * Drop the current stack model.
     */
    private void clearStackModel()
    {
    	// Drops the model on both the application and frameGui, so the next addFrameToStack or
    	// init creates a new one; frameGui must still exist.
    	livePresenterApplication.setStackModel(null);
    	frameGui.setStackModel(null);
    }
    
    /**
     * Close LivePresenter, but only if not presenting
     */
    private void closeIfNotPresenting()
    {
		if (presentationActive == false)
		{
			closeFrame();
		}
    }
    
   /**
    * Close the LivePresenter Frame, dispose of resources, and stop running the DSC threads
    */
    private void closeFrame()
    {
    	// Order: focus request, running cleared, then full teardown through disposeAllComponents.
    	requestFocus();
		stopRunning();
    	disposeAllComponents();
    }

    private class SelectionListener implements ScreenSelectionModel.Listener
    {

        /**
         * Brings each control's selected flag in line with the model, clearing only controls that
         * are currently selected, then updates selection-dependent actions and the current view.
         */
        public void selectionChanged(ScreenSelectionModel model)
        {
            List<CapturedScreenControl> selectionList = model.getSelectionList();
            
            for (CapturedScreenControl screen : getScreenShots())
            {
                if (selectionList.contains(screen))
                {
                    screen.setSelected(true);
                }
                else if (screen.isSelected())
                {
                    screen.setSelected(false);
                }
            }
            compareViewAction.updateEnableState();
            presentationAction.updateEnableState(); // Disable LicePresenter Menu Item if (selectedStudents > 1), if (selectedStudents == 0)
            currentViewPanel.updateSelection();
            saveAction.updateEnableState();  // That = Save Current Frame Btn
            refreshIndividualAction.updateEnableState();  // Refresh Selected Frame Btn
            copyScreensAction.updateEnableState(); // That = Dissabled when Frame Loaded.
            
            //handle the AttributionAction menu item -- enable when all screens are not selected. 
            JMenuItem attributionMenuItem = getJMenuBar().getMenu(1).getItem(1);
            // The attribution menu item (menu 1 item 1) is disabled when every screen is selected,
            // e.g. 20 of 20, and enabled otherwise, including with none selected.
            if (ScreenCaptureFrame.this.selectionModel.getSelectionList().size() == ScreenCaptureFrame.this.getScreenShots().size()){
                attributionMenuItem.setEnabled( false );    
            } else {
                attributionMenuItem.setEnabled( true );
            }
        }
    }
    
    public class StartStopRecording implements PresentationViewPanel.RecordingListener
    {
        /**
         * Called by the panel when recording starts or stops; a changed check box state also fires
         * RecordingSelectionListener.
         */
        public void startStopRecordingAction( boolean record )
        {
            recordingMenu.setState( record );
        }
    }
    
    /*
     * Handler class to manage the recording selection state.
     * (Toolbar item listeners need to be added to clean up.  This is the menu item check listener)
     */
    private class RecordingSelectionListener implements ItemListener
    {
        /**
         * Relabels the menu item as stop while selected and start otherwise, then forwards the
         * state to the controls panel's recording action, doing nothing if any link in the panel
         * chain is null.
         */
        public void itemStateChanged( ItemEvent e )
        {
            boolean show = (e.getStateChange() == ItemEvent.SELECTED);
        	if ( show )
            {
    	        recordingMenu.setText( mResourceManager.lookupMessage( "action.screenCapture.actions.stoprecording.text" ) );
            }
            else
            {
    	        recordingMenu.setText( mResourceManager.lookupMessage( "action.screenCapture.actions.startrecording.text" ) );
            }
        	
        	PresentationViewPanel presentationPanel = getPresentationViewPanel();

        	if (presentationPanel != null)
			{
        		PresentationScreenPanel screenPanel = presentationPanel.getPresScreenPanel();

            	if (screenPanel != null)
            	{
            		PresentationScreenControlsPanel controlsPanel = screenPanel.getControlsPanel();
                	
            		if (controlsPanel != null)
            		{
            			 PresentationScreenControlsPanel.RecordingAction recordingAction = controlsPanel.getRecordingAction();
            			 
            			 if (recordingAction != null)
            			    recordingAction.startStopRecordingAction(show);
            		}
            	}
			}
        }
    }  
    
    /**
     * Logger Listener
     *
     */
    public final static class ScreenCaptureLogger implements Listener 
    {
        /**
         * Logs screen capture activity with the current time and the event's screen count; it
         * receives events only after being registered with addListener.
         */
        @Override
        public void screenCaptureStarted( Event e )
        {
            SessionLogger.getInstance().logActivity( SessionLogger.ACTIVITY_TYPE.SC, "Started", System.currentTimeMillis(),
                e.getNumScreens() );
        }
        
        @Override
        public void screenCaptureRefreshed( Event e )
        {
            SessionLogger.getInstance().logActivity( SessionLogger.ACTIVITY_TYPE.SC, "Refreshed", System.currentTimeMillis(),
                e.getNumScreens() );
        }
    }

}
