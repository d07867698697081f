/*
 * Lets the user pick a gene information file or a feature set file and turns it into row category
 * groups. The file type is decided by extension in the background task, which fills either
 * featureSets or sinFile in a ResultObject. The completion handler checks featureSets first and,
 * when it is null, reads the gene information path. For gene files, gene keys may be replaced by
 * probe names from the heat map's chip before the groups and their colors are added to the shared
 * models.
 */
package org.tornenex.category;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.io.IOUtil;
import org.tornenex.io.dchip.SinFile;
import org.tornenex.io.featureset.FeatureSetMatrixIO;
import org.tornenex.matrix.FeatureSet;

/**
 * Action to load a "gin" (dchip) file.
 */
public class CategorizeRowsAction extends AbstractAction {
    /**
     * The model's chip, when present, supplies the gene-to-probe lookup used in addGinResults.
     */
    private HeatMapPanel heatMap;
    private boolean promptToRestrictView = false;
    protected DefaultCategoryModel annotator;
    private DefaultCategoryColorModel colorModel;

    public CategorizeRowsAction(HeatMapPanel heatMap, DefaultCategoryModel annotator, DefaultCategoryColorModel colorModel) {
        this.heatMap = heatMap;
        this.annotator = annotator;
        this.colorModel = colorModel;
        putValue(AbstractAction.NAME, "Categorize " + Application.getString("Features") + "\u2026");
    }

    public void actionPerformed(ActionEvent e) {
        String title = "Select Gene Info File";
        File f = FileChooser.showOpenDialog(Application.getCurrentFrame(), title);

        if (f != null) {
            // IOUtil.getPath supplies the path string given to load.
            load(IOUtil.getPath(f));
        }
    }

    public void load(final String f) {
        if (f != null) {
            // This catch covers only exceptions raised while building and starting the task.
            try {
                new BackgroundTask<ResultObject>("Categorize " + Application.getString("Features"),
                        "Categorizing " + Application.getString("Features")) {
                    protected ResultObject doInBackground() throws Exception {
                        ResultObject ret = new ResultObject();

                        // Feature set files (gmt, gmx, grp) become one group per set; any other
                        // file is read as a gene information file.
                        String extension = IOUtil.getExtension(f);
                        // The comparison ignores case, so "GMT" and "gmt" are both read as feature
                        // sets; a file with no extension falls through to SinFile.
                        if (extension != null && Arrays.asList("gmt", "gmx", "grp").contains(extension.toLowerCase())) {
                            ret.featureSets = FeatureSetMatrixIO.read(f);
                        } else {
                            ret.sinFile = new SinFile(f);
                        }

                        return ret;
                    }

                    // Rebuilds each group so its keys match the row names the chip produces.
                    private void addGinResults(SinFile sinFile) {

                        DefaultCategoryGroup[] annotations = sinFile.getSampleInfo().toAnnotationArray();

                        // When a chip is available, map each gene to its probe names
                        if (heatMap.getModel().getChip() != null) {
                            for (int i = 0; i < annotations.length; i++) {
                                List<String> newKeys = new ArrayList();
                                List<String> newCategories = new ArrayList();
                                DefaultCategoryGroup a = annotations[i];

                                String[] genes = a.getKeys();
                                // Each probe inherits its gene's category; for example gene G in
                                // category "up" with probes p1 and p2 adds keys p1, p2 and
                                // categories up, up.
                                for (int j = 0; j < genes.length; j++) {
                                    String gene = genes[j];
                                    String category = a.getCategory(gene);
                                    String[] probes = null;
                                    try {
                                        probes = heatMap.getModel().getChip().getProbeNames(gene);
                                    } catch (Exception e) {
                                    }
                                    // Genes without probes are dropped from the rebuilt group, so
                                    // a group can end up with no keys.
                                    if (probes == null || probes.length == 0) {
                                        System.err.println("No probes found for gene " + gene + ".");
                                    } else {
                                        newKeys.addAll(Arrays.asList(probes));
                                        int size = probes.length;
                                        for (int k = 0; k < size; k++) {
                                            newCategories.add(category);
                                        }
                                    }
                                }
                                // The rebuilt group keeps the original name, so only its keys and
                                // categories change.
                                annotations[i] = new DefaultCategoryGroup(a.getName(),
                                        newKeys.toArray(new String[0]),
                                        newCategories.toArray(new String[0]));
                            }
                        }

                        for (int i = 0; i < annotations.length; i++) {
                            annotator.addAnnotation(annotations[i]);
                        }

                        // Colors are copied the same way as for columns: null map or null color
                        // entries are skipped.
                        Map<String, Color> categoryToColorMap = sinFile.getSampleInfo().getCategoryToColorMap();
                        if(categoryToColorMap != null) {
                            Iterator<String> it = categoryToColorMap.keySet().iterator();
                            while(it.hasNext()) {
                                String category = it.next();
                                Color c = categoryToColorMap.get(category);
                                if(c != null) {
                                    colorModel.setColor(category, c);
                                }
                            }
                        }
                    }

                    protected void succeeded(ResultObject ret) {
                        // A non-null featureSets marks the feature set path; otherwise sinFile is
                        // assumed set.
                        if (ret.featureSets != null) {
                            addAnnotations(ret.featureSets);
                        } else {
                            addGinResults(ret.sinFile);
                        }
                    }
                }.execute();
            } catch (Exception x) {
                x.printStackTrace();
                UIUtil.showErrorDialog(Application.getCurrentFrame(),
                        "An error occurred while reading the file " + new File(f) + ".");
            }
        }
    }

    /**
     * Wraps each feature set as its own category group and adds it to the annotator in array
     * order.
     */
    protected void addAnnotations(FeatureSet[] featureSets) {
        boolean restrictView = false;
        if ((promptToRestrictView) && (UIUtil.showOptionDialog(Application.getCurrentFrame(),
                Application.getString("Restrict.View.Message"),
                "Yes",
                "No"))) {
            restrictView = true;
        }

        CategoryGroup[] annotations = new CategoryGroup[featureSets.length];
        for (int i = 0; i < featureSets.length; i++) {
            annotations[i] = new DefaultCategoryGroup(featureSets[i]);
            annotator.addAnnotation(annotations[i]);
        }

    }

    private static class ResultObject {
        FeatureSet[] featureSets;
        SinFile sinFile;
    }
}
