/*
 * Checks the file readers by writing small fixture files into a JUnit temporary directory and
 * reading each one back through its reader, asserting on the parsed rows, columns, maps, groups
 * and colours. Most tests write plain text through the write helper and pass the returned path
 * string to the reader. The Excel test instead builds a real workbook with JXL and reads the font
 * colours back through ExcelReader. The feature-set test round-trips sets through
 * FeatureSetMatrixIO in three formats. No state is shared between tests apart from the injected
 * directory.
 */
package org.tornenex.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.io.csv.AnnotationFile;
import org.tornenex.io.dchip.SampleInfo;
import org.tornenex.io.dchip.SinFile;
import org.tornenex.io.excel.ExcelReader;
import org.tornenex.io.featureset.FeatureSetMatrixIO;
import org.tornenex.io.gsea.ChipFile;
import org.tornenex.matrix.DefaultFeatureSet;
import org.tornenex.matrix.FeatureSet;

/**
 * The readers of the annotation, chip, sample information, Excel and feature-set files.
 */
class FormatsTest {

    @TempDir
    Path dir;

    /**
     * Returns the path as a string because AnnotationFile and SinFile take string paths, while
     * ChipFile takes a File built from it.
     */
    private String write(String name, String text) throws IOException {
        Path p = dir.resolve(name);
        Files.writeString(p, text);
        return p.toString();
    }

    @Test
    void annotationFileKeysRowsByTheFirstColumnAndKeepsTheNamedColumns() throws IOException {
        // The fixture has a leading "#%" line, a quoted header, a value with commas inside quotes
        // and a "# a comment" line between the rows, so the two-row count shows that such lines
        // are skipped and that quoted commas do not split fields.
        String csv = write("a.csv", "#%genome=hg18\n\"id\",\"chr\",\"gene_assignment\"\n"
                + "\"p1\",\"chr1\",\"NM_1 // A, B // title\"\n# a comment\n\"p2\",\"chr2\",\"NM_2\"\n");
        // Reading with true and one named column keeps only that column, and the first column
        // becomes the row key rather than a value column.
        AnnotationFile kept = new AnnotationFile(csv, true, new String[] { "gene_assignment" });
        assertEquals(1, kept.getColumnCount());
        assertEquals(2, kept.getRowCount());
        assertEquals("p2", kept.getRowName(1));
        assertEquals("NM_1 // A, B // title", kept.getValue("p1", 0));
        // An unknown row key gives index -1 and a null value instead of throwing.
        assertEquals(-1, kept.getRowIndex("p3"));
        assertNull(kept.getValue("p3", 0));

        // With false and no column list, only the header is read: every column after the key is
        // named, and no rows are kept.
        AnnotationFile header = new AnnotationFile(csv, false, null);
        assertEquals(Arrays.asList("chr", "gene_assignment"), Arrays.asList(header.getColumnName(0), header.getColumnName(1)));
        assertEquals(0, header.getRowCount());

        // Naming a column that the header lacks fails the whole read with an IOException.
        assertThrows(IOException.class, () -> new AnnotationFile(csv, true, new String[] { "Gene Symbol" }));
    }

    @Test
    void chipFileMapsProbesToSymbolsAndSymbolsToTitles() throws IOException {
        // The probe 3_at has an empty symbol and an empty title.
        ChipFile chip = new ChipFile(new File(write("c.chip",
                "Probe Set ID\tGene Symbol\tGene Title\n1_at\tTP53\ttumor protein p53\n2_at\tTP53\ttumor protein p53\n3_at\t\t\n")));
        // The probe with no symbol is absent from both maps, and the two probes sharing TP53 give
        // a single title entry.
        assertEquals(Map.of("1_at", "TP53", "2_at", "TP53"), chip.getProbeSetIdToGeneSymbol());
        assertEquals(Map.of("TP53", "tumor protein p53"), chip.getGeneSymbolToDescription());
        assertArrayEquals(new String[] { "1_at", "2_at" }, chip.getChip().getProbeNames("TP53"));
        assertEquals("TP53", chip.getChip().getGene("2_at").getSymbol());
        assertNull(chip.getChip().getGene("3_at"));
        // The probe count still includes 3_at, even though getGene returns null for it.
        assertEquals(3, chip.getChip().getNumProbes());
    }

