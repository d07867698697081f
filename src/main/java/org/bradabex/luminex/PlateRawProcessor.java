/*
 * Runs a chain of corrections over a set of plates and then collapses each plate into a processed
 * dataset. setPlates must be called first, because it stores the plate array and starts the step
 * list with a raw-data snapshot. Background subtraction, thresholding and well-fraction scaling
 * rewrite each plate's data array in place, and each one appends a ProcessingStep that holds
 * copies of the data at that point. collapseReplicates then turns each plate into a
 * ProcessedDataset and stamps it with every step description. The scaling methods that follow work
 * on those datasets, so collapseReplicates has to run before them.
 */
package org.bradabex.luminex;

import java.util.ArrayList;
import java.util.List;

import org.tornenex.math.stat.function.Sum;
import org.tornenex.matrix.RowArrayDoubleList;
import org.bradabex.luminex.data.LuminexPlateRaw;
import org.bradabex.luminex.data.ProcessedDataset;

public class PlateRawProcessor {

    /**
     * Kept as the caller's array, not copied, so every in-place step below also changes the
     * caller's plates.
     */
    private LuminexPlateRaw[] plates;
    /**
     * Null until collapseReplicates runs; after that it holds one dataset per plate, in plate
     * order.
     */
    private ProcessedDataset[] processedDatasets;
    /**
     * setPlates replaces this with a new list, which drops any earlier steps.
     */
    private ArrayList<ProcessingStep> processingSteps;

    /**
     * These codes are passed through to LuminexPlateRaw.collapseReplicates; for a plate with at
     * least one column, any other value throws there.
     */
    public static final int COLLAPSE_METHOD_MEAN = 0;
    public static final int COLLAPSE_METHOD_MEDIAN = 1;
    public static final int COLLAPSE_METHOD_MEDIAN_POLISH = 2;

