/*
 * Paints a table's content onto a Graphics and reports the size it needs. The constructor keeps
 * the table's columns whose class fits one of the accepted classes, skipping hidden SwingX
 * columns. It then measures every kept cell once to fix the column widths and the total size. draw
 * walks the rows and kept columns, writing text, color boxes or mini profile plots. Each row uses
 * a font whose point size equals that row's height.
 */
package org.tornenex.table;

import gnu.trove.TIntArrayList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.tornenex.category.RowCategoryTableCellRenderer;
import org.tornenex.gui.Drawable;
import org.tornenex.heatmap.MiniProfilePlot;
import org.tornenex.heatmap.ProfileTableCellRenderer;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.matrix.DoubleList;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Class for drawing a table.
 */
public class TableDrawer implements Drawable {

    private JTable table;
    /**
     * View column indices of the columns to draw, in table order; columnWidths[j] belongs to
     * columns.get(j).
     */
    private TIntArrayList columns;
    /**
     * Each width is the widest measured cell of that column plus spaceBetweenColumns, set by
     * computeSizes.
     */
    private int[] columnWidths;

    private int height;
    private int width;

    private int spaceBetweenColumns = 10;
    private String fontName = "Sans Serif";
    private NumberFormat numberFormat = NumberFormat.getInstance();


    private Class<?>[] acceptClasses;

    /**
     * Unmodifiable, so callers cannot change the defaults that the one-argument constructor copies
     * into an array.
     */
    public static final List<Class<?>> DEFAULT_ACCEPT_CLASSES = initDefaultClass();

    // Constants used to define size of special cells for profiles and coloring
    private int widthPerFeatureAnnotation = 8;
    /**
     * Fixed cell width for a profile plot, used both when measuring and when drawing.
     */
    private int profileWidth = 60;

    private MiniProfilePlot miniProfilePlot = new MiniProfilePlot();

    public TableDrawer(JTable table) {
        this(table, DEFAULT_ACCEPT_CLASSES.toArray(new Class<?>[0]));
    }

    public TableDrawer(JTable table, Class<?>[] acceptClasses) {
        this.table = table;
        this.acceptClasses = acceptClasses;
        this.columns = new TIntArrayList();
        for (int j = 0, cols = table.getColumnCount(); j < cols; j++) {
            add(j);
        }
        computeSizes();
    }

