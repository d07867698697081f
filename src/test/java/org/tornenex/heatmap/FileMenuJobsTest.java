/*
 * Drives File menu items of an open heat map that read side files. These categorize columns and
 * features from SIN and GMT files, add CSV columns as feature annotations, collapse probes to gene
 * symbols by median or maximum, and fetch gene information from a table named by a system
 * property. Website cases start an Apache FTP server on a free local port, with an anonymous user
 * rooted in the temporary folder, and point the wizard's website property at it. Each test clicks
 * through the dialogs as a user would, then polls the model or a table until the loaded data
 * appears.
 */
package org.tornenex.heatmap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.category.CategoryGroup;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.menu.CsvColumnSelectionPanel;
import org.tornenex.menu.wizard.FTPFileSelectionWizard;

/**
 * The heat map's File menu items that read other files: categorize, annotate features and collapse
 * probes to gene symbols, from a local file and from the website, which a small FTP server on this
 * machine stands in for.
 */
class FileMenuJobsTest extends WindowTestSupport {

    /**
     * A comment line leads the CSV, and rows are keyed by Probe Set ID: g1 and g2 share TP53, g3
     * is EGFR and g4 has no symbol, written as ---.
     */
    static final String CSV = "#%comment line\n\"Probe Set ID\",\"Gene Symbol\",\"Gene Title\"\n"
            + "\"g3\",\"EGFR\",\"epidermal growth factor receptor\"\n\"g4\",\"---\",\"---\"\n"
            + "\"g1\",\"TP53\",\"tumor protein p53\"\n\"g2\",\"TP53\",\"tumor protein p53\"\n";

    @TempDir
    Path dir;

    private FtpServer server;

    /**
     * Runs after every test, pass or fail, so a started server never outlives its test and neither
     * system property leaks into the next one.
     */
    @AfterEach
    void stopServer() {
        if (server != null) server.stop();
        System.clearProperty(FTPFileSelectionWizard.WEBSITE_PROPERTY);
        System.clearProperty("org.bradabex.gc.endpoint");
    }

    /** Serves the folder as the website: annotations/HG-Test/HG-Test.annot.csv. */
    private void website() throws Exception {
        Path platform = Files.createDirectories(dir.resolve("site/annotations/HG-Test"));
        Files.writeString(platform.resolve("HG-Test.annot.csv"), CSV);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Port 0 lets the system pick a free port, which is read back once the server has started.
        listener.setPort(0);
        listener.setServerAddress("localhost");
        factory.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(dir.resolve("site").toString());
        factory.getUserManager().save(anonymous);
        server = factory.createServer();
        server.start();
        int port = factory.getListener("default").getPort();
        // The wizard's list comes from this property, so it must be set before the menu item is
        // clicked.
        System.setProperty(FTPFileSelectionWizard.WEBSITE_PROPERTY, "localhost:" + port + "/annotations");
    }

    /** Picks the first entry of the website list on the wizard's page and goes on. */
    private void pickFromWebsite(JDialog wizard, String button) throws Exception {
        // On the first page index 0 is the only platform folder, HG-Test, and on the next it is
        // the only file.
        onEdt(() -> findComponent(wizard.getContentPane(), JList.class).setSelectedIndex(0));
        click(wizard, button);
    }

    private static Dataset collapsed(HeatMap hm) throws Exception {
        // The collapsed map opens in a new frame titled after the original plus -collapsed; the
        // mapping window is also awaited before the dataset is read.
        JFrame frame = (JFrame) waitForWindow(hm.getJFrame().getTitle() + "-collapsed", JFrame.class);
        waitForWindow("Symbol To Probe Set Mapping");
        return onEdt(() -> findComponent(frame.getContentPane(), HeatMapPanel.class).getModel().getDataset(false, false, true));
    }

