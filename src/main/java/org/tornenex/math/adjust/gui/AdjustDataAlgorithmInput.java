/*
 * Turns the Adjust Data form into a pipeline and runs it on a dataset. The constructor registers
 * two text fields and ten check boxes on the given panel; getInputParameters reads them back by
 * the same label keys and turns the choices into ordered lists of row and column steps plus two
 * whole-matrix flags. execute then applies row steps, column steps, quantile and rank
 * normalization to one double matrix and returns a view of the input dataset that reads values
 * from that matrix.
 */
package org.tornenex.math.adjust.gui;

import java.util.ArrayList;

import org.tornenex.clustering.hierarchical.algorithm.metrics.Spearman;
import org.tornenex.gui.parameters.AlgorithmInputPanel;
import org.tornenex.io.IOUtil;
import org.tornenex.math.adjust.AdjustDataFunction;
import org.tornenex.math.adjust.Ceiling;
import org.tornenex.math.adjust.Floor;
import org.tornenex.math.adjust.InverseLog2;
import org.tornenex.math.adjust.Log2;
import org.tornenex.math.adjust.MeanCenter;
import org.tornenex.math.adjust.MedianCenter;
import org.tornenex.math.adjust.Normalize;
import org.tornenex.matrix.ColumnArrayDoubleList;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetAdapter;
import org.tornenex.matrix.RowArrayDoubleList;
import org.tornenex.stats.QuantileNorm;

public class AdjustDataAlgorithmInput {

    /**
     * Each label is both the text shown on the panel and the key used to read its value back, so
     * the constructor and getInputParameters must use the same constant.
     */
    private static final String RANK_NORMALIZATION = "Rank Normalization";
    private static final String QUANTILE_NORMALIZATION = "Quantile Normalization";
    private static final String NORMALIZE_COLUMNS = "Normalize columns";
    private static final String MEDIAN_COLUMN_CENTER = "Median column center";
    private static final String MEAN_COLUMN_CENTER = "Mean column center";
    private static final String NORMALIZE_ROWS = "Normalize Rows";
    private static final String MEDIAN_ROW_CENTER = "Median row center";
    private static final String MEAN_ROW_CENTER = "Mean row center";
    private static final String LOG2 = "Log2";
    private static final String INVERSE_LOG2 = "Inverse Log2";
    private static final String CEILING = "Ceiling";
    private static final String FLOOR = "Floor";

    /**
     * Panel passed in by the caller; inputs are added to it in the constructor and read back in
     * getInputParameters.
     */
    private AlgorithmInputPanel algorithmInputPanel;

    public AdjustDataAlgorithmInput(AlgorithmInputPanel algorithmInputPanel) {
        this.algorithmInputPanel = algorithmInputPanel;

        // Ceiling and floor are free-text fields whose empty default means the step is skipped;
        // every check box starts unchecked.
        algorithmInputPanel.addTextField(CEILING, "", "Sets all values greater than the ceiling to the ceiling", false);
        algorithmInputPanel.addTextField(FLOOR, "", "Sets all values less than the floor to the floor", false);
        algorithmInputPanel.addCheckBox(LOG2, false, "Replaces all data values x by log2 (x).", false);
        algorithmInputPanel.addCheckBox(INVERSE_LOG2, false, "Replaces all data values x by the inverse log2 (x).", false);
        algorithmInputPanel.addCheckBox(MEAN_ROW_CENTER, false, "Subtracts the row-wise mean/median from the values in each row of data, so that the mean/median value of each row is 0.", false);
        algorithmInputPanel.addCheckBox(MEDIAN_ROW_CENTER, false, "Subtracts the row-wise mean/median from the values in each row of data, so that the mean/median value of each row is 0.", false);
        algorithmInputPanel.addCheckBox(NORMALIZE_ROWS, false, "Divides the row-wise standard deviation from the values in each row of data, so that the standard deviation of each row is 1.", false);
        algorithmInputPanel.addCheckBox(MEAN_COLUMN_CENTER, false, "Subtracts the column-wise mean/median from the values in each column of data, so that the mean/median value of each column is 0.", false);
        algorithmInputPanel.addCheckBox(MEDIAN_COLUMN_CENTER, false, "Subtracts the column-wise mean/median from the values in each column of data, so that the mean/median value of each column is 0.", false);
        algorithmInputPanel.addCheckBox(NORMALIZE_COLUMNS, false, "Divides the column-wise standard deviation from the values in each column of data, so that the standard deviation of each column is 1.", false);
        algorithmInputPanel.addCheckBox(QUANTILE_NORMALIZATION, false, "Performs quantile normalization. Assumes that the distribution of gene abundances is " +
                "nearly the same in all samples.", false);
        algorithmInputPanel.addCheckBox(RANK_NORMALIZATION, false, "Replaces each value by its column rank.", false);
    }


