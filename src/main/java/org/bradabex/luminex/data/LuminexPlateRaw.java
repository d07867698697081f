/*
 * Holds one plate: a matrix of readings with a drug and concentration per row and a cell line per
 * column, background readings for correction, and a map of named per-column stats. The processor
 * edits the matrix in place and stores stats on it. collapseReplicates then groups rows that share
 * a drug and concentration and reduces each group to one row by mean, median or median polish,
 * producing a ProcessedDataset that carries a standard deviation matrix.
 */
package org.bradabex.luminex.data;

import gnu.trove.TDoubleArrayList;
import gnu.trove.TIntArrayList;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tornenex.stats.MedianPolish;
import org.bradabex.luminex.PlateRawProcessor;

public class LuminexPlateRaw {
    
    private String plateName;
    private double[] beadsZero;
    private double[] beadsOne;
    private List<double[]> pcrOnly;
    private double[][] rawData;
    /**
     * Keyed per-column arrays such as "background"; a missing key reads as null.
     */
    private Map<String, double[]> stats = new HashMap<String, double[]>();
    private String[] cellLines;
    private int[] beadNumber;
    private double[] concentrations;
    private String[] drugs;
    private Map<String, Color> drugToColor;
    private Map<String, Color> cellLineToColor;
    private String source;


    /**
     * Only the data rows are deep-copied. Every other field, the stats map included, is the same
     * object as in the source, so a stat added to either plate shows in both.
     */
    public LuminexPlateRaw(LuminexPlateRaw plate) {
        rawData = new double[plate.getDataArray().length][];
        for (int i = 0; i < plate.getDataArray().length; i++) {
            rawData[i] = plate.getDataArray()[i].clone();
        }
        plateName = plate.plateName;
        beadsZero = plate.beadsZero;
        beadsOne = plate.beadsOne;
        pcrOnly = plate.pcrOnly;
        stats = plate.stats;
        cellLines = plate.cellLines;
        beadNumber = plate.beadNumber;
        concentrations = plate.concentrations;
        drugs = plate.drugs;
        source = plate.source;
        drugToColor = plate.drugToColor;
        cellLineToColor = plate.cellLineToColor;
    }

