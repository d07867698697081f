/*
 * Collapses a processed dataset into one row per drug and one column per cell line, scoring each
 * cell by combining the drug's per-concentration values under one of four method codes. The stats
 * object supplies per-drug arrays of mean, stdev and MAD across cell lines, indexed like the rows
 * from getIndices, with index 0 treated as the control. The mean-based methods store the weights
 * they use per drug in drugToWeight, which getDrugToWeights returns after execute.
 */
package org.bradabex.luminex;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.tornenex.matrix.DefaultDataset;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.data.ProcessedDatasetStats;

// generate LScore dataset collapsed by drug
public class LScore {
	/**
	 * Method codes for execute; any other value skips both branches, so only row and column names
	 * are set.
	 */
	public static final int UNWEIGHTED_DIST_TO_100 = 0;
	public static final int WEIGHTED_DIST_TO_MEAN = 1;
	public static final int UNWEIGHTED_DIST_TO_MEAN = 2;
	public static final int WEIGHTED_DIST_TO_MEAN_OUTSIDE_MAD = 3;

	/**
	 * Replaced by each execute call using a mean-based method; null before any such call, and left
	 * unchanged by UNWEIGHTED_DIST_TO_100.
	 */
	private Map<String, double[]> drugToWeight;

	// create a new collapsed dataset with the following dimensions : rows = number of drugs, columns = number of
	// cell lines
	public DefaultDataset execute(ProcessedDataset dataset, final int method, ProcessedDatasetStats stats) {
		String[] drugs = dataset.getDrugs();

		final DefaultDataset collapsedDataset = new DefaultDataset(drugs.length, dataset.getColumnCount());
		for (int j = 0; j < dataset.getColumnCount(); j++) {
			collapsedDataset.setColumnName(j, dataset.getColumnName(j));
		}
		for (int drugIdx = 0; drugIdx < drugs.length; drugIdx++) {
			String drug = drugs[drugIdx];
			collapsedDataset.setRowName(drugIdx, drug);
		}
		if (method==UNWEIGHTED_DIST_TO_100) {
			for (int drugIdx = 0; drugIdx < drugs.length; drugIdx++) {
				String drug = drugs[drugIdx];
				int[] indices = dataset.getIndices(drug);
				for (int cellLineIdx = 0; cellLineIdx < dataset.getColumnCount(); cellLineIdx++) {
					double dist = 0;
					// Sums value minus 100 over all the drug's rows, control included; values 90
					// and 120 give -10 + 20 = 10.
					for (int drugConcIdx = 0; drugConcIdx < indices.length; drugConcIdx++) {
						double value = dataset.getValue(indices[drugConcIdx], cellLineIdx);
						dist += value - 100;
					}
					collapsedDataset.setValue(drugIdx, cellLineIdx, dist);
				}
			}
		}
		else if (method==WEIGHTED_DIST_TO_MEAN || method==WEIGHTED_DIST_TO_MEAN_OUTSIDE_MAD || method==UNWEIGHTED_DIST_TO_MEAN) {
			// store drug to weight mappings
			drugToWeight = new HashMap<String, double[]>();

			for (int drugIdx = 0; drugIdx < drugs.length; drugIdx++) {
				String drug = drugs[drugIdx];
				double[] stdevAcrossCellLinesAtConcentrations = stats.getStdev(drug);
				double[] meanAcrossCellLinesAtConcentrations = stats.getMean(drug);
				double[] madAcrossCellLinesAtConcentrations = stats.getMad(drug);
				double totalStdev = 0;
				for (int i = 1; i < stdevAcrossCellLinesAtConcentrations.length; i++) {
					totalStdev += stdevAcrossCellLinesAtConcentrations[i];
				}
				// calculate weights : skip control
				// calculate normalization factor across all drug concentrations
				double[] weights = new double[stdevAcrossCellLinesAtConcentrations.length];
				drugToWeight.put(drug, weights);
				double totalWeight = 0;
				// Each concentration from index 1 is weighted by 1/stdev, so concentrations that
				// vary less across cell lines count more; weights[0] stays 0 for the control.
				for (int i = 1; i < stdevAcrossCellLinesAtConcentrations.length; i++) {
					double weight = 1 / stdevAcrossCellLinesAtConcentrations[i];
					weights[i] = weight;
					totalWeight += weight;
				}
				int[] indices = dataset.getIndices(drug);
				// normalize
				for (int i = 0; i < weights.length; i++) {
					weights[i] /= totalWeight;
				}
				if (method==UNWEIGHTED_DIST_TO_MEAN) {
					// The unweighted variant overwrites the normalized weights with 1 but still
					// stores the array in drugToWeight.
					Arrays.fill(weights, 1);
				}
				for (int cellLineIdx = 0; cellLineIdx < dataset.getColumnCount(); cellLineIdx++) {
					double sum = 0;
					// Starts at 1 to skip the control and relies on indices lining up with the
					// stats arrays.
					for (int drugConcIdx = 1; drugConcIdx < indices.length; drugConcIdx++) {
						double valueAtConcentration = dataset.getValue(indices[drugConcIdx], cellLineIdx);
						double dist = valueAtConcentration - meanAcrossCellLinesAtConcentrations[drugConcIdx];
						// weigh by weight at drug concentration
						double weight = weights[drugConcIdx];
						dist *= weight;
						if (method==WEIGHTED_DIST_TO_MEAN_OUTSIDE_MAD) {
							double mad3Plus =
									(meanAcrossCellLinesAtConcentrations[drugConcIdx] + 3 *
									madAcrossCellLinesAtConcentrations[drugConcIdx]);
							double mad3Minus =
									(meanAcrossCellLinesAtConcentrations[drugConcIdx] - 3 *
									madAcrossCellLinesAtConcentrations[drugConcIdx]);
							// Only values beyond mean plus or minus 3 MAD add to the sum; with
							// mean 50 and MAD 5, 70 counts and 60 does not.
							if (valueAtConcentration > mad3Plus || valueAtConcentration < mad3Minus) {
								sum += dist;
							}
						}
						else {
							sum += dist;
						}
					}
					collapsedDataset.setValue(drugIdx, cellLineIdx, sum);
				}
			}
		}
		return collapsedDataset;
	}

	public Map<String, double[]> getDrugToWeights() {
		return drugToWeight;
	}

	// get weighted mean from given start
	private double weightedMean(double[] elements, double[] theWeights, int arrayBeginIndex) {
		int size = elements.length;
		double mean = 0;
		double weightsSum = 0;

		for (int i = size; --i >= arrayBeginIndex; ) {
			double w = theWeights[i];
			mean += elements[i] * w;
			weightsSum += w;
		}
		return mean / weightsSum;
	}


}
