/*
 * Exercises the analysis tools on heat maps opened from GCT text, through their dialogs and menus,
 * and checks some numeric parts directly. Dialog tests build the dialog on the event thread with
 * onEdt, show it through later() and then wait for the window it opens by title. input() finds a
 * parameter's editor by its label, and markerSelection() polls for option panes and the result
 * frame in turn. The numeric tests trace quantile and rank normalization, combination counts,
 * Benjamini-Hochberg rates, Venn region counts and RMatrix's column layout.
 */
package org.tornenex.analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigInteger;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.clustering.hierarchical.MarkerSelectionDialog;
import org.tornenex.clustering.hierarchical.algorithm.metrics.Spearman;
import org.tornenex.gui.CategoryChooserParameter;
import org.tornenex.gui.parameters.AlgorithmInputPanel;
import org.tornenex.gui.venn.VennPanel;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.WindowTestSupport;
import org.tornenex.heatmap.r.RMatrix;
import org.tornenex.heatmap.r.RVennDiagram;
import org.tornenex.marker.MarkerSelection;
import org.tornenex.marker.permutation.CombinationGenerator;
import org.tornenex.math.adjust.gui.AdjustDataDialog;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultClassVector;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.matrix.DefaultFeatureSet;
import org.tornenex.stats.QuantileNorm;
import org.tornenex.table.FieldToKeyToValueTableModel;

/**
 * Adjust Data, Marker Selection and the Venn diagram, from the Tools menu and from R.
 */
class AnalysesTest extends WindowTestSupport {

    @TempDir
    Path dir;

    /**
     * @return the input after the label of the parameter in the panel
     */
    static Component input(Container panel, String parameter) {
        Component[] components = panel.getComponents();
        for (int i = 0; i < components.length; i++) {
            // A label with the text yields the component right after it among the same container's
            // children, taken as the parameter's editor; otherwise the search goes depth first
            // into each child container, and null means no such label.
            if (components[i] instanceof JLabel && parameter.equals(((JLabel) components[i]).getText())) {
                return components[i + 1];
            }
            if (components[i] instanceof Container) {
                Component c = input((Container) components[i], parameter);
                if (c != null) return c;
            }
        }
        return null;
    }

    /**
     * Runs one function: a check box is ticked and any other input gets the text, the dialog is
     * shown through later() so OK can be pressed, and the data of the Adjusted Data frame is read;
     * that frame is then disposed so the next call waits for a new one.
     */
    private static Dataset adjust(HeatMap hm, String parameter, String text) throws Exception {
        AdjustDataDialog dialog = onEdt(() -> new AdjustDataDialog(hm.getHeatMapPanel()));
        AlgorithmInputPanel panel = dialog.getAlgorithmInputPanel();
        onEdt(() -> {
            Component c = input(panel, parameter);
            if (c instanceof JCheckBox) ((JCheckBox) c).setSelected(true);
            else ((JTextField) c).setText(text);
        });
        later(() -> dialog.showInputDialog());
        click(waitForWindow("Adjust Data"), "OK");
        JFrame result = (JFrame) waitForWindow("Adjusted Data");
        Dataset d = ((HeatMapPanel) result.getContentPane().getComponent(0)).getModel().getDataset(false, false, true);
        onEdt(() -> result.dispose());
        return d;
    }

    @Test
    void adjustDataAppliesEachFunction() throws Exception {
        HeatMap hm = open(dir, GCT);
        assertEquals(3.0, adjust(hm, "Ceiling", "3").getValue(0, 3));
        assertEquals(2.0, adjust(hm, "Floor", "2").getValue(0, 0));
        assertEquals(1.0, adjust(hm, "Log2", null).getValue(0, 1), 1e-9);
        assertEquals(16.0, adjust(hm, "Inverse Log2", null).getValue(0, 3), 1e-9);
        assertEquals(-1.5, adjust(hm, "Mean row center", null).getValue(0, 0), 1e-9);
        assertEquals(-1.5, adjust(hm, "Median row center", null).getValue(0, 0), 1e-9);
        Dataset rows = adjust(hm, "Normalize Rows", null);
        assertEquals(1 / Math.sqrt(5.0 / 3), rows.getValue(0, 0), 1e-9);
        // Mean column center subtracts from the first value, 1.0, the mean of the six values of
        // column 0 written in the sum.
        assertEquals(1.0 - (1 + 4 + 1.5 - 1 + 10 + 0.1) / 6, adjust(hm, "Mean column center", null).getValue(0, 0), 1e-9);
        assertEquals(-0.25, adjust(hm, "Median column center", null).getValue(0, 0), 1e-9);
        assertTrue(adjust(hm, "Normalize columns", null).getValue(4, 0) > 0);
        Dataset quantiles = adjust(hm, "Quantile Normalization", null);
        assertEquals(quantiles.getValue(4, 0), quantiles.getValue(4, 1), 1e-9);
        Dataset ranks = adjust(hm, "Rank Normalization", null);
        assertEquals(6.0, ranks.getValue(4, 0));
        // Rank normalization keeps row metadata such as the description.
        assertEquals("gene one", ranks.getRowMetadata(0, "description"));
    }

