/*
 * Fixed VisualizationModel wrapping one dataset given at construction; all four annotator getters
 * return null, so callers get data without row or column categories.
 */
package org.tornenex.heatmap.visualization;

import org.tornenex.category.CategoryColorModel;
import org.tornenex.category.CategoryModel;
import org.tornenex.matrix.Dataset;

public class BasicVisualizationModel implements VisualizationModel {

    private Dataset dataset;

    public BasicVisualizationModel(Dataset dataset) {
        this.dataset = dataset;
    }

    public CategoryColorModel getColumnAnnotatorColorModel() {
        // Null means no column annotations accompany the dataset.
        return null;
    }

    public CategoryModel getColumnAnnotatorModel() {
        return null;
    }

    public Dataset getDataset() {
        return dataset;
    }

    public CategoryColorModel getRowAnnotatorColorModel() {
        return null;
    }

    public CategoryModel getRowAnnotatorModel() {
        return null;
    }
}