    public void draw(Graphics g, Rectangle rect) {
        Graphics2D g2 = (Graphics2D) g;
        g.setColor(Color.BLACK);

        int y = 0;
        // Each row's baseline sits at the bottom of the row. With row heights 12 and 20, the first
        // row is written at y 12 and the second at y 32.
        if (columns.size() > 0) {
            for (int i = 0, rows = table.getRowCount(); i < rows; i++) {
                g2.setFont(new Font(fontName, Font.PLAIN, table.getRowHeight(i)));
                y += table.getRowHeight(i);
                // The first column starts one spacing in from the left. Each later column moves
                // right by the stored width, which already includes the spacing.
                int x = spaceBetweenColumns;

                for (int j = 0, cols = columns.size(); j < cols; j++) {
                    int column = columns.get(j);
                    Object value = table.getValueAt(i, column);
                    if (value != null) {

                        Class<?> c = table.getColumnClass(column);

                        if (String.class.isAssignableFrom(c)) {

                            String s = (String) value;
                            g2.drawString(s, x, y);

                        } else if (Number.class.isAssignableFrom(c)) {

                            String s = numberFormat.format(value);
                            g2.drawString(s, x, y);

                        } else if (RowCategoryTableCellRenderer.FeatureAnnotation.class.isAssignableFrom(c)) {

                            RowCategoryTableCellRenderer.FeatureAnnotation f = (RowCategoryTableCellRenderer.FeatureAnnotation) value;
                            Color color = f.getAnnotatorColorModel().getColor(f.getAssignment());
                            // A null color leaves the cell blank.
                            if (color != null) {
                                g.setColor(color);
                                g.fillRect(x, y - table.getRowHeight(i), widthPerFeatureAnnotation, table.getRowHeight(i));
                                g.setColor(Color.BLACK);
                            }

                        } else if (DatasetRowView.class.isAssignableFrom(c)) {

                            miniProfilePlot.setSize(profileWidth, table.getRowHeight(i));
                            int ty = y - table.getRowHeight(i);
                            // Moves the origin to the cell's top left so the plot draws inside the
                            // cell, then moves it back so later cells keep their positions.
                            g.translate(x, ty);
                            miniProfilePlot.draw((Graphics2D) g, (DoubleList) value, ProfileTableCellRenderer.DEFAULT_COLOR);
                            g.translate(-x, -ty);
                        }
                    }
                    x += columnWidths[j];
                }
            }
        }
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    /**
     * Checks the accepted classes in order and stops at the first match, so a column is added at
     * most once. The column is looked up through its name as identifier. A SwingX column is kept
     * only while visible; any other TableColumn is always kept.
     */
    private void add(int column) {
        for (int i = 0; i < acceptClasses.length; i++) {
            if (acceptClasses[i].isAssignableFrom(table.getColumnClass(column))) {
                TableColumn tc = table.getColumn(table.getColumnName(column));
                if (tc instanceof TableColumnExt) {
                    TableColumnExt ext = (TableColumnExt) tc;
                    if (ext.isVisible()) {
                        columns.add(column);
                    }
                } else {
                    columns.add(column);
                }
                break;
            }
        }

    }

    private void computeSizes() {
        // Without an on-screen graphics context, for example before the table is shown, a small
        // offscreen image supplies font metrics.
        Graphics g = table.getGraphics();

        if (g == null) {
            BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR);
            g = image.getGraphics();
        }

        columnWidths = new int[columns.size()];
        for (int j = 0, cols = columns.size(); j < cols; j++) {
            int column = columns.get(j);
            Class<?> c = table.getColumnClass(column);

            int maxWidth = 0;
            for (int i = 0, rows = table.getRowCount(); i < rows; i++) {

                Object value = table.getValueAt(i, column);
                if (value != null) {
                    FontMetrics fm = g.getFontMetrics(new Font(fontName, Font.PLAIN, table.getRowHeight(i)));
                    if (String.class.isAssignableFrom(c)) {
                        String s = (String) value;

                        maxWidth = Math.max(maxWidth, fm.stringWidth(s));
                    } else if (Number.class.isAssignableFrom(c)) {
                        String s = numberFormat.format(value);
                        maxWidth = Math.max(maxWidth, fm.stringWidth(s));
                    } else if (RowCategoryTableCellRenderer.FeatureAnnotation.class.isAssignableFrom(c)) {
                        maxWidth = Math.max(maxWidth, widthPerFeatureAnnotation);
                    } else if (DatasetRowView.class.isAssignableFrom(c)) {
                        maxWidth = Math.max(maxWidth, profileWidth);
                    }
                }
            }

            // For example, a text column whose widest value measures 40 and an annotation column
            // measured at 8 end up as 50 and 18 after spacing is added, for a total width of 68.
            columnWidths[j] = maxWidth;
        }
        g.dispose();

        height = 0;
        // The height is the sum of all row heights: rows of 12, 12 and 20 give 44.
        for (int i = 0, rows = table.getRowCount(); i < rows; i++) {
            height += table.getRowHeight(i);
        }

        // Calculate width.

        width = 0;
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] += spaceBetweenColumns;
            width += columnWidths[i];
        }
    }

    private static List<Class<?>> initDefaultClass() {
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(String.class);
        list.add(Number.class);
        list.add(DatasetRowView.class);
        list.add(RowCategoryTableCellRenderer.FeatureAnnotation.class);
        return Collections.unmodifiableList(list);
    }
}
