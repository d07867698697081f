/*
 * Drives whole heat-map windows the way a user would. Each test writes a small GCT file of six
 * genes and four samples, launches a map on it, and works through its menus, dialogs and popups.
 * Menu items are found by menu and text. A click that opens a modal dialog is queued with later,
 * so the test thread stays free to find that dialog, fill it in and press OK. Many steps poll
 * every 25 ms for up to 400 tries, or sleep briefly, because the map applies changes on the event
 * thread after the click returns. Colour bounds persist as preferences, so tests that store them
 * restore the defaults afterwards.
 */
package org.tornenex.heatmap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.file.SaveDatasetMenuItemAction;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.menu.SaveImageActionAccess;

/**
 * The heat-map window, started as a user starts it and used through its menus.
 */
class HeatMapWindowTest extends WindowTestSupport {

    /**
     * JUnit gives each test a fresh folder. open writes data.gct into it, which is why the maps
     * here have titles starting with that name.
     */
    @TempDir
    Path dir;

    /**
     * Throws AssertionError when the menu has no item with exactly that text; items inside
     * submenus are searched too.
     */
    static JMenuItem item(HeatMap hm, String menu, String text) {
        return itemOf(hm.getJFrame(), menu, text);
    }

    /**
     * The click is queued rather than waited for, because an item that shows a modal dialog would
     * otherwise block the test thread until that dialog closed. The caller then waits for the
     * dialog or its effect.
     */
    static void choose(HeatMap hm, String menu, String text) {
        final JMenuItem it = item(hm, menu, text);
        later(() -> it.doClick(0));
    }

    /**
     * Row names of the whole view in display order, with masked rows included and no selection
     * applied.
     */
    static String[] rows(HeatMap hm) {
        return DatasetUtil.getRowNames(hm.getModel().getDataset(false, false, true));
    }

    /**
     * main takes the file path as its only argument. The frame title starts with the file name,
     * and the menu bar must hold exactly these seven menus in this order.
     */
    @Test
    void startOpensTheFileNamedOnTheCommandLine() throws Exception {
        Path file = dir.resolve("start.gct");
        Files.writeString(file, GCT);
        HeatMap.main(new String[] { file.toString() });
        Window frame = waitForWindow("start.gct");
        JMenuBar bar = ((javax.swing.JFrame) frame).getJMenuBar();
        List<String> menus = new ArrayList<String>();
        for (int m = 0; m < bar.getMenuCount(); m++) menus.add(bar.getMenu(m).getText());
        assertEquals(List.of("File", "Edit", "View", "Charts", "Tools", "Window", "Help"), menus);
    }

    @Test
    void fileOpensAnotherMapAndSavesTheDatasetAsShown() throws Exception {
        HeatMap hm = open(dir, GCT);
        // Sort order 4, 0, 1, 2, 3, 5 moves g5 to the top. The reread row 0 is therefore g5 with
        // S2 = 8, and row 3 is g3, whose NaN in S3 must survive the round trip along with the
        // descriptions.
        hm.getModel().setRowSortOrder(new int[] { 4, 0, 1, 2, 3, 5 });
        // The File that save returns, not the base name passed in, is what gets read back.
        // Reopening it gives a window titled out.gct.
        File saved = SaveDatasetMenuItemAction.save(hm.getModel().getDataset(false, true, true), dir.resolve("out").toFile());
        Dataset read = HeatMap.readDataset(saved.getPath());
        assertEquals("g5", read.getRowName(0));
        assertEquals(8.0, read.getValue(0, 1));
        assertEquals("gene five", read.getRowMetadata(0, "description"));
        assertTrue(Double.isNaN(read.getValue(3, 2)));

        new OpenDatasetFile().load(saved);
        assertNotNull(waitForWindow("out.gct"));
    }

