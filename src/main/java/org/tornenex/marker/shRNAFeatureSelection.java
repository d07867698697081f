/*
 * Scores every row of a dataset for each chosen two-class comparison and records which class each
 * sample held in each comparison. The constructor registers four dialog parameters, and
 * getInputParameters reads them back, validates them and builds an InputParameters holding the
 * category groups and a two-class statistic. Execute then fills a rows-by-comparisons result
 * dataset and a sample-by-comparison label matrix. Calls must come in that order, and the three
 * result getters return null until execute has run. The dialog and classLabelParameterName are
 * kept so that values are read under the same names they were added with.
 */
package org.tornenex.marker;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.CategoryChooser;
import org.tornenex.gui.CategoryChooserParameter;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.io.IOUtil;
import org.tornenex.math.stat.function.AbstractTwoClassStatistic;
import org.tornenex.math.stat.function.SNR;
import org.tornenex.math.stat.function.TTest;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.matrix.DoubleList;

public class shRNAFeatureSelection {

    /**
     * Combo box labels; getInputParameters compares the chosen string against these to pick the
     * statistic.
     */
    private final static String LOG_FOLD_CHANGE = "Log Fold Change";
    private final static String T_TEST = "T-Test";
    private final static String SIGNAL_TO_NOISE = "Signal To Noise";
    /**
     * Set in the constructor and used as the key both when adding and when reading the comparison
     * parameter.
     */
    private String classLabelParameterName;
    private AlgorithmInputDialog dialog;
    private static final String USE_MEAN_PARAM = "Use mean or median";
    private static final String MIN_STD_DEV_PARAM = "Minimum standard deviation";
    private static final String METRIC_PARAM = "Metric for ranking shRNAs";
    
    /* Results */
     private String[] sampleInfoFileColumnNames;
     /**
      * Filled by execute and null until then.
      */
     private String[][] sampleInfoMatrix;
     private DefaultDataset resultDataset;

    /*
     * Adds the parameters for shRNA feature selection (class comparisons,
     * ranking metric, mean or median, minimum standard deviation) to the dialog.
     */
    public shRNAFeatureSelection(HeatMapModel model, AlgorithmInputDialog dialog) {

        this.dialog = dialog;
        classLabelParameterName = "Class Comparisons";
        dialog.addParameter(classLabelParameterName, new CategoryChooserParameter(
                model.getCompleteDataset(), model.getColumnAnnotatorModel(), true));
        dialog.addComboBox(METRIC_PARAM, new String[]{SIGNAL_TO_NOISE, T_TEST, LOG_FOLD_CHANGE},
                SIGNAL_TO_NOISE, "Whether to use the signal to use, t-test, or log fold change for ranking shRNAs");
        dialog.addComboBox(USE_MEAN_PARAM, new String[]{"Mean", "Median"}, "Mean",
                "Whether to use the mean or median for computing the signal to noise, t-test, or log fold change");
        // Left blank by default; getInputParameters treats a blank or whitespace-only entry as no
        // minimum.
        dialog.addTextField(MIN_STD_DEV_PARAM, "", "Optional minimum standard deviation to impose for signal to noise or t-test", false);

    }

