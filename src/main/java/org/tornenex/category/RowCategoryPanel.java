/*
 * Paints the category groups beside the heat map's rows. Each group is a vertical band
 * sizePerClass pixels wide, and each row's cell is filled in its category's colour at the row's
 * position from the coordinate mapper. The preferred size and the tool tips use the same band and
 * row sums, so a tip names the group and category under the mouse.
 */
package org.tornenex.category;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

import org.tornenex.heatmap.CoordinateMapper;
import org.tornenex.matrix.Dataset;

/**
 * Heatmap sub-panel which holds annotations for each feature: one band per category group, side
 * by side, and one cell per row in the category's colour.
 */
public class RowCategoryPanel extends CategoryPanel {

    public RowCategoryPanel(CategoryModel annotatorModel, Dataset dataset, CoordinateMapper pixelConverter, CategoryColorModel annotatorColorModel) {
        super(annotatorModel, dataset, pixelConverter, annotatorColorModel);
        // Registering with the tool-tip manager makes Swing ask getToolTipText for each mouse
        // position.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public void draw(Graphics g, Rectangle rect) {
        if (dataset == null) {
            return;
        }
        int yPixPerUnit = pixelConverter.getYPixPerUnit();
        for (int k = 0; k < categoryModel.getSize(); k++) {
            CategoryGroup categoryGroup = categoryModel.getCategoryGroup(k);
            // Band k starts at k * sizePerClass; with 10-pixel bands, group 2 starts at x = 20.
            int x = k * sizePerClass;
            for (int row = 0; row < dataset.getRowCount(); row++) {
                Color c = categoryColorModel.getColor(categoryGroup.getCategory(dataset.getRowName(row)));
                // A row whose category has no colour is left unpainted.
                if (c != null) {
                    g.setColor(c);
                    g.fillRect(x, pixelConverter.yToPix(row), sizePerClass, yPixPerUnit);
                }
            }
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        draw(g, new Rectangle(getSize()));
    }

    public Dimension getPreferredSize() {
        // The width is one band per group plus 2 pixels; the height is one row height per row, or
        // 0 without a dataset.
        preferredSize.width = categoryModel.getSize() * sizePerClass + 2;
        preferredSize.height = dataset != null ? dataset.getRowCount() * pixelConverter.getYPixPerUnit() : 0;
        return preferredSize;
    }

    public String getToolTipText(MouseEvent e) {
        // The band comes from the same sum as in draw: x = 25 with 10-pixel bands gives group 2.
        int k = e.getX() / sizePerClass;
        int row = pixelConverter.pixToY(e.getY());
        // Points beyond the last band or outside the rows have no tip.
        if (dataset == null || k >= categoryModel.getSize() || row < 0 || row >= dataset.getRowCount()) {
            return null;
        }
        CategoryGroup categoryGroup = categoryModel.getCategoryGroup(k);
        return categoryGroup.getName() + " " + categoryGroup.getCategory(dataset.getRowName(row));
    }
}
