package org.tornenex.io.excel;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.RGB;
import jxl.read.biff.BiffException;

/**
 * Reads the cells of an Excel (.xls) workbook's first sheet as text.
 */
public class ExcelReader {

    private String[][] data;

    /**
     * @throws IOException when the file cannot be read or is not a workbook
     */
    public ExcelReader(String path) throws IOException {
        Workbook workbook;
        try {
            workbook = Workbook.getWorkbook(new File(path));
        } catch (BiffException e) {
            throw new IOException("Unable to read " + path + ": " + e.getMessage());
        }
        try {
            Sheet sheet = workbook.getSheet(0);
            data = new String[sheet.getRows()][];
            for (int i = 0; i < data.length; i++) {
                Cell[] row = sheet.getRow(i);
                data[i] = new String[row.length];
                for (int j = 0; j < row.length; j++) {
                    data[i][j] = row[j].getContents();
                }
            }
        } finally {
            workbook.close();
        }
    }

    /**
     * @return one array per row of the first sheet, each as long as that row's last cell
     */
    public String[][] getData() {
        return data;
    }

    /**
     * @return the cell's font colour, or null when the cell has the default (automatic or black)
     *         colour or no format
     */
    public static Color getFontColor(Cell cell) {
        CellFormat format = cell.getCellFormat();
        if (format == null) {
            return null;
        }
        Colour colour = format.getFont().getColour();
        if (colour == null || colour == Colour.AUTOMATIC || colour == Colour.BLACK) {
            return null;
        }
        RGB rgb = colour.getDefaultRGB();
        return new Color(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
    }
}