    @Test
    void quantileNormalisationAndColumnRanks() {
        // The sorted columns are 2,3,4,5 / 1,2,4,4 / 3,4,6,8, whose row means give the quantile
        // values 2, 3, 4.667 and 5.667; a[0][0] = 5 is largest in column 0 and gets 5.667, the two
        // 4s of column 1 share ranks 3 and 4 and get (4.667 + 5.667) / 2 = 5.167, and a[0][2] = 3
        // is smallest in column 2 and gets 2.
        double[][] a = { { 5, 4, 3 }, { 2, 1, 4 }, { 3, 4, 6 }, { 4, 2, 8 } };
        QuantileNorm.qnorm(a);
        assertArrayEquals(new double[] { 5.666666666666667, 5.166666666666667, 2.0 }, a[0], 1e-9);
        assertArrayEquals(new double[] { 2.0, 2.0, 3.0 }, a[1], 1e-9);
        // In column 0 the two 3s share ranks 2 and 3 and get 2.5 each; in column 1 the NaN stays
        // NaN while 2 and 1 rank as 2 and 1.
        double[][] b = { { 3, Double.NaN }, { 1, 2 }, { 3, 1 } };
        Spearman.columnRankNormalize(b);
        assertArrayEquals(new double[] { 2.5, 1, 2.5 }, new double[] { b[0][0], b[1][0], b[2][0] });
        assertTrue(Double.isNaN(b[0][1]));
        assertEquals(2.0, b[1][1]);
    }

    /**
     * Columns a1..a3 of class "a" then b1..b3 of class "b", named with the prefixes a and b.
     */
    private static HeatMap annotated(Path dir, String a, String b) throws Exception {
        // Row up is high in the first class, down high in the second, and flat mixed.
        String gct = "#1.2\n3\t6\nName\tDescription\t" + a + "1\t" + a + "2\t" + a + "3\t" + b + "1\t" + b + "2\t" + b + "3\n"
                + "up\td\t9\t10\t11\t1\t2\t3\nflat\td\t5\t1\t3\t3\t5\t1\ndown\td\t1\t2\t1\t8\t9\t8\n";
        HeatMap hm = open(dir, gct);
        // The group lists columns in a shuffled order with their classes, so class membership has
        // to follow names, not positions.
        onEdt(() -> hm.getHeatMapPanel().getColumnAnnotatorModel().addCategoryGroup(0, new DefaultCategoryGroup("Type",
                new String[] { b + "1", a + "1", b + "2", a + "2", b + "3", a + "3" }, new String[] { "b", "a", "b", "a", "b", "a" },
                new String[] { "a", "b" })));
        return hm;
    }

