package org.tornenex.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Action that clears the selection of the one table given at construction; its text becomes the
 * action's name.
 */
public class TableClearSelection extends AbstractAction {

    private JTable table;

    public TableClearSelection(JTable table, String text) {
        super(text);
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        table.clearSelection();
    }
}
