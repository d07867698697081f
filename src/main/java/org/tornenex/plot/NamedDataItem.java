package org.tornenex.plot;

import org.jfree.data.xy.XYDataItem;

/**
 * A point that carries the name of what it stands for, such as a row.
 */
public class NamedDataItem extends XYDataItem {

    private String name;

    public NamedDataItem(String name, double x, double y) {
        super(x, y);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
