package org.tornenex.table;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.tornenex.menu.MenuItemAction;

/**
 * An action that plays nice with multiple tables. The table in focus is the
 * one that is selected by SelectAllActionTableInFocus.actionPerformed.
 */
public class SelectAllActionTableInFocus extends MenuItemAction {
    /**
     * The table that last gained focus; losing focus does not clear it, so the action still
     * targets it while a menu holds focus.
     */
    private JTable focusedTable;

    public SelectAllActionTableInFocus(JTable... tables) {
        this("Select All", tables);
    }

    public SelectAllActionTableInFocus(String text, JTable... tables) {
        super(text);

        // The key stroke is only created when a display is available
        KeyStroke ks = null;
        // Toolkit.getMenuShortcutKeyMask throws HeadlessException without a display, so no
        // shortcut is bound then.
        if (!GraphicsEnvironment.isHeadless()) {
            ks = KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        }

        String selectAllCommand = (String)getValue(NAME);

        FocusListener l = new FocusListener() {
            public void focusGained(FocusEvent e) {
                focusedTable = (JTable) e.getComponent();
            }

            public void focusLost(FocusEvent e) {
            }
        };

        // The action is registered under its display name, which is also the key its shortcut maps
        // to.
        for (JTable table : tables) {
            // Include the "Select All" in the table's actionMap.
            table.getActionMap().put(selectAllCommand, this);

            if (ks != null) {
                // Add the select-all key stroke to the table's inputMap for the WHEN_FOCUSED condition
                table.getInputMap(JComponent.WHEN_FOCUSED)
                        .put(ks, selectAllCommand);                
            }

            // Add a focus listener to each table
            table.addFocusListener(l);
        }

        if (ks != null) {
            putValue(ACCELERATOR_KEY, ks);
        }

        // Until some table gains focus, the first table is used; with no tables the action does
        // nothing.
        focusedTable = tables.length > 0 ? tables[0] : null;

    }

    /**
     * Selects all the rows of the focused table.
     */
    public void actionPerformed(ActionEvent e) {
        if (focusedTable != null) {
            focusedTable.selectAll();
        }
    }
}
