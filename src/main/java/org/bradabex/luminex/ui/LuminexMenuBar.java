/*
 * Builds a menu bar with a single File menu whose two actions load and edit column categories
 * against one shared category model and color model, so categories loaded by one action are the
 * ones the other edits. An Exit item is appended except on Mac.
 */
package org.bradabex.luminex.ui;

import java.awt.Container;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.tornenex.category.CategorizeColumnsAction;
import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryModel;
import org.tornenex.category.EditCategoriesAction;
import org.tornenex.gui.OS;
import org.tornenex.menu.FileMenuAction;

public class LuminexMenuBar extends JMenuBar {
    /**
     * Shared by both File menu actions; each menu bar creates its own pair, so separate bars keep
     * separate categories.
     */
    DefaultCategoryModel annotatorModel = new DefaultCategoryModel();
    DefaultCategoryColorModel annotatorColorModel = new DefaultCategoryColorModel();
    
    public LuminexMenuBar(Container parentComponent) {
        JMenu fileMenu = new JMenu("File");

        String[] keys = null;
        // Categories
        CategorizeColumnsAction loadSampleAnnotationsAction = new CategorizeColumnsAction(annotatorModel, annotatorColorModel);
        EditCategoriesAction editSampleAnnotationsAction = new EditCategoriesAction(parentComponent, annotatorModel, annotatorColorModel, keys, false, null);
        
        fileMenu.add(loadSampleAnnotationsAction);
        fileMenu.add(editSampleAnnotationsAction);
        
        if (!OS.isMac()) {
            fileMenu.add(FileMenuAction.createExitMenuItemAction());
        }
        
        add(fileMenu);
    }
}
