/*
 * Draws the only row of a table as upright columns of text that read from bottom to top.
 * computeSizes sets the font size to the first column's width and makes the height the longest
 * string plus a spacer. draw then places each model column's value side by side, each one column
 * width wide.
 */
package org.tornenex.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.tornenex.gui.Drawable;

/**
 * Draws the single row of a table as vertical text, one column after another.
 */
public class VerticalTableDrawer implements Drawable {


    private TableModel model;
    private JTable table;

    private int height;
    private int width;


    private String fontName = "Sans Serif";


    private int spacer = 10;

    private int columnWidth;
    private int stringWidth;

    public VerticalTableDrawer(JTable table) {

        this.model = table.getModel();
        this.table = table;
        // Any count other than one is rejected before sizes are measured.
        if (table.getRowCount() != 1) {
            throw new IllegalArgumentException("Row count must be one.");
        }

        computeSizes();
    }

    private void computeSizes() {
        Graphics g = table.getGraphics();

        if (g == null) {
            BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR);
            g = image.getGraphics();
        }

        // The first column's current width serves as the width of every column and as the font
        // size.
        columnWidth = table.getColumnModel().getColumn(0).getWidth();
        width = columnWidth * model.getColumnCount();

        stringWidth = 0;
        FontMetrics fm = g.getFontMetrics(new Font(fontName, Font.PLAIN, columnWidth));
        for (int j = 0, cols = model.getColumnCount(); j < cols; j++) {
            // Every value is cast to String, so each cell must hold a String.
            String s = (String) model.getValueAt(0, j);
            stringWidth = Math.max(stringWidth, fm.stringWidth(s));
        }

        height = stringWidth + spacer;

        g.dispose();
    }


    public void draw(Graphics g, Rectangle rect) {

        Graphics2D g2 = (Graphics2D) g;
        g.setColor(Color.BLACK);

        // After turning the axes a quarter turn, the first drawString coordinate runs up the page
        // and the second runs across. Starting at -stringWidth puts every baseline start at height
        // stringWidth, and x steps each string one column to the right. Turning back afterward
        // leaves the Graphics unrotated for later drawing.
        g2.rotate(-Math.PI/2);

        g2.setFont(new Font(fontName, Font.PLAIN, columnWidth));
        int x = columnWidth;
        int y = -stringWidth;
        for (int j = 0, cols = model.getColumnCount(); j < cols; j++) {

            String value = (String) model.getValueAt(0, j);
            g2.drawString(value, y, x);

            x += columnWidth;

        }

        g2.rotate(Math.PI/2);


    }

    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }
}
