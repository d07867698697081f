/*
 * Panel that draws one horizontal band per category group, stacked from the bottom up, and paints
 * each dataset column across the band in its category's color. Column positions come from the
 * coordinate mapper and band height comes from sizePerClass. Painting, tooltips and click hits all
 * use the same bottom-up layout, so a pixel maps back to a group and a column. A click on a
 * colored cell fires a selection event with the group index and the category's position in that
 * group; the nested names panel labels the bands.
 */
package org.tornenex.category;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import org.tornenex.gui.Drawable;
import org.tornenex.heatmap.CoordinateMapper;
import org.tornenex.matrix.Dataset;

/**
 * Heatmap sub-panel which holds annotations for each sample.  This panel is designed to interact with a heat
 * map panel to show categories for each element (H[i, j]) in the heat map.
 */
public class ColumnCategoryPanel extends CategoryPanel implements Drawable {

    public ColumnCategoryPanel(final CategoryModel annotatorModel, Dataset dataset, CoordinateMapper pixelConverter, CategoryColorModel annotatorColorModel) {
        super(annotatorModel, dataset, pixelConverter, annotatorColorModel);
        // Registration makes Swing ask getToolTipText. The dismiss delay is set on the shared
        // manager, so it applies to every component that manager serves.
        ToolTipManager.sharedInstance().registerComponent(this);
        ToolTipManager.sharedInstance().setDismissDelay(5000);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Use the current dataset field, which may have been replaced via setDataset
                if (ColumnCategoryPanel.this.dataset == null) {
                    return;
                }

                // A non-empty model keeps getAnnotationIndex from returning -1.
                if (enableMouseClick && annotatorModel.getSize() > 0) {
                    int annotationIndex = getAnnotationIndex(e);
                    int column = columnAtPoint(e.getPoint());
                    String name = ColumnCategoryPanel.this.dataset.getColumnName(column);
                    String category = annotatorModel.getCategoryGroup(annotationIndex).getCategory(name);
                    // Columns with no category in this group are ignored; indexOf gives the
                    // category's position in the group's categories array, or -1 if it is absent.
                    if (category != null) {
                        String[] categories = annotatorModel.getCategoryGroup(annotationIndex).getCategories();
                        fireAnnotatorPanelEvent(new CategoryPanelSelectionEvent(ColumnCategoryPanel.this, annotationIndex, Arrays.asList(categories).indexOf(category)));
                    }
                }
            }
        });
    }

    /**
     * @see org.tornenex.gui.Drawable#draw(java.awt.Graphics, java.awt.Rectangle)
     */
    public void draw(Graphics g, Rectangle rect) {
        if (dataset == null) {
            return;
        }
        drawByColumn(g);
    }

    /**
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // Width ends one pixel past the right edge of the last column: its left pixel, plus one
        // column width, plus 1.
        preferredSize.width = dataset != null ? pixelConverter.xToPix(dataset.getColumnCount() - 1) +
                pixelConverter.getXPixPerUnit() + 1 : 0;
        int maxWidth = 0;
        // Height is one band per group plus 2 pixels; for 3 groups of 10 pixels that is 32.
        preferredSize.height = categoryModel.getSize() * sizePerClass + 2;
        return preferredSize;
    }

    /**
     * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    public String getToolTipText(MouseEvent e) {
        int annotationIndex = getAnnotationIndex(e);
        // getAnnotationIndex already clamps, so this test only rejects the -1 returned for an
        // empty model. A panel with no dataset has no tooltip.
        if (dataset != null && annotationIndex >= 0 && annotationIndex < categoryModel.getSize()) {
            int column = columnAtPoint(e.getPoint());
            String name = dataset.getColumnName(column);
            CategoryGroup categoryGroup = categoryModel.getCategoryGroup(annotationIndex);
            return categoryGroup.getName() + " " +
                    categoryGroup.getCategory(name);
        }
        return null;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (categoryModel.getSize() == 0 || dataset == null) {
            return;
        }

        drawByColumn(g);
    }

    private int columnAtPoint(Point p) {
        // Converts a pixel x back to a column index through the mapper.
        return pixelConverter.pixToX((int) p.getX());
    }

    /**
     * Draw the class per column.
     */
    private void drawByColumn(Graphics g) {
        // Find the columns to draw;
        int left = 0;
        int right = dataset.getColumnCount();
        int annotationsSize = categoryModel.getSize();

        // Group 0 is drawn lowest: with a height of 32 and bands of 10, group 0 starts at y 21,
        // group 1 at 11 and group 2 at 1.
        int yStart = getPreferredSize().height - 1 - sizePerClass;
        int y = yStart;
        for (int i = 0; i < annotationsSize; i++) {
            int x = 0;
            // Draw the class for the given element.
            CategoryGroup categoryGroup = categoryModel.getCategoryGroup(i);
            for (int col = 0; col < right; col++) {
                String name = dataset.getColumnName(col);
                int xPixPerUnit = pixelConverter.getXPixPerUnit();
                String category = categoryGroup.getCategory(name);
                Color c = categoryColorModel.getColor(category);
                // Null means the column has no category in this group; the color model returns
                // null for it, so the cell keeps the background color.
                if (c != null) {
                    g.setColor(c);
                    g.fillRect(x, y, xPixPerUnit, sizePerClass);
                }
                x += xPixPerUnit;
            }
            g.setColor(Color.BLACK);
            // A black line along the top of each band separates it from the next group up; the
            // topmost band gets none.
            if (annotationsSize > 0 && i < annotationsSize - 1) {
                g.drawLine(pixelConverter.xToPix(0), y, pixelConverter.xToPix(right) - 1, y);
            }
            y -= sizePerClass;
        }
    }

    private int getAnnotationIndex(MouseEvent e) {
        // Turns a y pixel into a group index, with the bottom band as 0, then clamps it. With 3
        // groups and bands of 10, y 25 gives ceil(2.5)=3 and 3-3=0, and y 5 gives 1 and index 2. y
        // 0 gives 0, then 3, which is clamped to 2. With no groups it returns -1.
        int annotationIndex = (int) Math.ceil(e.getPoint().y / ((double) sizePerClass));
        annotationIndex = categoryModel.getSize() - annotationIndex;
        annotationIndex = Math.max(annotationIndex, 0);
        annotationIndex = Math.min(annotationIndex, categoryModel.getSize() - 1);
        return annotationIndex;
    }

    /**
     * Panel that holds labels for the sample annotations.
     */
    public static class ColumnAnnotatorNamesPanel extends JPanel implements Drawable {

        private CategoryModel model;
        private ColumnCategoryPanel sampleAnnotatorPanel;

        /**
         * The strip takes its height from the given category panel, so the labels line up with
         * that panel's bands.
         */
        public ColumnAnnotatorNamesPanel(ColumnCategoryPanel sampleAnnotatorPanel, CategoryModel model) {
            setBackground(Color.WHITE);
            setPreferredSize(new Dimension(0, 0));
            this.model = model;
            this.sampleAnnotatorPanel = sampleAnnotatorPanel;
        }

        /**
         * @see org.tornenex.gui.Drawable#draw(java.awt.Graphics, java.awt.Rectangle)
         */
        public void draw(Graphics g, Rectangle rect) {
            g.setColor(Color.BLACK);
            int annotationsSize = model.getSize();

            int sizePerClass = sampleAnnotatorPanel.getSizePerClass();
            // Uses the same yStart as drawByColumn, and each name's baseline sits at the bottom
            // edge of its group's band.
            int yStart = getPreferredSize().height - 1 - sizePerClass;
            int y = yStart;
            for (int i = 0; i < annotationsSize; i++) {
                int x = 0;
                CategoryGroup annotation = model.getCategoryGroup(i);
                String name = annotation.getName();
                g.drawString(name, x, y + sizePerClass);
                y -= sizePerClass;
            }
        }

        /**
         * @see javax.swing.JComponent#getPreferredSize()
         */
        public Dimension getPreferredSize() {
            Dimension preferredSize = new Dimension();
            // Height is copied from the category panel; width is the widest group name plus 2
            // pixels.
            preferredSize.height = sampleAnnotatorPanel.getPreferredSize().height;
            int maxWidth = 0;
            FontMetrics fm = getFontMetrics(getFont());
            for (int i = 0; i < model.getSize(); i++) {
                maxWidth = Math.max(fm.stringWidth(model.getCategoryGroup(i).getName()), maxWidth);
            }
            preferredSize.width += maxWidth;
            preferredSize.width += 2;
            return preferredSize;
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // No rectangle is passed because draw does not use it.
            draw(g, null);
        }
    }
}
