package org.tornenex.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Static helpers that inspect a table model's column classes; the private constructor prevents
 * instances.
 */
public class TableUtil {

    private TableUtil() {
    }

    /**
     * Counts c itself and its subclasses. For example, Integer and Double columns both count for
     * Number.
     */
    public static int getColumnCount(TableModel tableModel, Class<?> c) {
        int count = 0;
        for (int j = 0, cols = tableModel.getColumnCount(); j < cols; j++) {

            if (c.isAssignableFrom(tableModel.getColumnClass(j))) {
                count++;
            }
        }

        return count;
    }

    public static String[] getColumnNames(JTable table, Class<?> c) {

        List<String> names = new ArrayList<String>();
        TableModel tableModel = table.getModel();

        for (int j = 0; j < tableModel.getColumnCount(); j++) {
            // Unlike getColumnCount, this needs the exact class, so asking for Number does not
            // match Integer columns. The names come from the model, so hidden columns are
            // included.
            if (tableModel.getColumnClass(j) == c) {
                names.add(tableModel.getColumnName(j));
            }
        }

        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);

        return names.toArray(new String[0]);
    }


}
