package org.tornenex.io.csv;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.bytecode.opencsv.CSVReader;

/**
 * An annotation table in a comma-separated file, such as a microarray vendor's annotation file. Lines
 * starting with "#" are comments and values may be quoted. The first remaining line is the header;
 * the first column holds each row's key, such as a probe set ID, and the other columns its values.
 */
public class AnnotationFile {

    private String[] columnNames;

    private List<String> rowNames = new ArrayList<String>();

    private Map<String, Integer> rowNameToIndex = new HashMap<String, Integer>();

    private List<String[]> values = new ArrayList<String[]>();

    /**
     * @param path        the file
     * @param readRows    false to read the header alone
     * @param keepColumns the value columns to keep, in this order, or null to keep every value
     *                    column; column indices of this file count the kept columns
     * @throws IOException when the file cannot be read, or lacks a header or a kept column
     */
    public AnnotationFile(String path, boolean readRows, String[] keepColumns) throws IOException {
        CSVReader reader = new CSVReader(new FileReader(path));
        try {
            String[] header = readLine(reader);
            if (header == null) {
                throw new IOException("No header found in " + path + ".");
            }
            List<String> headerList = Arrays.asList(header);
            columnNames = keepColumns != null ? keepColumns : Arrays.copyOfRange(header, 1, header.length);
            int[] columnIndices = new int[columnNames.length];
            for (int j = 0; j < columnIndices.length; j++) {
                columnIndices[j] = headerList.indexOf(columnNames[j]);
                if (columnIndices[j] < 1) {
                    throw new IOException("Column " + columnNames[j] + " not found in " + path + ".");
                }
            }
            String[] line;
            while (readRows && (line = readLine(reader)) != null) {
                String[] rowValues = new String[columnIndices.length];
                for (int j = 0; j < columnIndices.length; j++) {
                    rowValues[j] = columnIndices[j] < line.length ? line[columnIndices[j]] : "";
                }
                if (!rowNameToIndex.containsKey(line[0])) {
                    rowNameToIndex.put(line[0], rowNames.size());
                }
                rowNames.add(line[0]);
                values.add(rowValues);
            }
        } finally {
            reader.close();
        }
    }

    /**
     * @return the next line that is neither blank nor a comment, or null at the end
     */
    private static String[] readLine(CSVReader reader) throws IOException {
        String[] line;
        while ((line = reader.readNext()) != null) {
            if (line.length > 0 && !line[0].startsWith("#") && !(line.length == 1 && line[0].trim().equals(""))) {
                return line;
            }
        }
        return null;
    }

    public int getRowCount() {
        return rowNames.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getRowName(int row) {
        return rowNames.get(row);
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * @return the index of the first row with the key, or -1 when there is none
     */
    public int getRowIndex(String rowName) {
        Integer index = rowNameToIndex.get(rowName);
        return index != null ? index : -1;
    }

    /**
     * @return the value of the row with the key in the kept column, or null when there is no such row
     */
    public String getValue(String rowName, int column) {
        int row = getRowIndex(rowName);
        return row != -1 ? values.get(row)[column] : null;
    }
}
