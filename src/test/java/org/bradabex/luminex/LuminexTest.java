/*
 * Drives the application end to end on spreadsheets that plates() writes with jxl: start() runs
 * the application's main on a file and waits for its frame, clicks open heat maps and chart
 * windows, and map() takes the heat map panel out of the frame a title names so its dataset can be
 * read. Windows are found by title, so the rnai() helper disposes every window but the main frame
 * before each run. Other tests call the plate reader, the plate processor, the CSV parser and the
 * median polish directly.
 */
package org.bradabex.luminex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.bradabex.luminex.data.LuminexPlateRaw;
import org.bradabex.luminex.data.LuminexReader;
import org.bradabex.luminex.data.ProcessedDataset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.WindowTestSupport;
import org.tornenex.matrix.Dataset;
import org.tornenex.stats.MedianPolish;

/**
 * The Luminex application on plate files made for the purpose.
 */
class LuminexTest extends WindowTestSupport {

    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards, so plate files
     * of different tests never meet.
     */
    @TempDir
    Path dir;

    /**
     * Plates of three cell lines: the bead rows, a PCR-only row, then the wells.
     */
    static File plates(Path dir, String name, Object[][] wells, int plateCount) throws Exception {
        File file = dir.resolve(name).toFile();
        WritableWorkbook wb = Workbook.createWorkbook(file);
        WritableSheet s = wb.createSheet("Sheet1", 0);
        // Sheet row 0 names the cell lines CL1 to CL3 in columns 2 to 4, and sheet row 1 gives
        // them the numbers 12, 13 and 14.
        for (int c = 0; c < 3; c++) {
            s.addCell(new Label(2 + c, 0, "CL" + (c + 1)));
            s.addCell(new Number(2 + c, 1, 12 + c));
        }
        // Each plate takes a name row, two bead rows (10, then 14, in every cell line), a row of
        // 5, one row per well and an empty row; with the 11 COMPOUND wells that is 16 rows, so
        // Plate1's name is on row 3 and Plate2's on row 19.
        int r = 3;
        for (int p = 0; p < plateCount; p++) {
            s.addCell(new Label(0, r++, "Plate" + (p + 1)));
            // b and r advance together, so the two bead rows sit on consecutive rows just after
            // the plate's name row.
            for (int b = 0; b < 2; b++, r++) {
                for (int c = 0; c < 3; c++) s.addCell(new Number(2 + c, r, 10 + b * 4));
            }
            for (int c = 0; c < 3; c++) s.addCell(new Number(2 + c, r, 5));
            r++;
            // Column 0 holds the well's name and column 1 its concentration.
            for (Object[] well : wells) {
                s.addCell(new Label(0, r, (String) well[0]));
                s.addCell(new Number(1, r, (Double) well[1]));
                // A cell line's value is the well's base value plus 7 per cell line, 3 per plate
                // and the row number mod 5, so replicates differ a little; e.g. Plate1's first
                // DMSO well is on row 7 and gets 1000 + 0 + 0 + 2 = 1002 for CL1.
                for (int c = 0; c < 3; c++) s.addCell(new Number(2 + c, r, (Double) well[2] + c * 7 + p * 3 + r % 5));
                r++;
            }
            // Skipping a row leaves it without cells, between plates and after the last one.
            r++;
        }
        // jxl puts the workbook on disk only in write(); close() then releases the file.
        wb.write();
        wb.close();
        return file;
    }

    /**
     * Wells as name, concentration and base value: three DMSO wells at 0, A at two concentrations
     * with a steep drop at 1.0, and B at two concentrations staying near DMSO.
     */
    static final Object[][] COMPOUND = { { "DMSO", 0.0, 1000.0 }, { "DMSO", 0.0, 1010.0 }, { "DMSO", 0.0, 990.0 },
            { "A", 0.0005, 900.0 }, { "A", 0.0005, 910.0 }, { "A", 1.0, 300.0 }, { "A", 1.0, 320.0 },
            { "B", 0.1, 1005.0 }, { "B", 0.1, 995.0 }, { "B", 1.0, 980.0 }, { "B", 1.0, 1001.0 } };

