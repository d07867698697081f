/*
 * For each drug in a ProcessedDataset, computes the standard deviation, mean and median absolute
 * deviation of every one of its rows. The rows are taken in the dataset's getIndices order,
 * increasing concentration, so each drug's three arrays are aligned with that order. All
 * statistics are computed once in the constructor; the getters only look them up by drug name.
 */
package org.bradabex.luminex.data;

import java.util.HashMap;
import java.util.Map;

import org.tornenex.math.stat.function.MedianAbsoluteDeviation;
import org.tornenex.math.stat.function.StandardDeviation;
import org.tornenex.matrix.DatasetRowView;

public class ProcessedDatasetStats {

	
	
	private static class StatHolder {
		private double[] stdev;
		private double[] mean;
		private double[] mad;
	}

	/**
	 * One entry per drug name returned by getDrugs.
	 */
	private Map<String, StatHolder> drugToStats = new HashMap<String, StatHolder>();

	
	public ProcessedDatasetStats(ProcessedDataset dataset) {
        StandardDeviation stdevFunction = new StandardDeviation();
        MedianAbsoluteDeviation madFunction = new MedianAbsoluteDeviation();
        DatasetRowView list = new DatasetRowView(dataset);
        String[] drugs = dataset.getDrugs();
        for (int i = 0; i < drugs.length; i++) {
        	String drug = drugs[i];
            int[] indices = dataset.getIndices(drug);
            StatHolder statHolder = new StatHolder();
			this.drugToStats.put(drug, statHolder);
            statHolder.stdev = new double[indices.length];
            statHolder.mean = new double[indices.length];
            statHolder.mad = new double[indices.length];
            for (int j = 0; j < indices.length; j++) {
                // The single row view is moved to each row in turn instead of a new view being
                // created per row.
                list.setIndex(indices[j]);
                statHolder.stdev[j] = stdevFunction.evaluate(list);
                // The mean is read from the standard-deviation function after it has evaluated
                // this row, so this line must stay after the evaluate call.
                statHolder.mean[j] = stdevFunction.getMean();
                statHolder.mad[j] = madFunction.evaluate(list);
            }
        }
	} 
	
	/**
	 * Returns the stored array itself; an unknown drug makes get return null and throws
	 * NullPointerException.
	 */
	public double[] getMad(String drug) { 
		return drugToStats.get(drug).mad; }
	public double[] getMean(String drug) { return drugToStats.get(drug).mean; }
	public double[] getStdev(String drug)  { return drugToStats.get(drug).stdev; }
}
