package org.tornenex.menu;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.tornenex.gui.UIUtil;

/**
 * Asks for a text and selects the rows of the tables that hold it in any cell, ignoring case; in a
 * table of columns, the columns that hold it.
 */
public class FindAction extends MenuItemAction {

    private Container parent;

    private JTable[] tables;

    public FindAction(Container parent, JTable... tables) {
        super("Find\u2026");
        this.parent = parent;
        this.tables = tables;
        if (!GraphicsEnvironment.isHeadless()) {
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = JOptionPane.showInputDialog(parent, "Find:", "Find", JOptionPane.PLAIN_MESSAGE);
        if (text == null || text.trim().equals("")) {
            return;
        }
        if (find(text.trim()) == 0) {
            UIUtil.showMessageDialog(parent, "\"" + text.trim() + "\" was not found.");
        }
    }

    /**
     * Selects in each table the rows with a cell that contains the text, or in a table of columns
     * the columns.
     *
     * @return the number of rows and columns selected
     */
    int find(String text) {
        String lower = text.toLowerCase();
        int found = 0;
        for (JTable table : tables) {
            table.clearSelection();
            Rectangle first = null;
            for (int i = 0; i < table.getRowCount(); i++) {
                for (int j = 0; j < table.getColumnCount(); j++) {
                    Object value = table.getValueAt(i, j);
                    if (value != null && String.valueOf(value).toLowerCase().contains(lower)) {
                        if (first == null) first = table.getCellRect(i, j, true);
                        found++;
                        // A table of columns, such as the heat map's column names, selects the
                        // columns found.
                        if (!table.getRowSelectionAllowed()) {
                            table.addColumnSelectionInterval(j, j);
                            continue;
                        }
                        table.addRowSelectionInterval(i, i);
                        break;
                    }
                }
            }
            if (first != null) {
                table.scrollRectToVisible(first);
            }
        }
        return found;
    }
}
