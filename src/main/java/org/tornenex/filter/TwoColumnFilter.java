package org.tornenex.filter;

/**
 * A threshold on the difference of two columns, the first less the second.
 */
public class TwoColumnFilter extends DoubleFilter {

    private int secondColumnIndex;

    public TwoColumnFilter(int firstColumnIndex, int secondColumnIndex, double value, int method) {
        super(firstColumnIndex, value, method);
        this.secondColumnIndex = secondColumnIndex;
    }

    public int getFirstColumnIndex() {
        return getColumnIndex();
    }

    public int getSecondColumnIndex() {
        return secondColumnIndex;
    }
}