    /**
     * Reads the panel once into a snapshot; throws IllegalArgumentException when a non-empty
     * ceiling or floor does not parse as a number.
     */
    public InputParameters getInputParameters() {
        ArrayList<AdjustDataFunction> adjustRowFunctions = new ArrayList<AdjustDataFunction>();
        ArrayList<AdjustDataFunction> adjustColumnFunctions = new ArrayList<AdjustDataFunction>();
        // These casts require the panel to return Boolean for check boxes and String for text
        // fields.
        boolean performColumnRankNormalization = (Boolean) algorithmInputPanel.getParameterValue(RANK_NORMALIZATION);
        boolean performQuantileNormalization = (Boolean) algorithmInputPanel.getParameterValue(QUANTILE_NORMALIZATION);
        boolean normalizeColumns = (Boolean) algorithmInputPanel.getParameterValue(NORMALIZE_COLUMNS);
        boolean medianColumnCenter = (Boolean) algorithmInputPanel.getParameterValue(MEDIAN_COLUMN_CENTER);
        boolean meanColumnCenter = (Boolean) algorithmInputPanel.getParameterValue(MEAN_COLUMN_CENTER);
        boolean normalizeRows = (Boolean) algorithmInputPanel.getParameterValue(NORMALIZE_ROWS);
        boolean medianRowCenter = (Boolean) algorithmInputPanel.getParameterValue(MEDIAN_ROW_CENTER);
        boolean meanRowCenter = (Boolean) algorithmInputPanel.getParameterValue(MEAN_ROW_CENTER);
        boolean log2 = (Boolean) algorithmInputPanel.getParameterValue(LOG2);
        boolean inverseLog2 = (Boolean) algorithmInputPanel.getParameterValue(INVERSE_LOG2);

        String ceilingString = (String) algorithmInputPanel.getParameterValue(CEILING);
        String floorString = (String) algorithmInputPanel.getParameterValue(FLOOR);

        // An empty field adds no step; any other text must parse as a number.
        if (!"".equals(ceilingString)) {
            try {
                double ceiling = IOUtil.parseDouble(ceilingString);
                Ceiling c = new Ceiling();
                c.setCeiling(ceiling);
                // Ceiling and floor join the row list first, so they clamp raw values before any
                // log or centering step.
                adjustRowFunctions.add(c);
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("Ceiling is not a number.");
            }
        }

        if (!"".equals(floorString)) {
            try {
                double floor = IOUtil.parseDouble(floorString);
                Floor c = new Floor();
                c.setFloor(floor);
                adjustRowFunctions.add(c);
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("Floor is not a number.");
            }
        }

        // Log2 wins when both log boxes are checked; inverse log2 is added only when log2 is not.
        if (log2) {
            adjustRowFunctions.add(new Log2());
        } else if (inverseLog2) {
            adjustRowFunctions.add(new InverseLog2());
        }

        // Mean centering wins over median centering when both are checked, so at most one
        // centering step is added per direction.
        if (meanRowCenter) {
            adjustRowFunctions.add(new MeanCenter());
        } else if (medianRowCenter) {
            adjustRowFunctions.add(new MedianCenter());
        }
        // Normalizing follows centering, so each row is divided after its center has moved to 0.
        if (normalizeRows) {
            adjustRowFunctions.add(new Normalize());
        }

        // Column steps form a separate list and run after all row steps in execute.
        if (meanColumnCenter) {
            adjustColumnFunctions.add(new MeanCenter());
        } else if (medianColumnCenter) {
            adjustColumnFunctions.add(new MedianCenter());
        }
        if (normalizeColumns) {
            adjustColumnFunctions.add(new Normalize());
        }

        InputParameters input = new InputParameters();
        input.adjustRowFunctions = adjustRowFunctions;
        input.adjustColumnFunctions = adjustColumnFunctions;
        input.performColumnRankNormalization = performColumnRankNormalization;
        input.performQuantileNormalization = performQuantileNormalization;

        return input;
    }

    /**
     * Package-private fields, filled by getInputParameters and read by execute.
     */
    public static class InputParameters {
        ArrayList<AdjustDataFunction> adjustRowFunctions;
        ArrayList<AdjustDataFunction> adjustColumnFunctions;
        boolean performQuantileNormalization;
        boolean performColumnRankNormalization;
    }


    /**
     * The order is fixed: every row step over all rows, then every column step over all columns,
     * then quantile normalization, then rank normalization.
     */
    public Dataset execute(Dataset dataset, InputParameters input) {


        // Moved row by row with setRowIndex so each step sees one row as a DoubleList.
        RowArrayDoubleList rowList = new RowArrayDoubleList(dataset);

        // Steps are the outer loop, so each step finishes on every row before the next starts;
        // with Floor then Log2, all rows are floored before any is logged.
        for (AdjustDataFunction adj : input.adjustRowFunctions) {
            int rows = dataset.getRowCount();
            for (int i = 0; i < rows; i++) {
                rowList.setRowIndex(i);
                adj.adjust(rowList);
            }
        }

        // Built from the row-adjusted array, so column steps see the row results.
        ColumnArrayDoubleList columnList = new ColumnArrayDoubleList(rowList.getArray());

        for (AdjustDataFunction adj : input.adjustColumnFunctions) {
            int cols = dataset.getColumnCount();
            for (int i = 0; i < cols; i++) {
                columnList.setColumnIndex(i);
                adj.adjust(columnList);
            }
        }

        // Quantile and rank normalization act on this array; their return values are not used, so
        // their changes must be made to it directly.
        final double[][] array = columnList.getArray();
        if (input.performQuantileNormalization) {
            QuantileNorm.qnorm(array);
        }

        // Ranking runs after quantile normalization when both are checked, so ranks are taken of
        // the normalized values.
        if (input.performColumnRankNormalization) {
            Spearman.columnRankNormalize(array);
        }

        // Overrides only getValue, reading from the adjusted array captured through the final
        // local; other calls go to the DatasetAdapter built on the input dataset.
        return new DatasetAdapter(dataset) {
            @Override
            public double getValue(int row, int column) {
                return array[row][column];
            }
        };
    }

}
