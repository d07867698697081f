/*
 * Table cell renderer that shows category bands as the cell's icon. One row or column category
 * panel is built once, held by the icon, and serves every cell. Before each paint, the renderer
 * points that panel at a one-name slice of the full dataset, named by the cell value. The icon
 * then draws the panel at its preferred size.
 */
package org.tornenex.category;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.tornenex.heatmap.CoordinateMapper;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;

public class CategoryTableCellRenderer extends DefaultTableCellRenderer {

    private MyIcon icon;

    public CategoryTableCellRenderer(boolean annotateRow, CategoryModel annotatorModel,
                                     Dataset dataset, Container parentComponent, CoordinateMapper pixelConverter,
                                     CategoryColorModel annotatorColorModel) {
        // The same icon is kept for all cells, so its size is read from the panel each time Swing
        // asks for it.
        this.icon = new MyIcon(annotateRow, annotatorModel, dataset, parentComponent, pixelConverter, annotatorColorModel);
        setIcon(icon);
    }

    public CategoryPanel getAnnotatorPanel() {
        return icon.annotatorPanel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The cell value is cast to String and used as the only row or column name of the slice,
        // so each cell draws only its own categories.
        if (icon.dataset != null) {
            String[] name = new String[]{(String) value};
            boolean rows = icon.annotatorPanel instanceof RowCategoryPanel;
            // For a row panel the name goes in the row argument and null in the column argument;
            // for a column panel it is the reverse.
            icon.annotatorPanel.setDataset(DatasetUtil.sliceView(icon.dataset, rows ? name : null, rows ? null : name));
        } else {
            icon.annotatorPanel.setDataset(null);
        }
        return c;
    }

    private static class MyIcon implements Icon {

        private CategoryPanel annotatorPanel;
        /**
         * The full dataset given at construction; it stays fixed while the panel's own dataset is
         * replaced by each cell's slice.
         */
        private Dataset dataset;

        public MyIcon(boolean annotateRow, CategoryModel annotatorModel,
                      Dataset dataset, Container parentComponent, CoordinateMapper pixelConverter,
                      CategoryColorModel annotatorColorModel) {
            annotatorPanel = annotateRow ? new RowCategoryPanel(annotatorModel,
                    dataset, pixelConverter, annotatorColorModel)
                    : new ColumnCategoryPanel(annotatorModel, dataset, pixelConverter, annotatorColorModel);
            this.dataset = dataset;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Draws into a rectangle at the graphics origin, sized to the panel's preferred size.
            annotatorPanel.draw(g, new Rectangle(annotatorPanel.getPreferredSize()));
        }

        public int getIconHeight() {
            return annotatorPanel.getPreferredSize().height;
        }

        public int getIconWidth() {
            return annotatorPanel.getPreferredSize().width;
        }
    }
}
