/*
 * Reads a plate file and turns it into drug-response results by one of two pipelines, each
 * configured by its own block of Swing controls and run in a BackgroundTask. Method 1 (process)
 * runs the chosen preprocessing steps on a PlateRawProcessor and computes an LScore response per
 * processed dataset. It stacks those responses and hands everything to DrugProcessedGui. Method 2
 * (process2) corrects, thresholds, censors and scales each plate to its untreated median = 100,
 * and pools untreated wells into a per-cell-line null distribution. It then collapses replicates,
 * stacks the plates and scores every row and every drug against that null, showing the results as
 * heat maps. process2 reads its text fields before starting the task, while process reads its
 * controls inside the task.
 */
package org.bradabex.luminex.ui.compound.method1;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import gnu.trove.TDoubleArrayList;
import gnu.trove.TIntArrayList;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.commons.math.distribution.NormalDistributionImpl;
import org.apache.commons.math.stat.descriptive.moment.Mean;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math.stat.inference.TTestImpl;
import org.tornenex.category.CategoryModel;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.GradientColorScheme;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.math.stat.function.Median;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.matrix.DefaultDoubleList;
import org.bradabex.luminex.LScore;
import org.bradabex.luminex.LuminexApplication;
import org.bradabex.luminex.PlateRawProcessor;
import org.bradabex.luminex.data.CompoundDataset;
import org.bradabex.luminex.data.LuminexPlateRaw;
import org.bradabex.luminex.data.LuminexReader;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.data.ProcessedDatasetStats;
import org.bradabex.luminex.ui.NullDistributionAction;
import org.bradabex.luminex.ui.input.CollapseReplicatesPanel;
import org.bradabex.luminex.ui.input.InputPanel;

/**
 * Controls whose names end in 2, plus eliminateDataPointsTextField, are read only by process2();
 * scaleToUntreated and the four response buttons are read only by process().
 */
public class DrugInputPanel extends InputPanel {
    public static final String SCALE_TO_UNTREATED = "Scale to untreated = 100. ";

    /**
     * The default matches the weighted distance option selected at startup. process()
     * overwrites it from the background task on each run.
     */
    int drugResponseValueCalculationMethod = LScore.WEIGHTED_DIST_TO_MEAN;
    /**
     * When selected, process() calls scaleToUntreated() as its last processing step, after
     * replicates are collapsed.
     */
    private JCheckBox scaleToUntreated;
    /**
     * process() maps these buttons onto LScore constants: 100-minus-value to
     * UNWEIGHTED_DIST_TO_100, weighted to WEIGHTED_DIST_TO_MEAN, outside-MAD to
     * WEIGHTED_DIST_TO_MEAN_OUTSIDE_MAD, and unweighted to UNWEIGHTED_DIST_TO_MEAN.
     */
    private JRadioButton response100MinusValue;
    private JRadioButton responseWeightedDistance;
    private JRadioButton responseUnWeightedDistance;
    private JRadioButton responseOutsideMad;

    /**
     * process2() background-corrects when either of these two is selected, and passes true to
     * meanBackgroundCorrect only for the PCR no-DNA choice.
     */
    private JCheckBox subtractBeadBackgroundMean2;
    private JCheckBox subtractPCRNoDNAMean2;
    /**
     * Blank text turns censoring off. Any other text must parse as a double, or process2() throws
     * NumberFormatException before its task starts.
     */
    private JTextField eliminateDataPointsTextField;


    private CollapseReplicatesPanel collapseReplicatesPanel2;

    private JCheckBox noBackgroundSubtraction2;

    /**
     * Parsed only when thresholdValues2 is selected; it starts as 0.1.
     */
    private JTextField thresholdTextField2;
    private JCheckBox thresholdValues2;


    /**
     * The file is kept by the superclass and reread from scratch by every run of process() or
     * process2().
     */
    public DrugInputPanel(File file) {
        super(file, true);
    }

    /**
     * Each add targets the layout's current row count, its last row, so the nextRow() call before
     * it decides where the label and separator land.
     */
    protected void addHeader() {
        CellConstraints cc = new CellConstraints();
        nextRow();
        processingOptionsPanel.add(new JLabel("Method 1"), cc.xy(1, formLayout.getRowCount()));
        nextRow();
        processingOptionsPanel.add(new JSeparator(), cc.xy(1, formLayout.getRowCount()));
    }
    
