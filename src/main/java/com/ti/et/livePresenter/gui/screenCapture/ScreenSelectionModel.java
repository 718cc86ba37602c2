package com.ti.et.livePresenter.gui.screenCapture;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Screen selection model class
 */
public class ScreenSelectionModel {

	/**
	 * Screen reference
	 */
	public static CapturedScreenControl firstCompforKeynav = null;
	public static CapturedScreenControl lastSelScreen = null;

	/**
	 * Listener which will be used to fire any selection changes event if any
	 * selection is done by client. Below are set of listeners which wishes to
	 * receive any event if selection changes.
	 */
	private final LinkedHashSet<Listener> listeners = new LinkedHashSet<Listener>();

	/**
	 * Listener
	 */
	public interface Listener {
		void selectionChanged(ScreenSelectionModel selection);
	}

	  
	/** Selected Screen Control */
	private CapturedScreenControl selected;

	/** Selected Screen Controls */
	private List<CapturedScreenControl> selectedScreens = new ArrayList<CapturedScreenControl>();

	  
	/**
	 * @param selected
	 */
	public void setSelection(final CapturedScreenControl selected) {
		final CapturedScreenControl old = this.selected;
		this.selected = selected;
		// This is a reference comparison, so setting the same control again fires nothing.
		if (this.selected != old) {
			fireSelectionChanged();
		}
	}
	
	
	/**
	 * Toggles the given control in the selection list.
	 * 
	 * @param selected
	 * @param clearExisting
	 */
	public void setSingleSelection(final CapturedScreenControl selected, final boolean clearExisting) {
		// This is the live selection list, not a copy, so the toggle edits the selection directly.
		// The merge call below then finds every entry already present, adds nothing, and only
		// fires the change event.
		List<CapturedScreenControl> tempList = getSelectionList();
		if (clearExisting){
			tempList.clear();
		}

		if (tempList.contains(selected)) {
			tempList.remove(selected);
		} else {
			tempList.add(selected);
		}

		setMultipleSelection(tempList, false);
	}

	
	/**
	 * @param selected
	 * @param clearExisting
	 */
	public void setMultipleSelection(final List<CapturedScreenControl> selected,

			final boolean clearExisting) {			
		if (clearExisting) {
			this.selectedScreens.clear();
			// From here the model holds the caller's list itself, so later edits made through
			// either reference are shared.
			this.selectedScreens = selected;
			fireSelectionChanged();
		} else {
			for (final CapturedScreenControl capScreenControl : selected) {
				if(!selectedScreens.contains(capScreenControl))
					selectedScreens.add(capScreenControl);
			}
			fireSelectionChanged();
		}

	}

	/**
	 * @param deleteControl
	 */
	public void removeSelection(final CapturedScreenControl deleteControl) {		
			selectedScreens.remove(deleteControl);
			fireSelectionChanged();
	}
	
	
	/**
	 * @param selected
	 * @return true if the given list differs from the current selection list
	 */
	public boolean isSelectionChanged(final List<CapturedScreenControl> selected){
		boolean isChanged = false;		
		// After dispose the list is null, and this is reported as unchanged.
		if(selectedScreens == null){
			isChanged = false;
		} else {
			// Comparing containment both ways treats the lists as sets, ignoring order and
			// duplicates. For example, [a, b] against [b, a, a] reports no change.
			isChanged = !(selectedScreens.containsAll(selected) &&
					      selected.containsAll(selectedScreens));	
		}
		return isChanged;
	}

	public CapturedScreenControl getSelection() {
		return this.selected;
	}
	
	public List<CapturedScreenControl> getSelectionList() {
		return this.selectedScreens;
	}

	public void clearSelection() {
		final CapturedScreenControl old = this.selected;
		this.selected = null;
		if (old != null) {
			fireSelectionChanged();
		}
	}

	public void clearSelectionList() {		
		final List<CapturedScreenControl> olds = new ArrayList<CapturedScreenControl>(this.selectedScreens);
		
		this.selectedScreens.clear();
		// The copy exists only to tell whether anything was cleared; an empty list fires no event.
		if (!olds.isEmpty()) {
			fireSelectionChanged();
		}
	}
	/**
	 * @param listener
	 */
	public void addListener(final Listener listener) {
		// Listeners are notified in the order they were added, and a listener added twice is kept
		// and called once.
		this.listeners.add(listener);
	}

	/**
	 * @param listener
	 */
	public void removeListener(final Listener listener) {
		this.listeners.remove(listener);
	}

	public void fireSelectionChanged() {
		for (final Listener listener : this.listeners) {
			listener.selectionChanged(this);
		}
	}

	public void dispose() {
		if (listeners != null) {
			listeners.clear();
		}
		if (selectedScreens != null) {			
			selectedScreens.clear();
		}
		// These fields are static and shared by every model, so disposing any one model resets
		// them for all.
		firstCompforKeynav = null;
		lastSelScreen = null;
		selected = null;
		// From here getSelectionList returns null.
		selectedScreens = null;
	}
}
