/*
 * Runs the command-line tools on small GCT texts and checks the files they write or the text they
 * print or return. write() puts each input into the JUnit temporary folder, creating subfolders
 * its name needs. Tools whose mains read fixed paths get their inputs written there for the run
 * and deleted in finally, with makeFolders and removeFolders handling the folders. Test runs in a
 * child JVM so its exit code and error output can be checked.
 */
package org.bradabex.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.tornenex.heatmap.WindowTestSupport.makeFolders;
import static org.tornenex.heatmap.WindowTestSupport.removeFolders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bradabex.merge.Merge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.io.AnalysisUtil;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultDataset;

/**
 * The command-line tools, run through their mains or their library call.
 */
class CommandLineToolsTest {

    /**
     * GCT 1.2 text: version line, row and column counts, header, then g1 with 1.0 and 2.0 and g2
     * with 3.0 and 4.0 under S1 and S2.
     */
    static final String A_GCT = "#1.2\n2\t2\nName\tDescription\tS1\tS2\ng1\tgene one\t1.0\t2.0\ng2\tgene two\t3.0\t4.0\n";

    @TempDir
    Path dir;

    private String write(String name, String text) throws IOException {
        Path p = dir.resolve(name);
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
        return p.toString();
    }

    @Test
    void headCopiesTheFirstLinesNextToTheInput() throws IOException {
        String in = write("sub/a.gct", A_GCT);
        // Asks for the first 3 lines; the copy is named after the input with .head before the
        // extension, in the input's own folder.
        Head.main(new String[] { in, "3" });
        assertEquals(List.of("#1.2", "2\t2", "Name\tDescription\tS1\tS2"),
                Files.readAllLines(dir.resolve("sub/a.head.gct")));
    }

    @Test
    void datasetDiffReportsMissingRowsAndChangedValues() throws IOException {
        String a = write("a.gct", A_GCT);
        // b lists S2 before S1 and changes only g2's S1, from 3.0 to 3.5, so the single Diff line
        // for g2 and S1 shows columns are matched by name; g1 is missing from b and g3 from a.
        String b = write("b.gct", "#1.2\n2\t2\nName\tDescription\tS2\tS1\ng2\tx\t4.0\t3.5\ng3\tx\t1.0\t1.0\n");
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // main prints to System.out, which is swapped for a buffer and restored in finally; the
        // expected text has the messages run together, so they are printed without line breaks
        // between them.
        System.setOut(new PrintStream(bytes));
        try {
            DatasetDiff.main(new String[] { a, b });
        } finally {
            System.setOut(out);
        }
        assertEquals("Row g1 not found in 2nd dataset.Row g3 not found in 1st dataset.Diff g2 & S1", bytes.toString().trim());
    }

    @Test
    void compareRowMetadataSkipsRowsTheSecondDatasetLacks() throws IOException {
        Dataset a = AnalysisUtil.readDataset(write("a.gct", A_GCT));
        // b holds only g2, with another description, so g1 is reported missing and g2's
        // description mismatched; compareRowMetadata returns these messages instead of printing
        // them.
        Dataset b = AnalysisUtil.readDataset(write("b.gct", "#1.2\n1\t2\nName\tDescription\tS1\tS2\ng2\tother\t3\t4\n"));
        assertEquals("Row g1 not found in 2nd dataset.description for g2 don't match",
                DatasetDiff.compareRowMetadata(a, b, "description").toString());
    }

    @Test
    void mergePutsColumnsSideBySideAndStacksRows() throws IOException {
        String a = write("a.gct", A_GCT);
        // c lists g2 before g1, so the side-by-side merge must match rows by name: S3 becomes 5
        // for g1 and 6 for g2.
        String c = write("c.gct", "#1.2\n2\t1\nName\tDescription\tS3\ng2\td\t6\ng1\td\t5\n");
        String side = dir.resolve("side").toString();
        // The output name is given without extension and read back with .gct added; the last
        // argument false places columns side by side, true stacks rows.
        Merge.merge(null, a, c, side, false);
        DefaultDataset merged = AnalysisUtil.readDataset(side + ".gct");
        assertEquals(Arrays.asList("S1", "S2", "S3"), Arrays.asList(merged.getColumnNames()));
        assertEquals(5.0, merged.getValue(0, 2));
        assertEquals(6.0, merged.getValue(1, 2));

        String stacked = dir.resolve("stacked").toString();
        // Stacking appends g3, with its description and values, after a's two rows.
        Merge.merge(null, a, write("d.gct", "#1.2\n1\t2\nName\tDescription\tS1\tS2\ng3\tthree\t7\t8\n"), stacked, true);
        merged = AnalysisUtil.readDataset(stacked + ".gct");
        assertEquals(Arrays.asList("g1", "g2", "g3"), Arrays.asList(merged.getRowNames()));
        assertEquals("three", merged.getRowMetadata(2, "description"));
        assertEquals(8.0, merged.getValue(2, 1));
    }

