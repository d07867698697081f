/*
 * Collects a column labeling, a test statistic and a permutation count, then ranks features by how
 * well they separate two classes. The execute method narrows the dataset to the labeled columns of
 * the first chosen comparison, reorders them by class and may lower the permutation count to zero
 * or switch to a complete run. MarkerSelection then runs in a BackgroundTask on an array copy of
 * the data. The completion handler opens a new heat map of that dataset with score, p-value and
 * FDR columns, rows sorted by descending score.
 */
package org.tornenex.clustering.hierarchical;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.tornenex.category.CategoryGroup;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.CategoryChooser;
import org.tornenex.gui.CategoryChooserParameter;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.io.IOUtil;
import org.tornenex.marker.MarkerSelection;
import org.tornenex.marker.permutation.CombinationGenerator;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultClassVector;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.stats.Sorting;
import org.tornenex.table.FieldToKeyToValueTableModel;

public class MarkerSelectionDialog extends AlgorithmInputDialog {
    /**
     * Also serves as the key for reading the chosen comparisons back in execute.
     */
    private static final String classLabelParameterName = Application.getString("Column") + " labels";

    public MarkerSelectionDialog(HeatMapModel model) {
        super(model, "Marker Selection", "Determines " + Application.getString("features") +
                " that are most closely correlated with a class template and the significance of that correlation");

        addParameter(classLabelParameterName, new CategoryChooserParameter(model.getCompleteDataset(), model.getColumnAnnotatorModel(), false));
        addComboBox("Test statistic", new String[]{"T-Test", "Signal To Noise"}, "T-Test", "The statistic to use");
        addTextField("Permutations", "1000", "The number of permutations to perform (use 0 to calculate asymptotic p-values)");
    }

    public void execute() {
        final CategoryChooser[] comparisons = (CategoryChooser[]) getParameterValue(classLabelParameterName);
        // Stops with an error when no comparison was chosen.
        if (comparisons.length == 0) {
            UIUtil.showErrorDialog(Application.getCurrentFrame(), "Please select a class comparison to use.");
            return;
        }

        // "T-Test" maps to T_TEST and any other choice maps to SNR.
        final int testStatistic = (getParameterValue("Test statistic").equals("T-Test") ?
                MarkerSelection.T_TEST :
                MarkerSelection.SNR);
        // The text field value is parsed as an int with IOUtil.parseInt.
        int permutations = IOUtil.parseInt((String) getParameterValue("Permutations"));

        // The selection and masking flags come from the base dialog.
        Dataset dataset = model.getDataset(includeSelectedRowsOnly, includeSelectedColumnsOnly, includeMaskedFeatures);

        DefaultCategoryGroup[] categoryGroups = CategoryChooser.toDefaultCategoryGroup(comparisons);
        // Only the first comparison is used, even if several are chosen.
        final CategoryGroup categoryGroup = categoryGroups[0];
        // Drops columns that carry no label in the chosen group.
        dataset = DatasetUtil.sliceView(dataset, null, categoryGroup.getKeys());

        final DefaultClassVector classVector = DefaultCategoryGroup.asClassVector(categoryGroup, DatasetUtil.getColumnNames(dataset));

        // Reorders columns as DatasetUtil.orderByClass gives them, and the class vector is built
        // before this step.
        dataset = DatasetUtil.sliceView(dataset, null, DatasetUtil.orderByClass(classVector));

        final Dataset _dataset = dataset;

        boolean complete = false;

        // Class 0 and class 1 are both read, so two classes are expected; the question is asked
        // only when either has fewer than 10 columns, and Yes forces asymptotic p-values.
        if (((classVector.getIndices(0).length < 10) || (classVector.getIndices(1).length < 10))
                &&
                UIUtil.showOkCancelDialog(okCancelDialog.getDialog(),
                        "We suggest a minimum of 10 " + Application.getString("columns") + " per class when performing a " +
                                "permutation test.\nWould you like to compute asymptotic p-values based on the t-test instead?",
                        "Yes",
                        "No")) {
            permutations = 0;
        }

        if (permutations > 0) {
            // see how many permutations total we have
            BigInteger totalPermutations = new CombinationGenerator(dataset.getColumnCount(), dataset.getColumnCount()-classVector.getIndices(0).length).getTotal();
            if (totalPermutations.compareTo(BigInteger.valueOf(permutations)) <= 0) {
                complete = true;
                UIUtil.showMessageDialog(okCancelDialog.getDialog(),
                        "Performing all possible permutations (" + totalPermutations + ").");
            }
        }
        // Final copies are needed for use inside the anonymous task.
        final boolean _complete = complete;
        final int _permutations = permutations;

        new BackgroundTask<Map<String, Object>>("Marker Selection", "Calculating") {
            protected Map<String, Object> doInBackground() throws Exception {
                // Copy the data into an array-backed dataset
                double[][] dataArray = new double[_dataset.getRowCount()][_dataset.getColumnCount()];
                DefaultDataset copy = new DefaultDataset(dataArray);
                DatasetUtil.fill(_dataset, dataArray);

                MarkerSelection ms = new MarkerSelection(
                        copy,
                        null,
                        classVector,
                        null,
                        _permutations,
                        2,
                        null,
                        false,
                        _complete,
                        testStatistic,
                        0.0,
                        779948241,
                        null,
                        null,
                        false,
                        -1.0,
                        true,
                        -1.0);

                // Q-values and ODF output are turned off; results are read straight from the
                // MarkerSelection object.
                ms.setComputeQValues(false);
                ms.setOutputOdfFile(false);
                ms.execute();

                // These keys must match the ones read back in succeeded.
                Map<String, Object> results = new HashMap();
                results.put("fdr", ms.getFdr());
                results.put("p-value", ms.getFeatureSpecificPValues());
                results.put("score", ms.getScores());
                results.put("dataset", _dataset);

                return results;
            }

            protected void succeeded(Map<String, Object> result) {
                Dataset dataset = (Dataset) result.get("dataset");

                HeatMap heatMap = new HeatMap(dataset, "Marker Selection", MarkerSelectionDialog.this.model, MarkerSelectionDialog.this.model.getHeatMapConfig());
                heatMap.getHeatMapPanel().setTitle(categoryGroup.getName());
                FieldToKeyToValueTableModel<String> model = (FieldToKeyToValueTableModel) heatMap.getHeatMapPanel().getRowTable().getModel();


                double[] fdr = (double[]) result.get("fdr");
                double[] p = (double[]) result.get("p-value");
                double[] score = (double[]) result.get("score");

                // Row indices sorted by descending score, later applied as the row order.
                int[] idx = Sorting.index(score, Sorting.DESCENDING);

                model.addField("score", Double.class);
                model.addField("p-value", Double.class);
                model.addField("FDR(BH)", Double.class);

                int rows = dataset.getRowCount();
                // Results are indexed like the copied dataset's rows and stored by row name.
                for (int i = 0; i < rows; i++) {
                    String name = dataset.getRowName(i);
                    model.setValue("score", name, score[i]);
                    model.setValue("p-value", name, p[i]);
                    model.setValue("FDR(BH)", name, fdr[i]);
                }

                heatMap.getModel().setRowSortOrder(idx);
                // Needed so the table shows the three added fields.
                model.fireTableStructureChanged();
            }
        }.execute();

    }

}