    @Test
    void sinFileGivesOneGroupPerColumnAndTheColours() throws IOException {
        // The "Type color" column pairs with "Type", while "Batch" has no colour column. The empty
        // cells for a2's batch and a3's colour test the missing-value paths.
        SampleInfo info = new SinFile(write("s.sin", "Array\tType\tType color\tBatch\n"
                + "a1\ttumor\t#FF0000\t1\na2\tnormal\t#0000ff\t\na3\ttumor\t\t2\n")).getSampleInfo();
        DefaultCategoryGroup[] groups = info.toAnnotationArray();
        // Two groups, not three, so the colour column is not turned into a group of its own.
        assertEquals(2, groups.length);
        assertEquals("Type", groups[0].getName());
        assertArrayEquals(new String[] { "tumor", "normal" }, groups[0].getCategories());
        assertEquals("normal", groups[0].getCategory("a2"));
        assertEquals("Batch", groups[1].getName());
        assertNull(groups[1].getCategory("a2"));
        // Hex colours are accepted in either case, and a3's empty colour cell leaves tumor's red
        // in place.
        assertEquals(Map.of("tumor", Color.RED, "normal", Color.BLUE), info.getCategoryToColorMap());
        // A colour that is not a hex code makes the constructor throw.
        assertThrows(IOException.class, () -> new SinFile(write("bad.sin", "Array\tType\tType color\na1\tt\tred\n")));
    }

    @Test
    void excelReaderReadsTheFirstSheetAndTheFontColours() throws Exception {
        File xls = dir.resolve("m.xls").toFile();
        // The workbook must be written and closed before ExcelReader opens the same file. JXL's
        // Label takes the column first and the row second.
        WritableWorkbook workbook = Workbook.createWorkbook(xls);
        WritableSheet sheet = workbook.createSheet("map", 0);
        WritableFont red = new WritableFont(WritableFont.ARIAL);
        red.setColour(Colour.RED);
        sheet.addCell(new Label(0, 0, "old"));
        sheet.addCell(new Label(1, 0, "new", new WritableCellFormat(red)));
        sheet.addCell(new Label(0, 1, "Bead12"));
        workbook.write();
        workbook.close();

        ExcelReader reader = new ExcelReader(xls.getPath());
        // getData is indexed by row and then by column, so row 0 holds the two header cells.
        assertArrayEquals(new String[] { "old", "new" }, reader.getData()[0]);
        assertEquals("Bead12", reader.getData()[1][0]);
        Workbook read = Workbook.getWorkbook(xls);
        // A cell with the default font gives null rather than black.
        assertNull(ExcelReader.getFontColor(read.getSheet(0).getCell(0, 0)));
        assertEquals(Color.RED, ExcelReader.getFontColor(read.getSheet(0).getCell(1, 0)));
        read.close();
    }

    private static DefaultFeatureSet set(String name, String description, String... features) {
        DefaultFeatureSet set = new DefaultFeatureSet();
        set.setName(name);
        set.setDescription(description);
        set.setFeatures(Arrays.asList(features));
        return set;
    }

    /**
     * Copies the members through size and get, so that sets read from any format compare as plain
     * lists.
     */
    private static List<String> features(FeatureSet set) {
        String[] features = new String[set.size()];
        for (int i = 0; i < features.length; i++) {
            features[i] = set.get(i);
        }
        return Arrays.asList(features);
    }

    @Test
    void cutCopiesTheChosenColumnsAndKeepsEmptyLastFields() throws Exception {
        File in = dir.resolve("in.txt").toFile();
        Files.writeString(in.toPath(), "a,b,c\nd,e,\n");
        String out = dir.resolve("out.txt").toString();
        // Column indices are zero-based and are written in the order given, so {2, 0} writes the
        // third field before the first.
        SimpleCutUtility.execute(in, out, new int[] { 2, 0 }, ",");
        // The second input line ends in an empty third field, and it comes out as ",d", so the
        // trailing empty field is kept.
        assertEquals(List.of("c,a", ",d"), Files.readAllLines(Path.of(out)));
    }

    @Test
    void featureSetFilesReadBackAsWritten() throws Exception {
        // SETA has a null description, which tests how a missing description is written and read.
        FeatureSet[] sets = { set("SETA", null, "g1", "g2", "g3"), set("SETB", "desc B", "g2") };
        for (String format : new String[] { "gmt", "gmx" }) {
            File file = dir.resolve("t." + format).toFile();
            FeatureSetMatrixIO.write(sets, format, file);
            FeatureSet[] read = FeatureSetMatrixIO.read(file.getPath());
            assertEquals(2, read.length, format);
            assertEquals("SETA", read[0].getName(), format);
            // The null description comes back as an empty string in both formats.
            assertEquals("", read[0].getDescription(), format);
            assertEquals(List.of("g1", "g2", "g3"), features(read[0]), format);
            assertEquals("desc B", read[1].getDescription(), format);
            assertEquals(List.of("g2"), features(read[1]), format);
        }
        // A grp file holds one set with no name line, so the name read back is the file name
        // without its extension.
        File grp = dir.resolve("t.grp").toFile();
        FeatureSetMatrixIO.write(new FeatureSet[] { sets[0] }, "grp", grp);
        FeatureSet[] read = FeatureSetMatrixIO.read(grp.getPath());
        assertEquals("t", read[0].getName());
        assertEquals(List.of("g1", "g2", "g3"), features(read[0]));
    }
}
