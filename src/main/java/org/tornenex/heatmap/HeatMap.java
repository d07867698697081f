package org.tornenex.heatmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingWorker;

import org.tornenex.category.CategorizeColumnsAction;
import org.tornenex.category.CategorizeRowsAction;
import org.tornenex.category.CategoryColorModel;
import org.tornenex.category.CategoryModel;
import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryModel;
import org.tornenex.clustering.hierarchical.Dendrogram;
import org.tornenex.clustering.hierarchical.TreeFile;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.ResourceBundleManager;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.HeatMapMenuBar;
import org.tornenex.io.AnalysisUtil;
import org.tornenex.io.DatasetParser;
import org.tornenex.io.DefaultDatasetCreator;
import org.tornenex.io.IOUtil;
import org.tornenex.io.ParseException;
import org.tornenex.io.gsea.ChipFile;
import org.tornenex.matrix.Dataset;

/**
 * A heat-map window: a frame holding a HeatMapPanel with its menu bar. The frame is made the
 * current frame before its menus are built, and a config's own resource bundle gives the words of
 * its menus.
 */
public class HeatMap {

    private JFrame frame;

    private HeatMapPanel heatMapPanel;

    public HeatMap(Dataset dataset, String title) {
        this(dataset, title, new HeatMapConfig());
    }

    public HeatMap(Dataset dataset, String title, HeatMapConfig config) {
        this(dataset, title, config, null, null, null, null, null, null, true);
    }

    /**
     * A heat map of a result made from another: it takes the other's analysis history, chip and a
     * copy of its annotations, sharing their colours.
     */
    public HeatMap(Dataset dataset, String title, HeatMapModel parent, HeatMapConfig config) {
        this(new HeatMapModel(dataset, config, new DefaultCategoryModel(parent.getRowAnnotatorModel()),
                new DefaultCategoryModel(parent.getColumnAnnotatorModel()), parent.getRowAnnotatorColorModel(),
                parent.getColumnAnnotatorColorModel()), title, null, null, true);
        getModel().addAllHistory(parent);
        getModel().setChip(parent.getChip(), false);
    }

    /**
     * @param rowDendrogram    the row tree drawn left of the map, or null
     * @param columnDendrogram the column tree drawn above it, or null
     * @param show             whether to show the window now; otherwise getJFrame().setVisible
     *                         shows it later
     */
    public HeatMap(Dataset dataset, String title, HeatMapConfig config, JComponent rowDendrogram,
                   JComponent columnDendrogram, CategoryModel rowCategories, CategoryModel columnCategories,
                   CategoryColorModel rowColors, CategoryColorModel columnColors, boolean show) {
        this(new HeatMapModel(dataset, config, rowCategories, columnCategories, rowColors, columnColors), title,
                rowDendrogram, columnDendrogram, show);
    }

    private HeatMap(HeatMapModel model, String title, JComponent rowDendrogram, JComponent columnDendrogram, boolean show) {
        HeatMapConfig config = model.getHeatMapConfig();
        // A tree already shown in another map is copied, its leaves numbered in their order there.
        if (rowDendrogram instanceof Dendrogram && rowDendrogram.getParent() != null) {
            rowDendrogram = ((Dendrogram) rowDendrogram).copyInOrder();
        }
        if (columnDendrogram instanceof Dendrogram && columnDendrogram.getParent() != null) {
            columnDendrogram = ((Dendrogram) columnDendrogram).copyInOrder();
        }
        frame = Application.createJFrame(title);
        ResourceBundleManager previous = ResourceBundleManager.getDefault();
        if (config.resourceBundleManager != null) {
            Application.setDefaultResourceBundleManager(config.resourceBundleManager);
        }
        try {
            heatMapPanel = new HeatMapPanel(model, rowDendrogram, columnDendrogram);
            frame.setJMenuBar(new HeatMapMenuBar(heatMapPanel, config));
        } finally {
            Application.setDefaultResourceBundleManager(previous);
        }
        // The rows and columns follow the trees' leaves.
        if (rowDendrogram instanceof Dendrogram) {
            ((Dendrogram) rowDendrogram).setCellSize(heatMapPanel.getHeatMapElementPanel().getCoordinateMapper());
            model.setRowSortOrder(((Dendrogram) rowDendrogram).getLeafOrder());
        }
        if (columnDendrogram instanceof Dendrogram) {
            ((Dendrogram) columnDendrogram).setCellSize(heatMapPanel.getHeatMapElementPanel().getCoordinateMapper());
            model.setColumnSortOrder(((Dendrogram) columnDendrogram).getLeafOrder());
        }
        frame.getContentPane().add(heatMapPanel, BorderLayout.CENTER);
        frame.pack();
        Rectangle screen = frame.getGraphicsConfiguration().getBounds();
        frame.setSize(new Dimension(Math.min(Math.max(frame.getWidth() + 20, 800), screen.width - 40),
                Math.min(Math.max(frame.getHeight() + 20, 600), screen.height - 60)));
        frame.setLocationByPlatform(true);
        if (show) {
            frame.setVisible(true);
        }
    }

