/*
 * Renders each cell value, cast to DoubleList, as an icon image of a small line plot. The image is
 * sized to the column width and the row height and painted over the table's normal or selection
 * background.
 */
package org.tornenex.heatmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.tornenex.matrix.DoubleList;

/**
 * A table cell renderer that draws a profile plot (i.e. line graph) icon in a table cell.  This renderer expects
 * to be bound to a class of {@code DoubleList}.
 *
 */
public class ProfileTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * A single plot object serves every cell; its size is set again before each draw because it
     * keeps the dimensions of the last cell drawn.
     */
    private MiniProfilePlot miniProfilePlot = new MiniProfilePlot();
    public static final Color DEFAULT_COLOR = Color.GREEN.darker();

    public ProfileTableCellRenderer() {
        setPreferredSize(new Dimension(20, 10));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {

        DoubleList doubleList = (DoubleList) value;

        int width = table.getColumnModel().getColumn(column).getWidth();

        miniProfilePlot.setSize(width, table.getRowHeight(row));
        // A fresh image is made on each call and filled first, so the line is drawn over a
        // background that matches the selection state.
        BufferedImage image = new BufferedImage(width, table.getRowHeight(row), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) image.getGraphics();

        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        g.setColor(isSelected ? table.getSelectionBackground() : table.getBackground());
        g.fillRect(0, 0, image.getWidth(), image.getHeight());

        miniProfilePlot.draw(g, doubleList, DEFAULT_COLOR);

        g.dispose();

        ImageIcon imageIcon = new ImageIcon(image);
        setIcon(imageIcon);

        // Returns the renderer itself, now carrying the new icon and background.
        return this;

    }
}
