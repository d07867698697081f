package org.tornenex.menu;

import java.awt.Container;
import java.io.IOException;

import javax.swing.JMenu;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.heatmap.Application;
import org.tornenex.io.csv.AnnotationFile;
import org.tornenex.menu.wizard.AnnotateFeaturesFromWebsite;
import org.tornenex.table.FieldToKeyToValueTableModel;

/**
 * Annotate features from the features menu.
 */
public class AnnotateFeaturesMenu extends JMenu {
    /**
     * The action which annotates features from a website.
     */
    private AnnotateFeaturesFromWebsite annotateFeaturesFromWebsite;

    /**
     * Construct the annotate features menu.
     */
    public AnnotateFeaturesMenu(FieldToKeyToValueTableModel<String> tableModel) {
        super(Application.getString("Annotate.Features.Menu"));
        this.annotateFeaturesFromWebsite = new AnnotateFeaturesFromWebsite(tableModel);
        add(new AnnotateFeaturesFromCsvFile(tableModel));
        add(annotateFeaturesFromWebsite.createMenuItemAction());
    }

    /**
     * Load the specified file.
     *
     * @param parent     the parent container window
     * @param tableModel to be loaded
     * @param file       the file to load
     * @param colNames   the column names to select
     */
    public static void load(final Container parent, final FieldToKeyToValueTableModel<String> tableModel, final String file, final String[] colNames) {
        // The work runs off the event thread, so this returns before loading finishes.
        new BackgroundTask<Void>("Load Annotations", "Loading annotations") {
            @Override
            protected Void doInBackground() {

                try {
                    FieldToKeyToValueTableModel.load(tableModel, new AnnotationFile(file, true, colNames));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Rethrown unchecked with a fixed message. The IOException is not attached as
                    // the cause; only its stack trace is printed.
                    throw new RuntimeException("An error occurred while loading the annotations.");
                }

                return null;
            }
        }.execute();
    }

    public AnnotateFeaturesFromWebsite getAnnotateFeaturesFromWebsite() {
        return annotateFeaturesFromWebsite;
    }

}
