package com.ti.eps.nav.host.propertyManager;

import java.io.File;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

/**
 * Stand-in for the host program's settings: kept in the user property store "host" (a properties
 * file under ~/.livepresenter), with plain defaults.
 */
public class PropertyManager {

	private static final String AUTO_REFRESH = "screenCapture.autoRefresh";
	private static final String IMAGE_FORMAT = "screenCapture.imageFormat";
	private static final String STACK_IMAGE_FORMAT = "screenCapture.stackImageFormat";
	private static final String SCREENSHOT_DIR = "screenCapture.folder.";
	private static final String PORTFOLIO_DIR = "portfolio.folder.";
	private static final String PRINT_ALL = "screenCapture.print.all";
	private static final String PRINT_COMBO = "screenCapture.print.comboIndex";
	private static final String PRINT_SHOW_STUDENT = "screenCapture.print.showStudent";
	private static final String RANDOMIZE = "screenCapture.randomizeOrder";
	private static final String TEACHER_BORDER = "screenCapture.teacherBorder";
	private static final String WORK_AREA_ONLY = "screenCapture.workAreaOnly";

	private static PropertyManager instance;

	private final IUserPropertyManagement store;

	private PropertyManager(IUserPropertyManagement store) {
		this.store = store;
	}

	public static synchronized PropertyManager getInstance() {
		if (instance == null)
			instance = new PropertyManager(UserPropertyManagementFactory.getUserPropertyManagement("host", ""));
		return instance;
	}

	private static File getUserFolder() {
		return new File(System.getProperty("user.properties.dir",
				new File(System.getProperty("user.home"), ".livepresenter").getPath()));
	}

	/** The folder the program runs from, ending with a separator. */
	public static String getInstallPath() {
		return new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
	}

	public static File getDataDirectory() {
		File dir = new File(getUserFolder(), "data");
		dir.mkdirs();
		return dir;
	}

	public void setProperty(String key, String value) {
		store.setUserProperty(key, value);
	}

	private String get(String key, String defaultValue) {
		return store.getString(key, defaultValue);
	}

	private static String periodKey(ClassPeriod p) {
		return p == null ? "none" : p.getNameString();
	}

	/** The portfolio folder of the period: a stored one, else the period's own. */
	public File getStudentPortfolioFileLocation(ClassPeriod p) {
		String stored = get(PORTFOLIO_DIR + periodKey(p), null);
		return new File(stored != null ? stored : p.getPortfolioDirectoryPath());
	}

	public File getDefaultScreenShotDataDirectory(ClassPeriod p) {
		String stored = get(SCREENSHOT_DIR + periodKey(p), null);
		return stored == null ? null : new File(stored);
	}

	public void setDefaultScreenShotDataDirectory(ClassPeriod p, File dir) {
		setProperty(SCREENSHOT_DIR + periodKey(p), dir.getAbsolutePath());
	}

	public String getDefaultImageFormat() {
		return get(IMAGE_FORMAT, "png");
	}

	public void setDefaultImageFormat(String ext) {
		setProperty(IMAGE_FORMAT, ext);
	}

	public String getSaveStackDefaultImageFormat() {
		return get(STACK_IMAGE_FORMAT, "png");
	}

	public void setSaveStackDefaultImageFormat(String ext) {
		setProperty(STACK_IMAGE_FORMAT, ext);
	}

	public String getDefaultAutoRefresh() {
		return get(AUTO_REFRESH, null);
	}

	public void setDefaultAutoRefresh(String millis) {
		setProperty(AUTO_REFRESH, millis);
	}

	public boolean isRandomizeOrderOfScreens() {
		return Boolean.parseBoolean(get(RANDOMIZE, "false"));
	}

	public boolean isDisplayTeacherDeviceDifferently() {
		return Boolean.parseBoolean(get(TEACHER_BORDER, "true"));
	}

	/** The picker's "work area only" choice as the component saved it last. */
	public boolean isWorkAreaOnly() {
		return Boolean.parseBoolean(get(WORK_AREA_ONLY, "false"));
	}

	public boolean isPrintOptionsAll() {
		return Boolean.parseBoolean(get(PRINT_ALL, "true"));
	}

	public int getPrintOptionsComboIndex() {
		return Integer.parseInt(get(PRINT_COMBO, "1"));
	}

	public boolean isPrintOptionsShowStudent() {
		return Boolean.parseBoolean(get(PRINT_SHOW_STUDENT, "true"));
	}

	public void setScreenCapturePrintOptions(boolean all, int comboIndex, boolean showStudent) {
		setProperty(PRINT_ALL, Boolean.toString(all));
		setProperty(PRINT_COMBO, Integer.toString(comboIndex));
		setProperty(PRINT_SHOW_STUDENT, Boolean.toString(showStudent));
	}

	public void setScreenCapturePrintDefaultValues() {
		setScreenCapturePrintOptions(true, 1, true);
	}
}
