/*
 * Tests one double against a fixed threshold using one of four comparisons, and records which
 * column the value is read from.
 */
package org.tornenex.filter;

public class DoubleFilter {

    /**
     * Codes for the method argument. For example, with value 2, accept(2) is false for
     * GREATER_THAN and true for GREATER_THAN_OR_EQUAL.
     */
    public static final int GREATER_THAN = 0;
    public static final int LESS_THAN = 1;
    public static final int GREATER_THAN_OR_EQUAL = 2;
    public static final int LESS_THAN_OR_EQUAL = 3;

    private int method = GREATER_THAN;

    private double value;
    private int columnIndex;

    /**
     * The method code is not checked here. A code outside 0 to 3 fails only when accept runs, with
     * a RuntimeException.
     */
    public DoubleFilter(int columnIndex, double value, int method) {
        this.columnIndex = columnIndex;
        this.method = method;
        this.value = value;
    }

    public boolean accept(double d) {
        switch (method) {
            case GREATER_THAN:
                return d > value;
            case LESS_THAN:
                return d < value;
            case GREATER_THAN_OR_EQUAL:
                return d >= value;
            case LESS_THAN_OR_EQUAL:
                return d <= value;
            default:
                throw new RuntimeException();
        }
    }


    public int getMethod() {
        return method;
    }

    public double getValue() {
        return value;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
}
