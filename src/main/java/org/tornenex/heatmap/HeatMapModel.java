package org.tornenex.heatmap;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;

import org.tornenex.category.CategoryColorModel;
import org.tornenex.category.CategoryModel;
import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryModel;
import org.tornenex.gui.parameters.AlgorithmRun;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.MaskedDataset;

import edu.mit.broad.vdb.chip.Chip;

/**
 * The data of a heat map and how it is viewed: the complete dataset, the row and column sort
 * orders, the filters that choose the rows shown, the masked rows and columns, the annotations,
 * the chip and the analyses run on it. The view dataset holds the shown rows and columns in view
 * order, with the masks as its "mask" metadata; each change to it is told as the property
 * "dataset".
 */
public class HeatMapModel {

    private Dataset completeDataset;

    private HeatMapConfig heatMapConfig;

    /**
     * Entry i is the complete dataset's row (column) shown at view position i; null for the
     * dataset's own order.
     */
    private int[] rowSortOrder;

    private int[] columnSortOrder;

    private List<Filter> filters = new ArrayList<Filter>();

    private Set<String> rowMask = new HashSet<String>();

    private Set<String> columnMask = new HashSet<String>();

    private List<AlgorithmRun> analysisHistory = new ArrayList<AlgorithmRun>();

    private Chip chip;

    private CategoryModel rowAnnotatorModel;

    private CategoryModel columnAnnotatorModel;

    private CategoryColorModel rowAnnotatorColorModel;

    private CategoryColorModel columnAnnotatorColorModel;

    private JTable rowTable;

    private JTable columnTable;

    private int[] viewRows;

    private int[] viewColumns;

    private Dataset viewDataset;

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * @param rowAnnotatorModel the row categories, or null for a new empty model; likewise the
     *                          other models
     */
    public HeatMapModel(Dataset dataset, HeatMapConfig heatMapConfig, CategoryModel rowAnnotatorModel,
                        CategoryModel columnAnnotatorModel, CategoryColorModel rowAnnotatorColorModel,
                        CategoryColorModel columnAnnotatorColorModel) {
        this.completeDataset = dataset;
        this.heatMapConfig = heatMapConfig;
        this.rowAnnotatorModel = rowAnnotatorModel != null ? rowAnnotatorModel : new DefaultCategoryModel();
        this.columnAnnotatorModel = columnAnnotatorModel != null ? columnAnnotatorModel : new DefaultCategoryModel();
        this.rowAnnotatorColorModel = rowAnnotatorColorModel != null ? rowAnnotatorColorModel : new DefaultCategoryColorModel();
        this.columnAnnotatorColorModel = columnAnnotatorColorModel != null ? columnAnnotatorColorModel : new DefaultCategoryColorModel();
        updateView();
    }

    /**
     * Recomputes the shown rows and columns and tells the listeners.
     */
    private void updateView() {
        int[] rows = rowSortOrder != null ? rowSortOrder : identity(completeDataset.getRowCount());
        int[] kept = new int[rows.length];
        int count = 0;
        for (int row : rows) {
            if (accept(row)) kept[count++] = row;
        }
        viewRows = Arrays.copyOf(kept, count);
        viewColumns = columnSortOrder != null ? columnSortOrder : identity(completeDataset.getColumnCount());
        Dataset old = viewDataset;
        viewDataset = new MaskedDataset(DatasetUtil.sliceView(completeDataset, viewRows, viewColumns), rowMask, columnMask);
        changeSupport.firePropertyChange("dataset", old, viewDataset);
    }

    private boolean accept(int row) {
        for (Filter filter : filters) {
            if (!filter.accept(this, completeDataset, row)) return false;
        }
        return true;
    }

    private static int[] identity(int n) {
        int[] indices = new int[n];
        for (int i = 0; i < n; i++) {
            indices[i] = i;
        }
        return indices;
    }

