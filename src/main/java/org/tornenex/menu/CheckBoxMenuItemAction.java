package org.tornenex.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A menu action item which has a toggle-able check box.
 */
public class CheckBoxMenuItemAction extends MenuItemAction {

    /**
     * Has this box been selected.
     */
    private boolean selected;

    /**
     * Construct a menu action item with the name provided.
     */
    public CheckBoxMenuItemAction(String s) {
        super(s);
    }

    /**
     * Get the menu item associated with this menu action.
     *
     * @return the menu item
     */
    public JMenuItem createMenuItem() {
        // Built from this action, so the item takes its name and enabled state.
        JMenuItem mi = new MyJCheckBoxMenuItem(this);
        // The accelerator is copied onto the item explicitly.
        KeyStroke accel = (KeyStroke) getValue(Action.ACCELERATOR_KEY);

        if (accel != null) {
            mi.setAccelerator(accel);
        }

        return mi;
    }

    /**
     * Stores the check box menu item.
     */
    private static class MyJCheckBoxMenuItem extends JCheckBoxMenuItem {
        public MyJCheckBoxMenuItem(final CheckBoxMenuItemAction checkBoxMenuItemAction) {
            super(checkBoxMenuItemAction);
            // A click toggles the item; the action then takes the item's new state.
            checkBoxMenuItemAction.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    checkBoxMenuItemAction.setSelected(MyJCheckBoxMenuItem.this.isSelected());
                }
            });
        }

    }

    /**
     * Fires only on a real change, so listeners never get equal old and new values.
     */
    public void setSelected(boolean newValue) {
        final boolean oldValue = this.selected;

        if (oldValue != newValue) {
            this.selected = newValue;
            firePropertyChange("selected", oldValue, newValue);
        }
    }
}
