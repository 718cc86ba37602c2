/*
 * Keeps the screen-capture and live-presenter actions in the inherited actions map under fixed
 * keys, so callers can look them up, enable or disable them by key through the adapter methods.
 * The constructor builds both actions and then stores them; the live-presenter action is built
 * around the screen-capture instance, so the two share one capture action.
 */
package com.ti.et.livePresenter.actions.controller;

import com.ti.et.livePresenter.actions.LivePresenter;
import com.ti.et.livePresenter.actions.ScreenCaptureAction;

public class LivePresenterActionManager extends ActionManagerAdapter {

    final static public String OPEN_IN_REVIEW_WS_ACTION = "action.classws.file.openInReviewWorkspace";

    final static public String LIVE_PRESENTER_ACTION = "action.livepresenter";

    final static public String SCREEN_CAPTURE_ACTION = "action.screencapture";

    private LivePresenter livePresenterAction;

    private ScreenCaptureAction screenCaptureAction;

    /**
     * Class constructor.
     */
    public LivePresenterActionManager() {
        super();
        registerListeners();
        // initActions must run before addActionsToVector, because the latter stores the fields the
        // former creates; reversed, both map entries would be null.
        initActions();
        addActionsToVector();
    }

    /**
     * Add Listeners.
     */
    private void registerListeners() {

    }

    /**
     * Remove Listeners.
     */
    public void unregisterListeners() {

    }

    @Override
    public void initActions() {
        super.initActions();
        screenCaptureAction = new ScreenCaptureAction();
        // LivePresenter takes the screen-capture action, so that action has to exist first; the
        // same instance is also the one registered under SCREEN_CAPTURE_ACTION.
        livePresenterAction = new LivePresenter(screenCaptureAction);
    }

    /**
     * Add Action to Vector.
     */
    @Override
    public void addActionsToVector() {
        super.addActionsToVector();
        actionsMap.put(SCREEN_CAPTURE_ACTION, this.screenCaptureAction);
        actionsMap.put(LIVE_PRESENTER_ACTION, this.livePresenterAction);

    }

    /**
     * Perspective Changed.
     * 
     * @param perspective
     *            - the new current perspective
     * @param lastPerspective
     *            - the last perspective
     */
    public void perspectiveChanged(final String perspective, final String lastPerspective) {
    }

    @Override
    public BaseAbstractAction getAction(final String theKey) {
        // Same lookup as the inherited method: a key never put into the map, such as
        // OPEN_IN_REVIEW_WS_ACTION here, yields null.
        return actionsMap.get(theKey);
    }

}