    @Test
    void categorizeColumnsFromASinFileAndFeaturesFromAGmtFile() throws Exception {
        HeatMap hm = open(dir, GCT);
        Path sin = dir.resolve("samples.sin");
        // The Tissue column gives each sample's category and Tissue color its color, so liver is
        // red and lung is blue.
        Files.writeString(sin, "Sample\tTissue\tTissue color\nS1\tliver\t#FF0000\nS2\tliver\t#FF0000\nS3\tlung\t#0000FF\n");
        later(() -> itemOf(hm.getJFrame(), "File", "Categorize Columns\u2026").doClick(0));
        chooseFile("Select Sample Info File", sin);
        Path gmt = dir.resolve("sets.gmt");
        // Each GMT line holds a set name, a description that may be empty, then its features.
        Files.writeString(gmt, "UP\t\tg1\tg4\nDOWN\tfalling\tg2\n");
        later(() -> itemOf(hm.getJFrame(), "File", "Categorize Features\u2026").doClick(0));
        chooseFile("Select Gene Info File", gmt);
        // Waits up to ten seconds, in 25 ms steps, for both GMT sets to appear as row category
        // groups.
        for (int i = 0; i < 400 && hm.getModel().getRowAnnotatorModel().getSize() < 2; i++) Thread.sleep(25);

        CategoryGroup tissue = hm.getModel().getColumnAnnotatorModel().getCategoryGroup(0);
        assertEquals("lung", tissue.getCategory("S3"));
        assertEquals(Color.RED, hm.getHeatMapPanel().getColumnAnnotatorColorModel().getColor("liver"));
        // The band at the top of column S3's header shows S3's category, lung.
        Color band = onEdt(() -> {
            JTable columns = hm.getHeatMapPanel().getColumnTable();
            // Cell (0, 2) belongs to the third column, S3; it is painted into an image so the
            // color at pixel (1, 5) can be read.
            Component c = columns.prepareRenderer(columns.getCellRenderer(0, 2), 0, 2);
            c.setSize(columns.getCellRect(0, 2, false).getSize());
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(image.getGraphics());
            return new Color(image.getRGB(1, 5));
        });
        assertEquals(Color.BLUE, band);
        // Group 0 is the GMT's first line, its features in file order.
        CategoryGroup up = hm.getModel().getRowAnnotatorModel().getCategoryGroup(0);
        assertEquals("UP", up.getName());
        assertArrayEquals(new String[] { "g1", "g4" }, up.getKeys());
    }

    @Test
    void annotateFeaturesFromACsvFileAddsTheChosenColumnsKeyedByFeatureName() throws Exception {
        HeatMap hm = open(dir, GCT);
        Path csv = dir.resolve("annot.csv");
        Files.writeString(csv, CSV);
        later(() -> itemOf(hm.getJFrame(), "File", "From File").doClick(0));
        chooseFile("Open", csv);
        // Only the Gene Symbol box is left checked, so just that column should be added.
        selectColumnAndLoad("Gene Symbol");
        assertSymbolColumn(hm);
    }

    @Test
    void annotateFeaturesFromTheWebsiteDownloadsTheChosenFile() throws Exception {
        // The server is started first so the wizard has folders to list.
        website();
        HeatMap hm = open(dir, GCT);
        later(() -> itemOf(hm.getJFrame(), "File", "From Website\u2026").doClick(0));
        JDialog wizard = (JDialog) waitForWindow("Select File", JDialog.class);
        pickFromWebsite(wizard, "Next >");
        pickFromWebsite(wizard, "Finish");
        selectColumnAndLoad("Gene Symbol");
        assertSymbolColumn(hm);
    }

    private void selectColumnAndLoad(String column) throws Exception {
        JDialog select = (JDialog) waitForWindow("Select Columns");
        onEdt(() -> {
            // Checks only the box whose label matches the column and clears every other one.
            for (JCheckBox cb : findComponent(select.getContentPane(), CsvColumnSelectionPanel.class).getAnnotationCheckBoxes()) {
                cb.setSelected(cb.getText().equals(column));
            }
        });
        click(select, "OK");
    }

    private static void assertSymbolColumn(HeatMap hm) throws Exception {
        JTable table = hm.getHeatMapPanel().getRowTable();
        int column = -1;
        // Polls for up to ten seconds, in 25 ms steps, until the row table's model has a Gene
        // Symbol column.
        for (int i = 0; i < 400 && column < 0; i++) {
            Thread.sleep(25);
            column = onEdt(() -> {
                for (int c = 0; c < table.getModel().getColumnCount(); c++) {
                    if (table.getModel().getColumnName(c).equals("Gene Symbol")) return c;
                }
                return -1;
            });
        }
        final int c = column;
        List<Object> symbols = onEdt(() -> {
            java.util.List<Object> values = new java.util.ArrayList<Object>();
            // The first four table rows are g1 to g4, so the symbols follow from the CSV by
            // feature name, not by CSV order.
            for (int r = 0; r < 4; r++) values.add(table.getModel().getValueAt(r, c));
            return values;
        });
        assertEquals(List.of("TP53", "TP53", "EGFR", "---"), symbols);
    }

