/*
 * Reads Luminex plates from the input file, rescales each cell line on each plate to a percentage
 * of the median of its untreated wells, and scores compounds against the pooled untreated values
 * of each cell line. process reads the options on the calling thread, then runs the computation in
 * a BackgroundTask whose doInBackground fills a ResultObject. The ResultObject holds the merged
 * dataset, per-row z scores and normal p values, the sorted null distributions and a compound by
 * cell line table of one-sided t-test p values. succeeded turns that object into dose response
 * views and three heat maps. The censoring field is created in addParameters, so process needs
 * that call to have run first.
 */
package org.bradabex.luminex.ui.compound.method2;

import com.jgoodies.forms.layout.CellConstraints;

import gnu.trove.TDoubleArrayList;
import gnu.trove.TIntArrayList;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.commons.math.distribution.NormalDistributionImpl;
import org.apache.commons.math.stat.descriptive.moment.Mean;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math.stat.inference.TTestImpl;
import org.tornenex.category.CategoryModel;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.heatmap.GradientColorScheme;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.HeatMapMenuBar;
import org.tornenex.math.stat.function.Median;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.matrix.DefaultDoubleList;
import org.bradabex.luminex.PlateRawProcessor;
import org.bradabex.luminex.data.DoseResponseDatasetUtil;
import org.bradabex.luminex.data.LuminexPlateRaw;
import org.bradabex.luminex.data.LuminexReader;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.ui.NullDistributionAction;
import org.bradabex.luminex.ui.input.InputPanel;
import org.bradabex.luminex.ui.plot.DoseResponseCurveViewGroupedByCellLine;
import org.bradabex.luminex.ui.plot.DoseResponseCurveViewGroupedByCompound;

/**
 * Input panel for the compound workflow; the false passed to the superclass constructor and the
 * extra censoring option are its only differences from the base panel shown here.
 */
public class CompoundInputPanel extends InputPanel {
	
    /**
     * Holds the censoring threshold; it is null until addParameters has run.
     */
    private JTextField eliminateDataPointsTextField;

	public CompoundInputPanel(File inputFile) {
		super(inputFile, false);
	}
	
	/**
	 * Adds one left-aligned row to the processing options panel, at the layout's current last row,
	 * and advances a row again so later additions land below it.
	 */
	protected void addParameters() {
        CellConstraints cc = new CellConstraints();
		
		nextRow();
        JPanel censorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        censorPanel.add(new JLabel("Censor points for cell line on plate if median of untreated is less than"));
        eliminateDataPointsTextField = new JTextField(10);
        censorPanel.add(eliminateDataPointsTextField);
        processingOptionsPanel.add(censorPanel, cc.xy(1, formLayout.getRowCount()));
        
        nextRow();
	}
	