    /**
     * Hairpin wells as name, puro concentration (0 or 1) and base value; No virus and shX-1 fall
     * sharply at 1.0 while GFP 437 and shY-1 stay high.
     */
    static final Object[][] RNAI = { { "No virus", 0.0, 1000.0 }, { "No virus", 1.0, 100.0 }, { "GFP 437", 0.0, 900.0 },
            { "GFP 437", 1.0, 800.0 }, { "shX-1", 0.0, 950.0 }, { "shX-1", 1.0, 200.0 }, { "shY-1", 0.0, 990.0 },
            { "shY-1", 1.0, 780.0 } };

    /**
     * The main frame's title ends with the file name, which tells it apart from frames of other
     * files.
     */
    private JFrame start(File file) throws Exception {
        LuminexApplication.main(new String[] { file.getPath() });
        return (JFrame) waitForWindow("Luminex - " + file.getName(), JFrame.class);
    }

    /**
     * The heat map panel is taken to be component 0 of the content pane of the frame with this
     * title.
     */
    private static HeatMapPanel map(String title) throws Exception {
        return (HeatMapPanel) ((JFrame) waitForWindow(title, JFrame.class)).getContentPane().getComponent(0);
    }

    @Test
    void compoundRunOpensTheZScoreMapAndItsViews() throws Exception {
        // Two plates of 11 wells each give the 22 raw rows checked below.
        JFrame frame = start(plates(dir, "compound.xls", COMPOUND, 2));
        click(frame, "Show Raw Data");
        Dataset raw = map("Raw Data Heat Map").getModel().getDataset(false, false, true);
        assertEquals(22, raw.getRowCount());
        assertEquals("CL1", raw.getColumnName(0));

        click(frame, "Run");
        HeatMapPanel z = map("Compound-Concentration Z Score Heat Map");
        Dataset zs = z.getModel().getDataset(false, false, true);
        // Rows are named compound, concentration and plate; 0.0005 appears as 5.0E-4, the form
        // Double.toString gives, and a miss prints every row name.
        int small = zs.getRowIndex("A - 5.0E-4 (Plate1)");
        assertTrue(small >= 0, DatasetNames.all(zs));
        // Category group 0 of the rows puts this row in category A, its compound.
        assertEquals("A", z.getRowAnnotatorModel().getCategoryGroup(0).getCategory("A - 5.0E-4 (Plate1)"));
        JFrame zFrame = (JFrame) waitForWindow("Compound-Concentration Z Score Heat Map", JFrame.class);
        later(() -> itemOf(zFrame, "View", "P-Value Heat Map").doClick(0));
        Dataset p = map("Compound P-Value Heat Map").getModel().getDataset(false, false, true);
        // Two rows, A and B, are expected, and A, which drops steeply at its top dose, must get a
        // smaller p-value than B, which stays near DMSO.
        assertEquals(2, p.getRowCount());
        assertTrue(p.getValue(p.getRowIndex("A"), 0) < p.getValue(p.getRowIndex("B"), 0));
        later(() -> itemOf(zFrame, "View", "Dose Response Curve By Cell Line").doClick(0));
        assertTrue(waitForWindow("Dose Response").isShowing());
        later(() -> itemOf(zFrame, "View", "Dose Response Curve By Compound").doClick(0));
        Window byCompound = waitForWindow("Dose Response Curve By Compound");
        // Six charts show at first; the count is read on the event thread and returned through
        // onEdt.
        assertEquals(6, onEdt(() -> charts(((javax.swing.JDialog) byCompound).getContentPane()).size()));
        // A hidden chart stays hidden when the axes change or the pointer rolls over the select-all box.
        java.awt.Container boxes = ((javax.swing.JDialog) byCompound).getContentPane();
        onEdt(() -> ChartsFinder.find(boxes, JCheckBox.class, "A (Plate1)").doClick(0));
        onEdt(() -> ChartsFinder.find(boxes, JCheckBox.class, "Log scale Y axis").doClick(0));
        assertEquals(5, onEdt(() -> charts(boxes).size()));
        // The select-all box is the check box whose text is empty.
        onEdt(() -> ChartsFinder.find(boxes, JCheckBox.class, "").getModel().setRollover(true));
        assertEquals(5, onEdt(() -> charts(boxes).size()));
        later(() -> itemOf(zFrame, "View", "Rescaled Heat Map").doClick(0));
        assertEquals(10, map("Rescaled").getModel().getDataset(false, false, true).getRowCount());

        // The null distribution chart is drawn for the selected column, which is why CL1 is
        // selected first and names the window.
        onEdt(() -> z.getColumnTable().setColumnSelectionInterval(0, 0));
        later(() -> itemOf(zFrame, "Charts", "Null Distribution").doClick(0));
        assertTrue(waitForWindow("CL1 Null Distribution").isShowing());

        // The background table is expected to hold two rows, with 12 in its first cell, the number
        // written under CL1 in sheet row 1.
        click(frame, "Bead Background");
        JFrame background = (JFrame) waitForWindow("Background", JFrame.class);
        javax.swing.JTable table = onEdt(() -> findComponent(background.getContentPane(), javax.swing.JTable.class));
        assertEquals(2, table.getRowCount());
        // java.lang.Number is spelled out because Number here names jxl's cell class.
        assertEquals(12.0, ((java.lang.Number) table.getValueAt(0, 0)).doubleValue(), 1e-9);
    }

