package com.ti.et.livePresenter.actions.controller;

import java.util.Hashtable;

/**
 * This interface declares the methods that should be implemented by all the action managers.
 * 
 */
public interface IActionManager {

    /**
     * init controller actions.
     */
    public void initActions();

    /**
     * Disables a list of actions.
     * 
     * @param actionArrayIDs
     *            - list of action keys
     */
    public void disableActions(final String[] actionArrayIDs);

    /**
     * Enables a list of actions.
     * 
     * @param actionArrayIDs
     *            - list of action keys
     */
    public void enableActions(final String[] actionArrayIDs);

    /**
     * Updates a list of actions with their respective <code>enabled</code> state.
     * 
     * @param actionArrayIDs
     *            - list of action keys
     * @param enabledStates
     *            - list of enabled states
     */
    public void updateActions(final String[] actionArrayIDs, final boolean[] enabledStates);

    /**
     * Updates a list of actions with their respective <code>enabled</code> state.
     * 
     * @param actionArrayIDs
     *            map of action keys to enabled states
     */
    public void updateActions(final Hashtable<String, Boolean> actionArrayIDs);

    /**
     * Gets a manager Action.
     * 
     * @param theKey
     *            - action key
     * @return the action that corresponds to the key
     */
    public BaseAbstractAction getAction(final String theKey);

}
