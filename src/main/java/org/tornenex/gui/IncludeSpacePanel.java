package org.tornenex.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.tornenex.heatmap.Application;

/**
 * Check boxes that choose the part of a heat map an analysis works on: only the highlighted
 * features, only the highlighted columns, and whether to leave out masked features. The highlight
 * boxes start ticked, as a chart's action starts; a dialog that starts otherwise sets them. A
 * highlight box is enabled only while its table has highlighted rows (columns of the column
 * table); each change is reported to its listener with the box as the source.
 */
public class IncludeSpacePanel extends JPanel {

    private JCheckBox rowsCheckBox;

    private JCheckBox columnsCheckBox;

    private JTable rowTable;

    private JTable columnTable;

    private ListSelectionListener rowSelectionListener;

    private ListSelectionListener columnSelectionListener;

    public IncludeSpacePanel(ActionListener rowsListener, ActionListener columnsListener,
                             ActionListener excludeMaskedListener, JTable rowTable, JTable columnTable) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.rowTable = rowTable;
        this.columnTable = columnTable;
        rowsCheckBox = new JCheckBox("Include highlighted " + Application.getString("features") + " only", true);
        columnsCheckBox = new JCheckBox("Include highlighted " + Application.getString("columns") + " only", true);
        JCheckBox excludeMaskedCheckBox = new JCheckBox("Exclude masked " + Application.getString("features"), true);
        rowsCheckBox.addActionListener(rowsListener);
        columnsCheckBox.addActionListener(columnsListener);
        excludeMaskedCheckBox.addActionListener(excludeMaskedListener);
        rowSelectionListener = follow(rowsCheckBox, rowTable, false);
        columnSelectionListener = follow(columnsCheckBox, columnTable, true);
        add(rowsCheckBox);
        add(columnsCheckBox);
        add(excludeMaskedCheckBox);
    }

    /**
     * Enables the box while the table has selected rows, or columns, telling the box's listeners
     * of each change.
     */
    private static ListSelectionListener follow(final JCheckBox box, final JTable table, final boolean columns) {
        box.setEnabled(selectionModel(table, columns).getMinSelectionIndex() >= 0);
        ListSelectionListener l = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                boolean enabled = selectionModel(table, columns).getMinSelectionIndex() >= 0;
                if (enabled != box.isEnabled()) {
                    box.setEnabled(enabled);
                    fire(box);
                }
            }
        };
        selectionModel(table, columns).addListSelectionListener(l);
        return l;
    }

    private static ListSelectionModel selectionModel(JTable table, boolean columns) {
        return columns ? table.getColumnModel().getSelectionModel() : table.getSelectionModel();
    }

    private static void fire(JCheckBox box) {
        ActionEvent e = new ActionEvent(box, ActionEvent.ACTION_PERFORMED, box.getText());
        for (ActionListener l : box.getActionListeners()) {
            l.actionPerformed(e);
        }
    }

    public void setIncludeHighlightedRowsOnlyCheckBoxSelected(boolean selected) {
        rowsCheckBox.setSelected(selected);
        fire(rowsCheckBox);
    }

    public void setIncludeHighlightedColumnsOnlyCheckBoxSelected(boolean selected) {
        columnsCheckBox.setSelected(selected);
        fire(columnsCheckBox);
    }

    /**
     * Stops following the tables' selections.
     */
    public void dispose() {
        selectionModel(rowTable, false).removeListSelectionListener(rowSelectionListener);
        selectionModel(columnTable, true).removeListSelectionListener(columnSelectionListener);
    }
}
