package org.tornenex.matrix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values for each of a fixed number of rows or columns. Names are kept in the order they
 * were first set.
 */
public class MetaData {

    private int size;

    private Map<String, Object[]> nameToValues = new LinkedHashMap<String, Object[]>();

    public MetaData(int size) {
        this.size = size;
    }

    public void setMetaData(int index, String name, Object value) {
        Object[] values = nameToValues.get(name);
        if (values == null) {
            values = new Object[size];
            nameToValues.put(name, values);
        }
        values[index] = value;
    }

    /**
     * @return the value, or null when the name is unknown or the value is not set
     */
    public Object getMetaData(int index, String name) {
        Object[] values = nameToValues.get(name);
        return values != null ? values[index] : null;
    }

    public int getMetaDataCount() {
        return nameToValues.size();
    }

    public String getMetaDataName(int index) {
        return new ArrayList<String>(nameToValues.keySet()).get(index);
    }
}
