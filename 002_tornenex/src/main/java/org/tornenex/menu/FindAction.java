package org.tornenex.menu;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.tornenex.gui.UIUtil;

/**
 * Asks for a text and selects the rows of the tables that hold it in any cell, ignoring case.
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
     * Selects in each table the rows with a cell that contains the text.
     *
     * @return the number of rows selected
     */
    int find(String text) {
        String lower = text.toLowerCase();
        int found = 0;
        for (JTable table : tables) {
            table.clearSelection();
            int first = -1;
            for (int i = 0; i < table.getRowCount(); i++) {
                for (int j = 0; j < table.getColumnCount(); j++) {
                    Object value = table.getValueAt(i, j);
                    if (value != null && String.valueOf(value).toLowerCase().contains(lower)) {
                        table.addRowSelectionInterval(i, i);
                        if (first == -1) first = i;
                        found++;
                        break;
                    }
                }
            }
            if (first != -1) {
                table.scrollRectToVisible(table.getCellRect(first, 0, true));
            }
        }
        return found;
    }
}
