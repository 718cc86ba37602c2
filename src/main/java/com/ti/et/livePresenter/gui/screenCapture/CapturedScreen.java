/*
 * Displays one remote node's captured screen image, scaled by a percentage, with status text and a
 * translucent overlay while a new capture is pending. A ScreenCaptureProducer, started in the
 * constructor or in refresh, delivers results through imageUpdate, which updates the loaded and
 * error flags, keeps the last good image, colours the parent panel and notifies listeners.
 * setImage lets the parent push an image and state directly. Size, zoom limits and default scale
 * are static and shared by all instances; setDefaultParameter should run before instances are
 * created or laid out, because getPreferredSize, getMinimumSize and getCurrentScaledImage
 * dereference defaultSize. paint and getScreenCopy render the same state, one centred at the
 * current scale, the other stretched to a given size.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.service.ScreenCaptureProducer;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A single user screen capture.
 *
 */
public final class CapturedScreen extends Component {
	/**
	 * Callbacks are delivered from a snapshot in reverse registration order; screenLoaded comes
	 * from imageUpdate, with isErrored telling success from failure, and screenRefreshing comes
	 * from refresh.
	 */
	public interface Listener {
		public void screenLoaded(CapturedScreen caller, final boolean isErrored);

		public void screenRefreshing(CapturedScreen caller);
	}

	/**
	 * State codes returned by getState and accepted by setImage; ERROR is also tested as a bit
	 * mask against the flags passed to imageUpdate.
	 */
	public static final int NORMAL = 0;
	public static final int ERROR = 1;
	public static final int NOT_LOGGED = 2;
	/**
	 * Factor applied to the percent scale. 0.01 turns a percentage into a
	 * fraction, e.g. 50 => 0.50.
	 */
	public double scaleMultiplier = 0.01;
	/**
	 * Overlay transparency for the last good image.
	 */
	public static final float ALPHA_VALUE = 0.33f;
	/**
	 * Space around the "Capturing..." etc. string.
	 */
	public static final int STRING_SIZE_OFFSET = 10;

	private static final long serialVersionUID = 1L;

	private final static Logger LOG = Logger.getLogger(CapturedScreen.class.getName());
	/**
	 * default screen dimensions to show when blank.
	 */
	private static Dimension defaultSize;
	/**
	 * Window size for nSpire. Image size. For different platforms change those.
	 **/
	public static final int NSPIRE_WIDTH = 320;
	public static final int NSPIRE_HEIGHT = 240;

	/**
	 * Window size for Legacy. Image size. For different platforms change those.
	 **/
	public static final int LEGACY_WIDTH = 96;
	public static final int LEGACY_HEIGHT = 64;

	/**
	 * This is for nSpire, all scales in percentage.
	 */
	public static final int NSPIRE_DEFAULT_SCALE = 50;
	public static final int NSPIRE_MAX_ZOOM_SCALE = 400;
	public static final int NSPIRE_MIN_ZOOM_SCALE = 50;

	/**
	 * This is for Legacy, all scales in percentage.
	 */
	public static final int LEGACY_DEFAULT_SCALE = 200;
	public static final int LEGACY_MAX_ZOOM_SCALE = 800;
	public static final int LEGACY_MIN_ZOOM_SCALE = 50;

	/**
	 * Written only by setDefaultParameter; they stay 0 until then, so a screen built earlier
	 * starts with scale 0.
	 */
	private static int defaultScale;
	private static int maxZoomScale;
	private static int minZoomScale;

	public static final int MAX_ZOOM_NSPIRE = 400;

	/**
	 * Resets the shared size and zoom limits for every instance; a screen built afterwards starts
	 * at 50%, so with the 320x240 size its preferred size is 160x120 until an image arrives.
	 */
	public static void setDefaultParameter() {
		defaultSize = new Dimension(NSPIRE_WIDTH, NSPIRE_HEIGHT);
		defaultScale = NSPIRE_DEFAULT_SCALE;
		maxZoomScale = NSPIRE_MAX_ZOOM_SCALE;
		minZoomScale = NSPIRE_MIN_ZOOM_SCALE;
	}

