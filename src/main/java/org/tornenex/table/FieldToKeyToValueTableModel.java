package org.tornenex.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.tornenex.io.csv.AnnotationFile;

/**
 * A table with one row per key and one column per field; a cell holds the field's value for the
 * key, or null. Adding fields and values fires no event: callers fire the table change.
 */
public class FieldToKeyToValueTableModel<K> extends AbstractTableModel {

    private List<K> keys;

    private List<String> fields = new ArrayList<String>();

    private Map<String, Class<?>> fieldToClass = new HashMap<String, Class<?>>();

    private Map<String, Map<K, Object>> fieldToKeyToValue = new HashMap<String, Map<K, Object>>();

    /**
     * @param keys the row keys, in row order; the list is kept, so changes to it show as rows
     */
    public FieldToKeyToValueTableModel(List<K> keys) {
        this.keys = keys;
    }

    /**
     * Adds a column; a field already present keeps its values.
     */
    public void addField(String field, Class<?> c) {
        if (!fieldToKeyToValue.containsKey(field)) {
            fields.add(field);
            fieldToKeyToValue.put(field, new HashMap<K, Object>());
        }
        fieldToClass.put(field, c);
    }

    /**
     * @throws IllegalArgumentException when the field was not added
     */
    public void setValue(String field, K key, Object value) {
        Map<K, Object> keyToValue = fieldToKeyToValue.get(field);
        if (keyToValue == null) {
            throw new IllegalArgumentException("Unknown field " + field + ".");
        }
        keyToValue.put(key, value);
    }

    public Object getValue(String field, K key) {
        Map<K, Object> keyToValue = fieldToKeyToValue.get(field);
        return keyToValue != null ? keyToValue.get(key) : null;
    }

    public int getRowCount() {
        return keys.size();
    }

    public int getColumnCount() {
        return fields.size();
    }

    @Override
    public String getColumnName(int column) {
        return fields.get(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return fieldToClass.get(fields.get(column));
    }

    public Object getValueAt(int row, int column) {
        return getValue(fields.get(column), keys.get(row));
    }

    /**
     * Adds each column of the annotation file as a field, keyed by the file's row keys, and then
     * tells the table on the event thread.
     */
    public static void load(final FieldToKeyToValueTableModel<String> model, AnnotationFile file) {
        for (int j = 0; j < file.getColumnCount(); j++) {
            String field = file.getColumnName(j);
            model.addField(field, String.class);
            for (int i = 0; i < file.getRowCount(); i++) {
                String key = file.getRowName(i);
                model.setValue(field, key, file.getValue(key, j));
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                model.fireTableStructureChanged();
            }
        });
    }
}