    /**
     * @param selectedRowsOnly    only the rows highlighted in the row table, when any are
     * @param selectedColumnsOnly only the columns highlighted in the column table, when any are
     * @param includeMasked       whether masked rows and columns are kept
     * @return the shown rows and columns in view order, as chosen
     */
    public Dataset getDataset(boolean selectedRowsOnly, boolean selectedColumnsOnly, boolean includeMasked) {
        if (!selectedRowsOnly && !selectedColumnsOnly && includeMasked) {
            return viewDataset;
        }
        int[] rows = choose(viewRows, selectedRowsOnly && rowTable != null ? rowTable.getSelectedRows() : null,
                includeMasked ? null : rowMask, true);
        int[] columns = choose(viewColumns, selectedColumnsOnly && columnTable != null ? columnTable.getSelectedColumns() : null,
                includeMasked ? null : columnMask, false);
        return new MaskedDataset(DatasetUtil.sliceView(completeDataset, rows, columns), rowMask, columnMask);
    }

    /**
     * @return the complete indices of the view positions selected (all when none are), less the
     *         masked names
     */
    private int[] choose(int[] view, int[] selected, Set<String> mask, boolean rows) {
        int[] positions = selected != null && selected.length > 0 ? selected : identity(view.length);
        int[] chosen = new int[positions.length];
        int count = 0;
        for (int p : positions) {
            if (p >= view.length) continue;
            int index = view[p];
            String name = rows ? completeDataset.getRowName(index) : completeDataset.getColumnName(index);
            if (mask == null || !mask.contains(name)) chosen[count++] = index;
        }
        return Arrays.copyOf(chosen, count);
    }

    public Dataset getCompleteDataset() {
        return completeDataset;
    }

    public String[] getCompleteRowNames() {
        return DatasetUtil.getRowNames(completeDataset);
    }

    public String[] getCompleteColumnNames() {
        return DatasetUtil.getColumnNames(completeDataset);
    }

    public HeatMapConfig getHeatMapConfig() {
        return heatMapConfig;
    }

    public int[] getRowSortOrder() {
        return rowSortOrder;
    }

    public void setRowSortOrder(int[] rowSortOrder) {
        this.rowSortOrder = rowSortOrder;
        updateView();
    }

    public void setColumnSortOrder(int[] columnSortOrder) {
        this.columnSortOrder = columnSortOrder;
        updateView();
    }

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    /**
     * Shows again only the rows every filter accepts.
     */
    public void applyFilters() {
        updateView();
    }

    public void addToRowMask(String[] names) {
        rowMask.addAll(Arrays.asList(names));
        updateView();
    }

    public void removeFromRowMask(String[] names) {
        rowMask.removeAll(Arrays.asList(names));
        updateView();
    }

    public void addToColumnMask(String[] names) {
        columnMask.addAll(Arrays.asList(names));
        updateView();
    }

    public void removeFromColumnMask(String[] names) {
        columnMask.removeAll(Arrays.asList(names));
        updateView();
    }

    public void resetRowMask() {
        rowMask.clear();
        updateView();
    }

    public void resetColumnMask() {
        columnMask.clear();
        updateView();
    }

    public Chip getChip() {
        return chip;
    }

    /**
     * @param applyFilters whether to filter the rows again, for filters that read the chip
     */
    public void setChip(Chip chip, boolean applyFilters) {
        this.chip = chip;
        if (applyFilters) {
            updateView();
        }
    }

    public List<AlgorithmRun> getAnalysisHistory() {
        return analysisHistory;
    }

    public void addToHistory(AlgorithmRun run) {
        analysisHistory.add(run);
    }

    /**
     * Adds the analyses run on another heat map, such as the one a result came from.
     */
    public void addAllHistory(HeatMapModel model) {
        analysisHistory.addAll(model.getAnalysisHistory());
    }

    public CategoryModel getRowAnnotatorModel() {
        return rowAnnotatorModel;
    }

    public CategoryModel getColumnAnnotatorModel() {
        return columnAnnotatorModel;
    }

    public CategoryColorModel getRowAnnotatorColorModel() {
        return rowAnnotatorColorModel;
    }

    public CategoryColorModel getColumnAnnotatorColorModel() {
        return columnAnnotatorColorModel;
    }

    public JTable getRowTable() {
        return rowTable;
    }

    public JTable getColumnTable() {
        return columnTable;
    }

    /**
     * The tables whose selections getDataset reads: the row table has one row per view row, the
     * column table one column per view column.
     */
    void setTables(JTable rowTable, JTable columnTable) {
        this.rowTable = rowTable;
        this.columnTable = columnTable;
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(property, l);
    }
}