    private static HeatMapPanel markerSelection(HeatMap hm, String statistic, String permutations) throws Exception {
        onEdt(() -> {
            // Frames of earlier runs are disposed so the polling below finds only this run's
            // result.
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && ((JFrame) w).getTitle().startsWith("Marker Selection")) w.dispose();
            }
        });
        MarkerSelectionDialog dialog = onEdt(() -> new MarkerSelectionDialog(hm.getModel()));
        dialog.setParameterValue("Test statistic", new Object[] { statistic });
        AlgorithmInputPanel panel = dialog.getAlgorithmInputPanel();
        onEdt(() -> ((JTextField) input(panel, "Permutations")).setText(permutations));
        later(() -> dialog.showInputDialog());
        Window parameters = waitForWindow("Marker Selection", JDialog.class);
        onEdt(() -> {
            CategoryChooserParameter chooser = findComponent(panel, CategoryChooserParameter.class);
            // The class chooser must hold exactly one value before OK is pressed.
            assertEquals(1, chooser.getValue().length);
        });
        clickLater(parameters, "OK");
        // Fewer than 10 columns a class: keep the permutations asked for; a small total is done
        // completely, as a message tells.
        java.util.List<Object> messages = new java.util.ArrayList<Object>();
        JFrame result = null;
        // Up to 400 passes, 25 ms apart: each answers any showing option pane with No and keeps
        // its message, then looks for the result frame.
        for (int i = 0; i < 400 && result == null; i++) {
            Object message = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane) {
                        javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        pane.setValue("No");
                        w.dispose();
                        return pane.getMessage();
                    }
                }
                return null;
            });
            if (message != null) messages.add(message);
            result = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().startsWith("Marker Selection")) return (JFrame) w;
                }
                return null;
            });
            Thread.sleep(25);
        }
        assertTrue(messages.get(0).toString().startsWith("We suggest"), messages.toString());
        if (!permutations.equals("0")) {
            // 20 is the number of ways to pick 3 of the 6 columns as one class, the total checked
            // in permutationCountsAndFalseDiscoveryRates.
            assertEquals("Performing all possible permutations (20).", messages.get(1));
        }
        Thread.sleep(300);
        return (HeatMapPanel) result.getContentPane().getComponent(0);
    }

    private static FieldToKeyToValueTableModel<String> scores(HeatMapPanel result) {
        // The row table's model holds the results per feature, with fields such as score, p-value
        // and FDR(BH).
        return (FieldToKeyToValueTableModel<String>) result.getRowTable().getModel();
    }

    /**
     * Answers the option pane shown with the option of the text.
     */
    static Object waitForAnyMessage(String option) throws Exception {
        // 400 tries, 25 ms apart: the first option pane found is answered with the option and
        // disposed, and its message returned; no pane by then fails the test.
        for (int i = 0; i < 400; i++) {
            Object message = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane) {
                        javax.swing.JOptionPane pane = (javax.swing.JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        Object m = pane.getMessage();
                        pane.setValue(option);
                        w.dispose();
                        return m;
                    }
                }
                return null;
            });
            if (message != null) return message;
            Thread.sleep(25);
        }
        throw new AssertionError("No message");
    }

    @Test
    void markerSelectionScoresEachFeature() throws Exception {
        HeatMap hm = annotated(dir, "A", "B");
        // 100 permutations are asked but only 20 splits exist, so all 20 are done and up gets its
        // exact p-value, 0.1; up must score above 0 and down below.
        FieldToKeyToValueTableModel<String> t = scores(markerSelection(hm, "T-Test", "100"));
        assertTrue((Double) t.getValue("score", "up") > 0);
        assertTrue((Double) t.getValue("score", "down") < 0);
        assertEquals(0.1, (Double) t.getValue("p-value", "up"), 1e-9);
        assertTrue((Double) t.getValue("FDR(BH)", "flat") >= (Double) t.getValue("FDR(BH)", "up"));

        // With 0 permutations no enumeration message is expected, yet the signal-to-noise p-values
        // must still separate up from flat.
        FieldToKeyToValueTableModel<String> snr = scores(markerSelection(hm, "Signal To Noise", "0"));
        assertTrue((Double) snr.getValue("p-value", "up") < 0.01);
        assertTrue((Double) snr.getValue("p-value", "flat") > 0.5);
    }

    @Test
    void markerSelectionScoresClassAAgainstClassBWhateverTheColumnNames() throws Exception {
        HeatMapPanel ab = markerSelection(annotated(dir, "A", "B"), "T-Test", "0");
        // With prefixes tumor_ and normal_ alphabetical order of the column names is the reverse
        // of A and B, yet the scores must match and up stay positive and first in the result's
        // rows.
        HeatMapPanel tumorNormal = markerSelection(annotated(dir, "tumor_", "normal_"), "T-Test", "0");
        for (String row : new String[] { "up", "flat", "down" }) {
            assertEquals(scores(ab).getValue("score", row), scores(tumorNormal).getValue("score", row));
        }
        assertTrue((Double) scores(tumorNormal).getValue("score", "up") > 0);
        assertEquals("up", tumorNormal.getModel().getDataset(false, false, true).getRowName(0));
    }

    @Test
    void permutationCountsAndFalseDiscoveryRates() {
        // C(6,3) = 6·5·4 / 3! = 20, and iterating C(4,2) must yield its 6 combinations one by one.
        assertEquals(BigInteger.valueOf(20), new CombinationGenerator(6, 3).getTotal());
        CombinationGenerator g = new CombinationGenerator(4, 2);
        int count = 0;
        while (g.hasMore()) {
            g.getNext();
            count++;
        }
        assertEquals(6, count);
        // For n = 5, p·n/rank gives 0.01·5/1, 0.02·5/2, 0.03·5/3 and 0.04·5/4, each 0.05, and
        // 0.5·5/5 = 0.5.
        assertArrayEquals(new double[] { 0.05, 0.05, 0.05, 0.05, 0.5 },
                MarkerSelection.benjaminiHochberg(new double[] { 0.01, 0.02, 0.03, 0.04, 0.5 }), 1e-12);
        // NaN is left out of n: with two real p-values, 0.01 has rank 1 and gets 0.01·2/1 = 0.02,
        // and the NaN stays NaN.
        double[] q = MarkerSelection.benjaminiHochberg(new double[] { 0.5, Double.NaN, 0.01 });
        assertEquals(0.02, q[2], 1e-12);
        assertTrue(Double.isNaN(q[1]));
    }

    @Test
    void completeEnumerationGivesExactPValues() throws Exception {
        DefaultDataset d = new DefaultDataset(new double[][] { { 9, 10, 11, 1, 2, 3 } });
        // One row, three a columns against three b columns, with 20 permutations asked; the exact
        // value expected is 0.1, as through the dialog.
        MarkerSelection ms = new MarkerSelection(d, null, new DefaultClassVector(new String[] { "a", "a", "a", "b", "b", "b" }),
                null, 20, 2, null, false, true, MarkerSelection.T_TEST, 0.0, 1, null, null, false, -1.0, true, -1.0);
        ms.setOutputOdfFile(false);
        ms.execute();
        assertEquals(0.1, ms.getFeatureSpecificPValues()[0], 1e-12);
    }

    @Test
    void vennDiagramFromTheToolsMenu() throws Exception {
        HeatMap hm = open(dir, GCT);
        // The menu text ends in the single ellipsis character, not three dots.
        later(() -> itemOf(hm.getJFrame(), "Tools", "Venn Diagram\u2026").doClick(0));
        Window parameters = waitForWindow("Venn Diagram");
        click(parameters, "Enter Text");
        Window text = waitForWindow("Enter Text");
        // Three lines of text become one set of three members, counted in region 1, the first set
        // alone.
        onEdt(() -> ((JTextArea) findComponent(((JDialog) text).getContentPane(), JTextArea.class)).setText("a\nb\nc\n"));
        click(text, "OK");
        click(parameters, "OK");
        JDialog venn = (JDialog) waitForWindow("Venn Diagram");
        VennPanel panel = findComponent(venn.getContentPane(), VennPanel.class);
        assertEquals(1, panel.getSetCount());
        assertEquals(3, panel.getCount(1));
    }

    @Test
    void vennRegionCounts() {
        // Region numbers are bit masks of the sets, 1 for A, 2 for B and 4 for C: x is only in A
        // (1), w only in B (2), v only in C (4), y in A and B (3), z in all three (7), and nothing
        // in A and C alone (5).
        VennPanel panel = new VennPanel(set("A", "x", "y", "z"), set("B", "y", "z", "w"), set("C", "z", "v"), 300);
        assertEquals(1, panel.getCount(1));
        assertEquals(1, panel.getCount(2));
        assertEquals(1, panel.getCount(4));
        assertEquals(1, panel.getCount(3));
        assertEquals(0, panel.getCount(5));
        assertEquals(1, panel.getCount(7));
    }

    private static DefaultFeatureSet set(String name, String... members) {
        DefaultFeatureSet s = new DefaultFeatureSet();
        s.setName(name);
        s.setFeatures(java.util.Arrays.asList(members));
        return s;
    }

    @Test
    void vennDiagramsFromR() throws Exception {
        Path file = dir.resolve("venn.png");
        // Writes a PNG of three sets through R and reads it back to check its width of 640 pixels.
        RVennDiagram.vennDiagramImage(new String[] { "A", "B", "C" }, new String[] { "X", "Y", "Z" }, new String[] { "A", "Y" },
                "Set 1", "Set 2", "Set 3", "png", file.toString());
        assertEquals(640, ImageIO.read(file.toFile()).getWidth());
        // Two sets with a null third open a window titled Venn.
        later(() -> RVennDiagram.vennDiagram(new String[] { "A" }, new String[] { "A", "B" }, null, "one", "two", null));
        assertTrue(waitForWindow("Venn").isShowing());
    }

    @Test
    void rMatrixHoldsItsValuesColumnByColumn() {
        // Values fill the matrix column by column: with two rows, column 0 holds 1 and NA and
        // column 1 holds 3 and 4; NA comes back as null.
        RMatrix m = new RMatrix(new String[] { "1", "NA", "3", "4" }, new String[] { "r1", "r2" }, new String[] { "c1", "c2" });
        assertArrayEquals(new String[] { "3", "4" }, m.getColumn(1));
        assertArrayEquals(new String[] { "1", null }, m.getColumn(0));
    }
}
