/*
 * Moves through the frame stack, with one action instance per Direction: Next passes a step of 1
 * to moveFrame and Prev passes -1. The direction's name is built into the resource key and icon
 * names; Next gives "action.screenCapture.stack.moveNext", "moveNext16.png" and "moveNext24.png".
 */
package com.ti.et.livePresenter.actions;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

public final class FrameNavigationAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;
    // @formatter:off

    public static enum Direction {
		Next {
			@Override
			int dir() {
				return 1;
			}
		},
		Prev {
			@Override
			int dir() {
				return -1;
			}
		};

		abstract int dir();
	};

	private Direction direction;
	private ScreenCaptureFrame frame;

	public FrameNavigationAction(Direction dir,
			ScreenCaptureFrame frame) {
		// The format uses the enum's default toString, which is the constant name, so renaming a
		// constant changes the resource key and the icon files looked up.
		super(String.format("action.screenCapture.stack.move%s", dir), frame
				.getResourceManager().createImageIcon(String.format("move%s16.png", dir.toString())), frame
				.getResourceManager().createImageIcon(String.format("move%s24.png", dir.toString())), frame
				.getResourceManager());
		direction = dir;
		this.frame = frame;
	}
	// @formatter:on

	@Override
	public void actionPerformed(ActionEvent e) {
		// The step sign is all that distinguishes the two directions; moveFrame decides how far
		// and where to move.
		frame.moveFrame(direction.dir());
	}

	public void dispose() {
		direction = null;
		frame = null;
	}
}