    @Test
    void collapseProbesWithAFileFromTheWebsiteByMedian() throws Exception {
        website();
        HeatMap hm = open(dir, GCT);
        later(() -> itemOf(hm.getJFrame(), "File", "Collapse Probes To Gene Symbols\u2026").doClick(0));
        JDialog wizard = (JDialog) waitForWindow("Choose file source", JDialog.class);
        // Each click picks an option or turns the page; the two list pages then pick the platform
        // and its file.
        click(wizard, "Use File From Website");
        click(wizard, "Next >");
        pickFromWebsite(wizard, "Next >");
        pickFromWebsite(wizard, "Next >");
        click(wizard, "Use Median Probe");
        click(wizard, "Finish");

        // g1 and g2 collapse into TP53 and g3 into EGFR, while g4's --- gives no row; a median of
        // two values is their mean, so 2.5 is the midpoint of g1's and g2's first values.
        Dataset d = collapsed(hm);
        assertArrayEquals(new String[] { "TP53", "EGFR" }, DatasetUtil.getRowNames(d));
        assertEquals(2.5, d.getValue(0, 0));
        // The gene title becomes the collapsed row's description.
        assertEquals("epidermal growth factor receptor", d.getRowMetadata(1, "description"));
    }

    @Test
    void collapseProbesWithACustomChipFileByMaximum() throws Exception {
        HeatMap hm = open(dir, GCT);
        Path chip = dir.resolve("test.chip");
        // g1 and g2 map to TP53 and g5 has no symbol; features missing from this file get no row.
        Files.writeString(chip, "Probe Set ID\tGene Symbol\tGene Title\ng1\tTP53\tp53\ng2\tTP53\tp53\ng5\t\t\n");
        later(() -> itemOf(hm.getJFrame(), "File", "Collapse Probes To Gene Symbols\u2026").doClick(0));
        JDialog wizard = (JDialog) waitForWindow("Choose file source", JDialog.class);
        click(wizard, "Provide Custom Chip File");
        click(wizard, "Next >");
        // The custom file's path is typed into the page's first text field.
        onEdt(() -> findComponent(wizard.getContentPane(), JTextField.class).setText(chip.toString()));
        click(wizard, "Next >");
        click(wizard, "Use Maximum Probe");
        click(wizard, "Finish");

        Dataset d = collapsed(hm);
        assertArrayEquals(new String[] { "TP53" }, DatasetUtil.getRowNames(d));
        assertEquals(4.0, d.getValue(0, 0));
        assertEquals(3.0, d.getValue(0, 1));
    }

    @Test
    void geneInformationAddsTheCheckedFieldsForTheSelectedFeatures() throws Exception {
        Path table = dir.resolve("annotations.txt");
        // The endpoint property is set to this local table before the heat map opens: g1's GeneId
        // is a URN, g2's a plain number, and g3's fields are blank.
        Files.writeString(table, "Probe\tEntrez.Symbol\tEntrez.GeneId\ng1\tTP53\turn:lsid:example.org:genes:7157\n"
                + "g2\tEGFR\t1956\ng3\t\t\n");
        System.setProperty("org.bradabex.gc.endpoint", table.toString());
        HeatMap hm = open(dir, GCT);
        JTable rows = hm.getHeatMapPanel().getRowTable();
        // Rows 0 through 2 are selected, so the dialog annotates those three features.
        onEdt(() -> rows.setRowSelectionInterval(0, 2));
        onEdt(() -> itemOf(hm.getJFrame(), "File", "Gene Information\u2026").doClick(0));
        JDialog dialog = (JDialog) waitForWindow("Gene Information");
        // The check box is found and clicked by its label.
        click(dialog, "Entrez.GeneId");
        click(dialog, "Annotate");
        JTable shown = findComponent(dialog.getContentPane(), JTable.class);
        // The new field is expected at this index, one past the row table's columns; the loop
        // waits up to ten seconds for the shown table to grow past it.
        int last = rows.getModel().getColumnCount();
        for (int i = 0; i < 400 && onEdt(() -> shown.getColumnCount()) <= last; i++) Thread.sleep(25);
        assertEquals("Entrez.GeneId", onEdt(() -> shown.getModel().getColumnName(last)));
        // The URN gives its last segment, 7157, the plain id stays 1956, and g3's blank field
        // shows Not Found.
        assertEquals(List.of("7157", "1956", "Not Found"), onEdt(() -> List.of(shown.getModel().getValueAt(0, last),
                shown.getModel().getValueAt(1, last), shown.getModel().getValueAt(2, last))));
    }
}
