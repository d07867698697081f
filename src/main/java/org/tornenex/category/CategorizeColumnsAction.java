/*
 * Lets the user pick a sample information file and turns it into column category groups and
 * category colors. The file is read through SinFile inside a BackgroundTask, and its groups and
 * color map travel to the completion handler in a ReturnObject. The handler either applies the
 * groups at once or first asks which ones to keep. The private list overload then writes the
 * chosen groups into the shared category model and the file's colors into the color model.
 */
package org.tornenex.category;

import cern.colt.matrix.impl.SparseObjectMatrix2D;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

import lombok.SneakyThrows;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.io.dchip.SinFile;

/**
 * Action to load a "sin" file.
 */
public class CategorizeColumnsAction extends AbstractAction {
    /**
     * Receives every category group the user keeps; it is shared with whoever passed it in, so
     * additions here change that caller's model.
     */
    protected DefaultCategoryModel categoryModel;
    protected String[] columnNames;
    private DefaultCategoryColorModel colorModel;

    public CategorizeColumnsAction(DefaultCategoryModel categoryModel, DefaultCategoryColorModel colorModel) {
        this.categoryModel = categoryModel;
        this.colorModel = colorModel;
        putValue(AbstractAction.NAME, "Categorize " + Application.getString("Columns") + "\u2026");
    }

    /**
     * A cancelled chooser returns null and nothing happens; only a failure to resolve the
     * canonical path shows the error dialog.
     */
    public void actionPerformed(ActionEvent e) {
        String title = "Select Sample Info File";

        File f = FileChooser.showOpenDialog(Application.getCurrentFrame(), title);

        if (f != null) {
            try {
                load(f.getCanonicalPath());
            } catch (IOException e1) {
                UIUtil.showErrorDialog(Application.getCurrentFrame(), "An error occurred opening the file.");
            }
            
        }
    }

    /**
     * SneakyThrows lets checked exceptions leave this method without a throws clause.
     */
    @SneakyThrows
    public void load(final String f) {
        if (f != null) {
            new BackgroundTask<ReturnObject>("Categorize " + Application.getString("Columns"),
                    "Categorizing " + Application.getString("Columns")) {
                protected ReturnObject doInBackground() throws Exception {
                    ReturnObject ret = new ReturnObject();

                    // Reading and parsing happen inside doInBackground, so a slow or large file
                    // does not block the caller of load.
                    SinFile sinFile = new SinFile(f);

                    ret.annotations = sinFile.getSampleInfo().toAnnotationArray();
                    ret.categoryToColorMap = sinFile.getSampleInfo().getCategoryToColorMap();

                    return ret;
                }

                // Runs once the background read has returned its ReturnObject.
                protected void succeeded(ReturnObject ret) {
                    final DefaultCategoryGroup[] cv = ret.annotations;
                    final Map<String, Color> categoryToColorMap = ret.categoryToColorMap;
                    // With more than one group, the user picks which ones to show, and they are
                    // applied only when the dialog's listener fires. A single group is applied
                    // directly, and a file with none changes nothing.
                    if (cv.length > 1) {
                        final CheckBoxSelectionDialog checkBoxSelectionDialog = new CheckBoxSelectionDialog();
                        ActionListener l = new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                List<DefaultCategoryGroup> annotationsToShow = checkBoxSelectionDialog.getCategoryGroups();
                                // This call resolves to the outer private overload that takes a
                                // list, not to the public load(String).
                                load(annotationsToShow, categoryToColorMap);
                            }
                        };
                        checkBoxSelectionDialog.show(cv, l);
                    } else if (cv.length == 1) {
                        List<DefaultCategoryGroup> annotationsToShow = new ArrayList<DefaultCategoryGroup>();
                        annotationsToShow.add(cv[0]);
                        load(annotationsToShow, categoryToColorMap);
                    }
                }
            }.execute();
        }
    }

    /**
     * Adds the groups in list order, then copies each category's color; a null map skips coloring
     * and categories mapped to a null color are left unchanged.
     */
    private void load(List<DefaultCategoryGroup> annotationsToShow, Map<String,Color> categoryToColorMap) {
        for (int i = 0; i < annotationsToShow.size(); i++) {
            categoryModel.addAnnotation(annotationsToShow.get(i));
        }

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

    /**
     * Carries the parsed groups and color map from doInBackground to succeeded.
     */
    private static class ReturnObject {
        DefaultCategoryGroup[] annotations;
        SparseObjectMatrix2D backgroundColors;

        Map<String,Color> categoryToColorMap;
    }
}
