package com.ti.et.livePresenter.actions.controller;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 *         Provides default handling for the IActionManger implementation, also adds support for disabling and enabling
 *         lists of actions.
 * 
 */
public class ActionManagerAdapter implements IActionManager {

    public HashMap<String, BaseAbstractAction> actionsMap;

    /**
     * Constructor.
     */
    public ActionManagerAdapter() {
        actionsMap = new HashMap<String, BaseAbstractAction>();
    }

    /**
     * Adds the actions to the actions map.
     */
    public void addActionsToVector() {
    }

    /**
     * Initializes the actions.
     */
    public void initActions() {

    }

    /**
     * {@inheritDoc}
     */
    public void disableActions(final String[] actionArrayIDs) {
        // The array starts all false, so this fill only restates the default; every listed action
        // is disabled.
        boolean enabledStates[] = new boolean[actionArrayIDs.length];
        Arrays.fill(enabledStates, false);

        updateActions(actionArrayIDs, enabledStates);
    }

    /**
     * {@inheritDoc}
     */
    public void enableActions(final String[] actionArrayIDs) {
        boolean enabledStates[] = new boolean[actionArrayIDs.length];
        Arrays.fill(enabledStates, true);

        updateActions(actionArrayIDs, enabledStates);
    }

    /**
     * Updates a list of actions with their respective <code>enabled</code> state.
     * 
     * @param actionArrayIDs
     *            - map of action keys to enabled states
     */
    public void updateActions(final Hashtable<String, Boolean> actionArrayIDs) {
        Set<String> set = actionArrayIDs.keySet();
        Iterator<String> iterator = set.iterator();
        // Loops by the key count and advances the iterator once per pass, so each key is visited
        // exactly once; a key with no registered action is skipped, but a null Boolean value would
        // throw on unboxing.
        for (int i = 0; i < set.size(); i++) {
            String key = iterator.next();
            BaseAbstractAction action = actionsMap.get(key);
            if (action != null) {
                action.setEnabled(actionArrayIDs.get(key).booleanValue());
            }
        }
    }

    /**
     * Updates a list of actions with their respective <code>enabled</code> state.
     * 
     * @param actionArrayIDs
     *            - list of action keys
     * @param enabledStates
     *            - list of enabled states
     */
    public void updateActions(final String[] actionArrayIDs, final boolean[] enabledStates) {
        // Arrays of different lengths or an empty list leave every action untouched, with no error
        // reported.
        if ((actionArrayIDs.length == enabledStates.length) && actionArrayIDs.length != 0) {
            BaseAbstractAction action;

            for (int i = 0; i < actionArrayIDs.length; i++) {
                // As in the Hashtable overload, an unknown key is skipped.
                action = actionsMap.get(actionArrayIDs[i]);
                if (action != null) {
                    action.setEnabled(enabledStates[i]);
                }
            }
        }
    }

    /**
     * Looks up the actions for the given keys.
     * 
     * @param propertyKeys
     *            - list of action keys
     */
    public void updatePropertiesActions(final String[] propertyKeys) {
        BaseAbstractAction action;

        // Only looks up each action and keeps the last one; no action state is changed.
        for (int i = 0; i < propertyKeys.length; i++) {
            action = actionsMap.get(propertyKeys[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    public BaseAbstractAction getAction(final String actionKey) {
        return actionsMap.get(actionKey);
    }

}
