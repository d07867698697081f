/*
 * Holds a matrix whose rows are named "drug-concentration" and whose columns are cell lines,
 * together with plate and colour information. The constructor splits each row name into a drug and
 * a concentration, then groups the row indices by drug and sorts each group by increasing
 * concentration. The first drug's sorted concentrations become the shared concentration axis.
 * Names of processing steps added with addProcessingParameter are later turned into a y-axis label
 * and a textual description of how the data were processed.
 */
package org.bradabex.luminex.data;

import cern.colt.Arrays;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tornenex.matrix.DefaultDataset;

public class ProcessedDataset extends DefaultDataset implements CompoundDataset {

	/**
	 * Maps each drug to its row indices, sorted by increasing concentration.
	 */
	private Map<String, int[]> drug2Indices;
	/**
	 * Step names are matched as exact strings, including trailing periods and spaces.
	 */
	private Set<String> processingParameters = new HashSet<String>();
	private double[] concentrations;
	private String[] drugs;
	/**
	 * Concentrations of the first drug in row order, sorted ascending; getDrugConcentrations
	 * returns this array itself.
	 */
	private double[] orderedConcentrations;
	private String plateName;
	private Map<String, Color> drugToColor;
	private Map<String, Color> cellLineToColor;

	/**
	 * Cell values and row and column names are copied into new arrays, but the HashMap copy shares
	 * the index arrays of drug2Indices with the source.
	 */
	public ProcessedDataset(ProcessedDataset copy) {
		super(new double[copy.getRowCount()][copy.getColumnCount()], copy.getRowNames().clone(), copy.getColumnNames().clone());
		double[][] array = copy.getArray();
		for (int i = 0, rows = copy.getRowCount(); i < rows; i++) {
			for (int j = 0, cols = copy.getColumnCount(); j < cols; j++) {
				setValue(i, j, array[i][j]);
			}
		}
		this.drug2Indices = new HashMap<String, int[]>(copy.drug2Indices);
		this.processingParameters = new HashSet<String>(copy.processingParameters);
		this.concentrations = copy.concentrations.clone();
		this.drugs = copy.drugs.clone();
		this.orderedConcentrations = copy.orderedConcentrations.clone();
		this.plateName = copy.plateName;
		this.drugToColor = new HashMap<String, Color>(copy.drugToColor);
		this.cellLineToColor = new HashMap<String, Color>(copy.cellLineToColor);
	}

	public ProcessedDataset(double[][] collapsedData, String[] drugNamesAndConcentrations, String[] cellLines, String plate, Map<String, Color> drugToColor, Map<String, Color> cellLineToColor) {
		this(collapsedData, drugNamesAndConcentrations, cellLines, plate, drugToColor, cellLineToColor, false);
	}

	public ProcessedDataset(double[][] collapsedData, String[] drugNamesAndConcentrations, String[] cellLines, String plate, Map<String, Color> drugToColor, Map<String, Color> cellLineToColor, boolean allowDuplicateNames) {
		super(collapsedData, drugNamesAndConcentrations, cellLines, allowDuplicateNames);
		this.plateName = plate;
		this.cellLineToColor = cellLineToColor;
		this.drugToColor = drugToColor;
		concentrations = new double[getRowCount()];
		drugs = new String[getRowCount()];
		for (int i = 0, rows = getRowCount(); i < rows; i++) {
			String drugAndConc = getRowName(i);
			// The split uses the last '-', so hyphens may appear in drug names: "AB-12-0.5" gives
			// drug "AB-12" and concentration 0.5. A name with no '-' fails in Double.parseDouble.
			int dotIndex = drugAndConc.lastIndexOf('-');
			concentrations[i] = Double.parseDouble(drugAndConc.substring(dotIndex + 1));
			drugs[i] = drugAndConc.substring(0, dotIndex);
		}
		// Must run after drugs and concentrations are filled, because it reads them through
		// getDrug and getConcentration.
		createDrugNameToDatasetRowIndices();
		String[] drugs = getDrugs();
		// With zero rows, drugs[0] throws ArrayIndexOutOfBoundsException.
		String firstDrug = drugs[0];
		int[] drugZeroIndices = getIndices(firstDrug);
		orderedConcentrations = new double[drugZeroIndices.length];
		for (int i = 0, zeroCount = drugZeroIndices.length; i < zeroCount; i++) {
			double concentation = getConcentration(drugZeroIndices[i]);
			orderedConcentrations[i] = concentation;

		}
		boolean ensureSameConcentrations = false;
		if (ensureSameConcentrations) {
			for (int j = 1; j < drugs.length; j++) {
				String drug = drugs[j];
				int[] drugIndices = getIndices(drug);
				if (drugIndices.length != drugZeroIndices.length) {
					throw new RuntimeException("Length of indices for " + drug+ " (" + drugIndices.length + ") not equal to " + drugZeroIndices.length);
				}
				for (int i = 0, drugCount = drugZeroIndices.length; i < drugCount; i++) {
					double concentation = getConcentration(drugIndices[i]);
					if (orderedConcentrations[i] != concentation) {
						throw new RuntimeException(drug + " concentrations not equal to " + Arrays.toString(orderedConcentrations) + ". Concentrations are " + Arrays.toString(getConcentrations(drugIndices)));
					}
				}
			}
		}

	}

	private double[] getConcentrations(int[] drugIndices) {
		double[] r = new double[drugIndices.length];
		for (int i = 0, rows = drugIndices.length; i < rows; i++) {
			double concentation = getConcentration(drugIndices[i]);
			r[i] = concentation;

		}
		return r;
	}