    @Test
    void saveImageDrawsTheWholeMap() throws Exception {
        HeatMap hm = open(dir, GCT);
        javax.swing.JComponent image = hm.getHeatMapPanel().getImageComponent();
        // Given the base name map and the format png, the file written is map.png. It must match
        // the component's preferred size and be taller than the 60 pixels that six rows take at
        // the default row size of 10.
        SaveImageActionAccess.save(image, "png", dir.resolve("map").toFile());
        BufferedImage png = ImageIO.read(dir.resolve("map.png").toFile());
        assertEquals(image.getPreferredSize().width, png.getWidth());
        assertEquals(image.getPreferredSize().height, png.getHeight());
        assertTrue(png.getHeight() > 6 * 10);
    }

    @Test
    void editFeatureAnnotationsAddsAGroup() throws Exception {
        HeatMap hm = open(dir, GCT);
        choose(hm, "Edit", "Edit Feature Annotations\u2026");
        JDialog dialog = (JDialog) waitForWindow("Edit Feature Annotations");
        onEdt(() -> {
            // The dialog's table sits in a scroll pane, the content pane's first component, with
            // rows in data order: row 0 is g1 and row 1 is g2. The added column becomes one row
            // annotation group that maps g2 to down.
            JTable table = (JTable) ((javax.swing.JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView();
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            model.addColumn("Type");
            model.setValueAt("up", 0, 1);
            model.setValueAt("down", 1, 1);
            return null;
        });
        click(dialog, "OK");
        assertEquals(1, hm.getHeatMapPanel().getRowAnnotatorModel().getSize());
        assertEquals("down", hm.getHeatMapPanel().getRowAnnotatorModel().getCategoryGroup(0).getCategory("g2"));
    }

    @Test
    void copySelectAllClearAndFind() throws Exception {
        HeatMap hm = open(dir, GCT);
        JTable rowTable = hm.getHeatMapPanel().getRowTable();
        // Row 1 is g2, and table columns 0 and 1 hold its name and description. The focus-gained
        // event is dispatched so that Copy treats the row table as focused. The copied text joins
        // cells with a tab and ends the row with a newline.
        onEdt(() -> {
            rowTable.setRowSelectionInterval(1, 1);
            rowTable.setColumnSelectionInterval(0, 1);
            rowTable.dispatchEvent(new FocusEvent(rowTable, FocusEvent.FOCUS_GAINED));
            item(hm, "Edit", "Copy").doClick(0);
            return null;
        });
        assertEquals("g2\tgene two\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        onEdt(() -> item(hm, "Edit", "Select All " + "Features").doClick(0));
        assertEquals(6, rowTable.getSelectedRowCount());
        onEdt(() -> item(hm, "Edit", "Clear Feature Selection").doClick(0));
        assertEquals(0, rowTable.getSelectedRowCount());

        // Find opens an input dialog, which is answered with g3's description. The 200 ms pause
        // lets the search select the match, row 2.
        choose(hm, "Edit", "Find\u2026");
        answer("gene three");
        Thread.sleep(200);
        assertArrayEquals(new int[] { 2 }, onEdt(() -> rowTable.getSelectedRows()));
    }

    /**
     * Types the text into the input dialog shown and presses OK.
     */
    static void answer(String text) throws Exception {
        // Looks up to 400 times, 25 ms apart (about 10 seconds), for a showing dialog whose
        // content is a JOptionPane.
        for (int i = 0; i < 400; i++) {
            boolean done = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        // Both the input value and the text field get the text, so it is there
                        // whichever one the dialog's caller reads. OK is set as the pane's value
                        // before the dialog is disposed.
                        pane.setInputValue(text);
                        JTextField field = findComponent(pane, JTextField.class);
                        if (field != null) field.setText(text);
                        pane.setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                        return true;
                    }
                }
                return false;
            });
            if (done) return;
            Thread.sleep(25);
        }
        throw new AssertionError("No input dialog");
    }

    @Test
    void viewMenuZoomsTogglesLabelsAndOpensItsWindows() throws Exception {
        HeatMap hm = open(dir, GCT);
        HeatMapPanel panel = hm.getHeatMapPanel();
        // Each zoom step moves the row size by 5 from the default of 10. One click on each label
        // item hides that label table.
        onEdt(() -> item(hm, "View", "Zoom In").doClick(0));
        assertEquals(15, panel.getRowSize());
        onEdt(() -> item(hm, "View", "Zoom Out").doClick(0));
        assertEquals(10, panel.getRowSize());
        onEdt(() -> item(hm, "View", "View Feature Labels").doClick(0));
        assertTrue(!panel.getRowTable().isVisible());
        onEdt(() -> item(hm, "View", "View Column Labels").doClick(0));
        assertTrue(!panel.getColumnTable().isVisible());
        // Each view window's title starts with its menu text.
        for (String[] entry : new String[][] { { "Data Table", "Data Table" }, { "Birds Eye", "Birds Eye" },
                { "Detail", "Detail" }, { "Color Scheme Legend", "Color Scheme Legend" } }) {
            choose(hm, "View", entry[0]);
            assertNotNull(waitForWindow(entry[1]), entry[0]);
        }
        // With no analysis run, History shows only a message, which waitForMessage reads and
        // closes.
        choose(hm, "View", "History");
        assertEquals("No analyses run yet.", waitForMessage());
    }

    @Test
    void legendSavesItsImage() throws Exception {
        HeatMap hm = open(dir, GCT);
        choose(hm, "View", "Color Scheme Legend");
        JDialog legend = (JDialog) waitForWindow("Color Scheme Legend");
        // The legend dialog carries its own Save Image menu. The saved legend image is 240 pixels
        // wide.
        assertEquals("Save Image", legend.getJMenuBar().getMenu(0).getItem(0).getText());
        SaveImageActionAccess.save(hm.getHeatMapPanel().getColorSchemeLegend(), "png", dir.resolve("legend").toFile());
        assertEquals(240, ImageIO.read(dir.resolve("legend.png").toFile()).getWidth());
    }

    @Test
    void toolsNewHeatMapSortMaskAndUnmask() throws Exception {
        HeatMap hm = open(dir, GCT);
        // With g1 and g2 selected, New Heat Map opens a second frame, counted among the showing
        // frames. The same selection is what Mask Features masks next, leaving four of the six
        // rows.
        onEdt(() -> hm.getHeatMapPanel().getRowTable().setRowSelectionInterval(0, 1));
        choose(hm, "Tools", "New Heat Map");
        Thread.sleep(300);
        HeatMap[] second = new HeatMap[1];
        Window w = waitForWindow("data.gct");
        assertEquals(2, onEdt(() -> {
            int frames = 0;
            for (Window f : Window.getWindows()) if (f.isShowing() && f instanceof javax.swing.JFrame) frames++;
            return frames;
        }));

        onEdt(() -> item(hm, "Tools", "Mask Features").doClick(0));
        assertEquals(4, hm.getModel().getDataset(false, false, false).getRowCount());
        // The row table lists masked rows too, so row 0 is still g1. Unmasking it leaves only g2
        // masked.
        onEdt(() -> {
            hm.getHeatMapPanel().getRowTable().setRowSelectionInterval(0, 0);
            item(hm, "Tools", "Unmask Features").doClick(0);
        });
        assertEquals(5, hm.getModel().getDataset(false, false, false).getRowCount());
        onEdt(() -> item(hm, "Tools", "Reset Feature Mask").doClick(0));
        assertEquals(6, hm.getModel().getDataset(false, false, false).getRowCount());
        // g3 holds the only NaN, in S3. Masking by missing values therefore drops g3 from the rows
        // and S3 from the columns.
        onEdt(() -> item(hm, "Tools", "Mask Features With Missing Values").doClick(0));
        assertEquals(List.of("g1", "g2", "g4", "g5", "g6"),
                List.of(DatasetUtil.getRowNames(hm.getModel().getDataset(false, false, false))));
        onEdt(() -> item(hm, "Tools", "Mask Columns With Missing Values").doClick(0));
        assertEquals(3, hm.getModel().getDataset(false, false, false).getColumnCount());

        // S1 ascending gives g4 at -1, g6 at 0.1, g1 at 1, g3 at 1.5, g2 at 4 and g5 at 10. rows
        // still lists g3 although it is masked.
        sortFeaturesBy(hm, "S1");
        assertEquals(List.of("g4", "g6", "g1", "g3", "g2", "g5"), List.of(rows(hm)));
        // A table column moved on screen still sorts by its own values.
        onEdt(() -> hm.getHeatMapPanel().getRowTable().moveColumn(1, 0));
        // Descriptions sort as text: five, four, one, six, three, two.
        sortFeaturesBy(hm, "Description");
        assertEquals(List.of("g5", "g4", "g1", "g6", "g3", "g2"), List.of(rows(hm)));
        // A descending first key leaves the second key ascending.
        onEdt(() -> hm.getHeatMapPanel().getRowAnnotatorModel().addCategoryGroup(0, new org.tornenex.category.DefaultCategoryGroup("Type",
                new String[] { "g1", "g2", "g3", "g4", "g5", "g6" }, new String[] { "a", "b", "a", "b", "a", "b" }, new String[] { "a", "b" })));
        // Type descending puts the b rows first, then the a rows. Within each group the
        // descriptions ascend: four, six, two, then five, one, three.
        sortFeaturesBy(hm, "Type", true, "Description");
        assertEquals(List.of("g4", "g6", "g2", "g5", "g1", "g3"), List.of(rows(hm)));
    }

    private static void sortFeaturesBy(HeatMap hm, String key) throws Exception {
        sortFeaturesBy(hm, key, false, null);
    }

    /**
     * Sorts by the key, descending when asked, then, when thenBy is not null, by that key ascending.
     */
    private static void sortFeaturesBy(HeatMap hm, String key, boolean descending, String thenBy) throws Exception {
        // The sort dialog is a JOptionPane whose message is a panel. Its combo boxes are taken in
        // component order: the first sets the main key and the second the following key.
        choose(hm, "Tools", "Sort Features\u2026");
        for (int i = 0; i < 400; i++) {
            boolean done = onEdt(() -> {
                for (Window d : Window.getWindows()) {
                    if (d instanceof JDialog && d.isShowing() && ((JDialog) d).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) d).getContentPane().getComponent(0);
                        List<JComboBox> boxes = new ArrayList<JComboBox>();
                        for (java.awt.Component c : ((java.awt.Container) pane.getMessage()).getComponents()) {
                            if (c instanceof JComboBox) boxes.add((JComboBox) c);
                            // The first key's Descending button stands between the two combo boxes.
                            if (descending && boxes.size() == 1 && c instanceof javax.swing.JRadioButton
                                    && ((javax.swing.JRadioButton) c).getText().equals("Descending")) {
                                ((javax.swing.JRadioButton) c).setSelected(true);
                            }
                        }
                        boxes.get(0).setSelectedItem(key);
                        if (thenBy != null) boxes.get(1).setSelectedItem(thenBy);
                        pane.setValue(JOptionPane.OK_OPTION);
                        d.dispose();
                        return true;
                    }
                }
                return false;
            });
            if (done) break;
            Thread.sleep(25);
        }
        // The pause lets the sort reach the model before the caller reads the rows.
        Thread.sleep(300);
    }

    @Test
    void windowAndHelpMenus() throws Exception {
        HeatMap hm = open(dir, GCT);
        // A window manager tells a shown frame that it is active.
        onEdt(() -> hm.getJFrame().dispatchEvent(new java.awt.event.WindowEvent(hm.getJFrame(), java.awt.event.WindowEvent.WINDOW_ACTIVATED)));
        assertNotNull(item(hm, "Window", "data.gct"));
        // A frame closed and shown again is listed again.
        javax.swing.JFrame other = onEdt(() -> new javax.swing.JFrame("Other"));
        // Two rounds show that a disposed frame shown again reappears in the menu. The empty
        // event-thread task waits until the events posted by dispose have been handled.
        for (int shown = 0; shown < 2; shown++) {
            onEdt(() -> {
                other.setVisible(true);
                // The focus manager passes on an activation only after a deactivation.
                other.dispatchEvent(new java.awt.event.WindowEvent(other, java.awt.event.WindowEvent.WINDOW_DEACTIVATED));
                other.dispatchEvent(new java.awt.event.WindowEvent(other, java.awt.event.WindowEvent.WINDOW_ACTIVATED));
            });
            assertNotNull(item(hm, "Window", "Other"));
            onEdt(() -> other.dispose());
            onEdt(() -> { });
        }
        // The About message starts with the application name from HeatMapConfig.
        choose(hm, "Help", "About Data Visualization Explorer");
        assertTrue(waitForMessage().toString().startsWith(HeatMapConfig.APP_NAME));
    }

    @Test
    void quickSearchShowsTheMatchingRows() throws Exception {
        HeatMap hm = open(dir, GCT);
        onEdt(() -> {
            // The quick-search field is the first text field in the panel. The space-separated
            // terms g2 and g5 keep just those two rows.
            JTextField field = findComponent(hm.getHeatMapPanel(), JTextField.class);
            field.setText("g2 g5");
            return null;
        });
        assertEquals(List.of("g2", "g5"), List.of(rows(hm)));
        // An expression still being typed is matched as plain text.
        onEdt(() -> findComponent(hm.getHeatMapPanel(), JTextField.class).setText("g("));
        assertEquals(0, rows(hm).length);
    }

    @Test
    void rowPopupOffersTheRowActions() throws Exception {
        HeatMap hm = open(dir, GCT);
        JTable rowTable = hm.getHeatMapPanel().getRowTable();
        // A press at (5, 5) with the popup-trigger flag and the right button opens the row popup.
        // Its items are read from the menu selection path, where the shown popup sits.
        onEdt(() -> rowTable.dispatchEvent(new MouseEvent(rowTable, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        List<String> items = onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (e instanceof JPopupMenu) {
                    for (MenuElement i : e.getSubElements()) names.add(((JMenuItem) i).getText());
                }
            }
            return names;
        });
        assertTrue(items.contains("Copy") && items.contains("Mask Features"), items.toString());
    }

    @Test
    void viewOptionsSetTheCellSizes() throws Exception {
        HeatMap hm = open(dir, GCT);
        choose(hm, "View", "Options\u2026");
        // An empty title prefix matches any showing dialog, here the options dialog. Its first
        // spinner sets both row and column sizes. The row size is polled because the change lands
        // after OK returns.
        JDialog options = (JDialog) waitForWindow("", JDialog.class);
        onEdt(() -> findComponent(options.getContentPane(), JSpinner.class).setValue(15));
        click(options, "OK");
        for (int i = 0; i < 400 && hm.getHeatMapPanel().getRowSize() != 15; i++) Thread.sleep(25);
        assertEquals(15, hm.getHeatMapPanel().getRowSize());
        assertEquals(15, hm.getHeatMapPanel().getColumnSize());
    }

    @Test
    void minMaxDialogSetsTheColorSchemeAndMapsThatLoadPreferencesStartWithIt() throws Exception {
        HeatMap hm = open(dir, GCT);
        // Queued with later because the dialog is modal. Its first text field holds the minimum.
        later(() -> hm.getHeatMapPanel().showColorSchemeDialog(hm.getJFrame()));
        JDialog dialog = (JDialog) waitForWindow("Set Min/Max");
        onEdt(() -> {
            findComponent(dialog.getContentPane(), JTextField.class).setText("-2");
            return null;
        });
        click(dialog, "OK");
        try {
            // A new map with default settings also starts at -2, so the bound was stored and
            // reloaded. With loadPreferences off, a map keeps the default minimum of -3.
            assertEquals(-2.0, hm.getHeatMapPanel().getColorScheme().getMin());
            assertEquals(-2.0, open(dir, GCT).getHeatMapPanel().getColorScheme().getMin());
            HeatMapConfig config = new HeatMapConfig();
            config.loadPreferences = false;
            HeatMap plain = open(dir, GCT, config);
            assertEquals(-3.0, plain.getHeatMapPanel().getColorScheme().getMin());
        } finally {
            // Clears the stored bound even when a check fails, so later maps start at -3 again, as
            // the last assertion confirms.
            restoreDefaultBounds(hm);
        }
        assertEquals(-3.0, open(dir, GCT).getHeatMapPanel().getColorScheme().getMin());
    }

    /**
     * Clears the bounds stored for the map's colour mode, through its Min/Max dialog.
     */
    static void restoreDefaultBounds(HeatMap hm) throws Exception {
        later(() -> hm.getHeatMapPanel().showColorSchemeDialog(hm.getJFrame()));
        click(waitForWindow("Set Min/Max"), "Restore Default");
    }

    /**
     * The dialog's second content component holds the bound fields, minimum first and maximum
     * second. The dialog is queued with later because it is modal.
     */
    static void setMinMax(HeatMap hm, String min, String max) throws Exception {
        later(() -> hm.getHeatMapPanel().showColorSchemeDialog(hm.getJFrame()));
        JDialog dialog = (JDialog) waitForWindow("Set Min/Max");
        onEdt(() -> {
            List<JTextField> fields = new ArrayList<JTextField>();
            for (java.awt.Component c : ((java.awt.Container) dialog.getContentPane().getComponent(1)).getComponents()) {
                if (c instanceof JTextField) fields.add((JTextField) c);
            }
            fields.get(0).setText(min);
            fields.get(1).setText(max);
            return null;
        });
        click(dialog, "OK");
    }

    @Test
    void aMapThatSavesNoPreferencesKeepsItsBoundsToItself() throws Exception {
        // With savePreferences off, the bounds -1 to 1 stay with this map: the next default map
        // still starts at -3. Restoring on that next map clears any stored bound for later maps.
        HeatMapConfig config = new HeatMapConfig();
        config.savePreferences = false;
        HeatMap results = open(dir, GCT, config);
        setMinMax(results, "-1", "1");
        assertEquals(-1.0, results.getHeatMapPanel().getColorScheme().getMin());
        HeatMap next = open(dir, GCT);
        try {
            assertEquals(-3.0, next.getHeatMapPanel().getColorScheme().getMin());
        } finally {
            restoreDefaultBounds(next);
        }
    }

    @Test
    void switchingColorModeInViewOptionsTakesTheNewModesBounds() throws Exception {
        HeatMapConfig config = new HeatMapConfig();
        config.savePreferences = false;
        HeatMap hm = open(dir, GCT, config);
        // cs is read once and checked after the mode switch, so the panel's scheme object must
        // take the new bounds in place.
        ColorScheme cs = hm.getHeatMapPanel().getColorScheme();
        setMinMax(hm, "-1.5", "2.5");
        assertEquals(2.5, cs.getMax());
        choose(hm, "View", "Options\u2026");
        JDialog options = (JDialog) waitForWindow("", JDialog.class);
        click(options, "Global colors");
        click(options, "OK");
        // The global defaults are the data's bounds, -1 to 10, taken once the map is drawn.
        for (int i = 0; i < 400 && cs.getMax() != 10; i++) Thread.sleep(25);
        // The mean of 4.5 is the midpoint of the data's bounds, -1 and 10.
        assertEquals(-1.0, cs.getMin());
        assertEquals(10.0, cs.getMax());
        assertEquals(4.5, cs.getMean());
    }
}
