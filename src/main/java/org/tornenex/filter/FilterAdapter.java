/*
 * SwingX filter that keeps the rows passing a list of DoubleFilter tests, joined with AND or, by
 * default, OR. Each test reads a numeric cell from its column, except a TopFeaturesFilter, which
 * is given the row index. reset() sets every input row to -1 in the reverse mapping, filter()
 * walks the input once and records kept rows in both directions, and mapTowardModel reads the
 * forward list.
 */
package org.tornenex.filter;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.decorator.Filter;

public class FilterAdapter extends Filter {


    /**
     * False by default, which makes filter(int) accept a row when any test passes.
     */
    private boolean isAndFilter;

    /**
     * The list of DoubleFilter objects.
     */
    private List<DoubleFilter> filters = new ArrayList();

    /**
     * Maps view indexes to model indexes.
     */
    private ArrayList<Integer> toPrevious;

    /**
     * Adds a filter to this filter.
     */
    public void addFilter(DoubleFilter filter) {
        filters.add(filter);
    }

    /**
     * Clears filters.
     */
    public void clearFilters() {
        filters.clear();
    }

    public int getSize() {
        return toPrevious.size();
    }

    public boolean isAndFilter() {
        return isAndFilter;
    }

    public int mapTowardView(int row) {
        return super.mapTowardView(row);
    }

    public void removeFilter(DoubleFilter filter) {
        filters.remove(filter);
    }

    public void setAndFilter(boolean andFilter) {
        isAndFilter = andFilter;
    }


    /**
     * Called to filter the entire input.
     */
    protected void filter() {
        int inputSize = getInputSize();
        int current = 0;
        for (int i = 0; i < inputSize; i++) {
            if (filter(i)) {
                toPrevious.add(i);
                // For example, with input rows 0 to 3 where rows 0 and 2 are kept, toPrevious
                // becomes [0, 2] and fromPrevious becomes [0, -1, 1, -1].
                fromPrevious[i] = current++;
            }
        }
    }

    /**
     * Filters one index, return true if accepted.
     *
     * @param row the row (index into the original data).
     * @return true if accepted.
     */
    protected boolean filter(int row) {

        // With AND, an empty filter list accepts every row; with OR, it rejects every row.
        if (this.isAndFilter) {
            boolean returnValue = true;
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                DoubleFilter filter = filters.get(i);
                double value;
                if (filter instanceof TopFeaturesFilter) {
                    // The row index is tested instead of a cell, so this filter's threshold is
                    // compared against a row position.
                    value = row;
                } else {
                    // The cell must be a Number; any other type throws ClassCastException.
                    value = ((Number) getInputValue(row, filter.getColumnIndex())).doubleValue();
                }
                boolean successfulTest = filter.accept(value);
                if (!successfulTest) {
                    return false;
                }
            }
            return returnValue;
        } else {
            boolean returnValue = false;
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                DoubleFilter filter = filters.get(i);
                double value;
                if (filter instanceof TopFeaturesFilter) {
                    value = row;
                } else {
                    value = ((Number) getInputValue(row, filter.getColumnIndex())).doubleValue();
                }
                boolean successfulTest = filter.accept(value);
                // The first passing test accepts the row.
                if (successfulTest) {
                    return true;
                }
            }
            return returnValue;
        }

    }

    /**
     * Creates a fresh view-to-model mapping.
     */
    protected void init() {
        toPrevious = new ArrayList();
    }

    protected int mapTowardModel(int row) {
        // Valid for view rows 0 to getSize() - 1, which are the rows kept by the last filter().
        return toPrevious.get(row);
    }

    /**
     * Clears the mapping and marks every input row as unmapped.
     */
    protected void reset() {
        toPrevious.clear();
        int inputSize = getInputSize();
        fromPrevious = new int[inputSize];
        for (int i = 0; i < inputSize; i++) {
            fromPrevious[i] = -1;
        }
    }

    /**
     * Counts the DoubleFilter tests held, whereas getSize counts the rows kept.
     */
    public int getFilterSize() {
        return this.filters.size();
    }
}
