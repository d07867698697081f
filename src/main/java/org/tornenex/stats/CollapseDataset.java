package org.tornenex.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

/**
 * Collapses the probe rows of a dataset to one row per gene symbol: each column takes the largest
 * or the median value of the symbol's probes, missing values left out. Rows without a symbol, or
 * with "---", are left out.
 */
public class CollapseDataset {

    public enum CollapseMethodOption {
        MAX, MEDIAN
    }

    private Dataset dataset;

    private CollapseMethodOption collapseMethod = CollapseMethodOption.MAX;

    public CollapseDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public void setCollapseMethod(CollapseMethodOption collapseMethod) {
        this.collapseMethod = collapseMethod;
    }

    /**
     * @param symbolPerRow         the gene symbol of each row of the dataset
     * @param symbolToDescription the description of each symbol, or null for none
     * @return the collapsed dataset, its rows in the order the symbols first appear, and the table
     *         of each symbol's probes
     */
    public CollapseDatasetResult execute(String[] symbolPerRow, Map<String, String> symbolToDescription) {
        Map<String, List<Integer>> symbolToRows = new LinkedHashMap<String, List<Integer>>();
        for (int i = 0; i < symbolPerRow.length; i++) {
            String symbol = symbolPerRow[i] != null ? symbolPerRow[i].trim() : "";
            if (symbol.equals("") || symbol.equals("---")) continue;
            if (!symbolToRows.containsKey(symbol)) symbolToRows.put(symbol, new ArrayList<Integer>());
            symbolToRows.get(symbol).add(i);
        }
        int columns = dataset.getColumnCount();
        String[] symbols = symbolToRows.keySet().toArray(new String[0]);
        double[][] values = new double[symbols.length][columns];
        final String[][] probes = new String[symbols.length][2];
        for (int s = 0; s < symbols.length; s++) {
            List<Integer> rows = symbolToRows.get(symbols[s]);
            for (int j = 0; j < columns; j++) {
                double[] column = new double[rows.size()];
                int n = 0;
                for (int row : rows) {
                    double v = dataset.getValue(row, j);
                    if (!Double.isNaN(v)) column[n++] = v;
                }
                values[s][j] = collapse(Arrays.copyOf(column, n));
            }
            StringBuilder names = new StringBuilder();
            for (int row : rows) names.append(names.length() > 0 ? ", " : "").append(dataset.getRowName(row));
            probes[s][0] = symbols[s];
            probes[s][1] = names.toString();
        }
        DefaultDataset collapsed = new DefaultDataset(values, symbols, DatasetUtil.getColumnNames(dataset));
        if (symbolToDescription != null) {
            for (int s = 0; s < symbols.length; s++) {
                collapsed.setRowDescription(s, symbolToDescription.get(symbols[s]));
            }
        }
        TableModel table = new AbstractTableModel() {
            public int getRowCount() {
                return probes.length;
            }

            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "Symbol" : "Probes";
            }

            public Object getValueAt(int row, int column) {
                return probes[row][column];
            }
        };
        return new CollapseDatasetResult(collapsed, table);
    }

    private double collapse(double[] values) {
        if (values.length == 0) return Double.NaN;
        Arrays.sort(values);
        if (collapseMethod == CollapseMethodOption.MAX) return values[values.length - 1];
        int half = values.length / 2;
        return values.length % 2 == 1 ? values[half] : (values[half - 1] + values[half]) / 2;
    }

    public static class CollapseDatasetResult {
        private final Dataset dataset;

        private final TableModel tableModel;

        CollapseDatasetResult(Dataset dataset, TableModel tableModel) {
            this.dataset = dataset;
            this.tableModel = tableModel;
        }

        public Dataset getDataset() {
            return dataset;
        }

        /**
         * @return a table of each symbol and the probes collapsed into it
         */
        public TableModel getTableModel() {
            return tableModel;
        }
    }
}