    /**
     * Stores the given arrays without copying them. The fields are set before the checks, which
     * require luaTag to match beadNumber, beadsZero and beadsOne in length; the data and row
     * arrays are not checked.
     */
    public LuminexPlateRaw(String plate,
                           String source,
                           double[] beadsZero, 
                           double[] beadsOne, 
                           List<double[]> pcrOnly, 
                           String[] luaTag, 
                           int[] beadNumber,
                           double[][] data,
                           String[] drugs,
                           double[] concentrations,
                           Map<String, Color> drugToColor,
                           Map<String, Color> cellLineToColor) {
        this.drugToColor = drugToColor;
        this.cellLineToColor = cellLineToColor;
        this.source = source;
        this.cellLines = luaTag;
        this.beadNumber = beadNumber;
        this.beadsZero = beadsZero;
        this.beadsOne = beadsOne;
        this.pcrOnly = pcrOnly; 
        rawData = data;
        this.drugs = drugs;
        this.concentrations = concentrations;
        this.plateName = plate;
        if (luaTag.length != beadNumber.length) {
            throw new IllegalArgumentException("LUA Tag:" + luaTag.length +
            " Bead number: " + beadNumber.length);
        }
        if (luaTag.length != beadsZero.length) {
            throw new IllegalArgumentException(luaTag.length + "\t" +
                beadsZero.length); 
        }
        if (luaTag.length != beadsOne.length) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Replaces any array already stored under the key.
     */
    public void addStat(String key, double[] d) {
        stats.put(key, d);   
    }

    /**
     * Replicate rows share a key, and the linked map keeps keys in first-seen row order, which
     * becomes the row order of the collapsed dataset. For example, drugs [A, A, B] with
     * concentrations [1, 1, 0] give {"A-1.0": [0, 1], "B-0.0": [2]}.
     */
    public Map<String, TIntArrayList> buildDrugNameAndConcentrationToIndices() {
        Map<String, TIntArrayList> drugNameAndConcentrationToIndices = new LinkedHashMap<String, TIntArrayList>();
        int rows = getRowCount();
        for (int i = 0; i<rows; i++) {
            // Written without an exponent, so that the key splits at its last '-': 0.0005 gives
            // "A-0.0005", where Double.toString would give "A-5.0E-4".
            String drugNameAndConcentration = drugs[i]+ "-" + BigDecimal.valueOf(concentrations[i]).toPlainString();
            TIntArrayList indices = drugNameAndConcentrationToIndices.get(drugNameAndConcentration);
            if (indices == null) {
                indices = new TIntArrayList();
                drugNameAndConcentrationToIndices.put(drugNameAndConcentration, indices);
            }
            indices.add(i);
        }
        return drugNameAndConcentrationToIndices;
    }


    /**
     * Produces one row per key of that map, named by the key and in the map's order. Take one
     * column with replicates [2, NaN, 4, 6]: the mean is 4, the variance (4 + 0 + 4) / 3 gives a
     * deviation of about 1.63, and the median of [2, 4, 6] is 4.
     */
    public ProcessedDataset collapseReplicates(int collapseMethod) {
          
        Map<String, TIntArrayList> drugNameAndConcentrationToIndices = buildDrugNameAndConcentrationToIndices();
        // Both matrices have one row per distinct drug-and-concentration key and one column per
        // plate column.
        double[][] collapsedData = new double[drugNameAndConcentrationToIndices.size()][getColumnCount()];
        double[][] standardDeviation = new double[drugNameAndConcentrationToIndices.size()][getColumnCount()];

        int collapsedDataRowIdx = 0;
        final int columns = getColumnCount();
        for (String drugNameAndConcentration : drugNameAndConcentrationToIndices.keySet()) {

            TIntArrayList indices = drugNameAndConcentrationToIndices.get(drugNameAndConcentration);
            final int numReplicates = indices.size();
            if (numReplicates == 0) {
                throw new RuntimeException();
            }
            // Median polish takes all replicate rows at once, NaNs included, and its standard
            // deviation row stays at zero.
            if (collapseMethod == PlateRawProcessor.COLLAPSE_METHOD_MEDIAN_POLISH) {
                double[][] array = new double[numReplicates][columns];
                for (int i = 0; i < numReplicates; i++) {
                    final int rowIdx = indices.get(i);
                    for (int j = 0; j<columns; j++) {
                        double value = rawData[rowIdx][j];
                        array[i][j] = value;
                    }
                }
                double[] r = MedianPolish.medianPolish(array);
                collapsedData[collapsedDataRowIdx] = r;
            } else {
                for (int j = 0; j < columns; j++) {
                    // Only the median needs the list of values; the mean path leaves it null and
                    // never touches it.
                    TDoubleArrayList tmpArray = (collapseMethod == PlateRawProcessor.COLLAPSE_METHOD_MEAN? null : new TDoubleArrayList());
                    double mean = 0;
                    double sum = 0;
                    // Only replicates with a value count, so a NaN replicate does not lower the mean.
                    int present = 0;
                    for (int i = 0; i < numReplicates; i++) {
                        double value = rawData[indices.get(i)][j];
                        if (!Double.isNaN(value)) {
                            if (collapseMethod != PlateRawProcessor.COLLAPSE_METHOD_MEAN) {
                                tmpArray.add(value);
                            }
                            mean += value;
                            present++;
                        }
                    }
                    // If every replicate is NaN, present is 0 and both the mean and the deviation
                    // come out NaN.
                    mean = mean / present;
                    for (int i = 0; i < numReplicates; i++) {
                        double value = rawData[indices.get(i)][j];
                        if (!Double.isNaN(value)) {
                            double diff = value - mean;
                            diff = diff * diff;
                            sum += diff;
                        }
                    }
                    // Population variance: the sum of squares is divided by the number of
                    // replicates with a value, not by n - 1.
                    double variance = sum / (present);
                    double stdev = Math.sqrt(variance);
                    double collapsedValue;
                    if (collapseMethod == PlateRawProcessor.COLLAPSE_METHOD_MEDIAN) {
                        double[] medianArray = tmpArray.toNativeArray();
                        // An all-NaN column leaves the list empty, so the median is NaN rather
                        // than an index error.
                        if (medianArray.length == 0) {
                            collapsedValue = Double.NaN;
                        }
                        else {
                            Arrays.sort(medianArray);
                            int half = medianArray.length / 2;
                            // An even count averages the two middle values, so [2, 4, 6, 8] gives
                            // (6 + 4) / 2 = 5.
                            if (medianArray.length % 2 == 0) {
                                double k1 = medianArray[half];
                                double k2 = medianArray[half - 1];
                                collapsedValue = (k1 + k2) / 2.0;
                            }
                            else {
                                collapsedValue = medianArray[half];
                            }
                        }
                    } else if (collapseMethod == PlateRawProcessor.COLLAPSE_METHOD_MEAN) {
                        collapsedValue = mean;
                    } else {
                        // Reached by any method code other than the three constants.
                        throw new RuntimeException();
                    }
                    collapsedData[collapsedDataRowIdx][j] = collapsedValue;
                    standardDeviation[collapsedDataRowIdx][j] = stdev;
                }
            }
            collapsedDataRowIdx++;
        }

        ProcessedDataset dataset = new ProcessedDataset(collapsedData, 
        							  drugNameAndConcentrationToIndices.keySet().toArray(new String[0]), 
        							  cellLines,
                                      plateName,
                                      drugToColor,
                                      cellLineToColor);
        // scaleToUntreated later reads this matrix by the same name.
        dataset.addMatrix("standard deviation", standardDeviation);
       return dataset;     
    }
    
    public double[] getBeadsOne() {
        return beadsOne;
    }

    public double[] getBeadsZero() {
        return beadsZero;
    }
    
    /**
     * Taken from the first row, so an empty plate throws and all rows are assumed to be the same
     * length.
     */
    public int getColumnCount() {
     return rawData[0].length;   
    }

    public double[] getConcentrations() {
        return concentrations;
    }

    public double[][] getDataArray() {
        return rawData;
    }

    public String[] getDrugs() {
        return drugs;
    }

    public String[] getCellLines() {
        return cellLines;
    }

    public String getPlateName() {
        return plateName;
    }


    public int getRowCount() {
        return rawData.length;
    }
    
    /**
     * Returns the array stored by addStat itself, not a copy.
     */
    public double[] getStat(String key) {
        return stats.get(key);    
    }
    
 
    /**
     * Writes the plate name, then one tab-separated line per row: the drug, the concentration as
     * Double.toString gives it, and values with at most four fraction digits in the default
     * locale.
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(plateName);     
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMaximumFractionDigits(4);
      final int size = getRowCount();
      for (int i = 0; i<size; i++) {
        buf.append("\n");
          buf.append(drugs[i]);
          buf.append("\t");
          buf.append(concentrations[i]);
          for (int j=0; j<getColumnCount(); j++) {          
              buf.append("\t");                    
              buf.append(nf.format(rawData[i][j]));              
          }
      }
      return buf.toString();
   }

    public List<double[]> getPcrOnly() {
        return pcrOnly;
    }

}
