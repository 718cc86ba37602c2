/*
 * Toggle action that keeps captured screens refreshing continuously. When its button is selected,
 * it registers itself as a listener on the screen of every control in the given container; when
 * the button is deselected, it unregisters. While registered, each load that is not flagged as the
 * last image starts another refresh on the Swing event thread.
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

class ConstantRefreshAction extends BaseAbstractAction
                            implements CapturedScreen.Listener {
    /**
     * Wraps a single refresh call so it can run directly or be queued with invokeLater.
     */
    static final class Refresher implements Runnable {
        private final CapturedScreen screen;
        private Refresher (CapturedScreen screen) {
            this.screen = screen;
        }

        public void run () {
            this.screen.refresh();
        }
    }

    ConstantRefreshAction (Container allShots, IResourceManagement resourceManager) {
        super("action.constantRefreshScreen", resourceManager);
        this.allShots = allShots; 
    }

    public void actionPerformed(final ActionEvent e) {
        // The event source must be an AbstractButton; its selected state decides whether listening
        // is turned on or off.
        final AbstractButton abstractButton = (AbstractButton) e.getSource();
        int componentCount = allShots.getComponentCount();

        for (int i = 0; i < componentCount; i++) {
            // Every child of allShots must be a CapturedScreenControl, or this cast throws;
            // controls that have no screen yet are skipped.
            CapturedScreen screen = ((CapturedScreenControl) allShots
                    .getComponent(i)).getScreen();
            if (screen != null) {
                if (abstractButton.isSelected()) {
                    screen.addListener(this);
                } else {
                    screen.removeListener(this);
                }
            }
        }
    }

    public void screenRefreshing(CapturedScreen screen) {}

    public void screenLoaded(CapturedScreen screen, boolean isLastImage) {
        // A last image ends the chain, so no further refresh is requested.
        if (! isLastImage) {
            Refresher r = new Refresher (screen);

            // Refreshes immediately when already on the event thread; otherwise the refresh is
            // queued there.
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            }
            else {
                SwingUtilities.invokeLater(r);
            }
        }
    }

    private final Container allShots;
}
