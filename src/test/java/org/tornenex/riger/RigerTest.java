/*
 * Runs RIGER twice on a generated set of hairpins: once end to end through the heat map's Tools
 * menu, and once by calling the RNAi algorithm directly on a fixed ranked list. writeData writes a
 * GCT of twelve hairpins and a chip that maps each hairpin to its gene, side by side in the
 * temporary directory. The GUI test opens both files through HeatMap.main, adds a two-class
 * grouping, runs RIGER, opens the result views, and saves the reports. The direct test ranks the
 * hairpins by hand, scores them twice with one seed, and checks the NES order, the repeatability
 * of the scores and the two report tables.
 */
package org.tornenex.riger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.WindowTestSupport;
import org.tornenex.io.gsea.ChipFile;
import org.tornenex.matrix.Dataset;

import edu.mit.broad.genome.alg.gsea.DefaultGeneSetCohort;
import edu.mit.broad.genome.alg.gsea.GeneSetScoringTables;
import edu.mit.broad.genome.esmatrix.db.EnrichmentDb;
import edu.mit.broad.genome.math.Matrix;
import edu.mit.broad.genome.math.Order;
import edu.mit.broad.genome.math.RandomSeedGenerators;
import edu.mit.broad.genome.math.SortMode;
import edu.mit.broad.genome.objects.DatasetRDBImpl_light;
import edu.mit.broad.genome.objects.DefaultDataset;
import edu.mit.broad.genome.objects.GeneSet;
import edu.mit.broad.genome.objects.RankedListDb;
import edu.mit.broad.genome.objects.StringDataframe;
import edu.mit.broad.vdb.chip.Chip;
import xtools.rnai.alg.RigerUtils;
import xtools.rnai.alg.RnaiTests;
import xtools.rnai.alg.Support;
import xtools.rnai.obj.RigerGene;
import xtools.rnai.reports.RigerReports;

/**
 * RIGER on a hairpin dataset with its chip.
 */
class RigerTest extends WindowTestSupport {

    @TempDir
    Path dir;

    /**
     * The order matches the effect array in writeData and the row order of the hand-made ranked
     * list, so index 0 is always UP.
     */
    static final String[] GENES = { "UP", "MID", "FLAT", "DOWN" };

    /**
     * Three hairpins per gene over three class A and three class B samples: UP's hairpins are
     * much higher in A, DOWN's in B.
     */
    private String writeData() throws Exception {
        // The dimension line says 12 rows (four genes times three hairpins) by 6 samples, three
        // each for classes A and B.
        StringBuilder gct = new StringBuilder("#1.2\n12\t6\nName\tDescription\tA1\tA2\tA3\tB1\tB2\tB3\n");
        StringBuilder chip = new StringBuilder("Probe Set ID\tGene Symbol\tGene Title\n");
        // The effect is added only to class A samples: +5 for UP, +1 for MID, none for FLAT and -5
        // for DOWN.
        double[] effect = { 5, 1, 0, -5 };
        for (int g = 0; g < 4; g++) {
            for (int h = 0; h < 3; h++) {
                String hairpin = GENES[g] + "_sh" + h;
                gct.append(hairpin).append("\thp");
                for (int s = 0; s < 6; s++) {
                    // A small deterministic noise between 0 and 0.8 in steps of 0.2. For example,
                    // h = 1 and s = 2 give (7 + 6) % 5 = 3, which gives 0.6.
                    double base = (h * 7 + s * 3) % 5 * 0.2;
                    gct.append('\t').append(s < 3 ? base + effect[g] : base);
                }
                gct.append('\n');
                // Each chip line maps the hairpin to its gene symbol and to a lowercase title such
                // as "up gene".
                chip.append(hairpin).append('\t').append(GENES[g]).append('\t').append(GENES[g].toLowerCase()).append(" gene\n");
            }
        }
        Files.writeString(dir.resolve("hairpins.chip"), chip);
        Path file = dir.resolve("hairpins.gct");
        Files.writeString(file, gct);
        return file.toString();
    }

