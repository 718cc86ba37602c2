package com.ti.et.livePresenter.gui.utilities;

import com.ti.eps.awt.screenUtilities.OnScreenPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Toolbar button that shows a popup menu when clicked.
 */
public class DropDownToolbarButton extends JToolBar implements ActionListener {

    /** serialVersionUID **/
    private static final long serialVersionUID = 1L;

    /** POPUP_MENU **/
    private static final String POPUP_MENU = "Popup Menu";

    /** popupButton **/
    private AbstractButton popupButton;

    /** popupMenu **/
    private final JPopupMenu popupMenu;

    /**
     * DropDownToolbarButton
     * 
     * @param popupButton
     */
    public DropDownToolbarButton(AbstractButton popupButton) {
        setFloatable(false);
        setRollover(true);

        this.popupButton = popupButton;
        this.popupButton.setHorizontalTextPosition(SwingConstants.LEADING);
        this.popupButton.setActionCommand(POPUP_MENU);
        this.popupButton.addActionListener(this);
        
        // Create a popup menu
        popupMenu = new OnScreenPopupMenu();

        // add returns the component it was given, so this reassignment keeps the same button.
        this.popupButton = (AbstractButton) add(this.popupButton);
        // The popup is added to the toolbar as a child component as well as being shown on demand
        // from the button.
        add(popupMenu);
    }

    /**
     * getButton()
     * @return the popupButton 
     */
    protected AbstractButton getButton() {
        return popupButton;
    }

    /**
     * addItem
     * 
     * @param item
     */
    public void addItem(JRadioButtonMenuItem item) {
        item.addActionListener(this);
        // The command is the item's index in the menu before it is added, so the first item gets
        // "0", the next "1", and so on; item commands never equal POPUP_MENU.
        item.setActionCommand(Integer.toString(popupMenu.getComponentCount()));
        popupMenu.add(item);

        // Select the first menu item by default.
        if (popupMenu.getComponentCount() == 1) {
            // Only the first item added is selected automatically; later items keep whatever
            // selection state they came with.
            item.setSelected(true);
        }
    }

    /**
     * Show the popup menu if the popup button is clicked.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Item clicks also reach this listener but carry index commands, so only the button's
        // command opens the popup.
        if (POPUP_MENU.equals(e.getActionCommand())) {
            // Show the popup menu below the button
            popupMenu.show(popupButton, 0, popupButton.getHeight());
        }
    }
}
