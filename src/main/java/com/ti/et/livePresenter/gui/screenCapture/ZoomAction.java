package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * The Class ZoomAction.
 */
public final class ZoomAction extends BaseAbstractAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The direction. */
	private Direction direction;

	/** The frame. */
	private ScreenCaptureFrame frame;

	/** The enable. */
	private Boolean enable = null;

	/**
	 * Instantiates a new zoom action.
	 * 
	 * @param dis
	 *            the dis
	 * @param sel
	 *            the sel
	 * @param dir
	 *            the dir
	 * @param frame
	 *            the frame
	 */
	ZoomAction(final ImageIcon dis, final ImageIcon sel, final Direction dir, final ScreenCaptureFrame frame) {
		// The resource key is built from the constant name, giving "action.screenCapture.zoomIn"
		// or "action.screenCapture.zoomOut".
		super(String.format("action.screenCapture.zoom%s", dir), sel, dis,frame.getResourceManager());
		this.direction = dir;
		this.frame = frame;
		this.enable = true;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The frame's zoom result becomes this action's enable flag and is applied on the next
		// updateEnableState.
		this.enable = this.frame.zoom(this.direction.dir());
	}

	/**
	 * Update enable state.
	 */
	@Override
	public void updateEnableState() {
		if (this.frame != null) {
			if (this.frame.isTiledActive()) {
				// The Boolean is unboxed here. After dispose the frame is null, so the null flag
				// never reaches this line.
				setEnabled(this.enable);

				// The zoom scale is clamped between 50 and 400. At or below 50 only zoom-out is
				// turned off, and at or above 400 only zoom-in is. These calls set each action's
				// flag, which takes effect when that action's own updateEnableState runs.
				if (this.frame.getZoomScale() <= 50) {
					this.frame.getZoomOutAction().setEnable(false);
				} else if (this.frame.getZoomScale() >= 400) {
					this.frame.getZoomInAction().setEnable(false);
				} else {
					this.frame.getZoomOutAction().setEnable(true);
					this.frame.getZoomInAction().setEnable(true);
				}
			} else {
				setEnabled(false);
			}
		}

	}

	/**
	 * Gets the enable.
	 * 
	 * @return the enable
	 */
	public Boolean getEnable() {
		return this.enable;
	}

	/**
	 * Sets the enable.
	 * 
	 * @param enable
	 *            the new enable
	 */
	public void setEnable(final Boolean enable) {
		this.enable = enable;
	}

	/**
	 * The Enum ZoomAction.Direction.
	 */
	enum Direction {
		/** Zoom in direction. */
		In {
			@Override
			int dir() {
				// The step passed to frame.zoom is +1 for zooming in and -1 for zooming out.
				return 1;
			}
		},
		/** Zoom Out Direction. */
		Out {

			@Override
			int dir() {
				return -1;
			}
		};

		/**
		 * Dir.
		 * 
		 * @return the int
		 */
		abstract int dir();
	}

	/**
	 * Releases the resource.
	 * 
	 */
	public void dispose() {
		this.direction = null;
		this.frame = null;
		this.enable = null;
	}

}
