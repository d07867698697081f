/*
 * Reads the first sheet of an Excel workbook into one LuminexPlateRaw per plate block. The sheet
 * starts with two rows shared by all plates: cell-line names and their font colours from column 2
 * onward, then bead numbers. Each plate block then has a name row, two bead rows, any rows whose
 * first cell is empty (kept as pcrOnly), and drug rows with the drug in column 0, the
 * concentration in column 1 and values from column 2. The field rowIndex is a cursor shared by the
 * constructor, readDataHeader and readDataBody. For each block the header must be read before the
 * body, because the body builds its plate from the header's fields.
 */
package org.bradabex.luminex.data;

import gnu.trove.TDoubleArrayList;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.tornenex.io.IOUtil;
import org.tornenex.io.excel.ExcelReader;

public class LuminexReader {
    /**
     * Cell-line names from the first sheet row, shared by every plate the constructor produces.
     */
    private String[] cellLines;
    private int[] beadNumber;
    /**
     * Sheet row cursor; each reading step leaves it on the first row it has not consumed.
     */
    private int rowIndex;
    private Sheet sheet;
    private ArrayList<LuminexPlateRaw> plates;
    private String name;
    private String plate;
    /**
     * Set by readDataHeader for the current plate and passed as-is into its LuminexPlateRaw; each
     * header read allocates fresh arrays, so earlier plates keep their own.
     */
    private double[] beadsZero;
    private double[] beadsOne;
    private List<double[]> pcrOnly;
    /**
     * Rebuilt for each plate by readDataBody and set to null once the plate is built.
     */
    List<double[]> rows;
    private ArrayList<String> drugs;
    private TDoubleArrayList concentrations;
    private Map<String, Color> drugToColor;
    private Map<String, Color> cellLineToColor;
	private Workbook wb;

