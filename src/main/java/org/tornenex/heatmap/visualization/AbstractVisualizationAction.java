/*
 * Swing action base that, when triggered, asks a subclass for a Visualization and shows it in a
 * VisualizationDialog, passing itself along so the row, column and masked-feature filters can be
 * read and changed through its getters and setters. The inner model reads those filter fields and
 * the transpose flag at every getDataset call, so a setter change takes effect on the next fetch.
 * Subclasses turn on the selection-size checks by calling setMaxRows or setMaxColumns from their
 * constructors.
 */
package org.tornenex.heatmap.visualization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.tornenex.category.CategoryColorModel;
import org.tornenex.category.CategoryModel;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.plot.VisualizationDialog;

public abstract class AbstractVisualizationAction extends AbstractAction {

    protected HeatMapModel model;

    /**
     * Filter defaults are highlighted rows and columns only, with masked features left out; all
     * three go straight to HeatMapModel.getDataset.
     */
    protected boolean includeSelectedRowsOnly = true;
    protected boolean includeSelectedColumnsOnly = true;
    protected boolean includeMaskedFeatures = false;
    /**
     * These decide whether each filter checkbox is offered; the row and column flags come from the
     * constructor, and the masked one is fixed at true.
     */
    private boolean showIncludeSelectedRowsOnlyCheckBox = true;
    private boolean showIncludSelectedColumnsOnlyCheckBox = true;
    private final boolean showIncludeMaskedFeaturesCheckBox = true;

    protected Visualization heatMapVisualization;

    private boolean transpose = false;

    private MyVisualizationModel visualizationModel;
    /**
     * A value of -1 leaves the matching count check off, and any positive value turns it on.
     */
    private int maxRows = -1;
    private int maxColumns = -1;


    public AbstractVisualizationAction(String text,
                                       HeatMapModel heatMapModel,
                                       boolean highlightedRowsOnlyVisible,
                                       boolean highlightedColumnsOnlyVisible) {
        super(text);
        this.model = heatMapModel;
        this.visualizationModel = new MyVisualizationModel();
        this.showIncludeSelectedRowsOnlyCheckBox = highlightedRowsOnlyVisible;
        this.showIncludSelectedColumnsOnlyCheckBox = highlightedColumnsOnlyVisible;
    }

    protected void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    protected void setMaxColumns(int maxColumns) {
        this.maxColumns = maxColumns;
    }

    public HeatMapModel getHeatMapMode() {
        return model;
    }

    /**
     * Final, so every subclass goes through the same create-then-show path; the action itself
     * carries getModel and the filter accessors to the dialog.
     */
    public final void actionPerformed(ActionEvent e) {
        Visualization visualization = createVisualization();
        VisualizationDialog.showDialog(visualization, this);
    }

    /**
     * Rejects an empty selection and any selection over 50, naming features for rows and columns
     * otherwise; for example 0 or 51 throw, while 1 through 50 pass. The 50 is fixed here,
     * whatever positive limit was set.
     */
    private void checkSize(int size, boolean row) {
        if (size == 0) {
            throw new IllegalArgumentException("Please highlight at least one " +
                    (row ? Application.getString("feature") : Application.getString("column")) + " in the table.");
        }
        if (size > 50) {
            throw new IllegalArgumentException("A maximum of 50 " +
                    (row ? Application.getString("features") : Application.getString("columns")) + " can be highlighted for this visualization.");
        }
    }

    /**
     * Runs checkSize only when setMaxColumns gave a positive value; with the default of -1, any
     * count passes.
     */
    public void checkColumnCount(int size) {
        if (maxColumns > 0) {
            checkSize(size, false);
        }
    }

    public void checkRowCount(int size) {
        if (maxRows > 0) {
            checkSize(size, true);
        }
    }

    public VisualizationModel getModel() {
        return visualizationModel;
    }

    public boolean isIncludeMaskedFeatures() {
        return includeMaskedFeatures;
    }

    public boolean isIncludeHighlightedColumnsOnly() {
        return includeSelectedColumnsOnly;
    }

    public boolean isIncludeHighlightedRowsOnly() {
        return includeSelectedRowsOnly;
    }

    public boolean isShowIncludeMaskedFeaturesCheckBox() {
        return showIncludeMaskedFeaturesCheckBox;
    }

    public boolean isShowIncludeHighlightedRowsOnlyCheckBox() {
        return showIncludeSelectedRowsOnlyCheckBox;
    }

    public boolean isShowIncludeHighlightedColumnsOnlyCheckBox() {
        return showIncludSelectedColumnsOnlyCheckBox;
    }

    public void setIncludeMaskedFeatures(boolean includeMaskedFeatures) {
        this.includeMaskedFeatures = includeMaskedFeatures;
    }

    public void setIncludeHighlightedColumnsOnly(boolean includeSelectedColumnsOnly) {
        this.includeSelectedColumnsOnly = includeSelectedColumnsOnly;
    }

    public void setIncludeHighlightedRowsOnly(boolean includeSelectedRowsOnly) {
        this.includeSelectedRowsOnly = includeSelectedRowsOnly;
    }

    protected abstract Visualization createVisualization();

    protected void setTransposed(boolean transpose) {
        this.transpose = transpose;
    }

    /**
     * Live view over the heat map model: the annotator getters forward unchanged, and getDataset
     * rebuilds the filtered dataset on each call.
     */
    private class MyVisualizationModel implements VisualizationModel {

        public CategoryColorModel getColumnAnnotatorColorModel() {
            return model.getColumnAnnotatorColorModel();
        }

        public CategoryModel getColumnAnnotatorModel() {
            return model.getColumnAnnotatorModel();
        }

        public Dataset getDataset() {
            Dataset dataset =  model.getDataset(
                    includeSelectedRowsOnly,
                    includeSelectedColumnsOnly,
                    includeMaskedFeatures);

            // transposeView is applied only after setTransposed(true), swapping the rows and
            // columns of the filtered data.
            return transpose ? DatasetUtil.transposeView(dataset) : dataset;
        }

        public CategoryColorModel getRowAnnotatorColorModel() {
            return model.getRowAnnotatorColorModel();
        }

        public CategoryModel getRowAnnotatorModel() {
            return model.getRowAnnotatorModel();
        }
    }
}