    @Test
    void compoundAtOneConcentrationOnOnePlateGetsNoPValue() throws Exception {
        // copyOf pads the array with two nulls, which are then filled with compound C at a single
        // concentration.
        Object[][] wells = java.util.Arrays.copyOf(COMPOUND, COMPOUND.length + 2);
        wells[COMPOUND.length] = new Object[] { "C", 1.0, 500.0 };
        wells[COMPOUND.length + 1] = new Object[] { "C", 1.0, 520.0 };
        // With one plate, C has neither a second dose nor a second plate, so its p-value must be
        // NaN while A still scores below 0.5.
        JFrame frame = start(plates(dir, "one.xls", wells, 1));
        click(frame, "Run");
        JFrame zFrame = (JFrame) waitForWindow("Compound-Concentration Z Score Heat Map", JFrame.class);
        later(() -> itemOf(zFrame, "View", "P-Value Heat Map").doClick(0));
        Dataset p = map("Compound P-Value Heat Map").getModel().getDataset(false, false, true);
        assertTrue(Double.isNaN(p.getValue(p.getRowIndex("C"), 0)));
        assertTrue(p.getValue(p.getRowIndex("A"), 0) < 0.5);
    }

    /**
     * A separator row holding a blank text cell, and a blank cell row after the last plate.
     */
    @Test
    void blankSeparatorCellsKeepEveryPlate() throws Exception {
        File made = plates(dir, "made.xls", COMPOUND, 2);
        File file = dir.resolve("blank.xls").toFile();
        Workbook in = Workbook.getWorkbook(made);
        // createWorkbook(file, in) makes a writable copy of the read workbook, which is closed
        // only after the copy is written.
        WritableWorkbook wb = Workbook.createWorkbook(file, in);
        WritableSheet s = wb.getSheet(0);
        // Row 3 + 4 + 11 = 18 is the empty row after Plate1's wells, which gets a label holding
        // one space; getRows() is one past the last written row, 34 here, which gets a Blank cell.
        s.addCell(new Label(0, 3 + 4 + COMPOUND.length, " "));
        s.addCell(new jxl.write.Blank(0, s.getRows()));
        wb.write();
        wb.close();
        in.close();
        // Despite both extra cells the reader must still find two plates, with Plate2 keeping all
        // 11 wells.
        java.util.List<LuminexPlateRaw> read = new LuminexReader(file).getPlates();
        assertEquals(2, read.size());
        assertEquals("Plate2", read.get(1).getPlateName());
        assertEquals(COMPOUND.length, read.get(1).getRowCount());
    }