    /**
     * Builds the Method 1 controls: the scale check box, then a nested form with a 20px indent
     * column and the four response buttons on rows 1, 3, 5 and 7.
     */
    protected void addParameters() {
        CellConstraints cc = new CellConstraints();

        nextRow();
        scaleToUntreated = new JCheckBox("Scale to untreated = 100", true);
        processingOptionsPanel.add(scaleToUntreated, cc.xy(1, formLayout.getRowCount()));

        nextRow();
        JLabel drugResponseLabel = new JLabel("Compute response value by ");
        processingOptionsPanel.add(drugResponseLabel, cc.xy(1, formLayout.getRowCount()));

        nextRow();
        JPanel p2 = new JPanel(new FormLayout("20px, pref", UIUtil.createRowStringForFormLayout(4)));
        response100MinusValue = new JRadioButton("taking the sum of 100 minus value across all concentrations.");
        p2.add(response100MinusValue, cc.xy(2, 1));
        responseWeightedDistance = new JRadioButton("taking the weighted distance to the mean across all concentrations.");
        p2.add(responseWeightedDistance, cc.xy(2, 3));
        responseUnWeightedDistance = new JRadioButton("taking the unweighted distance to the mean across all concentrations.");
        p2.add(responseUnWeightedDistance, cc.xy(2, 5));
        responseOutsideMad = new JRadioButton("taking the weighted distance of values outside 3MADs to the mean across all concentrations.");
        p2.add(responseOutsideMad, cc.xy(2, 7));

        // Weighted distance starts selected, matching the default of
        // drugResponseValueCalculationMethod. The shared ButtonGroup lets only one of the four be
        // selected at a time.
        responseWeightedDistance.setSelected(true);
        ButtonGroup bg = new ButtonGroup();
        bg.add(response100MinusValue);
        bg.add(responseWeightedDistance);
        bg.add(responseOutsideMad);
        bg.add(responseUnWeightedDistance);

        processingOptionsPanel.add(p2, cc.xy(1, formLayout.getRowCount()));
    }