    /**
     * ClmObject and Test read the fixed paths written in their mains; the files are made there for
     * the run. ClmObject writes out.gct and out.cls into the working directory.
     */
    @Test
    void clmObjectRelabelsColumnsAndWritesClassesInColumnOrder() throws Exception {
        Path gct = Path.of("/Users/analyst/downloads/Archive.gct");
        Path clm = Path.of("/Users/analyst/downloads/MD_ATRT.clm");
        Path made = makeFolders(gct);
        Files.writeString(gct, "#1.2\n1\t3\nName\tDescription\tA1.CEL\tB1.cel\tZZ.CEL\ng1\td\t1\t2\t3\n");
        // Names in the clm file carry no extension and map to a new column name and a class;
        // B1.cel still matches with its lower-case extension, and the blank line doesn't stop the
        // reading.
        Files.writeString(clm, "B1\tnormalA\tnormal\n\nA1\ttumorA\ttumor\n");
        try {
            ClmObject.main(new String[0]);
        } finally {
            Files.delete(gct);
            Files.delete(clm);
            removeFolders(made);
        }
        // out.gct and out.cls are read from the working directory.
        DefaultDataset out = AnalysisUtil.readDataset("out.gct");
        // ZZ.CEL has no entry in the clm file and keeps its name.
        assertEquals(Arrays.asList("tumorA", "normalA", "ZZ.CEL"), Arrays.asList(out.getColumnNames()));
        // The class file counts 3 samples and 2 classes, names the classes in the order they first
        // appear in the columns, and labels ZZ.CEL, which has no class, -1.
        assertEquals(List.of("3 2 1", "# tumor normal", "0 1 -1"), Files.readAllLines(Path.of("out.cls")));
    }

    @Test
    void addAffyCsvToGctSetsDescriptionsFromTheAnnotationFile() throws Exception {
        Path gct = Path.of("/Users/analyst/downloads/TNF123/out.gct");
        Path csv = Path.of("/Users/analyst/downloads/TNF123/HuGene-1_0-st-v1.na26.hg18.transcript.csv");
        Path out = Path.of("/Users/analyst/downloads/TNF123/out-desc.gct");
        Path made = makeFolders(gct);
        Files.writeString(gct, "#1.2\n2\t1\nName\tDescription\tS1\n7892501\told\t1\n7892502\tkeep\t3\n");
        // The annotation CSV starts with a #% line and a quoted header; only 7892501 has an entry,
        // so 7892502 must keep its description.
        Files.writeString(csv, "#%chip_type=HuGene-1_0-st\n\"transcript_cluster_id\",\"seqname\",\"gene_assignment\"\n"
                + "\"7892501\",\"chr1\",\"NM_001005484 // OR4F5 // olfactory receptor\"\n");
        try {
            AddAffyCsvToGct.main(new String[0]);
            DefaultDataset result = AnalysisUtil.readDataset(out.toString());
            assertEquals("NM_001005484 // OR4F5 // olfactory receptor", result.getRowMetadata(0, "description"));
            assertEquals("keep", result.getRowMetadata(1, "description"));
        } finally {
            Files.delete(gct);
            Files.delete(csv);
            // deleteIfExists, because the output is absent when main fails before writing it.
            Files.deleteIfExists(out);
            removeFolders(made);
        }
    }

    private static Process runTest() throws IOException {
        // Starts the default-package class Test with this JVM's java binary and class path,
        // discarding its standard output; standard error stays readable through the process.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Test")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    @Test
    void testMainReadsItsDatasetAndEndsWithAMessageForABadOne() throws Exception {
        Path gct = Path.of("/Users/jdoe/datasets/test.gct");
        Path made = makeFolders(gct);
        try {
            Files.writeString(gct, A_GCT);
            assertEquals(0, runTest().waitFor());
            // The second line holds only a row count, which must end the run with exit code 1 and
            // the message checked below.
            Files.writeString(gct, "#1.2\n2\n");
            Process bad = runTest();
            // Standard error is read to its end before waitFor, so the child can't stall on a full
            // pipe.
            String message = new String(bad.getErrorStream().readAllBytes()).trim();
            assertEquals(1, bad.waitFor());
            assertEquals("An error occurred while reading " + gct + ": Line 2: expected the number of rows and columns.", message);
        } finally {
            Files.delete(gct);
            removeFolders(made);
        }
    }
}
