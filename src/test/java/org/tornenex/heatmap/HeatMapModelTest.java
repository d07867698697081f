/*
 * Builds a heat-map model over a 4 by 3 dataset and attaches two bare tables whose selections feed
 * into the view. It then changes sort orders, a filter, masks and selections in turn, checking the
 * view dataset after each step. getDataset takes three flags: the first two limit the view to the
 * tables' selections, and the last keeps masked rows and columns when true. A listener counts the
 * model's dataset change events across the whole sequence.
 */
package org.tornenex.heatmap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

/**
 * The view dataset a heat map's sort orders, filters, masks and selections give.
 */
class HeatMapModelTest {

    /**
     * Rows a to d hold 1, 2, 3 up to 10, 11, 12 in order. The tables are sized to match the
     * dataset's four rows and three columns, so their selection indices can name view positions.
     */
    private static HeatMapModel model(JTable rows, JTable columns) {
        DefaultDataset d = new DefaultDataset(new double[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 }, { 10, 11, 12 } },
                new String[] { "a", "b", "c", "d" }, new String[] { "x", "y", "z" });
        HeatMapModel model = new HeatMapModel(d, new HeatMapConfig(), null, null, null, null);
        model.setTables(rows, columns);
        return model;
    }

    @Test
    void sortOrdersFiltersMasksAndSelectionsShapeTheView() {
        JTable rows = new JTable(new DefaultTableModel(4, 1));
        JTable columns = new JTable(new DefaultTableModel(1, 3));
        columns.setColumnSelectionAllowed(true);
        HeatMapModel model = model(rows, columns);
        final List<Object> events = new ArrayList<Object>();
        // Collects the new value of each dataset change event, so the count can be checked at the
        // end.
        model.addPropertyChangeListener("dataset", e -> events.add(e.getNewValue()));

        // Row order 3, 1, 0, 2 lists d, b, a, c and column order 2, 0, 1 lists z, x, y. Cell (0,
        // 0) is therefore d's z value, 12.
        model.setRowSortOrder(new int[] { 3, 1, 0, 2 });
        model.setColumnSortOrder(new int[] { 2, 0, 1 });
        Dataset view = model.getDataset(false, false, true);
        assertArrayEquals(new String[] { "d", "b", "a", "c" }, DatasetUtil.getRowNames(view));
        assertArrayEquals(new String[] { "z", "x", "y" }, DatasetUtil.getColumnNames(view));
        assertEquals(12.0, view.getValue(0, 0));

        // The filter keeps every row but b and only takes effect at applyFilters. The remaining
        // rows keep the sort order: d, a, c.
        model.addFilter((m, d, row) -> !d.getRowName(row).equals("b"));
        model.applyFilters();
        assertArrayEquals(new String[] { "d", "a", "c" }, DatasetUtil.getRowNames(model.getDataset(false, false, true)));

        // Masked names stay in a view that shows masks, flagged by the row metadata "mask" (a sits
        // at index 1 of d, a, c), and drop out of a view that hides them.
        model.addToRowMask(new String[] { "a" });
        model.addToColumnMask(new String[] { "x" });
        Dataset shown = model.getDataset(false, false, true);
        assertEquals(Boolean.TRUE, shown.getRowMetadata(1, "mask"));
        Dataset unmasked = model.getDataset(false, false, false);
        assertArrayEquals(new String[] { "d", "c" }, DatasetUtil.getRowNames(unmasked));
        assertArrayEquals(new String[] { "z", "y" }, DatasetUtil.getColumnNames(unmasked));

        // Selection indices count over the view with masked entries shown: rows 1 and 2 are a and
        // c, and column 0 is z. Hiding masks then leaves only c.
        rows.setRowSelectionInterval(1, 2);
        columns.setColumnSelectionInterval(0, 0);
        Dataset selected = model.getDataset(true, true, true);
        assertArrayEquals(new String[] { "a", "c" }, DatasetUtil.getRowNames(selected));
        assertArrayEquals(new String[] { "z" }, DatasetUtil.getColumnNames(selected));
        assertArrayEquals(new String[] { "c" }, DatasetUtil.getRowNames(model.getDataset(true, true, false)));

        // Resetting the row mask brings a back but not the filtered b. Six events are expected for
        // the seven model calls that sort, filter or mask; the table selections go through no
        // model call.
        model.resetRowMask();
        assertEquals(3, model.getDataset(false, false, false).getRowCount());
        assertEquals(6, events.size());
    }
}