	protected void process() {
		// All options are copied into final locals here because the background task below reads
		// them from an anonymous class.
		final boolean meanBackgroundCorrect = isSubtractBeadBackgroundMean();
		final boolean pcrNoDNA = isSubtractPCRNoDNAMean();
		final boolean thresholdTreated = isThresholdValues();
		// The threshold is read only when thresholding is enabled, otherwise 0.0 is kept and never
		// used.
		final double thresholdValue = isThresholdValues() ? getThresholdValue() : 0.0;
		String e = eliminateDataPointsTextField.getText().trim();
		// An empty or blank field turns censoring off. Any other text must parse as a double, or
		// parseDouble throws NumberFormatException here, before the task starts.
		final boolean doCensoring = !e.equals("");
		final double censorValue = !doCensoring ? 0 : Double.parseDouble(e);
		
		// Local carrier that moves every result computed in doInBackground to succeeded in a
		// single object.
		class ResultObject {
			protected DefaultDataset drugPValues;
			protected double[] untreatedCellLineMeans;
			protected double[] untreatedCellLineStdevs;
			protected double[][] nullDistributionForEachCellLine;
			protected double[][] zScoreAtEachConcentration;
			protected TIntArrayList untreatedIndices;
			protected double[][] pValueAtEachConcentration;
			protected Dataset mergedCollapsedDataset;
		}
		
		new BackgroundTask<ResultObject>("Process Data", "Processing data") {
			protected ResultObject doInBackground() throws Exception {
					LuminexReader reader = new LuminexReader(file);
					LuminexPlateRaw[] plates = reader.getPlates().toArray(new LuminexPlateRaw[0]);
					PlateRawProcessor processor = new PlateRawProcessor();
					processor.setPlates(plates);
					
					// Bead background subtraction wins when both options are set; the PCR no-DNA
					// mean is used only when bead background is off, and the two cases differ only
					// in the flag passed.
					if (meanBackgroundCorrect)
						processor.meanBackgroundCorrect(false);
					else if (pcrNoDNA)
						processor.meanBackgroundCorrect(true);
					// Thresholding follows background correction and comes before the percentage
					// transform below, so the threshold is in raw, corrected units.
					if (thresholdTreated) {
						System.out.println("Thresholding treated to "+ thresholdValue);
						processor.thresholdTreatedTo(thresholdValue);
					}
					
					// compute quotient to untreated
					for(LuminexPlateRaw plate : plates) {
						double[][] array = plate.getDataArray();
						for(int cellLineIdx = 0; cellLineIdx < plate.getColumnCount(); cellLineIdx++) {
							// calculate median of untreated
							DefaultDoubleList untreatedValues = new DefaultDoubleList();
							// Rows with concentration 0 are the untreated wells. NaN readings are
							// skipped so the median uses only real values.
							for(int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
								double conc = plate.getConcentrations()[drugIdx];
								double val = array[drugIdx][cellLineIdx];
								if (conc == 0 && !Double.isNaN(val))
									untreatedValues.add(val);
							}
							double plateUntreatedMedian = new Median().evaluate(untreatedValues);
							// Censoring blanks the whole column for this cell line on this plate.
							// The NaN values survive the division below and are excluded from
							// every later untreated pool.
							if (doCensoring && plateUntreatedMedian < censorValue) { 
								System.out.println("Censoring "+ plate.getPlateName() +" cell line "+ plate.getCellLines()[cellLineIdx]);
								for(int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) { 
									array[drugIdx][cellLineIdx] = Double.NaN;
								}
							}
							for(int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
								// transform to % of untreated
								array[drugIdx][cellLineIdx] = array[drugIdx][cellLineIdx] / plateUntreatedMedian * 100;
							}
						}
					}
					
					// The cell line count comes from the first plate and is used to index every
					// plate. At least one plate is required, and all plates must share the same
					// cell line columns.
					int cellLineCount = plates[0].getColumnCount();
					
					// compute null distribution
					// for each cell line, find all the untreated treated for each plate / cell line
					double[] untreatedCellLineMeans = new double[cellLineCount];
					double[] untreatedCellLineStdevs = new double[cellLineCount];
					double[][] nullDistributionForEachCellLine = new double[cellLineCount][];
					// The null distribution for a cell line pools its untreated percentages from
					// all plates. Each value is relative to its own plate's median, so plates with
					// different raw levels can be pooled.
					for(int cellLineIdx = 0; cellLineIdx < cellLineCount; cellLineIdx++) {
						// for each cell line, compute mean, sd of concentration = 0
						TDoubleArrayList nullDistributionList = new TDoubleArrayList();
						for(LuminexPlateRaw plate : plates) {
							double[][] array = plate.getDataArray();
							for(int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
								double conc = plate.getConcentrations()[drugIdx];
								// As in the median step, NaN values (censored or missing) are left
								// out, so that they do not carry into the mean and stdev.
								if (conc == 0 && !Double.isNaN(array[drugIdx][cellLineIdx])) {
									nullDistributionList.add(array[drugIdx][cellLineIdx]);
								}
							}
						}
						// Sorting does not change the mean or standard deviation. The sorted array
						// is what is stored per cell line and later passed to
						// NullDistributionAction.
						nullDistributionList.sort();
						double[] nullDistributionArray = nullDistributionList.toNativeArray();
						nullDistributionForEachCellLine[cellLineIdx] = nullDistributionArray;

						double mean = new Mean().evaluate(nullDistributionArray);
						// Commons Math StandardDeviation is the bias-corrected sample value. It
						// returns 0 for a single value and NaN, like Mean, for an empty pool.
						double stdev = new StandardDeviation().evaluate(nullDistributionArray);
						untreatedCellLineMeans[cellLineIdx] = mean;
						untreatedCellLineStdevs[cellLineIdx] = stdev;
					}
					// Replicates are collapsed only after the null statistics are taken, so the
					// null distribution keeps every individual untreated well.
					processor.collapseReplicates(getCollapseMethod());
					ProcessedDataset[] collapsedDatasets = processor.getProcessedDatasets();
					Dataset mergedCollapsedDataset = DoseResponseDatasetUtil.combinePlates(collapsedDatasets);
					
					// find concentration 0 indices
					TIntArrayList untreatedIndices = new TIntArrayList();
					Map<String, TIntArrayList> drugToIndices = new HashMap<String, TIntArrayList>();
					for(int drugIdx = 0; drugIdx < mergedCollapsedDataset.getRowCount(); drugIdx++) {
						// The concentration metadata must be a Double, or the cast throws
						// ClassCastException.
						double concentration = ((Double)mergedCollapsedDataset.getRowMetadata(drugIdx, "concentration")).doubleValue();
						if (concentration == 0) {
							untreatedIndices.add(drugIdx);
						}
						else {
							// Treated rows are grouped by compound name only, so all
							// concentrations and plates of one compound share a single index list.
							String drug = (String)mergedCollapsedDataset.getRowMetadata(drugIdx, "compound");
							TIntArrayList indices = drugToIndices.get(drug);
							if (indices == null) {
								indices = new TIntArrayList();
								drugToIndices.put(drug, indices);
							}
							indices.add(drugIdx);
						}
					}

					// compute p-value and z-score for each cell line at each drug and concentration
					double[][] pValueAtEachConcentration = new double[mergedCollapsedDataset.getRowCount()][cellLineCount];
					double[][] zScoreAtEachConcentration = new double[mergedCollapsedDataset.getRowCount()][cellLineCount];					
					for(int cellLineIdx = 0; cellLineIdx < cellLineCount; cellLineIdx++) {
						NormalDistributionImpl normalDistribution = new NormalDistributionImpl();
						normalDistribution.setMean(untreatedCellLineMeans[cellLineIdx]);
						normalDistribution.setStandardDeviation(untreatedCellLineStdevs[cellLineIdx]);
						
						for(int drugIdx = 0; drugIdx < mergedCollapsedDataset.getRowCount(); drugIdx++) {
							double value = mergedCollapsedDataset.getValue(drugIdx, cellLineIdx);
							// This is the lower-tail probability P(X ≤ value). Example: with mean
							// 100 and stdev 10, a value of 80 gives z = -2 and a p of about 0.023,
							// so small values mark a drop below untreated.
							pValueAtEachConcentration[drugIdx][cellLineIdx] = normalDistribution.cumulativeProbability(value);
							zScoreAtEachConcentration[drugIdx][cellLineIdx] = (value - normalDistribution.getMean()) / normalDistribution.getStandardDeviation();
						}
					}
					
					
					// for each compound, compute p-value at each concentration compared to null distribution
					// size of drug p-values is drugCount x cellLineCount
					DefaultDataset drugPValues = new DefaultDataset(drugToIndices.size(), cellLineCount);
					for(int cellLineIdx = 0; cellLineIdx < cellLineCount; cellLineIdx++) {
						drugPValues.setColumnName(cellLineIdx, plates[0].getCellLines()[cellLineIdx]);
						// The untreated pool is gathered again here with the same rules as above,
						// and its mean is used to decide the direction of the effect.
						TDoubleArrayList nullDistributionList = new TDoubleArrayList();
						for(LuminexPlateRaw plate : plates) {
							double[][] array = plate.getDataArray();
							for(int drugIdx = 0; drugIdx < plate.getRowCount(); drugIdx++) {
								double conc = plate.getConcentrations()[drugIdx];
								if (conc == 0 && !Double.isNaN(array[drugIdx][cellLineIdx])) {
									nullDistributionList.add(array[drugIdx][cellLineIdx]);
								}
							}
						}
						double untreatedMean = new Mean().evaluate(nullDistributionList.toNativeArray(),0,nullDistributionList.size());
						
						int rowIndex = 0;
						for(Iterator<String> drugIterator = drugToIndices.keySet().iterator(); drugIterator.hasNext();) {
							String drug = drugIterator.next();
							drugPValues.setRowName(rowIndex, drug);
							
							TIntArrayList indices = drugToIndices.get(drug);
							// The treated sample holds the collapsed values of every concentration
							// of this compound for this cell line.
							double[] treatedValues = new double[indices.size()];
							for(int i = 0; i < indices.size(); i++) {
								int drugIdx = indices.get(i);
								double value = mergedCollapsedDataset.getValue(drugIdx, cellLineIdx);
								treatedValues[i] = value;
							}
							TTestImpl tTest = new TTestImpl();
							// This is the two-sample, two-sided Welch t-test. It needs at least
							// two values in each array, so a compound with one treated row gets no
							// p value. Halving gives the one-sided p for a shift in either direction.
							double p = treatedValues.length < 2 ? Double.NaN : tTest.tTest(nullDistributionList.toNativeArray(), treatedValues);
							p /= 2; // only applies to one side
							double treatedMean = new Mean().evaluate(treatedValues, 0, treatedValues.length);
							// Values are written by row and column name, so the row name set just
							// above must match the drug key.
							drugPValues.setValue(drug, drugPValues.getColumnName(cellLineIdx), p);
							// Example: a two-sided 0.04 becomes 0.02. If the treated mean is above
							// the untreated mean, 0.98 is stored instead, so values near 0 mean
							// lower than untreated and values near 1 mean higher. A NaN p fails
							// this test and stays NaN.
							if (p < 0.5) {
								if (treatedMean > untreatedMean)
									drugPValues.setValue(drug, drugPValues.getColumnName(cellLineIdx), 1 - p);
							}
							rowIndex++;
						}
					}
					
					ResultObject result = new ResultObject();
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
			
			@Override
			protected void succeeded(ResultObject result) {
				Dataset mergedCollapsedDataset = result.mergedCollapsedDataset;
				
				// The by-cell-line view is given the by-compound view's renderer, so both plots
				// share it.
				final DoseResponseCurveViewGroupedByCompound doseResponseCurveViewGroupedByCompound = new DoseResponseCurveViewGroupedByCompound("Dose Response Curve By Compound", 
						"Y", mergedCollapsedDataset);
				final DoseResponseCurveViewGroupedByCellLine doseResponseCurveViewGroupedByCellLine = new DoseResponseCurveViewGroupedByCellLine("Dose Response Curve By Cell Line", 
						"Y", mergedCollapsedDataset, doseResponseCurveViewGroupedByCompound.getRenderer());
				
				// find treated indices
				TIntArrayList untreatedIndices = result.untreatedIndices;
				TIntArrayList treatedIndices = new TIntArrayList();
				for(int i = 0; i < mergedCollapsedDataset.getRowCount(); i++) {
					double conc = ((Double)mergedCollapsedDataset.getRowMetadata(i, "concentration")).doubleValue();
					if (conc != 0) {
						treatedIndices.add(i);
					}
				}
				TIntArrayList allIndices = new TIntArrayList();
				allIndices.add(untreatedIndices.toNativeArray());
				allIndices.add(treatedIndices.toNativeArray());
				
				// build compound and plate arrays
				String[] drugs = new String[mergedCollapsedDataset.getRowCount()];
				String[] plates = new String[mergedCollapsedDataset.getRowCount()];
				for(int i = 0; i < mergedCollapsedDataset.getRowCount(); i++) {
					drugs[i] = (String)mergedCollapsedDataset.getRowMetadata(i, "compound");
					plates[i] = (String)mergedCollapsedDataset.getRowMetadata(i, "plate");
					double conc = ((Double)mergedCollapsedDataset.getRowMetadata(i, "concentration")).doubleValue();
					// Untreated rows are labelled "untreated" whatever their compound metadata
					// says.
					if (conc == 0)
						drugs[i] = "untreated";
				}

				Dataset reorderedMergedCollapsedDataset = mergedCollapsedDataset;
				// Shows the collapsed percentage-of-untreated values themselves, with row
				// annotations for untreated rows and for plate.
				HeatMap rescaledHeatMap = new HeatMap(reorderedMergedCollapsedDataset, "Rescaled Heat Map",
						new HeatMapConfig(HeatMapConfig.DATA_TYPE_OTHER),
						null,null,null,null,null,null,false);
				CategoryModel annotatorModel = rescaledHeatMap.getHeatMapPanel().getRowAnnotatorModel();
				String[] categories = new String[untreatedIndices.size()];
				Arrays.fill(categories, "untreated");
				String[] untreatedNames = DatasetUtil.getRowNames(DatasetUtil.sliceView(mergedCollapsedDataset, untreatedIndices.toNativeArray(), null));
				annotatorModel.addCategoryGroup(0, new DefaultCategoryGroup("untreated", untreatedNames, categories));
				annotatorModel.addCategoryGroup(0, new DefaultCategoryGroup("plate", DatasetUtil.getRowNames(mergedCollapsedDataset), plates));

				double[][] zScoreAtEachConcentration = result.zScoreAtEachConcentration;
				
				// The z-score rows and columns take the merged dataset's names, which relies on
				// the array being built in that dataset's row order.
				DefaultDataset zScoreAtEachConcentrationDataset = new DefaultDataset(zScoreAtEachConcentration, DatasetUtil.getRowNames(mergedCollapsedDataset), DatasetUtil.getColumnNames(mergedCollapsedDataset));
				HeatMap zScoreAtEachConcentrationHeatMap = new HeatMap(zScoreAtEachConcentrationDataset, 
						"Compound-Concentration Z Score Heat Map",
						new HeatMapConfig(HeatMapConfig.DATA_TYPE_OTHER), 
						null,null,null,null,null,null,false);
				GradientColorScheme gradientColorScheme = new GradientColorScheme();
				gradientColorScheme.setColors(new Color[] { Color.BLUE, Color.WHITE, Color.WHITE });
				zScoreAtEachConcentrationHeatMap.getHeatMapPanel().setColorScheme(gradientColorScheme);	
				gradientColorScheme.setRelative(false);
				gradientColorScheme.setMean(0);
				gradientColorScheme.setMax(0);
				gradientColorScheme.getLegend().repaint();
				zScoreAtEachConcentrationHeatMap.getHeatMapPanel().getRowAnnotatorModel()
					.addCategoryGroup(0, new DefaultCategoryGroup("treated", DatasetUtil.getRowNames(mergedCollapsedDataset), drugs));
				zScoreAtEachConcentrationHeatMap.getHeatMapPanel().getRowAnnotatorModel()
					.addCategoryGroup(1, new DefaultCategoryGroup("plate", DatasetUtil.getRowNames(mergedCollapsedDataset), plates));
				
				// Passes the z-score heat map and the sorted per-cell-line null arrays; the
				// instance is not kept here.
				new NullDistributionAction(zScoreAtEachConcentrationHeatMap, result.nullDistributionForEachCellLine);
				
				HeatMap pValueHeatMap = new HeatMap(result.drugPValues, "Compound P-Value Heat Map", 
						new HeatMapConfig(HeatMapConfig.DATA_TYPE_OTHER), 
						null,null,null,null,null,null,false);
				gradientColorScheme = new GradientColorScheme();
				gradientColorScheme.setColors(new Color[] { Color.BLUE, Color.WHITE, Color.WHITE });
				pValueHeatMap.getHeatMapPanel().setColorScheme(gradientColorScheme);
				gradientColorScheme.setRelative(false);
				gradientColorScheme.setMean(0.2);
				gradientColorScheme.setMax(1.0);
				gradientColorScheme.getLegend().repaint();
				
				
				// add menu items
				HeatMapMenuBar menuBar = (HeatMapMenuBar)zScoreAtEachConcentrationHeatMap.getJFrame().getJMenuBar();
				
				menuBar.getViewMenu().add(new JSeparator());
				menuBar.getViewMenu().add(new AbstractAction("Dose Response Curve By Compound") {
					public void actionPerformed(ActionEvent e) {
						doseResponseCurveViewGroupedByCompound.show();
					}
				});
				menuBar.getViewMenu().add(new AbstractAction("Dose Response Curve By Cell Line") {
					public void actionPerformed(ActionEvent e) {
						doseResponseCurveViewGroupedByCellLine.show();
					}
				});
				menuBar.getViewMenu().add(new JSeparator());
				// The p-value and rescaled heat maps are opened only from these menu entries.
				menuBar.getViewMenu().add(new AbstractAction("P-Value Heat Map") {
					public void actionPerformed(ActionEvent e) {
						pValueHeatMap.getJFrame().setVisible(true);
					}
				});
				menuBar.getViewMenu().add(new AbstractAction("Rescaled Heat Map") {
					public void actionPerformed(ActionEvent e) {
						rescaledHeatMap.getJFrame().setVisible(true);
					}
				});
				
				// Only the z-score heat map is shown directly; every other view is reached through
				// its View menu.
				zScoreAtEachConcentrationHeatMap.getJFrame().setVisible(true);
			}
		}.execute();
	}
}
