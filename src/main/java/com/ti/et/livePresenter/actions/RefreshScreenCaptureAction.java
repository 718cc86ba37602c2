/*
 * Refreshes a screen capture frame, either the whole frame or only the selected screens. The
 * constructor's flag picks which, and actionPerformed passes it on to frame.refresh. Each instance
 * registers itself with ClassSession in its constructor, so the enabled state follows a class
 * opening and closing, and dispose is what unregisters it.
 */
package com.ti.et.livePresenter.actions;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

public final class RefreshScreenCaptureAction extends BaseAbstractAction implements ClassSession.Listener {
    /**
     * Set to null by dispose, after which actions and state checks treat the frame as gone.
     */
    private ScreenCaptureFrame frame;
    /**
     * False in the one-argument constructor; when true, a refresh needs at least one selected
     * screen.
     */
    private final boolean refreshIndividualScreens;
    private final IResourceManagement mResourceManager;
    private static final String ICON_REFRESH24 = "refresh24.png";

    private static final long serialVersionUID = 1L;

    public RefreshScreenCaptureAction(ScreenCaptureFrame frame) {
        super("action.refreshScreenCapture", frame.getResourceManager());
        this.frame = frame;
        // The listener stays registered until dispose runs.
        ClassSession.addListener(this);
        this.mResourceManager = frame.getResourceManager();
        this.refreshIndividualScreens = false;
        this.putValue(SMALL_ICON, mResourceManager.createImageIcon("refresh16.png"));
        this.putValue(LARGE_ICON, mResourceManager.createImageIcon(ICON_REFRESH24));
        this.putValue(MEDIUM_ICON, mResourceManager.createImageIcon(ICON_REFRESH24));

    }

    public RefreshScreenCaptureAction(ScreenCaptureFrame scf, boolean refreshIndividualScreens) {
        super("action.refreshScreenCaptureIndividual", scf.getResourceManager());
        this.frame = scf;
        ClassSession.addListener(this);
        this.refreshIndividualScreens = refreshIndividualScreens;
        this.mResourceManager = scf.getResourceManager();
        this.putValue(SMALL_ICON, mResourceManager.createImageIcon("refresh16.png"));
        this.putValue(LARGE_ICON, mResourceManager.createImageIcon(ICON_REFRESH24));
        this.putValue(MEDIUM_ICON, mResourceManager.createImageIcon(ICON_REFRESH24));
    }

    public void actionPerformed(ActionEvent e) {
        if (frame != null) {
            frame.refresh(refreshIndividualScreens);
        }
    }

    @Override
    public void updateEnableState() {
        // Needs a current class session, a frame and no active presentation. For example, the
        // individual variant with zero selected screens is first enabled, then disabled by the
        // check below.
        if (ClassSession.getCurrent() != null && frame != null && !frame.isPresentationActive()) {
            this.setEnabled(true);
            if (refreshIndividualScreens) {
                if (frame.getSelectedScreens().size() <= 0) {
                    this.setEnabled(false);
                }
            }
        } else {
            this.setEnabled(false);
        }
    }

    /**
     * Opening or closing a class period only triggers a recompute of the enabled state.
     */
    public void open(ClassPeriod period) {
        updateEnableState();
    }

    /**
     * Only closed triggers a recompute; this callback does nothing.
     */
    public void close() {
    }

    public void closed() {
        updateEnableState();
    }

    /**
     * Changes to user sessions do not affect this action.
     */
    public void removeUserSession(final UserSession userSession) {
    }

    public void addUserSession(final UserSession userSession) {
    }

    public boolean isRefreshIndividualScreens() {
        return refreshIndividualScreens;
    }

    /**
     * Unregisters from ClassSession before dropping the frame, so later class events no longer
     * reach this instance.
     */
    public void dispose() {
        ClassSession.removeListener(this);
        frame = null;
    }
}
