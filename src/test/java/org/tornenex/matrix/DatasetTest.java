/*
 * Tests GCT reading and writing through GctParser and DefaultDatasetCreator, including the parse
 * errors, and the DatasetUtil views that transpose, merge and slice datasets without copying them.
 * Also tests MaskedDataset's metadata order and orderByClass. The parse helper is the shared entry
 * point: it attaches the creator as the parser's handler, runs the parse, and only then asks the
 * creator for the dataset. The plate helper builds the small dataset, with row metadata, that the
 * view tests wrap.
 */
package org.tornenex.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.tornenex.io.DefaultDatasetCreator;
import org.tornenex.io.ParseException;
import org.tornenex.io.gct.GctParser;
import org.tornenex.io.gct.GctWriter;

/**
 * GCT reading and writing, and the views the tools and windows build on datasets.
 */
class DatasetTest {

    /**
     * The handler must be set before parse runs, because the parser pushes its events into the
     * creator. create is called afterwards to build the dataset from what it collected.
     */
    static DefaultDataset parse(String text) throws Exception {
        GctParser parser = new GctParser();
        DefaultDatasetCreator creator = new DefaultDatasetCreator();
        parser.setHandler(creator);
        parser.parse(new ByteArrayInputStream(text.getBytes()));
        return creator.create();
    }

    @Test
    void gctWrittenAndReadBackKeepsNamesDescriptionsAndValues() throws Exception {
        // NaN and the small exponent value 4e-7 check that the writer's text form survives the
        // parse.
        DefaultDataset dataset = new DefaultDataset(new double[][] { { 1.5, Double.NaN }, { -3, 4e-7 } },
                new String[] { "g1", "g2" }, new String[] { "S1", "S2" });
        dataset.setRowDescription(0, "gene one");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GctWriter().write(dataset, out);

        DefaultDataset read = parse(out.toString());
        assertArrayEquals(new String[] { "g1", "g2" }, read.getRowNames());
        assertArrayEquals(new String[] { "S1", "S2" }, read.getColumnNames());
        assertEquals("gene one", read.getRowMetadata(0, "description"));
        // A row whose description was never set comes back as an empty string, not null.
        assertEquals("", read.getRowMetadata(1, "description"));
        // JUnit's double-array comparison treats NaN as equal to NaN, so the missing value can be
        // compared directly.
        assertArrayEquals(dataset.getArray()[0], read.getArray()[0]);
        assertArrayEquals(dataset.getArray()[1], read.getArray()[1]);
    }

    @Test
    void malformedGctIsAParseExceptionNamingTheLine() {
        String header = "#1.2\n2\t2\nName\tDescription\tS1\tS2\ng1\td\t1\t2\n";
        ParseException e = assertThrows(ParseException.class, () -> parse(header + "g2\td\t3\tx\n"));
        assertTrue(e.getMessage().startsWith("Line 5:"), e.getMessage());
        e = assertThrows(ParseException.class, () -> parse(header + "g2\td\t3\n"));
        assertTrue(e.getMessage().startsWith("Line 5:"), e.getMessage());
        // With the second row missing, the error is raised at the end of the input, and its
        // message carries no line prefix.
        e = assertThrows(ParseException.class, () -> parse(header));
        assertEquals("Expected 2 rows, found 1.", e.getMessage());
        e = assertThrows(ParseException.class, () -> parse("#1.2\ntwo\t2\n"));
        assertTrue(e.getMessage().startsWith("Line 2:"), e.getMessage());
        e = assertThrows(ParseException.class, () -> parse("#1.2\n2\n"));
        assertTrue(e.getMessage().startsWith("Line 2:"), e.getMessage());
    }

    /**
     * Both rows carry the same "plate" tag, so the views can show which source dataset each row
     * came from.
     */
    private static DefaultDataset plate(String name, String tag) {
        DefaultDataset d = new DefaultDataset(new double[][] { { 1, 2 }, { 3, 4 } },
                new String[] { name + "1", name + "2" }, new String[] { "c1", "c2" });
        d.setRowMetadata(0, "plate", tag);
        d.setRowMetadata(1, "plate", tag);
        return d;
    }

