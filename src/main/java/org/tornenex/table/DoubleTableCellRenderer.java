/*
 * Renders cell values right-aligned through a replaceable NumberFormat, initially the default
 * locale's general number format; a null value shows as an empty cell.
 */
package org.tornenex.table;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DoubleTableCellRenderer extends DefaultTableCellRenderer.UIResource {
    private java.text.NumberFormat formatter;

    public DoubleTableCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
        formatter = java.text.NumberFormat.getInstance();
    }

    public void setValue(Object value) {
        setText((value == null) ? "" : formatter.format(value));
    }

    /**
     * Returns the live formatter, so a change such as setMaximumFractionDigits affects all later
     * rendering.
     */
    public java.text.NumberFormat getFormatter() {
        return formatter;
    }

    public void setFormatter(java.text.NumberFormat formatter) {
        this.formatter = formatter;
    }
}