    public JFrame getJFrame() {
        return frame;
    }

    public HeatMapPanel getHeatMapPanel() {
        return heatMapPanel;
    }

    public HeatMapModel getModel() {
        return heatMapPanel.getModel();
    }

    /**
     * Reads a dataset with the parser its file suffix names.
     *
     * @throws IOException when the format is unknown or the file cannot be read or parsed
     */
    public static Dataset readDataset(String path) throws IOException {
        DatasetParser parser = AnalysisUtil.findDatasetParser(path);
        if (parser == null) {
            throw new IOException("Unknown file format: " + IOUtil.getName(path));
        }
        DefaultDatasetCreator creator = new DefaultDatasetCreator();
        parser.setHandler(creator);
        InputStream is = IOUtil.getInputStream(path);
        try {
            parser.parse(is);
        } catch (ParseException e) {
            throw new IOException(IOUtil.getName(path) + ": " + e.getMessage());
        } finally {
            is.close();
        }
        try {
            return creator.create();
        } catch (IllegalArgumentException e) {
            throw new IOException(IOUtil.getName(path) + ": " + e.getMessage());
        }
    }

    /**
     * Reads the files off the event thread and opens the heat map on it.
     *
     * @param path              the dataset
     * @param columnCategories  a sample information (sin) file of column categories, or null
     * @param rowCategories     a gene information (gin) file of row categories, or null
     * @param atr               the column tree file, or null
     * @param gtr               the row tree file, or null
     * @param chip              a chip file, or null
     * @param rowCategoryModel  the row categories, or null for none; likewise the other models
     */
    public static HeatMap launch(String path, final String columnCategories, final String rowCategories, String atr,
                                 String gtr, String chip, final HeatMapConfig config,
                                 final CategoryModel rowCategoryModel, final CategoryModel columnCategoryModel,
                                 final CategoryColorModel rowColorModel, final CategoryColorModel columnColorModel)
            throws Exception {
        final Dataset dataset = readDataset(path);
        final Dendrogram rowTree = gtr != null ? new Dendrogram(TreeFile.read(gtr, dataset, true), true) : null;
        final Dendrogram columnTree = atr != null ? new Dendrogram(TreeFile.read(atr, dataset, false), false) : null;
        final edu.mit.broad.vdb.chip.Chip theChip = chip != null ? new ChipFile(new File(chip)).getChip() : null;
        final String title = IOUtil.getName(path);
        final HeatMap[] result = new HeatMap[1];
        UIUtil.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = new HeatMap(dataset, title, config, rowTree, columnTree, rowCategoryModel,
                        columnCategoryModel, rowColorModel, columnColorModel, true);
                if (theChip != null) {
                    result[0].getModel().setChip(theChip, false);
                }
                HeatMapPanel panel = result[0].getHeatMapPanel();
                if (columnCategories != null) {
                    new CategorizeColumnsAction((DefaultCategoryModel) panel.getColumnAnnotatorModel(),
                            (DefaultCategoryColorModel) panel.getColumnAnnotatorColorModel()).load(columnCategories);
                }
                if (rowCategories != null) {
                    new CategorizeRowsAction(panel, (DefaultCategoryModel) panel.getRowAnnotatorModel(),
                            (DefaultCategoryColorModel) panel.getRowAnnotatorColorModel()).load(rowCategories);
                }
            }
        });
        return result[0];
    }

    /**
     * Opens the dataset named on the command line, or one the user chooses; a chip file may follow
     * the dataset.
     */
    public static void main(String[] args) {
        Application.setDefaultResourceBundleManager(new ResourceBundleManager(null));
        Application.standaloneInit(HeatMapConfig.APP_NAME);
        File file = args.length > 0 ? new File(args[0]) : null;
        if (file == null) {
            final File[] chosen = new File[1];
            try {
                UIUtil.invokeAndWait(new Runnable() {
                    public void run() {
                        chosen[0] = FileChooser.showOpenDialog(null, "Open Dataset");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            file = chosen[0];
            if (file == null) {
                System.exit(0);
            }
        }
        // The window opens from a background task, so the program waits for it to end.
        // A chip file after the dataset maps its rows to genes.
        final String chip = args.length > 1 ? args[1] : null;
        final CountDownLatch done = new CountDownLatch(1);
        new OpenDatasetFile().load(file, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ("state".equals(e.getPropertyName()) && e.getNewValue() == SwingWorker.StateValue.DONE) {
                    if (chip != null) {
                        try {
                            HeatMap hm = (HeatMap) ((SwingWorker<?, ?>) e.getSource()).get();
                            hm.getModel().setChip(new ChipFile(new File(chip)).getChip(), false);
                        } catch (Exception x) {
                            UIUtil.showErrorDialog(Application.getCurrentFrame(), "Unable to read the chip " + chip + ": " + x.getMessage());
                        }
                    }
                    done.countDown();
                }
            }
        }, HeatMapConfig.GENES);
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