    /**
     * The Luminex panels stack plates this way and then read each row's metadata.
     */
    @Test
    void transposeAndMergeViewsKeepRowAndColumnMetadata() {
        // Transposing each plate turns its rows into columns, merging appends b's columns after
        // a's, and transposing back stacks the rows. For example, row 3 is b2, and its first value
        // is 3.
        Dataset stacked = DatasetUtil.transposeView(DatasetUtil.mergeColumnsView(
                DatasetUtil.transposeView(plate("a", "p0")), DatasetUtil.transposeView(plate("b", "p1"))));
        assertEquals(4, stacked.getRowCount());
        assertArrayEquals(new String[] { "a1", "a2", "b1", "b2" }, DatasetUtil.getRowNames(stacked));
        assertEquals("p0", stacked.getRowMetadata(1, "plate"));
        assertEquals("p1", stacked.getRowMetadata(2, "plate"));
        assertEquals("plate", stacked.getRowMetadataName(0));
        assertEquals(3.0, stacked.getValue(3, 0));
        assertEquals(3, stacked.getRowIndex("b2"));
    }

    @Test
    void mergeMatchesRowsByNameAndLeavesMissingRowsNaN() {
        // The second dataset has only row a2 and a new column x, so the merge matches rows by name
        // rather than by position.
        DefaultDataset second = new DefaultDataset(new double[][] { { 9 } }, new String[] { "a2" }, new String[] { "x" });
        Dataset merged = DatasetUtil.mergeColumnsView(plate("a", "p0"), second);
        // Row a1 has no match in the second dataset, so its cell in column 2 is NaN. Column x is
        // appended after c1 and c2, at index 2.
        assertTrue(Double.isNaN(merged.getValue(0, 2)));
        assertEquals(9.0, merged.getValue(1, 2));
        assertEquals(2, merged.getColumnIndex("x"));
    }

    @Test
    void slicingByNamesFollowsTheGivenOrderAndSkipsUnknownNames() {
        // The unknown row zz is dropped, and the columns come out reversed. So cell (0, 0) is a2's
        // value in c2, which is 4.
        Dataset slice = DatasetUtil.sliceView(plate("a", "p0"), new String[] { "a2", "zz" }, new String[] { "c2", "c1" });
        assertArrayEquals(new String[] { "a2" }, DatasetUtil.getRowNames(slice));
        assertArrayEquals(new String[] { "c2", "c1" }, DatasetUtil.getColumnNames(slice));
        assertEquals(4.0, slice.getValue(0, 0));
        assertEquals("p0", slice.getRowMetadata(0, "plate"));
    }

    @Test
    void maskedDatasetListsTheMaskBeforeTheWrappedMetadata() {
        DefaultDataset d = plate("a", "p0");
        d.setRowMetadata(0, "other", "o");
        // Only a1 is masked. The wrapped dataset has two row metadata fields, and the mask is
        // listed before both of them.
        MaskedDataset masked = new MaskedDataset(d, Set.of("a1"), null);
        assertEquals(3, masked.getRowMetadataCount());
        assertEquals("mask", masked.getRowMetadataName(0));
        assertEquals("plate", masked.getRowMetadataName(1));
        assertEquals("other", masked.getRowMetadataName(2));
        assertEquals(Boolean.TRUE, masked.getRowMetadata(0, "mask"));
    }

    @Test
    void orderByClassGroupsSamplesAndReordersTheClassVector() {
        // Classes are b, a, b, an empty label and a. The returned order puts b's samples 0 and 2
        // first and a's samples 1 and 4 next, and drops sample 3, whose label is empty.
        DefaultClassVector cv = new DefaultClassVector(new String[] { "b", "a", "b", "", "a" });
        assertArrayEquals(new int[] { 0, 2, 1, 4 }, DatasetUtil.orderByClass(cv));
        // The class vector itself is reordered to match, so class 0 now covers positions 0 and 1,
        // and class 1 covers positions 2 and 3.
        assertArrayEquals(new int[] { 0, 1 }, cv.getIndices(0));
        assertArrayEquals(new int[] { 2, 3 }, cv.getIndices(1));
    }
}
