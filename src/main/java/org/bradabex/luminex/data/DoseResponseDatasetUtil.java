/*
 * Stacks the processed datasets of several plates into one dataset and groups its rows by compound
 * and plate. combinePlates writes concentration, plate and compound as row metadata under the
 * DoseResponseConstants keys. The other methods read those keys back, so they expect a dataset
 * built that way.
 */
package org.bradabex.luminex.data;

import gnu.trove.TIntArrayList;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultDataset;

public class DoseResponseDatasetUtil {

    private DoseResponseDatasetUtil() {
    }

    /**
     * Rows are appended plate by plate in array order. Column names come from the first dataset
     * only, so at least one dataset is needed and all of them should share those columns.
     */
    public static DefaultDataset combinePlates(final ProcessedDataset[] processedDatasets) {
        final String[] cellLines = processedDatasets[0].getColumnNames();
        int rowCount = 0;
        for (final ProcessedDataset processedDataset : processedDatasets) {
            rowCount += processedDataset.getRowCount();
        }

        final double[][] array = new double[rowCount][];
        final String[] rowNames = new String[rowCount];
        final double[] concentrations = new double[rowCount];
        final String[] plates = new String[rowCount];
        final String[] compounds = new String[rowCount];

        int idx = 0;
        final int processedDatasetsLength = processedDatasets.length;
        for (int processedDatasetsIdx = 0; processedDatasetsIdx < processedDatasetsLength; processedDatasetsIdx++) {
            final ProcessedDataset processedDataset = processedDatasets[processedDatasetsIdx];
            final int rows = processedDataset.getRowCount();
            for (int i = 0; i < rows; i++) {
                // The row array goes into the combined matrix as returned; no copy is made here.
                array[idx] = processedDataset.getArray()[i];
                concentrations[idx] = processedDataset.getConcentration(i);
                compounds[idx] = processedDataset.getDrug(i);
                // For example, compound A at 0.5 on plate P1 gives "A - 0.5 (P1)".
                rowNames[idx] = compounds[idx] + " - " + concentrations[idx] + " (" + processedDataset.getPlateName() + ")";
                plates[idx] = processedDataset.getPlateName();
                idx++;
            }
        }
        final DefaultDataset allPlatesDataset = new DefaultDataset(array, rowNames, cellLines, false);
        final int rows = allPlatesDataset.getRowCount();
        for (int i = 0; i < rows; i++) {
            // The concentration is stored boxed as a Double, which getConcentrations casts back.
            allPlatesDataset.setRowMetadata(i, DoseResponseConstants.CONCENTRATION, concentrations[i]);
            allPlatesDataset.setRowMetadata(i, DoseResponseConstants.PLATE, plates[i]);
            allPlatesDataset.setRowMetadata(i, DoseResponseConstants.COMPOUND, compounds[i]);
        }
        return allPlatesDataset;
    }

    /**
     * Insertion order keeps the keys in first-seen row order and collapses repeats, so rows of A
     * on P1 and P2 give "A (P1)", "A (P2)".
     */
    public static Set<String> getCompoundAndPlates(Dataset dataset) {
        Set<String> compoundAndPlates = new LinkedHashSet<String>();
        final int rows = dataset.getRowCount();
        for (int i = 0; i < rows; i++) {
            compoundAndPlates.add(getCompoundAndPlate(dataset, i));
        }
        return compoundAndPlates;
    }

    /**
     * Each key maps to its row indices in ascending order, and the keys follow the order in which
     * their first row appears.
     */
    public static Map<String, TIntArrayList> getCompoundAndPlateToRowIndices(Dataset dataset) {
        final Map<String, TIntArrayList> compoundAndPlateToRowIndices = new LinkedHashMap<String, TIntArrayList>();
        final int rows = dataset.getRowCount();
        for (int i = 0; i < rows; i++) {
            final String compoundAndPlate = getCompoundAndPlate(dataset, i);
            TIntArrayList rowIndices = compoundAndPlateToRowIndices.get(compoundAndPlate);
            if (rowIndices == null) {
                rowIndices = new TIntArrayList();
                compoundAndPlateToRowIndices.put(compoundAndPlate, rowIndices);
            }
            rowIndices.add(i);
        }
        return compoundAndPlateToRowIndices;
    }

    /**
     * Results line up with the order of indices; a row without a Double concentration throws on
     * the cast or on unboxing.
     */
    public static double[] getConcentrations(Dataset dataset, TIntArrayList indices) {
        final double[] concentrations = new double[indices.size()];
        for (int i = 0; i < concentrations.length; i++) {
            concentrations[i] = (Double) dataset.getRowMetadata(indices.get(i), DoseResponseConstants.CONCENTRATION);
        }
        return concentrations;
    }

    private static String getCompoundAndPlate(Dataset dataset, int i) {
        final String compound = (String) dataset.getRowMetadata(i, DoseResponseConstants.COMPOUND);
        final String plateName = (String) dataset.getRowMetadata(i, DoseResponseConstants.PLATE);
        return compound + " (" + plateName + ")";
    }
}