    /* Executes the selection algorithm */
    public void execute(Dataset dataset, InputParameters input) throws Exception {

        // Create results dataset and set row names
        DefaultCategoryGroup[] categoryGroups = input.categoryGroups;
        AbstractTwoClassStatistic twoClassStatistic = input.twoClassStatistic;
        // One column per comparison; row i keeps the name of input row i, so the two datasets stay
        // index-aligned.
        DefaultDataset resultDataset = new DefaultDataset(dataset.getRowCount(), categoryGroups.length);
        for (int i = 0; i < resultDataset.getRowCount(); i++) {
            resultDataset.setRowName(i, dataset.getRowName(i));
        }
        for (int j = 0; j < resultDataset.getColumnCount(); j++) {
            resultDataset.setColumnName(j, "Comparison " + (j + 1));
        }

        for (int j = 0; j < categoryGroups.length; j++) {

            DefaultCategoryGroup categoryGroup = categoryGroups[j];
            // Only the first two unique categories are compared, so a group with more categories
            // ignores the rest, and each value is the statistic of A against B, not B against A.
            String categoryA = categoryGroup.getUniqueCategory(0);
            String categoryB = categoryGroup.getUniqueCategory(1);

            // Each view selects the columns of one class; setIndex below moves both views to row
            // i, so one pair of views serves every row.
            DatasetRowView list1 = new DatasetRowView(dataset, categoryGroup.getColumnIndices(dataset, categoryA));
            DatasetRowView list2 = new DatasetRowView(dataset, categoryGroup.getColumnIndices(dataset, categoryB));

            int rows = dataset.getRowCount();
            for (int i = 0; i < rows; i++) {
                list1.setIndex(i);
                list2.setIndex(i);

                resultDataset.setValue(i, j, twoClassStatistic.evaluate(list1, list2));
            }
        }

        // Collect the sample names used in the comparisons and their class labels
        LinkedHashSet<String> allColumnNames = new LinkedHashSet<String>();
        
        // Sample names are added class by class within each group, and the LinkedHashSet keeps
        // first-seen order while dropping repeats. For a group s1:A, s2:B, s3:A with unique order
        // A, B, the names come out s1, s3, s2; a sample already added from an earlier group keeps
        // its earlier position.
        for (int i = 0; i < categoryGroups.length; i++) {
            DefaultCategoryGroup categoryGroup = categoryGroups[i];
            String[] keys = categoryGroup.getKeys();
            
            int uniqueCategories = categoryGroup.getUniqueCategorySize();
            for (int j = 0; j < uniqueCategories; j++) {
                String category = categoryGroup.getUniqueCategory(j);

                for (String key : keys) {
                    if (category.equals(categoryGroup.getCategory(key))) {
                        allColumnNames.add(key);
                    }
                }
            }
        }
        String[] sampleInfoFileColumnNames = allColumnNames.toArray(new String[0]);
        // Maps each sample name to its row in sampleInfoMatrix for the fill loop below.
        Map<String, Integer> sampleInfoColumnNameToIdx = new HashMap<String, Integer>();
        for (int i = 0; i < sampleInfoFileColumnNames.length; i++) {
            sampleInfoColumnNameToIdx.put(sampleInfoFileColumnNames[i], i);
        }
        // Cells start null and stay null where a sample is not in a comparison's group; the
        // results view saves those as empty fields.
        String[][] sampleInfoMatrix = new String[sampleInfoFileColumnNames.length][categoryGroups.length];

         for (int i = 0; i < categoryGroups.length; i++) {
            DefaultCategoryGroup categoryGroup = categoryGroups[i];
            String[] keys = categoryGroup.getKeys();
            
            for (String key : keys) {
                int idx = sampleInfoColumnNameToIdx.get(key);
                
                // Column i of the matrix holds the sample's class label in comparison i.
                sampleInfoMatrix[idx][i] = categoryGroup.getCategory(key);
            }
            
         }

        // Results are stored only after all the work succeeds, so an exception earlier in execute
        // leaves the previous results in place.
        this.sampleInfoFileColumnNames = sampleInfoFileColumnNames;
        this.sampleInfoMatrix = sampleInfoMatrix;
        this.resultDataset = resultDataset;
    }

    public InputParameters getInputParameters() {

        // An empty selection is rejected before any other parameter is read.
        CategoryChooser[] comparisons = (CategoryChooser[]) dialog.getParameterValue(classLabelParameterName);
        if (comparisons.length == 0) {
            throw new IllegalArgumentException("Please select at least one class comparison to use.");
        }

        String useMeanString = (String) dialog.getParameterValue(USE_MEAN_PARAM);
        String minStdString = (String) dialog.getParameterValue(MIN_STD_DEV_PARAM);
        String metricString = (String) dialog.getParameterValue(METRIC_PARAM);

        InputParameters inputParameters = new InputParameters();
        
        // Process user input parameters
        if (metricString.equals(T_TEST)) {
            // Any metric other than T-Test or Signal To Noise falls through to the log fold change
            // statistic.
            inputParameters.twoClassStatistic = new TTest();
        } else if (metricString.equals(SIGNAL_TO_NOISE)) {
            inputParameters.twoClassStatistic = new SNR();
        } else {
            inputParameters.twoClassStatistic = new LFC();
        }

        // Trimming lets an entry of only spaces count as blank; a value that parseDouble rejects
        // with NumberFormatException becomes an IllegalArgumentException with a message for the
        // user.
        minStdString = minStdString.trim();
        if (!"".equals(minStdString)) {
            try {
                double d = IOUtil.parseDouble(minStdString);
                inputParameters.twoClassStatistic.setMinStandardDeviation(d);
            } catch (NumberFormatException x) {
                throw new IllegalArgumentException("Minimum standard deviation is not a number.");
            }
        }

        // Any choice other than Median leaves useMedian untouched.
        if (useMeanString.equals("Median")) {
            inputParameters.twoClassStatistic.setUseMedian(true);
        }

        inputParameters.categoryGroups = CategoryChooser.toDefaultCategoryGroup(comparisons);

        return inputParameters;
    }

    /**
     * Carries the parsed settings from getInputParameters to execute.
     */
    public static class InputParameters {

        public DefaultCategoryGroup[] categoryGroups;
        public AbstractTwoClassStatistic twoClassStatistic;
    }

    public DefaultDataset getResultDataset() {
        return resultDataset;
    }

    public String[] getSampleInfoFileColumnNames() {
        return sampleInfoFileColumnNames;
    }

    public String[][] getSampleInfoMatrix() {
        return sampleInfoMatrix;
    }

    
    /**
     * Difference of the class centers: with class 1 values 2 and 4 and class 2 values 1 and 1, the
     * means give 3 - 1 = 2. No logarithm is taken here, and this evaluate never reads the minimum
     * standard deviation set in getInputParameters.
     */
    private static class LFC extends AbstractTwoClassStatistic {
         public double evaluate(DoubleList list, DoubleList list2) {
            double class1Mean = useMedian ? percentile.evaluate(list) : mean.evaluate(list);
            double class2Mean = useMedian ? percentile.evaluate(list2) : mean.evaluate(list2);
            
            return class1Mean - class2Mean;
        }
    }
}
