/*
 * Builds the File menu once, when constructed, from the panel's editor kit, annotator models and
 * row table. Each action keeps the references it received and uses them when chosen. Open reads
 * the config's dataType at each click.
 */
package org.tornenex.heatmap.menu.file;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.bradabex.genecruiser.GeneCruiser3;
import org.bradabex.genecruiser.GeneCruiserMenu;
import org.tornenex.category.CategorizeColumnsAction;
import org.tornenex.category.CategorizeRowsAction;
import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryModel;
import org.tornenex.gui.FileChooser;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.OpenDatasetFile;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.menu.AnnotateFeaturesMenu;
import org.tornenex.menu.FileMenuAction;
import org.tornenex.menu.SaveImageAction;
import org.tornenex.menu.wizard.CollapseDatasetWizard;
import org.tornenex.table.FieldToKeyToValueTableModel;

/**
 * The heat map's File menu: open a dataset in a new window, save the dataset or an image of the
 * map, categorize the columns or features from a file, annotate the features, show their GeneCruiser
 * gene information, collapse probes to gene symbols, and exit.
 */
public class FileMenu extends JMenu {

    public FileMenu(final HeatMapPanel heatMapPanel, final HeatMapConfig options) {
        super("File");
        // A cancelled chooser returns null, and nothing is loaded.
        Action open = new AbstractAction("Open\u2026") {
            public void actionPerformed(ActionEvent e) {
                File file = FileChooser.showOpenDialog(Application.getCurrentFrame(), "Open Dataset");
                if (file != null) {
                    new OpenDatasetFile().load(file, null, options.dataType);
                }
            }
        };
        // The shortcut is set only with a display: getMenuShortcutKeyMaskEx throws
        // HeadlessException in headless mode. Its mask is the platform's menu key, such as Ctrl or
        // Command.
        if (!GraphicsEnvironment.isHeadless()) {
            open.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        }
        add(open);
        add(new JSeparator());
        add(heatMapPanel.getHeatMapEditorKit().getSaveDatasetAction());
        // The image is taken from the panel's image component, and the result of createMenu is
        // added as the entry.
        add(new SaveImageAction(Application.getCurrentFrame(), heatMapPanel.getImageComponent(), "Save Image").createMenu());
        add(new JSeparator());
        // Both casts require the panel's column annotator models to be the Default
        // implementations. Any other class makes building the menu fail with ClassCastException.
        add(new CategorizeColumnsAction((DefaultCategoryModel) heatMapPanel.getColumnAnnotatorModel(),
                (DefaultCategoryColorModel) heatMapPanel.getColumnAnnotatorColorModel()));
        // The row version also receives the panel itself, unlike the column one.
        add(new CategorizeRowsAction(heatMapPanel, (DefaultCategoryModel) heatMapPanel.getRowAnnotatorModel(),
                (DefaultCategoryColorModel) heatMapPanel.getRowAnnotatorColorModel()));
        // The type argument is not checked at run time; only a row-table model of another class
        // fails the cast.
        add(new AnnotateFeaturesMenu((FieldToKeyToValueTableModel<String>) heatMapPanel.getRowTable().getModel()));
        // Gene information is looked up for the features in the panel's row table.
        add(new GeneCruiserMenu(new GeneCruiser3(heatMapPanel.getRowTable()), Application.getCurrentFrame()));
        add(new CollapseDatasetWizard(heatMapPanel).createAction());
        add(new JSeparator());
        add(FileMenuAction.createExitMenuItemAction());
    }
}