	private Component parent;
	private ArrayList<Listener> listeners;
	private INodeID nodeID;
	private Image lastGoodScreenImage;
	private Image screenImage;
	// scaling in percent. 50 => 0.50
	private int scale;
	/**
	 * scale times scaleMultiplier, the factor applied to image width and height; kept in sync by
	 * the constructor and setScale.
	 */
	private float fScale;
	/**
	 * Multiplier in force when setScale last computed fScale; it starts at 0.0, so the first
	 * setScale call recomputes even when the scale is unchanged, unless scaleMultiplier was set to
	 * 0.
	 */
	private double oldScaleMultiplier;
	/**
	 * True once a capture completed or when there is no node, false while a capture is pending;
	 * paint uses it to decide whether to draw the current image and the white overlay.
	 */
	private boolean loaded;
	private boolean hasErrored;
	/**
	 * producer is started by the constructor and refreshProducer by refresh; refresh disposes both
	 * before starting a new one.
	 */
	private ScreenCaptureProducer producer;
	private ScreenCaptureProducer refreshProducer;
	/**
	 * Set by every imageUpdate call and cleared again on error; while it is false, paint shows the
	 * error text over a stale image.
	 */
	private boolean hasLoaded;
	private final IResourceManagement mResourceManager;

	// //////////////////////////////////////////////////////////////////////
	// // Constructor(s):
	// //////////////////////////////////////////////////////////////////////
	public CapturedScreen(INodeID nodeID, Component parent) {

		mResourceManager = LivePresenterApplication.getInstance().getResourceManager(); // needed for translations

		this.nodeID = nodeID;
		this.parent = parent;
		this.scale = defaultScale;
		this.fScale = (float) (defaultScale * this.scaleMultiplier);
		this.listeners = new ArrayList<Listener>(1);
		// Without a node there is nothing to capture: the screen counts as loaded and paint shows
		// the not-logged-in text.
		if (nodeID == null) {
			this.loaded = true;
		} else {
			// The exception handler is taken from the parent only when it is a
			// CapturedScreenControl; otherwise the producer gets null.
			Thread.UncaughtExceptionHandler handler = null;
			if (parent instanceof CapturedScreenControl) {
				CapturedScreenControl control = (CapturedScreenControl) parent;
				handler = control.getHandler();
			}
			producer = new ScreenCaptureProducer(nodeID, handler, this);

			screenImage = null;
			producer.startProduction();
			prepareImage(screenImage, this);
		}

	}

	public void setScaleMultiplier(double d) {
		scaleMultiplier = d;
	}

	/*
	 * Sets the percent scaling on the image
	 *
	 * @param scale int percent to scale the image
	 */
	public void setScale(int scale) {
		int oldScale = this.scale;

		// Recomputes when either the percentage or scaleMultiplier has changed, e.g. scale 200
		// with multiplier 0.01 gives fScale 2.0; invalidate marks the layout stale because
		// getPreferredSize depends on fScale.
		if ((scale != oldScale) || (this.oldScaleMultiplier != this.scaleMultiplier)) {
			// Scale has been changed
			this.scale = scale;
			this.fScale = (float) (scale * this.scaleMultiplier);
			this.oldScaleMultiplier = this.scaleMultiplier;
			// Notify others that the size has changed
			invalidate();
			firePropertyChange("scale", oldScale, scale);
		}
	}

	public int getScale() {
		return this.scale;
	}

	public float getFScale() {
		return this.fScale;
	}

	/**
	 * Gets the screen capture state.
	 *
	 * @return State as described by the public static variables
	 */
	public int getState() {
		// ERROR takes precedence; NOT_LOGGED needs both no node and no image, so a screen whose
		// node was cleared still reports NORMAL while it holds an image.
		int retState = -1;
		if (hasErrored) {
			retState = ERROR;
		} else if ((nodeID == null) && (screenImage == null)) {
			retState = NOT_LOGGED;
		} else {
			retState = NORMAL;
		}
		return retState;
	}

	public Image getImage() {
		return screenImage;
	}

	public Image getCurrentScaledImage() {
		// Scales to the shared default size rather than by fScale, and requires a non-null
		// screenImage.
		Image returnImage = screenImage.getScaledInstance(defaultSize.width, defaultSize.height,
				Image.SCALE_DEFAULT);
		return returnImage;
	}

	/**
	 * Use this function to change the current image.
	 *
	 * @param image
	 * @param currentState
	 */
	public void setImage(Image image, int currentState) {

		// Both images are replaced, so a null image also drops the last good one and paint falls
		// back to status text.
		this.lastGoodScreenImage = image;
		this.screenImage = image;

		if (image == null) {
			// The state matters only for a null image; any code other than ERROR or NOT_LOGGED,
			// NORMAL included, just logs a warning.
			switch (currentState) {
			case ERROR:
				hasErrored = true;
				parent.setBackground(GuiUtils.WARNING_COLOR);
				parent.validate();
				break;

			case NOT_LOGGED:
				// Clearing nodeID makes getState report NOT_LOGGED and paint show the
				// not-logged-in text.
				nodeID = null;
				break;

			default:
				LOG.log(Level.WARNING, "Unknown state");
				break;
			}
		}
		// draw it
		this.repaint();
	}

