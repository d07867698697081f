package org.tornenex.plot;

import java.awt.Container;
import java.util.List;

import org.jfree.chart.ChartPanel;

/**
 * The chart panels of a window, for tests of other packages.
 */
public final class ChartsAccessForTests {

    private ChartsAccessForTests() {
    }

    public static List<ChartPanel> charts(Container c) {
        return ChartsTest.charts(c);
    }
}
