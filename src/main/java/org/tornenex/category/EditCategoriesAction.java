/*
 * Holds the model, colour model, keys and panel given at construction. Each time the action fires,
 * it opens a dialog over a fresh table built from the model's current groups. Typing, adding
 * groups and removing groups change only that table. OK commits any cell still being edited and
 * then rebuilds every group of the model from the table. Cancel drops the table, but a colour
 * change is written to the colour model at once and stays.
 */
package org.tornenex.category;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;

/**
 * Opens a table of the annotations to edit: one row per key, one column per category group, each
 * cell the key's category in that group and drawn in its colour. Groups can be added and removed,
 * cells typed in, and the colour of a cell's category changed; OK puts the groups into the model.
 */
public class EditCategoriesAction extends AbstractAction {

    private Container parent;

    private DefaultCategoryModel model;

    private CategoryColorModel colorModel;

    /**
     * Null means the rows are the keys of all existing groups.
     */
    private String[] keys;

    /**
     * May be null; apply then skips the repaint.
     */
    private CategoryPanel panel;

    /**
     * @param keys  the keys to annotate, or null for those the groups already have
     * @param rows  whether the keys are features (rows) rather than columns
     * @param panel the panel that shows the groups, repainted after an edit, or null
     */
    public EditCategoriesAction(Container parent, DefaultCategoryModel model, CategoryColorModel colorModel,
                                String[] keys, boolean rows, CategoryPanel panel) {
        // The rows flag only picks the "Feature" or "Column" wording of the action's name.
        super("Edit " + Application.getString(rows ? "Feature" : "Column") + " Annotations\u2026");
        this.parent = parent;
        this.model = model;
        this.colorModel = colorModel;
        this.keys = keys;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // A new table model is built each time, so edits stay out of the category model until OK.
        final DefaultTableModel tableModel = createTableModel();
        final JTable table = new JTable(tableModel);
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int column) {
                super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
                // Column 0 holds key names and is never coloured; null or empty cells have no
                // colour. A selected cell always shows the selection background, even when its
                // category has a colour.
                Color c = column > 0 && value != null && !value.equals("") ? colorModel.getColor((String) value) : null;
                setBackground(c != null && !isSelected ? c : isSelected ? t.getSelectionBackground() : t.getBackground());
                return this;
            }
        });
        final JDialog dialog = PositionedDialog.createInstance(parent);
        dialog.setTitle((String) getValue(NAME));
        JButton add = new JButton("Add Group\u2026");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = JOptionPane.showInputDialog(dialog, "Group name:");
                // Cancel (null) and blank names add nothing; the new column's cells start empty.
                if (name != null && !name.trim().equals("")) {
                    tableModel.addColumn(name.trim());
                }
            }
        });
        JButton remove = new JButton("Remove Group");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int column = table.getSelectedColumn();
                // Column 0 holds the key names and can't be removed; -1, meaning no selection, is
                // also ignored.
                if (column > 0) {
                    removeColumn(tableModel, column);
                }
            }
        });
        JButton color = new JButton("Color\u2026");
        color.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                int column = table.getSelectedColumn();
                // A cell counts only when a row and a group column are both selected and the cell
                // is not null or empty.
                Object category = row >= 0 && column > 0 ? tableModel.getValueAt(row, column) : null;
                if (category == null || category.equals("")) {
                    UIUtil.showMessageDialog(dialog, "Select a cell that holds a category.");
                    return;
                }
                Color c = JColorChooser.showDialog(dialog, "Color of " + category, colorModel.getColor((String) category));
                if (c != null) {
                    // The colour model changes at once, so the new colour remains even if the
                    // dialog is later cancelled.
                    colorModel.setColor((String) category, c);
                    table.repaint();
                }
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ends any open edit so the typed value reaches the table model before apply reads
                // it; otherwise that last edit would be lost.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                apply(tableModel);
                dialog.dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        dialog.getContentPane().add(UIUtil.createScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(UIUtil.buildLeftRightAlignedBar(new JButton[]{add, remove, color}, new JButton[0]), BorderLayout.NORTH);
        buttons.add(UIUtil.buildOKCancelBar(ok, cancel), BorderLayout.SOUTH);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        UIUtil.showDialog(dialog);
    }

    /**
     * @return a table of the keys and, for each group, their categories
     */
    DefaultTableModel createTableModel() {
        String[] rowKeys = keys;
        if (rowKeys == null) {
            // Collects the union of every group's keys in the order first met; the LinkedHashSet
            // drops repeats.
            Set<String> all = new LinkedHashSet<String>();
            for (int k = 0; k < model.getSize(); k++) {
                for (String key : model.getCategoryGroup(k).getKeys()) {
                    all.add(key);
                }
            }
            rowKeys = all.toArray(new String[0]);
        }
        DefaultTableModel tableModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Key names in column 0 are read-only; every group column can be edited.
                return column > 0;
            }
        };
        // Group k of the model becomes column k + 1.
        tableModel.addColumn("Name", rowKeys);
        for (int k = 0; k < model.getSize(); k++) {
            CategoryGroup group = model.getCategoryGroup(k);
            String[] categories = new String[rowKeys.length];
            for (int i = 0; i < rowKeys.length; i++) {
                // A key with no category in the group leaves a null cell.
                categories[i] = group.getCategory(rowKeys[i]);
            }
            tableModel.addColumn(group.getName(), categories);
        }
        return tableModel;
    }

    /**
     * Rebuilds the table without the column: it copies every other column's name and values,
     * clears all columns, then adds them back in order. For example, removing column 1 from Name,
     * A, B leaves Name, B with their values unchanged.
     */
    private static void removeColumn(DefaultTableModel tableModel, int column) {
        List<String> names = new ArrayList<String>();
        List<Object[]> columns = new ArrayList<Object[]>();
        for (int j = 0; j < tableModel.getColumnCount(); j++) {
            if (j == column) continue;
            names.add(tableModel.getColumnName(j));
            Object[] values = new Object[tableModel.getRowCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = tableModel.getValueAt(i, j);
            }
            columns.add(values);
        }
        // The row count is kept, so the copied value arrays fit the rows again.
        tableModel.setColumnCount(0);
        for (int j = 0; j < names.size(); j++) {
            tableModel.addColumn(names.get(j), columns.get(j));
        }
    }

    /**
     * Replaces the model's groups with the table's columns; empty cells have no category.
     */
    void apply(DefaultTableModel tableModel) {
        // Removing from the end sends one event per group until the model is empty.
        while (model.getSize() > 0) {
            model.removeCategoryGroup(model.getSize() - 1);
        }
        // Column 0 holds the keys, so the groups start at column 1, in table order.
        for (int j = 1; j < tableModel.getColumnCount(); j++) {
            List<String> groupKeys = new ArrayList<String>();
            List<String> categories = new ArrayList<String>();
            List<String> unique = new ArrayList<String>();
            for (int i = 0; i < tableModel.getRowCount(); i++) {
                Object category = tableModel.getValueAt(i, j);
                // Null or blank cells give the key no category in this group; values are trimmed.
                // For example, rows a "x", b "", c " y ", d "x" give keys a, c, d, categories x,
                // y, x, and unique x, y.
                if (category == null || category.toString().trim().equals("")) continue;
                String c = category.toString().trim();
                groupKeys.add((String) tableModel.getValueAt(i, 0));
                categories.add(c);
                // The unique list keeps each category once, in the order first seen.
                if (!unique.contains(c)) unique.add(c);
            }
            // Appending in column order keeps the groups in the table's order, each sending its
            // own event.
            model.addAnnotation(new DefaultCategoryGroup(tableModel.getColumnName(j), groupKeys.toArray(new String[0]),
                    categories.toArray(new String[0]), unique.toArray(new String[0])));
        }
        if (panel != null) {
            panel.revalidate();
            panel.repaint();
        }
    }
}