	public Map<String, Color> getCellLineToColor() {
		return cellLineToColor;
	}

	public double getConcentration(int rowIndex) {
		return concentrations[rowIndex];
	}

	public String getDrug(int rowIndex) {
		return drugs[rowIndex];
	}

	public double[] getDrugConcentrations() {
		return orderedConcentrations;
	}

	/**
	 * A LinkedHashSet keeps the order of first appearance; the set is rebuilt from all rows on
	 * every call.
	 */
	public String[] getDrugs() {
		Set<String> uniqueDrugs = new LinkedHashSet<String>();
		for (int i = 0, rows = getRowCount(); i < rows; i++) {
			uniqueDrugs.add(getDrug(i));
		}
		return uniqueDrugs.toArray(new String[0]);
	}

	public Map<String, Color> getDrugToColor() {
		return drugToColor;
	}

	/**
	 * Returns null for an unknown drug.
	 */
	public int[] getIndices(String drug) {
		return drug2Indices.get(drug);
	}

	/**
	 * Both scaling steps give "Normalized"; otherwise whichever one is present picks the label,
	 * and neither gives "Unnormalized".
	 */
	public String getNormalizedString() {
		String y = null;
		if (processingParameters.contains("Scale to well signal fraction (total=1)") && processingParameters.contains("Scale to untreated = 100. ")) {
			y = "Normalized";
		} else if (processingParameters
				.contains("Scale to untreated = 100. ")) {
			y = "% of Untreated";
		} else if (processingParameters
				.contains("Scale to well signal fraction (total=1)")) {
			y = "Signal fraction";
		} else {
			y = "Unnormalized";
		}
		return y;
	}

	/**
	 * Parts are appended in a fixed order, whatever order the steps were added in. Only one
	 * collapse method is reported, with mean before median before median polish; if none is
	 * present, a RuntimeException is thrown.
	 */
	public String getParameters() {
		StringBuffer buf = new StringBuffer();
		if (processingParameters
				.contains("Subtract bead background mean")) {
			buf.append("Subtract bead background mean. ");
		}
		if (processingParameters
				.contains("Scale to well signal fraction (total=1)")) {
			buf.append("Scale to well signal fraction (total=1). ");
		}
		if (processingParameters
				.contains("Mean of replicates")) {
			buf.append("Collapse replicates to single value using replicate mean. ");
		} else if (processingParameters
				.contains("Median of replicates")) {
			buf.append("Collapse replicates to single value using replicate median. ");
		} else if (processingParameters
				.contains("Median polish")) {
			buf.append("Collapse replicates to single value using median polish. ");
		} else {
			throw new RuntimeException();
		}
		if (processingParameters
				.contains("Scale to untreated = 100. ")) {
			buf.append("Scale to untreated = 100. ");
		}
		return buf.toString();
	}

	public String getPlateName() {
		return plateName;
	}

	public void addProcessingParameter(String name) {
		processingParameters.add(name);
	}

	private void createDrugNameToDatasetRowIndices() {

		// A LinkedHashMap keeps drugs in order of first appearance while their rows are grouped.
		Map<String, List<DrugDatasetIndex>> drugNameToDatasetRowIndices = new LinkedHashMap<String, List<DrugDatasetIndex>>();
		for (int i = 0, rows = getRowCount(); i < rows; i++) {
			String drug = getDrug(i);
			List<DrugDatasetIndex> indices = drugNameToDatasetRowIndices.get(drug);
			if (indices == null) {
				indices = new ArrayList<DrugDatasetIndex>();
				drugNameToDatasetRowIndices.put(drug, indices);
			}
			double conc = getConcentration(i);
			indices.add(new DrugDatasetIndex(i, conc, drug));
		}
		// sort by increasing drug concentration
		for (Iterator<String> it = drugNameToDatasetRowIndices.keySet().iterator(); it.hasNext();) {
			String drug = it.next();
			List<DrugDatasetIndex> drugIndices = drugNameToDatasetRowIndices.get(drug);
			// Collections.sort is stable, so rows with equal concentrations keep their row order.
			Collections.sort(drugIndices, DrugConcentrationComparator.INSTANCE);
		}

		String[] drugs = getDrugs();

		// Create an int array with the list of the indices
		this.drug2Indices = new HashMap<String, int[]>();
		for (String drug : drugs) {
			List<DrugDatasetIndex> l = drugNameToDatasetRowIndices.get(drug);
			if (l == null) {
				throw new IllegalArgumentException("Drug " + drug + " not found.");				
			}
			int[] indices = new int[l.size()];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = l.get(i).rowIndex;
			}
			drug2Indices.put(drug, indices);
		}
	}

	/**
	 * Double.compare sorts ascending and places NaN after every other value.
	 */
	public static class DrugConcentrationComparator implements Comparator<DrugDatasetIndex> {
		public static final Comparator<DrugDatasetIndex> INSTANCE = new DrugConcentrationComparator();

		public int compare(DrugDatasetIndex o1, DrugDatasetIndex o2) {
			return Double.compare(o1.concentation, o2.concentation);
		}
	}

	/**
	 * Pairs a row index with its concentration so that rows can be sorted by concentration.
	 */
	private static class DrugDatasetIndex {

		public int rowIndex;
		public double concentation;
		String drug;

		public DrugDatasetIndex(int i, double conc, String drug) {
			this.rowIndex = i;
			this.concentation = conc;
			this.drug = drug;
		}

		public double getConcentation() {
			return concentation;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public void setConcentation(double concentation) {
			this.concentation = concentation;
		}

		public void setRowIndex(int rowIndex) {
			this.rowIndex = rowIndex;
		}

	}
}
