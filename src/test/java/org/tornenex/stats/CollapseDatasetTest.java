/*
 * Checks that rows sharing a gene symbol collapse into one row, first by the default maximum and
 * then by median, with the NaN cell ignored both times.
 */
package org.tornenex.stats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

/**
 * Collapsing probes to gene symbols.
 */
class CollapseDatasetTest {

    private static final DefaultDataset PROBES = new DefaultDataset(
            new double[][] { { 1, 8 }, { 5, Double.NaN }, { 3, 2 }, { 9, 9 }, { 7, 7 } },
            new String[] { "p1", "p2", "p3", "p4", "p5" }, new String[] { "S1", "S2" });

    /**
     * p4 and p5 have "---" and an empty symbol, so they are expected to be dropped.
     */
    private static final String[] SYMBOLS = { "TP53", "TP53", "TP53", "---", "" };

    @Test
    void collapseByMaximumAndByMedianLeavingOutRowsWithoutASymbol() {
        CollapseDataset collapse = new CollapseDataset(PROBES);
        CollapseDataset.CollapseDatasetResult max = collapse.execute(SYMBOLS, Map.of("TP53", "tumor protein p53"));
        Dataset d = max.getDataset();
        assertArrayEquals(new String[] { "TP53" }, DatasetUtil.getRowNames(d));
        // Column S1 of p1 to p3 holds 1, 5 and 3, so the maximum is 5. Column S2 holds 8, NaN and
        // 2, and the expected 8 shows the NaN ignored.
        assertEquals(5.0, d.getValue(0, 0));
        assertEquals(8.0, d.getValue(0, 1));
        assertEquals("tumor protein p53", d.getRowMetadata(0, "description"));
        // Column 1 lists the merged probes, joined by ", ".
        assertEquals("p1, p2, p3", max.getTableModel().getValueAt(0, 1));

        collapse.setCollapseMethod(CollapseDataset.CollapseMethodOption.MEDIAN);
        Dataset median = collapse.execute(SYMBOLS, null).getDataset();
        // The median of 1, 5 and 3 is 3. S2 keeps only 8 and 2, whose median is their mean, 5.
        assertEquals(3.0, median.getValue(0, 0));
        assertEquals(5.0, median.getValue(0, 1));
    }
}