    /**
     * Builds the Method 2 block: background choice, threshold, censor cutoff, collapse method and
     * a Run button wired to process2().
     */
    protected void addFooter() {
        CellConstraints cc = new CellConstraints();

        nextRow();
        processingOptionsPanel.add(new JLabel("Method 2"), cc.xy(1, formLayout.getRowCount()));
        nextRow();
        processingOptionsPanel.add(new JSeparator(), cc.xy(1, formLayout.getRowCount()));
        nextRow();
        processingOptionsPanel.add(new JLabel("Background subtraction"), cc.xy(1, formLayout.getRowCount()));
        nextRow();

        // add back ground subtract options
        JPanel backgroundSubtractPanel = new JPanel(new FormLayout("20px, pref", UIUtil.createRowStringForFormLayout(3)));
        subtractBeadBackgroundMean2 = new JCheckBox("Subtract bead background mean", true);
        subtractPCRNoDNAMean2 = new JCheckBox("Subtract PCR no DNA mean", false);
        noBackgroundSubtraction2 = new JCheckBox("No background subtraction", false);

        backgroundSubtractPanel.add(subtractBeadBackgroundMean2, cc.xy(2, 1));
        backgroundSubtractPanel.add(subtractPCRNoDNAMean2, cc.xy(2, 3));
        backgroundSubtractPanel.add(noBackgroundSubtraction2, cc.xy(2, 5));

        processingOptionsPanel.add(backgroundSubtractPanel, cc.xy(1, formLayout.getRowCount()));
        // A ButtonGroup makes the three check boxes act like radio buttons. Because bead
        // background starts selected, choosing "No background subtraction" is what leaves both
        // flags false in process2().
        ButtonGroup bg = new ButtonGroup();
        bg.add(subtractBeadBackgroundMean2);
        bg.add(subtractPCRNoDNAMean2);
        bg.add(noBackgroundSubtraction2);

        //threshold value
        nextRow();
        thresholdTextField2 = new JTextField();
        thresholdTextField2.setText("0.1");
        // Checked by default, so process2() thresholds treated values to 0.1 unless the user
        // changes either control.
        thresholdValues2 = new JCheckBox("Threshold treated values to ", true);

        JPanel thresholdPanel = new JPanel(new FormLayout("pref, pref", "pref"));
        thresholdPanel.add(thresholdValues2, cc.xy(1, 1));
        thresholdPanel.add(thresholdTextField2, cc.xy(2, 1));
        processingOptionsPanel.add(thresholdPanel, cc.xy(1, formLayout.getRowCount()));

        nextRow();
        JPanel tmp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tmp.add(new JLabel("Censor points for cell line on plate if median of untreated is less than"));
        // Left empty at startup, so censoring is off until a number is typed.
        eliminateDataPointsTextField = new JTextField(10);
        tmp.add(eliminateDataPointsTextField);
        processingOptionsPanel.add(tmp, cc.xy(1, formLayout.getRowCount()));

        //add collapse replicates options
        nextRow();
        processingOptionsPanel.add(new JLabel("Collapse replicates to single value by taking "), cc.xy(1, formLayout.getRowCount()));
        nextRow();
        collapseReplicatesPanel2 = new CollapseReplicatesPanel();
        processingOptionsPanel.add(collapseReplicatesPanel2, cc.xy(1, formLayout.getRowCount()));

        //add run button
        nextRow();
        // The action runs on the Swing event thread. process2() only reads controls there and
        // leaves the data work to its BackgroundTask.
        JButton run = new JButton(new AbstractAction("Run") {
            public void actionPerformed(ActionEvent e) {
                process2();
            }
        });        

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING));
        p.add(run);

        processingOptionsPanel.add(p, cc.xy(1, formLayout.getRowCount()));
        nextRow();
        processingOptionsPanel.add(new JSeparator(), cc.xy(1, formLayout.getRowCount()));
    }

    /**
     * Runs Method 1 off the event thread. It reads the plates, applies the selected steps to one
     * PlateRawProcessor, scores each processed dataset with LScore and passes the bundled result
     * to DrugProcessedGui.
     */
    protected void process() {

        new BackgroundTask<LuminexApplication.ProcessedResult>("Process Data", "Processing data") {
            @Override
            protected LuminexApplication.ProcessedResult doInBackground() throws Exception {

                // read in data
                LuminexReader reader = new LuminexReader(file);
                LuminexPlateRaw[] plates = reader.getPlates().toArray(new LuminexPlateRaw[0]);

                //process data
                PlateRawProcessor processor = new PlateRawProcessor();
                processor.setPlates(plates);

                // With else-if, bead background correction wins when both superclass options
                // report true. meanBackgroundCorrect's argument picks the PCR no-DNA control
                // instead of bead background.
                if (isSubtractBeadBackgroundMean()) {
                    processor.meanBackgroundCorrect(false);
                } else if (isSubtractPCRNoDNAMean()) {
                    processor.meanBackgroundCorrect(true);
                }

                if (isThresholdValues()) {
                    processor.thresholdTreatedTo(getThresholdValue());
                }

                if (isScaleToWellSignalFraction()) {
                    processor.scaleToWellSignalFraction();
                }

                // The processor steps run in this fixed order: background correction,
                // thresholding, optional well-signal scaling, collapsing replicates, and scaling
                // to untreated last.
                processor.collapseReplicates(getCollapseMethod());

                if (scaleToUntreated.isSelected()) {
                    processor.scaleToUntreated();
                }

                ProcessedDataset[] datasets = processor.getProcessedDatasets();

                // Sets both the LScore constant and a human-readable label that travels with the
                // result. The selected button's text is appended to the prefix.
                String drugResponseValueCalculationString = "Drug reponse computed by ";
                if (response100MinusValue.isSelected()) {
                    drugResponseValueCalculationMethod = LScore.UNWEIGHTED_DIST_TO_100;
                    drugResponseValueCalculationString += response100MinusValue.getText();
                } else if (responseWeightedDistance.isSelected()) {
                    drugResponseValueCalculationMethod = LScore.WEIGHTED_DIST_TO_MEAN;
                    drugResponseValueCalculationString += responseWeightedDistance.getText();
                } else if (responseOutsideMad.isSelected()) {
                    drugResponseValueCalculationMethod = LScore.WEIGHTED_DIST_TO_MEAN_OUTSIDE_MAD;
                    drugResponseValueCalculationString += responseOutsideMad.getText();
                } else if (responseUnWeightedDistance.isSelected()) {
                    drugResponseValueCalculationMethod = LScore.UNWEIGHTED_DIST_TO_MEAN;
                    drugResponseValueCalculationString += responseUnWeightedDistance.getText();
                } else {
                    // Reached only when none of the four buttons is selected; the exception fails
                    // the background task before any scoring.
                    throw new RuntimeException();
                }


                // generate lscore for each dataset
                Dataset[] responseDatasets = new Dataset[datasets.length];

                // Weights, stats and response datasets share index i, which follows the order
                // returned by getProcessedDatasets().
                List<Map<String, double[]>> drugToWeightList = new ArrayList<Map<String, double[]>>();
                ProcessedDatasetStats[] stats = new ProcessedDatasetStats[datasets.length];

                //loop over datasets
                for (int i = 0; i < datasets.length; i++) {
                    ProcessedDatasetStats processedDatasetStats = new ProcessedDatasetStats(datasets[i]);

                    LScore lScore = new LScore();
                    // execute both returns the response dataset and fills processedDatasetStats. A
                    // fresh LScore per dataset keeps getDrugToWeights() tied to this dataset
                    // alone.
                    Dataset collapsedDataset = lScore.execute(datasets[i], drugResponseValueCalculationMethod, processedDatasetStats);
                    // drug weight map
                    drugToWeightList.add(lScore.getDrugToWeights());

                    stats[i] = processedDatasetStats;
                    responseDatasets[i] = collapsedDataset;

                }

                // Transposing, merging columns and transposing back stacks the response datasets
                // row-wise in dataset order. For example, 12 and 8 rows over the same columns give
                // 20 rows. Reading responseDatasets[0] needs at least one dataset.
                Dataset mergedResponseDataset = DatasetUtil.transposeView(responseDatasets[0]);
                for (int i = 1; i < responseDatasets.length; i++) {
                    mergedResponseDataset = DatasetUtil.mergeColumnsView(mergedResponseDataset, DatasetUtil.transposeView(responseDatasets[i]));
                }
                mergedResponseDataset = DatasetUtil.transposeView(mergedResponseDataset);

                // Bundles the per-dataset arrays, the merged matrix, the method label, the
                // processor's recorded steps and the file name.
                return new LuminexApplication.ProcessedResult(datasets, stats,
                        responseDatasets, drugToWeightList, drugResponseValueCalculationString, processor.getProcessingSteps(), mergedResponseDataset, file.getName());
            }

            protected void succeeded(LuminexApplication.ProcessedResult result) {
                // Called with the finished result; builds a DrugProcessedGui from it.
                new DrugProcessedGui(result);
            }
        }.execute();

    }

    /**
     * Runs Method 2. The work is split between doInBackground, which scores every row and drug
     * against untreated controls, and succeeded, which builds the heat maps from the returned
     * ResultObject.
     */
    protected void process2() {

        // Swing state is read here, on the calling thread, and copied into finals that the
        // background code uses later.
        final boolean backgroundCorrect = this.subtractBeadBackgroundMean2.isSelected() || this.subtractPCRNoDNAMean2.isSelected();
        final boolean pcrNoDNA = this.subtractPCRNoDNAMean2.isSelected();
        final boolean thresholdTreated = this.thresholdValues2.isSelected();
        // When thresholding is off the value is never parsed, so bad text in the field is harmless
        // in that case.
        final double thresholdValue = thresholdTreated ? Double.parseDouble(this.thresholdTextField2.getText().trim()) : 0;
        String e = this.eliminateDataPointsTextField.getText().trim();
        // Any non-blank text enables censoring. For example, "500" censors a plate's cell line
        // whose untreated median falls below 500.
        final boolean doCensoring = !e.equals("");
        final double censorValue = (!doCensoring ? 0d : Double.parseDouble(e));

        new BackgroundTask<ResultObject>("Process Data", "Processing data") {
            @Override
            protected ResultObject doInBackground() throws Exception {

                // read in data
                LuminexReader reader = new LuminexReader(file);
                LuminexPlateRaw[] plates = reader.getPlates().toArray(new LuminexPlateRaw[0]);

                //process data
                PlateRawProcessor processor = new PlateRawProcessor();
                processor.setPlates(plates);

                //background subtract and thresholding
                if (backgroundCorrect) {
                    // pcrNoDNA chooses which control meanBackgroundCorrect subtracts; with neither
                    // box selected no correction runs.
                    processor.meanBackgroundCorrect(pcrNoDNA);
                }

                if (thresholdTreated) {
                    processor.thresholdTreatedTo(thresholdValue);
                }

                // censor data points
                for (LuminexPlateRaw plate: plates) {
                    // Censoring and scaling write straight into this array, one cell-line column
                    // at a time, plate by plate.
                    double[][] array = plate.getDataArray();
                    for (int cellLineIdx = 0; cellLineIdx < plate.getColumnCount(); cellLineIdx++) {
                        // Collects this plate's untreated wells (concentration 0) for one cell
                        // line, skipping NaN values.
                        DefaultDoubleList untreatedValues = new DefaultDoubleList();
                        for (int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
                            double conc = plate.getConcentrations()[drugIdx];
                            double val = array[drugIdx][cellLineIdx];
                            if (conc == 0 && !Double.isNaN(val)) {
                                untreatedValues.add(val);
                            }
                        }
                        // The median is taken before the censor test, from the untreated values
                        // only.
                        double plateUntreatedMedian = new Median().evaluate(untreatedValues);
                        // A censored column is set entirely to NaN. The scaling below then leaves
                        // it NaN, and later NaN filters drop it from the null distribution.
                        if (doCensoring && plateUntreatedMedian < censorValue) {
                            System.out.println("Censoring " + plate.getPlateName() + " cell line " + plate.getCellLines()[cellLineIdx]);
                            for (int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
                                array[drugIdx][cellLineIdx] = Double.NaN;
                            }
                        }
                        // scale to untreated median
                        for (int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
                            // Scales every well in the column so the plate's untreated median
                            // becomes 100. For example, with median 2000 a well reading 1500
                            // becomes 75.
                            array[drugIdx][cellLineIdx] = (array[drugIdx][cellLineIdx] / plateUntreatedMedian) * 100d;
                        }
                    }
                }

                //  generate null distribution for each cell line
                int cellLineCount = plates[0].getColumnCount();
                double[] untreatedCellLineMeans = new double[cellLineCount];
                double[] untreatedCellLineStdevs = new double[cellLineCount];
                double[][] nullDistributionForEachCellLine = new double[cellLineCount][];
                // cellLineCount comes from the first plate, so these loops assume every plate
                // lists the same cell lines in the same column order; with no plates, plates[0]
                // throws.
                for (int cellLineIdx = 0; cellLineIdx < cellLineCount; cellLineIdx++) {
                    TDoubleArrayList nullDistributionList = new TDoubleArrayList();
                    for (LuminexPlateRaw plate: plates) {
                        double[][] array = plate.getDataArray();
                        for (int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
                            double conc = plate.getConcentrations()[drugIdx];
                            if (conc == 0 && !Double.isNaN(array[drugIdx][cellLineIdx])) {
                                // The pooled untreated values from every plate, already scaled to
                                // about 100, form this cell line's null distribution. NaN values
                                // (censored or missing) are left out, as in the median step.
                                nullDistributionList.add(array[drugIdx][cellLineIdx]);
                            }
                        }
                    }
                    // Sorting does not change the mean or standard deviation. The sorted array is
                    // what NullDistributionAction receives through the result.
                    nullDistributionList.sort();
                    double[] nullDistributionArray = nullDistributionList.toNativeArray();
                    nullDistributionForEachCellLine[cellLineIdx] = nullDistributionArray;

                    // Commons Math Mean and StandardDeviation (the bias-corrected n-1 form) give
                    // NaN for an empty array, and a single value gives a standard deviation of 0.
                    double mean = new Mean().evaluate(nullDistributionArray);
                    double stdev = new StandardDeviation().evaluate(nullDistributionArray);
                    untreatedCellLineMeans[cellLineIdx] = mean;
                    untreatedCellLineStdevs[cellLineIdx] = stdev;
                }

                //collapse replicates and merge plates
                processor.collapseReplicates(getCollapseMethod());
                // Replicates are collapsed only now, after the null distribution was taken from
                // the individual untreated wells, so the null keeps one value per well.
                ProcessedDataset[] collapsedDatasets = processor.getProcessedDatasets();
                // merge also tags each row with drug, concentration and plate metadata, which the
                // mapping below and succeeded() read back.
                Dataset mergedCollapsedDataset = merge(collapsedDatasets);

                //make mapping drug to rows
                TIntArrayList untreatedIndices = new TIntArrayList();
                // Untreated rows are kept apart from the drugs. Each drug maps to all of its
                // treated rows across every plate and concentration.
                Map<String, TIntArrayList> drugToIndices = new HashMap<String, TIntArrayList>();
                for (int drugIdx = 0; drugIdx < mergedCollapsedDataset.getRowCount(); drugIdx++) {
                    double concentration = (Double) mergedCollapsedDataset.getRowMetadata(drugIdx, "concentration");
                    if (concentration == 0) {
                        untreatedIndices.add(drugIdx);
                    } else {
                        String drug = (String) mergedCollapsedDataset.getRowMetadata(drugIdx, "drug");
                        TIntArrayList indices = drugToIndices.get(drug);
                        if (indices == null) {
                            indices = new TIntArrayList();
                            drugToIndices.put(drug, indices);
                        }
                        indices.add(drugIdx);
                    }
                }

                //conpute pvalue for each drug concentration to each cell line
                double[][] pValueAtEachConcentration = new double[mergedCollapsedDataset.getRowCount()][cellLineCount];
                // Every merged row is scored, untreated rows included. Rows follow
                // mergedCollapsedDataset and columns follow cell lines.
                double[][] zScoreAtEachConcentration = new double[mergedCollapsedDataset.getRowCount()][cellLineCount];
                for (int cellLineIdx = 0; cellLineIdx < cellLineCount; cellLineIdx++) {

                    // A normal distribution fitted to this cell line's untreated mean and standard
                    // deviation serves as the reference for each row value.
                    NormalDistributionImpl normalDistribution = new NormalDistributionImpl();
                    normalDistribution.setMean(untreatedCellLineMeans[cellLineIdx]);
                    normalDistribution.setStandardDeviation(untreatedCellLineStdevs[cellLineIdx]);

                    for (int drugIdx = 0; drugIdx < mergedCollapsedDataset.getRowCount(); drugIdx++) {
                        double value = mergedCollapsedDataset.getValue(drugIdx, cellLineIdx);
                        // Lower-tail probability: with mean 100 and sd 10, a value of 80 gives
                        // about 0.023, so small values mark strong reduction.
                        pValueAtEachConcentration[drugIdx][cellLineIdx] = normalDistribution.cumulativeProbability(value);
                        // The same example gives a z-score of (80 - 100) / 10 = -2.
                        zScoreAtEachConcentration[drugIdx][cellLineIdx] = (value - normalDistribution.getMean()) / normalDistribution.getStandardDeviation();
                    }
                }

                // comput pvalue for each drug to each cell line
                DefaultDataset drugPValues = new DefaultDataset(drugToIndices.size(), cellLineCount);
                // Builds one p-value per drug and cell line by comparing all of the drug's treated
                // rows against the pooled untreated wells.
                for (int cellLineIdx = 0; cellLineIdx < cellLineCount; cellLineIdx++) {

                    // Column names come from the first plate, consistent with cellLineCount.
                    drugPValues.setColumnName(cellLineIdx, plates[0].getCellLines()[cellLineIdx]);

                    // get the mean of untreated
                    TDoubleArrayList nullDistributionList = new TDoubleArrayList();
                    // Gathers the same pooled untreated, non-NaN values as the null distribution
                    // step, but in plate order and unsorted.
                    for (LuminexPlateRaw plate: plates) {
                        double[][] array = plate.getDataArray();
                        for (int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
                            double conc = plate.getConcentrations()[drugIdx];
                            if (conc == 0 && !Double.isNaN(array[drugIdx][cellLineIdx])) {
                                nullDistributionList.add(array[drugIdx][cellLineIdx]);
                            }
                        }
                    }

                    // This mean decides the direction of the one-sided p-value below.
                    double untreatedMean = new Mean().evaluate(nullDistributionList.toNativeArray(), 0, nullDistributionList.size());


                    // Row order is the HashMap key order. The map is not changed after it is
                    // built, so every cell-line pass walks the drugs in the same order and writes
                    // the same row names.
                    Iterator<String> drugIterator = drugToIndices.keySet().iterator();
                    for (int rowIndex = 0; drugIterator.hasNext(); rowIndex++) {
                        String drug = drugIterator.next();

                        drugPValues.setRowName(rowIndex, drug);

                        TIntArrayList indices = drugToIndices.get(drug);
                        // Holds the drug's collapsed value at each of its treated rows for this
                        // cell line, across all plates.
                        double[] treatedValues = new double[indices.size()];
                        for (int i = 0; i < indices.size(); i++) {
                            int drugIdx = indices.get(i);
                            double value = mergedCollapsedDataset.getValue(drugIdx, cellLineIdx);
                            treatedValues[i] = value;
                        }

                        TTestImpl tTest = new TTestImpl();
                        // TTestImpl.tTest(double[], double[]) is a two-sample test without
                        // assuming equal variances. It needs at least two values in each sample,
                        // so a drug with a single treated row on the merged dataset gets no p-value.
                        double p = treatedValues.length < 2 ? Double.NaN : tTest.tTest(nullDistributionList.toNativeArray(), treatedValues);

                        // Halving the two-sided p gives a one-sided value for whichever direction
                        // the data leans.
                        p = p / 2d;

                        double treatedMean = new Mean().evaluate(treatedValues, 0, treatedValues.length);
                        drugPValues.setValue(drug, drugPValues.getColumnName(cellLineIdx), p);
                        // Flips the value when the treated mean is above untreated, so small
                        // values always mean a reduction. For example, two-sided 0.04 halves to
                        // 0.02; if the treated mean is 120 against an untreated mean of 100, 0.98
                        // is stored. A NaN p fails the test and stays NaN.
                        if (p < 0.5 && treatedMean > untreatedMean) {
                            drugPValues.setValue(drug, drugPValues.getColumnName(cellLineIdx), 1 - p);
                        }

                    }

                }

                // The background thread hands these arrays and datasets to succeeded() through
                // this holder.
                final ResultObject result = new ResultObject();
                result.mergedCollapsedDataset = mergedCollapsedDataset;
                result.untreatedIndices = untreatedIndices;
                result.pValueAtEachConcentration = pValueAtEachConcentration;
                result.zScoreAtEachConcentration = zScoreAtEachConcentration;
                result.nullDistributionForEachCellLine = nullDistributionForEachCellLine;
                result.untreatedCellLineMeans = untreatedCellLineMeans;
                result.untreatedCellLineStdevs = untreatedCellLineStdevs;
                result.drugPValues = drugPValues;

                return result;
            }

            // Builds three heat maps from the result: the rescaled values, the z-scores and the
            // per-drug p-values.
            protected void succeeded(ResultObject result) {
                Dataset mergedCollapsedDataset = result.mergedCollapsedDataset;

                TIntArrayList untreatedIndices = result.untreatedIndices;

                // collect indices of treated rows
                TIntArrayList treatedIndices = new TIntArrayList();
                // Treated rows are those whose concentration metadata, set by merge, is non-zero.
                for (int i = 0; i < mergedCollapsedDataset.getRowCount(); i++) {
                    double conc = (Double) mergedCollapsedDataset.getRowMetadata(i, "concentration");
                    if (conc != 0) {
                        treatedIndices.add(i);
                    }
                }
                TIntArrayList allIndices = new TIntArrayList();
                allIndices.add(untreatedIndices.toNativeArray());
                allIndices.add(treatedIndices.toNativeArray());
                allIndices.toNativeArray();

                String[] drugs = new String[mergedCollapsedDataset.getRowCount()];
                String[] plates = new String[mergedCollapsedDataset.getRowCount()];
                for (int i = 0; i < mergedCollapsedDataset.getRowCount(); i++) {
                    drugs[i] = (String) mergedCollapsedDataset.getRowMetadata(i, "drug");
                    // The plate label is the plate's index in the merged array as text, such as
                    // "0" for the first plate.
                    plates[i] = "" + (Integer) mergedCollapsedDataset.getRowMetadata(i, "plate");

                    double conc = (Double) mergedCollapsedDataset.getRowMetadata(i, "concentration");
                    // Untreated rows are labelled "untreated" instead of their drug name, so all
                    // controls form one category.
                    if (conc == 0) {
                        drugs[i] = "untreated";
                    }
                }
                Dataset reorderedMergedCollapsedDataset = mergedCollapsedDataset;


                // make heat map
                HeatMap rescaledHeatMap = new HeatMap(reorderedMergedCollapsedDataset, "Rescaled Heat Map", new HeatMapConfig(HeatMapConfig.DATA_TYPE_OTHER));
                // The rescaled map gets two row annotations: an "untreated" group covering only
                // the untreated rows, and a "plate" group for every row.
                CategoryModel annotatorModel = rescaledHeatMap.getHeatMapPanel().getRowAnnotatorModel();

                String[] categories = new String[untreatedIndices.size()];
                Arrays.fill(categories, "untreated");
                // Only untreated rows are named in this group, so treated rows get no category
                // from it.
                String[] untreatedNames = DatasetUtil.getRowNames(DatasetUtil.sliceView(mergedCollapsedDataset, untreatedIndices.toNativeArray(), null));
                annotatorModel.addCategoryGroup(0, new DefaultCategoryGroup("untreated", untreatedNames, categories));

                annotatorModel.addCategoryGroup(0, new DefaultCategoryGroup("plate", DatasetUtil.getRowNames(mergedCollapsedDataset), plates));

                // show heat map with z scores based on untreated
                double[][] zScoreAtEachConcentration = result.zScoreAtEachConcentration;
                // The z-score matrix reuses the merged dataset's row and column names, so it lines
                // up with the rescaled heat map.
                DefaultDataset zScoreAtEachConcentrationDataset = new DefaultDataset(zScoreAtEachConcentration, DatasetUtil.getRowNames(mergedCollapsedDataset), DatasetUtil.getColumnNames(mergedCollapsedDataset));

                HeatMap zScoreAtEachConcentrationHeatMap = new HeatMap(zScoreAtEachConcentrationDataset, "Compound-Concentration Z Score Heat Map", new HeatMapConfig(HeatMapConfig.DATA_TYPE_OTHER));
                GradientColorScheme gradientColorScheme = new GradientColorScheme();
                // Blue for the low end and white elsewhere, so only values below the untreated
                // level show colour.
                gradientColorScheme.setColors(new Color[]{Color.BLUE, Color.WHITE, Color.WHITE});

                zScoreAtEachConcentrationHeatMap.getHeatMapPanel().setColorScheme(gradientColorScheme);

                // Absolute mode with mean and max at 0 on the z scale, where 0 is the untreated
                // mean.
                gradientColorScheme.setRelative(false);
                gradientColorScheme.setMean(0);
                gradientColorScheme.setMax(0d);

                gradientColorScheme.getLegend().repaint();
                // The z-score map is annotated with drug names (untreated rows labelled
                // "untreated") and with plate labels.
                zScoreAtEachConcentrationHeatMap.getHeatMapPanel().getRowAnnotatorModel().addCategoryGroup(0, new DefaultCategoryGroup("treated", DatasetUtil.getRowNames(mergedCollapsedDataset), drugs));
                zScoreAtEachConcentrationHeatMap.getHeatMapPanel().getRowAnnotatorModel().addCategoryGroup(1, new DefaultCategoryGroup("plate", DatasetUtil.getRowNames(mergedCollapsedDataset), plates));

                // show null distribution menu item for results frame
                NullDistributionAction nullDistributionAction = new NullDistributionAction(zScoreAtEachConcentrationHeatMap, result.nullDistributionForEachCellLine);

                // The per-drug p-value matrix from doInBackground gets its own heat map and colour
                // scheme.
                HeatMap compoundHeatMap = new HeatMap(result.drugPValues, "Compound P-Value Heat Map", new HeatMapConfig(HeatMapConfig.DATA_TYPE_OTHER));
                gradientColorScheme = new GradientColorScheme();
                gradientColorScheme.setColors(new Color[]{Color.BLUE, Color.WHITE, Color.WHITE});
                compoundHeatMap.getHeatMapPanel().setColorScheme(gradientColorScheme);
                gradientColorScheme.setRelative(false);
                // Fixed scale on the p-value axis: 0.2 as the mean and 1.0 as the max, with low
                // p-values shaded blue.
                gradientColorScheme.setMean(0.2);
                gradientColorScheme.setMax(1.0);
                gradientColorScheme.getLegend().repaint();
            }
        }.execute();
    }

    /**
     * Rows of the per-concentration arrays follow mergedCollapsedDataset and columns follow cell
     * lines. drugPValues has one row per treated drug.
     */
    private static class ResultObject {
        protected DefaultDataset drugPValues;
        protected double[] untreatedCellLineMeans;
        protected double[] untreatedCellLineStdevs;
        protected double[][] nullDistributionForEachCellLine;
        protected double[][] zScoreAtEachConcentration;
        protected TIntArrayList untreatedIndices;
        protected double[][] pValueAtEachConcentration;
        protected Dataset mergedCollapsedDataset;
    }

    /**
     * Tags every row of each input dataset in place with drug, concentration, a text description
     * and plate index, then stacks the datasets row-wise in array order. Every dataset must have
     * the same columns.
     */
    private static Dataset merge(CompoundDataset[] datasets) {

        for (int plateIdx = 0; plateIdx < datasets.length; plateIdx++) {
            CompoundDataset dataset = datasets[plateIdx];
            for (int i = 0; i < dataset.getRowCount(); i++) {
                // tag drug
                dataset.setRowMetadata(i, "drug", dataset.getDrug(i));
                // A concentration of 0 is what later steps use to tell untreated rows from treated
                // ones.
                dataset.setRowMetadata(i, "concentration", dataset.getConcentration(i));
                dataset.setRowMetadata(i, "description", "" + dataset.getConcentration(i));
                // The plate index is the position in the datasets array, not a value read from the
                // plate.
                dataset.setRowMetadata(i, "plate", plateIdx);
            }
        }

        // merge
        org.tornenex.matrix.Dataset merged = DatasetUtil.transposeView(datasets[0]);
        // Transposing, merging columns and transposing back appends each dataset's rows below the
        // previous ones. For example, three plates of 10 rows each give 30 rows. datasets[0] must
        // exist.
        for (int i = 1; i < datasets.length; i++) {
            merged = DatasetUtil.mergeColumnsView(merged, DatasetUtil.transposeView(datasets[i]));
        }

        merged = DatasetUtil.transposeView(merged);
        return merged;
    }

}
