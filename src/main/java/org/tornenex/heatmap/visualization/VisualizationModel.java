package org.tornenex.heatmap.visualization;

import org.tornenex.category.CategoryColorModel;
import org.tornenex.category.CategoryModel;
import org.tornenex.matrix.Dataset;

/** Interface which visualizations can expect to be able to work with. */
 public interface VisualizationModel {
    Dataset getDataset();

    CategoryColorModel getColumnAnnotatorColorModel();

    CategoryColorModel getRowAnnotatorColorModel();

    CategoryModel getColumnAnnotatorModel();

    CategoryModel getRowAnnotatorModel();

}