    @Test
    void scalingToUntreatedGivesSpreadsAsPercentagesOfTheUntreatedValue() throws Exception {
        PlateRawProcessor processor = new PlateRawProcessor();
        // One plate of COMPOUND is read and handed to the processor directly, without the user
        // interface.
        processor.setPlates(new LuminexReader(plates(dir, "scale.xls", COMPOUND, 1)).getPlates().toArray(new LuminexPlateRaw[0]));
        processor.collapseReplicates(PlateRawProcessor.COLLAPSE_METHOD_MEAN);
        ProcessedDataset d = processor.getProcessedDatasets()[0];
        // getIndices gives A's rows after replicates are collapsed to their mean; the first row's
        // value serves as the untreated reference and the second row's standard deviation as the
        // spread.
        int[] a = d.getIndices("A");
        double untreated = d.getValue(a[0], 0);
        double spread = d.getValue(a[1], 0, "standard deviation");
        processor.scaleToUntreated();
        // After scaleToUntreated the spread must equal its old value as a percentage of the old
        // reference; the tolerance allows only rounding.
        assertEquals(spread / untreated * 100, d.getValue(a[1], 0, "standard deviation"), 1e-9);
    }

    private Dataset rnai(JFrame frame, String scaling, String map) throws Exception {
        // Every other window is disposed so the map waited for comes from this run; then the
        // scaling radio button is picked and Run pressed.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != frame) w.dispose();
            }
            ChartsFinder.find(frame.getContentPane(), JRadioButton.class, scaling).doClick(0);
        });
        click(frame, "Run");
        return map(map).getModel().getDataset(false, false, true);
    }

    @Test
    void rnaiRunOpensThePuroMapsAndTheScatterPlotForEachScaling() throws Exception {
        JFrame frame = start(plates(dir, "rnai.xls", RNAI, 2));
        // The RNAi data radio button switches the main frame to hairpin plates before any run.
        onEdt(() -> ChartsFinder.find(frame.getContentPane(), JRadioButton.class, "RNAi data").doClick(0));
        Dataset d = rnai(frame, "shGFP puro+", "Puro+ Heat Map");
        // Rows are named hairpin, a hyphen and puro concentration; scaling to shGFP puro+ makes
        // the GFP 437 row at 1.0 equal 1 in CL1.
        assertEquals(1.0, d.getValue(d.getRowIndex("GFP 437-1.0"), 0), 1e-9);
        assertTrue(waitForWindow("Puro- Heat Map").isShowing());
        JFrame scatter = (JFrame) waitForWindow("Puro+ vs. Puro-", JFrame.class);
        org.jfree.data.xy.XYDataset points = onEdt(() -> charts(scatter.getContentPane()).get(0).getChart().getXYPlot().getDataset());
        // One series per hairpin, holding its points of both plates' three cell lines.
        assertEquals(4, points.getSeriesCount());
        for (int s = 0; s < 4; s++) assertEquals(6, points.getItemCount(s));
        JFrame minus = (JFrame) waitForWindow("Puro- Heat Map", JFrame.class);
        assertTrue(itemOf(minus, "Tools", "Mask Censored Features") != null);

        Dataset noHairpin = rnai(frame, "no hairpin puro-", "Puro- Heat Map");
        // Scaling to no hairpin puro- makes the No virus row at 0.0 equal 1, checked here in the
        // third cell line.
        assertEquals(1.0, noHairpin.getValue(noHairpin.getRowIndex("No virus-0.0"), 2), 1e-9);
        Dataset none = rnai(frame, "no scaling", "Puro+ Heat Map");
        // Without scaling the values stay in the raw range, so GFP 437 at 1.0, base 800, stays
        // above 100.
        assertTrue(none.getValue(none.getRowIndex("GFP 437-1.0"), 0) > 100);
    }

    /**
     * Writes a one-sheet workbook with one pair per row, the key in column 0 and its mapped name
     * in column 1.
     */
    private static void mapping(Path file, String[][] pairs) throws Exception {
        WritableWorkbook wb = Workbook.createWorkbook(file.toFile());
        WritableSheet s = wb.createSheet("map", 0);
        for (int i = 0; i < pairs.length; i++) {
            s.addCell(new Label(0, i, pairs[i][0]));
            s.addCell(new Label(1, i, pairs[i][1]));
        }
        wb.write();
        wb.close();
    }

    /**
     * LuminexCsvParser reads the files at the fixed paths of its main; the files are made there.
     */
    @Test
    void csvParserShowsTheMappedMedians() throws Exception {
        Path downloads = Path.of("/Users/analyst/Downloads");
        Path locations = downloads.resolve("location-mapping.xls");
        // The folders makeFolders returns are handed to removeFolders in finally, together with
        // deleting the three inputs.
        Path made = makeFolders(locations);
        Path analytes = downloads.resolve("analyte-mapping.xls");
        Path csv = downloads.resolve("fHH_R2.5K_CompdPairs.csv");
        mapping(locations, new String[][] { { "1(1,A1)", "well A1" }, { "2(1,B1)", "well B1" } });
        mapping(analytes, new String[][] { { "Bead12", "IL6" }, { "Bead34", "TNF" } });
        // The CSV holds a Count block and then a Median block, each headed by a DataType line, and
        // ends with a row of empty fields; the map must show the medians under the mapped analyte
        // and location names.
        java.nio.file.Files.writeString(csv, "Program,xPONENT\nDataType:,Count\nLocation,Sample,Bead12,Bead34,Total Events\n"
                + "\"1(1,A1)\",S1,5,6,100\n\nDataType:,Median\nLocation,Sample,Bead12,Bead34,Total Events\n"
                + "\"1(1,A1)\",Unknown1,101.5,20,250\n\"2(1,B1)\",Unknown2,99,21.25,240\n,,,,\n");
        // The inputs are deleted even when main throws; the heat map is looked for only after main
        // has returned.
        try {
            org.tornenex.io.luminex.LuminexCsvParser.main(new String[0]);
        } finally {
            java.nio.file.Files.delete(locations);
            java.nio.file.Files.delete(analytes);
            java.nio.file.Files.delete(csv);
            removeFolders(made);
        }
        // The parser's heat map frame is titled ASD.
        Dataset d = map("ASD").getModel().getDataset(false, false, true);
        assertArrayEquals(new String[] { "IL6", "TNF" }, org.tornenex.matrix.DatasetUtil.getRowNames(d));
        assertEquals("well B1", d.getColumnName(1));
        // 21.25 is Bead34's median at 2(1,B1), so it must appear as TNF in well B1.
        assertEquals(21.25, d.getValue(1, 1));
    }

    @Test
    void medianPolishGivesTheColumnLevelsOfReplicates() {
        // Three replicate rows with an outlier of 50 in the last column: the result follows the
        // column medians 2, 3 and 4 instead of being pulled up by 50.
        double[] r = MedianPolish.medianPolish(new double[][] { { 1, 2, 3 }, { 2, 3, 4 }, { 3, 4, 50 } });
        assertArrayEquals(new double[] { 2, 3, 4 }, r, 1e-9);
        // A column of only NaN stays NaN, while a column of 1 and 3 gives 2.
        double[] n = MedianPolish.medianPolish(new double[][] { { 1, Double.NaN }, { 3, Double.NaN } });
        assertEquals(2.0, n[0], 1e-9);
        assertTrue(Double.isNaN(n[1]));
    }
}