    @Test
    void rigerOpensTheScoreAndNesMapsAndSavesTheReports() throws Exception {
        // The chip path is the second argument, and the test requires the opened model to carry
        // the chip.
        HeatMap.main(new String[] { writeData(), dir.resolve("hairpins.chip").toString() });
        JFrame frame = (JFrame) waitForWindow("hairpins.gct", JFrame.class);
        HeatMapPanel panel = (HeatMapPanel) frame.getContentPane().getComponent(0);
        assertTrue(panel.getModel().getChip() != null);
        onEdt(() -> panel.getColumnAnnotatorModel().addCategoryGroup(0, new DefaultCategoryGroup("Class",
                new String[] { "A1", "A2", "A3", "B1", "B2", "B3" }, new String[] { "A", "A", "A", "B", "B", "B" }, new String[] { "A", "B" })));

        later(() -> itemOf(frame, "Tools", "RIGER\u2026").doClick(0));
        JDialog parameters = (JDialog) waitForWindow("RIGER", JDialog.class);
        click(parameters, "Add");
        click(parameters, "OK");
        JFrame nes = (JFrame) waitForWindow("RIGER Normalized Enrichment Scores", JFrame.class);
        Dataset view = ((HeatMapPanel) nes.getContentPane().getComponent(0)).getModel().getDataset(false, false, true);
        // One row per gene. UP, whose hairpins are far higher in A, comes first, and DOWN, which
        // is higher in B, comes last.
        assertEquals(4, view.getRowCount());
        assertEquals("UP", view.getRowName(0));
        assertEquals("DOWN", view.getRowName(3));
        later(() -> itemOf(nes, "View", "shRNA Ranked Heat Map").doClick(0));
        assertTrue(waitForWindow("shRNA Feature Selection", JFrame.class) != null);
        // The comparisons dialog opens again after it was closed.
        for (int opened = 0; opened < 2; opened++) {
            later(() -> itemOf(nes, "View", "Comparisons").doClick(0));
            Window comparisons = waitForWindow("Class Comparisons");
            // The comparisons window is only hidden, and the loop opens it a second time from the
            // same menu item.
            onEdt(() -> comparisons.setVisible(false));
        }

        later(() -> itemOf(nes, "File", "Save RIGER Report\u2026").doClick(0));
        chooseFile("Choose Directory", dir);
        // The gene report is written last: a header and a line per gene.
        List<String> lines = waitForLines(dir.resolve("gene-report-1.xls"), 5);
        assertEquals("NAME\tNES\tNP\tFDR\tES\tRANK\tNUM_HAIRPINS\tHAIRPIN_RANKS", lines.get(0));
        assertTrue(lines.get(1).startsWith("UP\t"), lines.get(1));
        // The hairpin report has a header and one line for each of the 12 hairpins.
        assertEquals(13, Files.readAllLines(dir.resolve("shRNA-report-1.xls")).size());
    }

    /**
     * Each call builds a new seed generator from the given seed, so two calls with the same seed
     * start from the same random state.
     */
    private static EnrichmentDb[] riger(RankedListDb rdb, GeneSet[] sets, Chip chip, long seed) throws Exception {
        return new RnaiTests().shuffleGeneSet_precannedRankedList(rdb, sets, chip, 100,
                new DefaultGeneSetCohort.Generator(new GeneSetScoringTables.Weighted(), true),
                new RandomSeedGenerators.Custom(seed), Support.Helper.lookup("asis"), null, null);
    }

    @Test
    void hairpinsAtTheTopGiveTheHighestNesAndTheSeedRepeatsTheScores() throws Exception {
        // Only the chip is read here; the GCT that writeData also writes is not used.
        Chip chip = new ChipFile(new File(writeDataAndChip())).getChip();
        // Row i scores 12 - i, so in descending order UP's three hairpins take ranks 1 to 3 and
        // DOWN's take the bottom three.
        Matrix m = new Matrix(12, 1);
        String[] rows = new String[12];
        for (int i = 0; i < 12; i++) {
            rows[i] = GENES[i / 3] + "_sh" + (i % 3);
            m.setElement(i, 0, 12 - i);
        }
        RankedListDb rdb = new DatasetRDBImpl_light(new DefaultDataset("ranked", m, rows, new String[] { "Comparison 1" }, true),
                SortMode.REAL, Order.DESCENDING, true);
        // The gene sets group the ranked hairpins by the gene the chip assigns them to, giving one
        // set per gene.
        GeneSet[] sets = RigerUtils.createGeneSets_of_constructs(rdb.getRankedList(0), chip);
        EnrichmentDb db = riger(rdb, sets, chip, 779948241L)[0];
        double best = db.getResultForGeneSet("UP").getScore().getNES();
        for (String g : GENES) assertTrue(db.getResultForGeneSet(g).getScore().getNES() <= best);
        // All of UP's hairpins are at the very top, so its tag fraction is 1.
        assertEquals(1.0, db.getResultForGeneSet("UP").getSignal().getTagFraction());
        // A second run with the same seed must reproduce both NES and NP for every gene.
        EnrichmentDb again = riger(rdb, sets, chip, 779948241L)[0];
        for (String g : GENES) {
            assertEquals(db.getResultForGeneSet(g).getScore().getNES(), again.getResultForGeneSet(g).getScore().getNES());
            assertEquals(db.getResultForGeneSet(g).getScore().getNP(), again.getResultForGeneSet(g).getScore().getNP());
        }

        // The hairpin report has one row per hairpin in rank order, so row 0 is UP_sh0 with its
        // gene in column 2.
        StringDataframe hairpins = RigerReports.makeRigerReport_cs_level(rdb.getRankedList(0), null, db, chip);
        assertEquals(12, hairpins.getNumRow());
        assertEquals("UP_sh0", hairpins.getRowName(0));
        assertEquals("UP", hairpins.getElement(0, 2));
        assertEquals("Yes", hairpins.getElement(0, 3));
        RigerGene[] genes = RigerGene.Helper.createRigerGenes(rdb.getRankedList(0), null, db, chip);
        StringDataframe report = RigerReports.makeRigerReport_gene_level("Comparison 1", genes, null);
        assertEquals(4, report.getNumRow());
        assertEquals("UP", report.getRowName(0));
        // "1,2,3" lists the one-based ranks of UP's three hairpins.
        assertEquals("1,2,3", report.getElement(0, 6));
    }

    /**
     * Writes both files and returns the chip path; the GCT path from writeData is discarded.
     */
    private String writeDataAndChip() throws Exception {
        writeData();
        return dir.resolve("hairpins.chip").toString();
    }
}
