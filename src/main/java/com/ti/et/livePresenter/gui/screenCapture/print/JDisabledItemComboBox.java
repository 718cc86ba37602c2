package com.ti.et.livePresenter.gui.screenCapture.print;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * @see JComboBox For item disabling implementation.
 */
@SuppressWarnings("nls")
public class JDisabledItemComboBox extends JComboBox {
	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1L;

	/** Disabled Item Hash */
	private final HashMap<Integer, Integer> disabled = new HashMap<Integer, Integer>();

	/**
	 * @see JComboBox#JComboBox()
	 */
	public JDisabledItemComboBox() {
		// Every constructor installs this renderer so that disabled items are drawn greyed.
		this.setRenderer(new RegionListCellRenderer());
	}

	/**
	 * @see JComboBox#JComboBox(ComboBoxModel)
	 */
	@SuppressWarnings( {"rawtypes", "unchecked"})
	public JDisabledItemComboBox(final ComboBoxModel aModel) {
		super(aModel);
		this.setRenderer(new RegionListCellRenderer());
	}

	/**
	 * @see JComboBox#JComboBox(Object[])
	 */
	public JDisabledItemComboBox(final Object[] items) {
		super(items);
		this.setRenderer(new RegionListCellRenderer());
	}

	/**
	 * @see JComboBox#JComboBox(Vector)
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public JDisabledItemComboBox(Vector<?> items) {
		super(items);
		this.setRenderer(new RegionListCellRenderer());
	};

	/**
	 * Disable an item
	 * 
	 * @param index
	 *            Item index to disable
	 */
	public void disableItem(final Integer index) {
		// The map serves as a set of positions, so disabling the same index twice has no further
		// effect. Indices are not shifted when items are added or removed.
		this.disabled.put(index, index);
	}

	/**
	 * Enable an item
	 * 
	 * @param index
	 *            Item index to enable
	 */
	public void enableItem(final Integer index) {
		this.disabled.remove(index);
	}

	/**
	 * Enable all Items.
	 */
	public void enableAll() {
		this.disabled.clear();
	}


	/**
	 * Set Selected Index check if the item is disabled then do not select that
	 * index
	 * 
	 * @see JComboBox#setSelectedIndex(int)
	 */
	@Override
	public void setSelectedIndex(final int index) {
		// Selecting a disabled index is silently ignored and the current selection stays. Other
		// indices, including -1, pass through.
		if (!disabled.containsKey(index)) {
			super.setSelectedIndex(index);
		}
	}

	/**
	 * force selection of disabled item. this only use while initializing the
	 * combo box.
	 * 
	 * @param index
	 *            Disabled Index
	 */
	public void setDisabledSelected(final int index) {
		// This is the reverse of setSelectedIndex: only a disabled index is selected, and any
		// other index is ignored.
		if (disabled.containsKey(index)) {
			super.setSelectedIndex(index);

		}
	}

	/**
	 * Internal Class
	 */
	class RegionListCellRenderer extends JLabel implements ListCellRenderer {
		
		/**
		 * Constructor. Set Opaque true
		 */
		public RegionListCellRenderer() {
			// A JLabel is not opaque by default, and without this the background colours set below
			// would not be painted.
			this.setOpaque(true);
		}

		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList,
		 *      Object, int, boolean, boolean)
		 */
		@Override
		@SuppressWarnings("rawtypes")
		public Component getListCellRendererComponent(final JList list,
				final Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {
			// Disabled rows are drawn greyed and never get the selection colours. The combo's own
			// display cell uses index -1, which counts as enabled unless -1 was disabled.
			final boolean enabled = !disabled.containsKey(index);

			// A null item is shown as empty text.
			this.setText(value == null ? "" : value.toString());
			this.setEnabled(enabled);

			if (isSelected && enabled) {
				this.setBackground(list.getSelectionBackground());
				this.setForeground(list.getSelectionForeground());
			} else {
				this.setBackground(list.getBackground());
				this.setForeground(list.getForeground());
			}

			return this;
		}
	}

}
