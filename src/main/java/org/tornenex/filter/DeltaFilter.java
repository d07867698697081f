/*
 * Keeps the rows of a SwingX filter pipeline whose column difference passes a test. Each
 * TwoColumnFilter names two columns, and a row stays if any of those filters accepts the first
 * value minus the second. reset() sets up the reverse mapping, filter() fills both mappings, and
 * mapTowardModel reads the forward list.
 */
package org.tornenex.filter;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.decorator.Filter;

public class DeltaFilter extends Filter {
    private List<TwoColumnFilter> filters = new ArrayList();
    private ArrayList<Integer> toPrevious;

    public void addFilter(TwoColumnFilter filter) {
        filters.add(filter);
    }


    protected void filter() {
        int inputSize = getInputSize();
        int current = 0;
        for (int i = 0; i < inputSize; i++) {
            if (filter(i)) {
                toPrevious.add(i);
                // Kept rows get consecutive view positions. For example, with five input rows
                // where rows 1 and 3 are kept, toPrevious becomes [1, 3] and fromPrevious becomes
                // [-1, 0, -1, 1, -1].
                fromPrevious[i] = current++;
            }
        }
    }

    /**
     * The first accepting filter returns at once, so the tests are joined with OR. With no
     * filters, every row is rejected.
     */
    protected boolean filter(int row) {

        boolean returnValue = false;
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            TwoColumnFilter filter = filters.get(i);
            // Both cells must be Numbers; any other type throws ClassCastException. For example,
            // cells 5 and 3 are tested as accept(2).
            double x = ((Number) getInputValue(row, filter.getFirstColumnIndex())).doubleValue();
            double y = ((Number) getInputValue(row, filter.getSecondColumnIndex())).doubleValue();
            if(filter.accept(x - y)) {
                return true;
            }
        }
        return returnValue;
    }

    public void clearFilters() {
        filters.clear();
    }

    public int getSize() {
        return toPrevious.size();
    }

    protected void init() {
        toPrevious = new ArrayList();
    }

    protected int mapTowardModel(int row) {
        return toPrevious.get(row);
    }

    public int mapTowardView(int row) {
        return super.mapTowardView(row);
    }


    protected void reset() {
        toPrevious.clear();
        int inputSize = getInputSize();
        // Every input row starts unmapped (-1) until filter() assigns it a view position.
        fromPrevious = new int[inputSize];
        for (int i = 0; i < inputSize; i++) {
            fromPrevious[i] = -1;
        }
    }
}