	public static Dimension getImageSize() {
		return defaultSize;
	}

	public Image getLastGoodImage() {
		return lastGoodScreenImage;

	}

	public Image getScreenImage() {
		return screenImage;
	}

	public boolean isErrored() {
		return hasErrored;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public synchronized INodeID getNodeID() {
		return nodeID;
	}

	/**
	 * Clear the image and cause a restart of the producer
	 */
	synchronized void refresh() {
		LOG.finest("=== " + Thread.currentThread().getId() + " CapturedScreen.refresh()");

		// Acts only when no capture is pending, i.e. after a load or an error, so calls made while
		// capturing do nothing.
		if (loaded || hasErrored) {
			loaded = (nodeID == null);
			hasErrored = false;

			// With no node both images are cleared and the screen stays loaded. Otherwise only
			// screenImage is cleared, so paint keeps showing the last good image under the
			// overlay, and loaded stays false until imageUpdate reports completion; the new
			// producer gets no exception handler.
			if (nodeID == null) {
				screenImage = null;
				lastGoodScreenImage = null;
			} else {
				if (null != producer) {
					producer.dispose();
					producer = null;
				}

				if (null != refreshProducer) {
					refreshProducer.dispose();
					refreshProducer = null;
				}

				// FIXME: is producerHandler needed?
				refreshProducer = new ScreenCaptureProducer(nodeID, this);
				screenImage = null;
				refreshProducer.startProduction();
				prepareImage(screenImage, this);
			}
			fireRefreshingEvent();
			repaint();
		}
	}

	synchronized void setNodeID(INodeID nodeID) {

		LOG.finest("[" + nodeID + "] in setAddress");
		this.nodeID = nodeID;
	}

	/**
	 * Automatically called by the producer
	 */
	public synchronized boolean imageUpdate(Image img, int flags, boolean isComplete) {
		// isComplete decides loaded, and ERROR is tested as a bit of flags. Example: flags 1 with
		// isComplete true counts as an error, so the image is not kept and listeners get
		// screenLoaded(true).
		this.loaded = isComplete;
		hasErrored = ((flags & ERROR) == ERROR);
		hasLoaded = true;

		if (loaded && !hasErrored) {
			lastGoodScreenImage = img;
			screenImage = img;
			fireLoadedEvent(false);
		}

		if (hasErrored) {
			parent.setBackground(GuiUtils.WARNING_COLOR);
			hasLoaded = false;
			fireLoadedEvent(true);
			// The cast requires the parent to be a CapturedScreenControl whenever an error is
			// reported.
			CapturedScreenControl screenCapture = (CapturedScreenControl) parent;
			// Deselecting lets the control paint the warning colour it just saved, and reselecting
			// re-applies the highlight while keeping the warning colour saved for a later
			// deselection.
			if (screenCapture.isSelected()) {
				screenCapture.setSelected(false);
				screenCapture.setSelected(true);
			}
		} else {
			// A null background makes the parent inherit its container's colour again, clearing an
			// earlier warning.
			parent.setBackground(null);
		}
		parent.validate();
		// Returns true while the capture is still incomplete.
		return !loaded;
	}

	@Override
	public Dimension getPreferredSize() {
		// Uses the default size times fScale unless an image exists, preferring the current image
		// over the last good one; e.g. a 320x240 image at 400% gives 1280x960.
		Dimension retPreferredSize = new Dimension((int) (defaultSize.width * fScale),
				(int) (defaultSize.height * fScale));
		if (screenImage != null) {
			retPreferredSize = new Dimension((int) (screenImage.getWidth(this) * fScale),
					(int) (screenImage.getHeight(this) * fScale));
		} else if (null != lastGoodScreenImage) {
			retPreferredSize = new Dimension((int) (lastGoodScreenImage.getWidth(this) * fScale),
					(int) (lastGoodScreenImage.getHeight(this) * fScale));
		}
		return retPreferredSize;
	}

	/**
	 * At least the default image size.
	 */
	@Override
	public Dimension getMinimumSize() {
		// A copy is returned so callers cannot change the shared defaultSize.
		return new Dimension(defaultSize);
	}

	/**
	 * Only affects paint: when it is set and no last good image exists, the not-logged-in text
	 * replaces the capturing text.
	 */
	private boolean nodeNotResponsive = false;

	public void setNodeNotResponsive(boolean b) {
		nodeNotResponsive = b;
	}

	/**
	 * Paint the screen.
	 *
	 * Note: Graphics can be a shared context. It's faster to use Graphics2D.
	 *
	 * @param g
	 *            Graphics object
	 */
	@Override
	@SuppressWarnings("null")
	synchronized public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// can use:
		// bilinear blend image values
		// VALUE_INTERPOLATION_BICUBIC
		// VALUE_INTERPOLATION_BILINEAR
		// nearest neighbor image value
		// VALUE_INTERPOLATION_NEAREST_NEIGHBOR

		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		String stringToPaint = null;
		int imageWidth = 0;
		int imageHeight = 0;

		// The last good image is drawn centred at fScale, e.g. a 160-wide scaled image in a
		// 200-wide component starts at x 20.
		if (lastGoodScreenImage != null) {
			try {

				imageWidth = (int) (lastGoodScreenImage.getWidth(this) * fScale);
				imageHeight = (int) (lastGoodScreenImage.getHeight(this) * fScale);

				g2d.drawImage(lastGoodScreenImage, (this.getWidth() - imageWidth) / 2,
						(this.getHeight() - imageHeight) / 2, imageWidth, (int) (lastGoodScreenImage.getHeight(this) * fScale),
						this);

			} catch (Exception e) {
				LOG.log(Level.SEVERE, "[" + nodeID + "] failed to draw last good image", e);
			}
		}
		// While not loaded, any current screenImage is drawn over the last good image at the same
		// scale.
		if (!loaded && screenImage != null) {

			imageWidth = (int) (screenImage.getWidth(this) * fScale);
			imageHeight = (int) (screenImage.getHeight(this) * fScale);

			g2d.drawImage(screenImage, (this.getWidth() - imageWidth) / 2, (this.getHeight() - imageHeight) / 2,
					imageWidth, (int) (screenImage.getHeight(this) * fScale), this);
		}

		// Draw the strings if the image is not loaded yet.
		if (lastGoodScreenImage == null) {
			// Without a good image the capturing text takes precedence over the error text, which
			// takes precedence over the not-logged-in text.
			if (!loaded && nodeID != null && !nodeNotResponsive) {
				stringToPaint = mResourceManager.lookupMessage("screenCapture.capturing");
			} else if (hasErrored) {
				stringToPaint = mResourceManager.lookupMessage("screenCapture.error");
			} else if (nodeID == null || nodeNotResponsive) {
				stringToPaint = mResourceManager.lookupMessage("screenCapture.notLoggedIn");
			}

		} else if (!loaded) {
			// With a stale image still shown, the error text appears only when hasLoaded is false,
			// and the white overlay is always drawn.
			if (!hasLoaded) {
				stringToPaint = mResourceManager.lookupMessage("screenCapture.error");
			}
			// draw transparent white rectangle over the old image
			Graphics2D overlay = (Graphics2D) g2d.create();
			// The overlay draws on a copy of the graphics so its composite does not affect the
			// text drawn below; 0.33 alpha white lightens the old image.
			overlay.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_VALUE));
			overlay.setColor(Color.WHITE);
			overlay.fillRect(0, 0, this.getWidth(), this.getHeight());
			overlay.dispose();
		}

		if (stringToPaint != null) {
			// The text sits on a box filled with the component background, widened by
			// STRING_SIZE_OFFSET (5 px each side) and starting 4 px above the ascent, so it stays
			// readable over the image.
			g2d.setFont(getFont().deriveFont(Font.BOLD));
			FontMetrics fontMetrics = g2d.getFontMetrics();
			Rectangle2D rect = fontMetrics.getStringBounds(stringToPaint, g2d);

			int textWidth = (int) (rect.getWidth());
			int startXPosition = (this.getWidth() / 2) - (textWidth / 2);
			int yPos = this.getHeight() / 2;

			Color originalColor = g2d.getColor();
			g2d.setColor(this.getBackground());
			// TODO: check parent before?
			g2d.fillRect(startXPosition - STRING_SIZE_OFFSET / 2, yPos - fontMetrics.getAscent() - 4,
					textWidth + STRING_SIZE_OFFSET, (int) rect.getHeight() + STRING_SIZE_OFFSET);
			g2d.setColor(originalColor);

			g2d.drawString(stringToPaint, startXPosition, yPos);

		}
	}

	/**
	 * Add a change listener
	 */
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a change listener
	 */
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * @param isErrored
	 *            whether the screen failed to load
	 */
	private void fireLoadedEvent(boolean isErrored) {
		// Listeners are copied first, so a callback may add or remove listeners without disturbing
		// the loop.
		Listener[] listenerArray = this.listeners.toArray(new Listener[0]);
		for (int i = listenerArray.length - 1; i >= 0; i--) {
			listenerArray[i].screenLoaded(this, isErrored);
		}
	}

	private void fireRefreshingEvent() {
		Listener[] listenerArray = this.listeners.toArray(new Listener[0]);
		for (int i = listenerArray.length - 1; i >= 0; i--) {
			listenerArray[i].screenRefreshing(this);
		}
	}

	/**
	 * Draws a copy of the current screen into the given graphics.
	 */
	public void getScreenCopy(Graphics g, int width, int height) {
		// Uses the same layering as paint, but stretched to width by height at the origin,
		// ignoring fScale and nodeNotResponsive; the error case without an image fills the whole
		// area with the warning colour, and the text box always uses the warning colour.
		String stringToPaint = null;
		if (lastGoodScreenImage != null) {
			try {
				g.drawImage(lastGoodScreenImage, 0, 0, width, height, this);

			} catch (Exception e) {
				LOG.log(Level.SEVERE, "[" + nodeID + "] failed to draw last good image", e);
			}
		}
		if (!loaded && screenImage != null) {
			g.drawImage(screenImage, 0, 0, width, height, this);
		}

		// Draw the strings if the image is not loaded yet.
		if (lastGoodScreenImage == null) {

			if (!loaded && nodeID != null) {
				stringToPaint = mResourceManager.lookupMessage("screenCapture.capturing");
			} else if (hasErrored) {
				stringToPaint = mResourceManager.lookupMessage("screenCapture.error");
				Color oldColor = g.getColor();
				g.setColor(GuiUtils.WARNING_COLOR);
				g.fillRect(0, 0, width, height);
				g.setColor(oldColor);
			} else if (nodeID == null) {
				stringToPaint = mResourceManager.lookupMessage("screenCapture.notLoggedIn");
			}

		} else if (!loaded) {
			// draw transparent white rectangle over the old image
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA_VALUE));
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, width, height);
			g2d.dispose();
		}

		if (stringToPaint != null) {
			g.setFont(getFont().deriveFont(Font.BOLD));
			FontMetrics fontMetrics = g.getFontMetrics();
			Rectangle2D rect = fontMetrics.getStringBounds(stringToPaint, g);

			int textWidth = (int) (rect.getWidth());
			int startXPosition = (width / 2) - (textWidth / 2);
			int yPos = height / 2;

			Color originalColor = g.getColor();
			g.setColor(GuiUtils.WARNING_COLOR);
			// TODO: check parent before?
			g.fillRect(startXPosition - STRING_SIZE_OFFSET / 2, yPos - fontMetrics.getAscent() - 4,
					textWidth + STRING_SIZE_OFFSET, (int) rect.getHeight() + STRING_SIZE_OFFSET);
			g.setColor(originalColor);

			g.drawString(stringToPaint, startXPosition, yPos);

		}
	}

	// get default scale value
	public static int getDefaultScale() {
		return defaultScale;
	}

	public static int getMaxZoomScale() {
		return maxZoomScale;
	}

	public static int getMinZoomScale() {
		return minZoomScale;
	}

	/**
	 * Flushes both images, disposes both producers and drops all references; the screen cannot be
	 * used afterwards, since listeners becomes null and addListener would then throw.
	 */
	public void dispose() {

		if (listeners != null) {
			for (Listener listener : listeners) {
				if (listener != null) {
					listener = null;
				}
			}
			listeners.clear();
			listeners = null;
		}

		if (lastGoodScreenImage != null) {
			lastGoodScreenImage.flush();
		}
		if (screenImage != null) {
			screenImage.flush();
		}
		if(producer!=null){
			producer.dispose();
		}
		if(refreshProducer!=null){
			refreshProducer.dispose();
		}

		parent = null;
		listeners = null;
		nodeID = null;

		lastGoodScreenImage = null;
		screenImage = null;
		producer = null;
		refreshProducer = null;
	}
}
