package org.tornenex.menu;

import java.awt.AWTPermission;
import java.awt.Container;

import javax.swing.JSeparator;
import javax.swing.JTable;

import org.tornenex.gui.ResourceBundleManager;
import org.tornenex.table.CopyAction;
import org.tornenex.table.SelectAllActionTableInFocus;

/**
 * An edit menu provides selection and copy commands.
 */
public class EditMenuAction extends MenuAction {
    /**
     * Construct an edit menu with copy, select all and optionally find actions for the table.
     *
     * @param parent       the parent container for the find action
     * @param table        the table for selection, find and copy actions
     * @param showFind     True if we want to show a 'Find...' edit menu
     *                     action.
     */
    public EditMenuAction(Container parent, JTable table, boolean showFind) {
        super(ResourceBundleManager.getDefault().getString("Edit.Menu"));

        // Only add the copy action if we have rights to the clipboard.
        try {
            // Without a security manager nothing is checked and copy is always added.
            if (System.getSecurityManager() != null) {
                System.getSecurityManager().checkPermission(new AWTPermission("accessClipboard"));
            }
            add(new CopyAction(table));
        } catch (SecurityException se) {
            // No clipboard access; the copy action is left out
        }

        // Select all is added whether or not the clipboard is reachable.
        add(new SelectAllActionTableInFocus(table));

        if (showFind) {
            // The separator appears only together with the find action.
            add(new JSeparator());
            add(new FindAction(parent, table));
        }
    }
}