    public LuminexReader(File file) throws IOException, BiffException {
        BufferedInputStream is = null;
        this.name = file.getName();
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            
            wb = Workbook.getWorkbook(file);
			sheet = wb.getSheet(0);
          
            rowIndex = 0;
            // headerInfo (1 plate)
            this.cellLines = new String[sheet.getRow(rowIndex).length - 2];
            this.cellLineToColor = new HashMap<String, Color>();
            Cell[] cellLinesRow = sheet.getRow(rowIndex);
            for (int columnIdx = 2, i = 0; columnIdx < cellLinesRow.length; columnIdx++, i++) {
            	Cell c = cellLinesRow[columnIdx];
            	cellLines[i] = c.getContents().trim();
            	// Only coloured names get an entry, and a repeated name keeps the colour of its
            	// last column.
            	Color color = ExcelReader.getFontColor(c);
            	if (color != null) {
            		cellLineToColor.put(cellLines[i], color);
            	}
            }
            rowIndex++;
            // Bead numbers go through Integer.parseInt, so any non-integer text in this row throws
            // NumberFormatException out of the constructor.
            this.beadNumber = toIntArray(2, sheet.getRow(rowIndex++));
            // data
            int rows = sheet.getRows();
            plates = new ArrayList<LuminexPlateRaw>();
            // A plate needs its header row after the skipped row, so a trailing empty row ends the
            // sheet.
            while (rowIndex + 1 < rows) {
                // Steps over the row that ended the previous body (on the first pass, row 2, just
                // after the bead numbers) to reach the plate name row.
                rowIndex++;
                readDataHeader();
                plates.add(readDataBody());
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public ArrayList<LuminexPlateRaw> getPlates() {
        return plates;
    }

    private LuminexPlateRaw readDataBody() {
        int concIndex = 1;
        int drugIndex = 0;
        rows = new ArrayList<double[]>();
        drugs = new ArrayList<String>();
        concentrations = new TDoubleArrayList();
        drugToColor = new HashMap<String, Color>();
        // The body ends at the end of the sheet, at a row with no cells, or at a row whose first
        // cell is empty.
        while (rowIndex < sheet.getRows() && sheet.getRow(rowIndex).length > 0 && !sheet.getRow(rowIndex)[0].getType().equals(CellType.EMPTY)) {
            Cell[] row = sheet.getRow(rowIndex);
            String drug = getContents(row[drugIndex]);
            // The row stays unread, as an empty one does, for the caller to skip.
            if ("".equals(drug)) {
                break;
            }
            // The cursor advances only once the drug name is known to be non-empty, so a break
            // leaves rowIndex on the ending row.
            rowIndex++;
            Color color = ExcelReader.getFontColor(row[drugIndex]);
            if (color != null) {
            	drugToColor.put(drug, color);
            }
			// rowIndex has already been advanced, so the message shows the 1-based sheet row: a
			// failure on jxl row 10 reports row number 11.
			try {
				double concentration = getDouble(concIndex, row);
				drugs.add(drug);
				concentrations.add(concentration);
				rows.add(toDoubleArray(2, row));
			} catch (Exception e) {
				StringBuffer buf = new StringBuffer();
				int length = row.length;
				for (int i = 2; i < length; i++) {
					buf.append(getContents(row[i]) + " ");
				}
				throw new RuntimeException("Error parsing row number " + rowIndex + ", value=" + getContents(row[concIndex]) + ", drug=" + drug + " rest of line=" + buf);
			}
        }
        // Each inner array is then replaced by the row parsed from the sheet, so row widths follow
        // each drug row's cell count rather than beadsZero.length.
        double[][] data = new double[rows.size()][beadsZero.length];
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            data[i] = rows.get(i);
        }
        rows = null;
        return new LuminexPlateRaw(plate, name, beadsZero, beadsOne, pcrOnly, cellLines, beadNumber, data, drugs.toArray(new String[0]), concentrations.toNativeArray(), drugToColor, cellLineToColor);
    }

    private void readDataHeader() {
        // The plate name comes from column 0 of the first header row; the two bead rows follow
        // directly after it.
        this.plate = getContents(sheet.getRow(rowIndex++)[0]);
        this.beadsZero = toDoubleArray(2, sheet.getRow(rowIndex++));
        this.beadsOne =  toDoubleArray(2, sheet.getRow(rowIndex++));
        this.pcrOnly = new ArrayList<double[]>();
        // Collects consecutive rows whose first cell is empty, stopping at the first row with a
        // non-empty first cell, which readDataBody treats as its first drug row.
        while (sheet.getRow(rowIndex).length > 0 && sheet.getRow(rowIndex)[0].getType().equals(CellType.EMPTY)) {
            pcrOnly.add(toDoubleArray(2, sheet.getRow(rowIndex)));
            rowIndex++;
        }
    }
    
    private static String getContents(Cell c) {
    	return c.getContents().trim();
    }
    
    /**
     *  We need to be careful about parsing double values, some cells are empty others may contain values like NA
     */
    private static double getDouble(Cell c) {
    	// Numeric cells keep their stored value; any other cell is handed to IOUtil.parseDouble as
    	// trimmed text.
    	if (c.getType().equals(CellType.NUMBER)) {
    		return ((NumberCell) c).getValue();
    	}
    	else {
    		return IOUtil.parseDouble(c.getContents().trim());
    	}
    }
    
    private static double getDouble(int idx, Cell[] row) {
    	Cell c = row[idx];
    	return getDouble(c);
    }
       

    private static double[] toDoubleArray(int startColumn, Cell[] row) {
        // The array has one slot per column from startColumn on; a null cell is skipped without a
        // slot, so any slots left over at the end stay 0.
        double[] array = new double[row.length - startColumn];
        int arryIdx = 0;
        int cols =  row.length;
        for (int j = startColumn; j < cols; j++) {
            Cell cell = row[j];
            if (cell != null) {
                array[arryIdx++] = getDouble(cell);
            }
        }
        return array;
    }
    
    private static int[] toIntArray(int startColumn, Cell[] row) {
        int[] array = new int[row.length - startColumn];
        int arryIdx = 0;
        int cols =  row.length;
        for (int j = startColumn; j < cols; j++) {
            Cell cell = row[j];
            if (cell != null) {
                array[arryIdx++] = Integer.parseInt(cell.getContents().trim());
            }
        }
        return array;
    }
    
    private static String[] toStringArray(int startColumn, Cell[] row) {
        // Empty strings are dropped, so the result can be shorter than row.length - startColumn.
        List<String> list = new ArrayList<>(row.length - startColumn);
        int cols =  row.length;
        for (int j = startColumn; j < cols; j++) {
            Cell cell = row[j];
            if (cell != null) {
            	String s = getContents(cell);
            	if (s != null && !s.equals("")) {
            		list.add(s);
            	}
            }
        }
        return list.toArray(new String[0]);
    }
   

}