    /**
     * Stops at the first NaN with a RuntimeException; the column count for each plate comes from
     * its first row.
     */
    public void checkForNaNs() {
        int size = plates.length;
        for (int plateIdx = 0; plateIdx < size; plateIdx++) {
            double[][] data = plates[plateIdx].getDataArray();
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[0].length; j++) {
                    if (Double.isNaN(data[i][j])) {
                        throw new RuntimeException("NaN Found");
                    }
                }
            }
        }
    }

    /**
     * Each plate is collapsed on its own, so replicates on different plates are never merged. Step
     * descriptions go in before the method label, so a dataset's parameters read in the order
     * applied, e.g. "Raw data", "Subtract bead background mean", "Median of replicates".
     */
    public void collapseReplicates(int method) {
        processedDatasets = new ProcessedDataset[getPlateCount()];
        int plateIdx = 0;
        for (int i = 0; i < plates.length; i++) {
            LuminexPlateRaw plate = plates[i];
            processedDatasets[plateIdx++] = plate.collapseReplicates(method);
        }
        for (ProcessedDataset p : processedDatasets) {
            for (ProcessingStep step : processingSteps) {
                p.addProcessingParameter(step.getDescription());
            }
            if (method == COLLAPSE_METHOD_MEAN) {
                p.addProcessingParameter("Mean of replicates");
            }
            else if (method == COLLAPSE_METHOD_MEDIAN) {
                p.addProcessingParameter("Median of replicates");
            }
            else if (method == COLLAPSE_METHOD_MEDIAN_POLISH) {
                p.addProcessingParameter("Median polish");
            }
        }
    }


    public int getPlateCount() {
        return plates.length;
    }
    public LuminexPlateRaw[] getPlates() {
        return plates;
    }
 
    public ProcessedDataset[] getProcessedDatasets() {
        return processedDatasets;
    }

    public ArrayList<ProcessingStep> getProcessingSteps() {
        return processingSteps;
    }

    /**
     * The step is recorded after the subtraction so that its snapshot holds the corrected values.
     * With pcrNoDNA true the PCR-only readings are averaged; otherwise the two bead readings are.
     */
    public void meanBackgroundCorrect(boolean pcrNoDNA) {
        calculateBackground(pcrNoDNA);
        subtractBackground();
        processingSteps.add(new ProcessingStep(pcrNoDNA ? ProcessingStep.SUBTRACT_PCR_NO_DNA_MEAN
                : ProcessingStep.SUBTRACT_BEAD_BACKGROUND_MEAN, plates));
    }


    /**
     * The divisor is position 0 of the two "No virus" rows.
     */
    public void scaleToNoHairpin() {
        for (int i=0; i<processedDatasets.length; i++) {
            scaleRNAi(processedDatasets[i], "No virus", 0);
        }
    }
    /**
     * puroStatus picks which of the field's two control rows is the divisor, so it must be 0 or 1.
     */
    public void scaleTo(String field, int puroStatus) {
        for (int i=0; i<processedDatasets.length; i++) {
            scaleRNAi(processedDatasets[i], field, puroStatus);
        }
    }

    public void scaleToShGFP() {
        for (int i=0; i<processedDatasets.length; i++) {
            scaleRNAi(processedDatasets[i], "GFP 437", 1);
        }
    }

    /**
     * Afterwards each drug's untreated row reads 100 and the drug's other rows are percentages of
     * it.
     */
    public void scaleToUntreated() {
        for (int i=0; i<processedDatasets.length; i++) {
            scaleToUntreated(processedDatasets[i]);
        }
    }

    /**
     * Divides each plate row by its own total, so [1, 3] becomes [0.25, 0.75]. A row whose total
     * is zero is set to all zeros instead of being divided.
     */
    public void scaleToWellSignalFraction() {

        LuminexPlateRaw[] plates = getPlates();

        Sum c = new Sum();
        StringBuffer messsages = new StringBuffer();

        final int size = plates.length;
        for (int plateIdx = 0; plateIdx < size; plateIdx++) {
            LuminexPlateRaw plate = plates[plateIdx];
            // Sum reads one row at a time through this view, with setRowIndex choosing the row,
            // and each row is summed before any of its cells is divided.
            RowArrayDoubleList l = new RowArrayDoubleList(plate.getDataArray());
            double[][] data = plate.getDataArray();
            int rows = plate.getRowCount();
            for (int i=0; i<rows; i++) {
                l.setRowIndex(i);
                double sum = c.evaluate(l);
                if (sum != 0) {
                    int cols = plate.getColumnCount();
                    for (int j=0; j<cols; j++) {
                        data[i][j] = data[i][j] / sum;
                    }
                }
                else {
                    messsages.append("Sum is zero for " + plate.getDrugs()[i] + " " + plate.getConcentrations()[i]+
                            " on plate "+ (plateIdx + 1) + "\n");
                    int cols = plate.getColumnCount();
                    for (int j=0; j<cols; j++) {
                        data[i][j] = 0;
                    }
                }
            }
        }
        processingSteps.add(new ProcessingStep(ProcessingStep.SCALE_TO_WELL, plates));
    }

    /**
     * Must come before every other method, because it creates the step list; the "Raw data" step
     * copies the plate values as they stand at this call.
     */
    public void setPlates(LuminexPlateRaw[] plates) {
        this.plates = plates;
        this.processingSteps = new ArrayList<ProcessingStep>();
        processingSteps.add(new ProcessingStep(ProcessingStep.RAW_DATA, plates));
    }

    /**
     * The number is appended with Java's default formatting, so 5 gives "Threshold values to 5.0".
     */
    public void thresholdTreatedTo(double d) {
        thresholdTreated(d);
        processingSteps.add(new ProcessingStep(ProcessingStep.THRESHOLD_TO + d, plates));
    }

    /**
     * Divides every other row, column by column, by the chosen control row, and a cell becomes 0
     * where the control is 0. For example, control [4, 0] and row [2, 5] give [0.5, 0].
     */
    private void scaleRNAi(ProcessedDataset dataset, String name, int puroStatus) {

        // Only the exact name "No virus" gets the hairpin label; every other name, including
        // fields passed to scaleTo, gets the shGFP label.
        if (name.equals("No virus")) {
            dataset.addProcessingParameter("Scale to no hairpin");
        }
        else {
            dataset.addProcessingParameter("Scale to no shGFP");
        }
        int[] controlIndices = dataset.getIndices(name);
        if (controlIndices == null) {
            throw new RuntimeException("No " + name + " found.");
        }
        if (controlIndices.length != 2) {
            throw new RuntimeException("Should have 2 values for " + name + ".");
        }

        int controlIndex = controlIndices[puroStatus];
        int rows = dataset.getRowCount();
        for (int i = 0; i<rows; i++) {
            if (i != controlIndex) {
                int cols = dataset.getColumnCount();
                for (int j=0; j<cols; j++) {
                    double controlValue = dataset.getValue(controlIndex, j);
                    if (controlValue == 0) {
                        dataset.setValue(i, j, 0);
                    }
                    else {
                        double d = dataset.getValue(i,j);
                        d /= controlValue;
                        dataset.setValue(i, j, d);
                    }
                }
            }
        }
        // The control row is normalised last because each division above reads its original
        // values; it becomes 1, or 0 where it was 0.
        int cols = dataset.getColumnCount();
        for (int j=0; j<cols; j++) {
            double controlValue = dataset.getValue(controlIndex, j);
            if (controlValue == 0) {
                dataset.setValue(controlIndex, j, 0);
            }
            else {
                dataset.setValue(controlIndex, j, 1);
            }
        }
    }

    /**
     * For each drug, the first row that getIndices returns is used as untreated. If that row's
     * concentration is not 0, only a message is printed. For example, untreated 50 and treated 25
     * give 50.
     */
    private void scaleToUntreated(ProcessedDataset dataset) {
        dataset.addProcessingParameter("Scale to untreated = 100. ");
        String[] drugs = dataset.getDrugs();
        for (String drug : drugs) {
            int[] drugIndices = dataset.getIndices(drug);

            double conc = dataset.getConcentration(drugIndices[0]);
            int untreatedRowIndex = drugIndices[0];
            if (conc != 0) {
                System.out.println("No untreated for " + drug);
            }
            int cols = dataset.getColumnCount();
            for (int j=0; j<cols; j++) {
                int rows = drugIndices.length;
                for (int i = 1; i<rows; i++) {
                    int rowIndex = drugIndices[i];
                    if (rowIndex == untreatedRowIndex) {
                        throw new RuntimeException("invalid drug index");
                    }
                    // The standard deviation matrix is scaled by the same factor as the values;
                    // the untreated row's own deviation is left as it was.
                    double untreatedValue = dataset.getValue(untreatedRowIndex, j);
                    if (untreatedValue == 0) {
                        dataset.setValue(rowIndex, j,"standard deviation", 0);
                    }
                    else {
                        double d = dataset.getValue(rowIndex, j,"standard deviation");
                        d = (d / untreatedValue) * 100;
                        dataset.setValue(rowIndex, j, "standard deviation", d);
                    }
                    if (untreatedValue == 0) {
                        dataset.setValue(rowIndex, j, 0);
                    }
                    else {
                        double d = dataset.getValue(rowIndex, j);
                        d = (d / untreatedValue) * 100;
                        dataset.setValue(rowIndex, j, d);
                    }
                }
                // Set only after every other row in this column, because those rows use the
                // untreated value as their divisor.
                dataset.setValue(drugIndices[0], j, 100);
            }
        }
    }

    /**
     * Gives the same per-column background as meanBackgroundCorrect but for one plate, and returns
     * it without storing or subtracting it. For example, beadsZero [10, 20] and beadsOne [30, 40]
     * give [20, 30].
     */
    public double[] getBackground(int plateIdx, boolean pcrNoDNA) {
        LuminexPlateRaw[] plates = getPlates();
        LuminexPlateRaw plate = plates[plateIdx];
        List<double[]> arrays = new ArrayList<double[]>();
        if (pcrNoDNA) {
            arrays = plate.getPcrOnly();
        }
        else {
            arrays.add(plate.getBeadsZero());
            arrays.add(plate.getBeadsOne());
        }
        double[] background = new double[arrays.get(0).length];
        int numBeads = background.length;
        for (int j=0; j<numBeads; j++) {
            int count = arrays.size();
            for (int k = 0; k<count; k++) {
                background[j] += arrays.get(k)[j];
            }
            background[j] /= arrays.size();
        }
        return background;
    }
    /**
     * Stores the per-column mean under "background" on each plate, which is where
     * subtractBackground reads it.
     */
    private void calculateBackground(boolean pcrNoDna) {

        LuminexPlateRaw[] plates = getPlates();
        final int size = plates.length;
        for (int plateIdx = 0; plateIdx < size; plateIdx++) {
            LuminexPlateRaw plate = plates[plateIdx];
            List<double[]> arrays = new ArrayList<double[]>();
            if (pcrNoDna) {
                arrays = plate.getPcrOnly();
            }
            else {
                arrays.add(plate.getBeadsZero());
                arrays.add(plate.getBeadsOne());
            }
            double[] background = new double[arrays.get(0).length];
            int numCellLines = background.length;
            for (int cellLineIdx = 0; cellLineIdx<numCellLines; cellLineIdx++) {
                final int numReadings = arrays.size();
                for (int j = 0; j<numReadings; j++) {
                    background[cellLineIdx] += arrays.get(j)[cellLineIdx];
                }
                background[cellLineIdx] /= arrays.size();
            }
            // The stats map is shared with every ProcessingStep snapshot of this plate, so earlier
            // snapshots also see this entry.
            plate.addStat("background", background);
        }
    }

    /**
     * Needs calculateBackground to have run first; a plate without a "background" stat gets null
     * here and fails on its first subtraction.
     */
    private void subtractBackground() {
        LuminexPlateRaw[] plates = getPlates();
        final int size = plates.length;

        for (int plateIdx = 0; plateIdx < size; plateIdx++) {
            LuminexPlateRaw plate = plates[plateIdx];
            double[] background = plate.getStat("background");
            double[][] array = plate.getDataArray();
            int rows = plate.getRowCount();
            for (int i = 0; i<rows; i++) {
                int cols = plate.getColumnCount();
                for (int j=0; j<cols; j++) {
                    array[i][j] -=  background[j];
                }
            }
        }
    }

    /**
     * Raises cells below min up to min only in rows whose concentration is above 0, so untreated
     * rows keep their values.
     */
    private void thresholdTreated(double min) {
        LuminexPlateRaw[] plates = getPlates();
        final int size = plates.length;

        for (int plateIdx = 0; plateIdx < size; plateIdx++) {
            LuminexPlateRaw plate = plates[plateIdx];
            double[][] array = plate.getDataArray();
            double[] concentrations = plate.getConcentrations();
            int rows = plate.getRowCount();
            for (int i = 0; i<rows; i++) {
                if (concentrations[i] > 0) {
                    int cols = plate.getColumnCount();
                    for (int j=0; j<cols; j++) {
                        if (array[i][j] < min) {
                            array[i][j] = min;
                        }
                    }
                }
            }
        }

    }

}
