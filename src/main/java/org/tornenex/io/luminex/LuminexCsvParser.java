/*
 * Loads one measurement block from a Luminex CSV export into a dataset with locations as rows and
 * analytes as columns. getData scans for a "DataType:" row whose second cell equals the requested
 * type. It takes the next row as the analyte header, then reads data rows until a blank first
 * cell. Optional maps built by buildMap rename locations to samples and analytes to measurements,
 * and a missing entry throws. main chains these calls on fixed files and shows the result in a
 * heat map.
 */
package org.tornenex.io.luminex;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tornenex.heatmap.HeatMap;
import org.tornenex.io.IOUtil;
import org.tornenex.io.excel.ExcelReader;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

public class LuminexCsvParser {
	/**
	 * Marker expected in the first cell of the row that opens each data block.
	 */
	private static final String DATA_TYPE = "DataType:";
	public static final String DATA_TYPE_MEDIAN = "Median";
	public static final String DATA_TYPE_COUNT = "Count";
	/**
	 * Compared verbatim with the second cell, leading space included.
	 */
	public static final String DATA_TYPE_CV = " %CV";
	public static final String DATA_TYPE_PEAK = "Peak";
	public static final String DATA_TYPE_STD_DEV = "Std Dev";
	public static final String DATA_TYPE_TRIMMED_COUNT = "Trimmed Count";
	public static final String DATA_TYPE_TRIMMED_MEAN = "Trimmed Mean";
	public static final String DATA_TYPE_TRIMMED_CV_OF_MICROSPHERES = "Trimmed % CV of Microspheres";
	public static final String DATA_TYPE_TRIMMED_PEAK = "Trimmed Peak";
	public static final String DATA_TYPE_TRIMMED_STD_DEV = "Trimmed Standard Deviation";

	private LuminexCsvParser(String file) {
	}

	/**
	 * Builds a mapping from old measurement to new measurement using the specified file.<br>
	 * The file should be of the form:<br>
	 * <b>Old_Id (Column A)</b> <b>New_Id (Column B)</b><br>
	 * old.id.1 new.id.1<br>
	 * old.id.2 new.id.2<br>
	 * ...<br>
	 * old.id.N new.id.N
	 * 
	 * @param file Excel file containing the mapping information.
	 * @return mapping from old ID to new ID.
	 * @throws IOException
	 */

	public static Map<String, String> buildMap(String file) throws IOException {
		ExcelReader reader = new ExcelReader(file);
		String[][] data = reader.getData();
		Map<String, String> map = new HashMap<String, String>(data.length);
		// A repeated old ID keeps the last row's value, since put overwrites.
		for (String[] pair : data) {
			map.put(pair[0], pair[1]);
		}
		return map;
	}

	public static DefaultDataset getData(String file, String type, Map<String, String> analyteToMeasurementMap,
			Map<String, String> locationToSampleMap) throws IOException {
		CSVReader csvReader = new CSVReader(new InputStreamReader(IOUtil.getInputStream(file)));

		String line[] = null;
		// Null is tested first, so the loop ends either at end of input or on the matching marker
		// row.
		while ((line = csvReader.readNext()) != null && (!line[0].equals(DATA_TYPE) || !line[1].equals(type))) {
			// Scanning...
		}
		// A null line means no block of that type was found; the reader is closed before throwing.
		if (line == null) {
			csvReader.close();
			throw new IOException("No " + type + " data in " + file + ".");
		}

		List<double[]> data = new ArrayList<double[]>();
		List<String> locations = new ArrayList<String>();

		// The row right after the marker holds the analyte names, aligned with the data columns.
		String[] headerLine = csvReader.readNext();
		double[] row;
		// The block ends at end of input or at the first row whose first cell is empty.
		while ((line = csvReader.readNext()) != null && !line[0].equals("")) {
			locations.add(line[0]);
			// The first two cells and the last cell are skipped, so a 10-cell row keeps cells 2 to
			// 8, which is 7 values.
			row = new double[line.length - 3];
			data.add(row);
			for (int j = 2, length = line.length - 1; j < length; j++)
				row[j - 2] = IOUtil.parseDouble(line[j]);
		}
		csvReader.close();

		// Each row keeps its own length, so rows of different widths stay ragged.
		double[][] array = new double[data.size()][];
		for (int i = 0, size = data.size(); i < size; i++)
			array[i] = data.get(i);

		String[] samples = new String[locations.size()];
		for (int i = 0, size = locations.size(); i < size; i++) {
			String location = locations.get(i);
			// Without a map, the raw location text becomes the sample name.
			String sample = locationToSampleMap == null ? location : locationToSampleMap.get(location);
			if (sample == null) {
				throw new IllegalArgumentException("Mapping for " + location + " not found.");
			}
			samples[i] = sample;
		}

		// Uses the same column range as the data rows, so the names match the values only when the
		// header is as wide as the rows.
		String[] beads = new String[headerLine.length - 3];
		for (int i = 2, size = headerLine.length - 1; i < size; i++) {
			String analyte = headerLine[i];
			String bead = analyteToMeasurementMap == null ? analyte : analyteToMeasurementMap.get(analyte);
			if (bead == null) {
				throw new IllegalArgumentException("Mapping for " + analyte + " not found.");
			}
			beads[i - 2] = bead;
		}
		return new DefaultDataset(array, samples, beads);
	}

	/**
	 * Loads the Median block from fixed paths, renames its rows and columns through two Excel
	 * maps, and displays it transposed.
	 */
	public static void main(String[] args) throws IOException {
		Map<String, String> locationMap = buildMap("/Users/analyst/Downloads/location-mapping.xls");
		Map<String, String> analyteMap = buildMap("/Users/analyst/Downloads/analyte-mapping.xls");
		Dataset data = DatasetUtil.transposeView(getData("/Users/analyst/Downloads/fHH_R2.5K_CompdPairs.csv",
				DATA_TYPE_MEDIAN, analyteMap, locationMap));
		new HeatMap(data, "ASD");
	}
}
