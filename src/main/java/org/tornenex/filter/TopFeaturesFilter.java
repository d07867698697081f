package org.tornenex.filter;

/**
 * Keeps the first count rows: it is given a row's position, not a cell value.
 */
public class TopFeaturesFilter extends DoubleFilter {

    public TopFeaturesFilter(int count) {
        super(-1, count, LESS_THAN);
    }
}
