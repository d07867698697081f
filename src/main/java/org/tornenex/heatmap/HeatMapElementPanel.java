/*
 * Paints a dataset as a grid of cells. A coordinate mapper gives each cell's pixel place and size,
 * and a colour scheme gives its fill. Painting is limited to the cells inside the clip. Each cell
 * is built up in layers in this order: colour, mask veil, value text, grid line, selection shade.
 * Size setters change the mapper and revalidate, because the preferred size is the row and column
 * counts times the mapper's pixels per unit. A listener on the current scheme triggers repaints
 * and is moved over whenever the scheme is replaced.
 */
package org.tornenex.heatmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.tornenex.gui.Drawable;
import org.tornenex.matrix.Dataset;

/**
 * The coloured cells of a heat map, one per value, row by row. Masked rows and columns are drawn
 * grayed, selected ones shaded. All painting goes through draw, so subclasses can add to it.
 */
public class HeatMapElementPanel extends JComponent implements Drawable {

    /**
     * Translucent white, alpha 170 of 255, laid over a cell's colour to fade it.
     */
    private static final Color MASK_COLOR = new Color(255, 255, 255, 170);

    /**
     * Translucent black, alpha 60, laid over a cell last to darken it.
     */
    private static final Color SELECTION_COLOR = new Color(0, 0, 0, 60);

    private Dataset dataset;

    private ColorScheme colorScheme = DefaultColorScheme.getInstance(true, true, false);

    /**
     * Cells start 10 pixels wide and 10 tall; HeatMap hands this mapper to dendrograms so their
     * leaves match the cell size.
     */
    private DefaultCoordinateMapper coordinateMapper = new DefaultCoordinateMapper(10, 10);

    private boolean drawGrid = true;

    private boolean drawValues;

    private boolean upperTriangular;

    /**
     * Uses the default locale; the constructor caps it at two decimals, e.g. 3.14159 prints as
     * "3.14".
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * When null, nothing is shaded; the column model is read only when this one is set, so the two
     * are set together.
     */
    private ListSelectionModel rowSelection;

    private ListSelectionModel columnSelection;

    /**
     * Repaints when the scheme's values or colours change.
     */
    private ChangeListener repainter = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            repaint();
        }
    };

    public HeatMapElementPanel(Dataset dataset) {
        this.dataset = dataset;
        colorScheme.addChangeListener(repainter);
        numberFormat.setMaximumFractionDigits(2);
        setOpaque(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // With no clip, the whole component is drawn.
        Rectangle clip = g.getClipBounds();
        draw(g, clip != null ? clip : new Rectangle(getSize()));
    }

    /**
     * Draws the cells that meet the rectangle.
     */
    public void draw(Graphics g, Rectangle rect) {
        g.setColor(Color.WHITE);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        if (dataset == null) {
            return;
        }
        // Pixel edges become cell indices, clamped to the dataset; the +1 makes the end exclusive
        // and includes a partly visible last cell.
        int left = Math.max(0, pixToX(rect.x));
        int right = Math.min(dataset.getColumnCount(), pixToX(rect.x + rect.width) + 1);
        int top = Math.max(0, pixToY(rect.y));
        int bottom = Math.min(dataset.getRowCount(), pixToY(rect.y + rect.height) + 1);
        draw(g, left, right, top, bottom, coordinateMapper);
    }

    /**
     * Draws rows top to bottom - 1 and columns left to right - 1 at the places the mapper gives.
     */
    public void draw(Graphics g, int left, int right, int top, int bottom, CoordinateMapper mapper) {
        // Sizes and places come from the mapper passed in, not from this panel's own mapper.
        int w = mapper.getXPixPerUnit();
        int h = mapper.getYPixPerUnit();
        // Text only fits large cells, e.g. 10×10 cells show no values but 12×8 cells do.
        boolean values = drawValues && h >= 8 && w >= 12;
        if (values) {
            // The font is h-1 points but at most 12, e.g. h=20 gives 12; without a component font
            // the SansSerif fallback is not capped, so h=20 gives 19.
            g.setFont(getFont() != null ? getFont().deriveFont((float) Math.min(h - 1, 12)) : new Font("SansSerif", Font.PLAIN, h - 1));
        }
        FontMetrics fm = values ? g.getFontMetrics() : null;
        for (int i = top; i < bottom; i++) {
            int y = mapper.yToPix(i);
            // Only Boolean.TRUE under "mask" counts; missing metadata means unmasked.
            boolean rowMasked = Boolean.TRUE.equals(dataset.getRowMetadata(i, "mask"));
            for (int j = left; j < right; j++) {
                // Cells below the diagonal stay white from the background fill.
                if (upperTriangular && j < i) {
                    continue;
                }
                int x = mapper.xToPix(j);
                g.setColor(colorScheme.getColor(dataset, i, j));
                g.fillRect(x, y, w, h);
                if (rowMasked || Boolean.TRUE.equals(dataset.getColumnMetadata(j, "mask"))) {
                    g.setColor(MASK_COLOR);
                    g.fillRect(x, y, w, h);
                }
                if (values) {
                    String s = numberFormat.format(dataset.getValue(i, j));
                    g.setColor(Color.BLACK);
                    // Centres the text in the cell; with h=10 and ascent 7, the baseline is
                    // y+10-1-1 = y+8.
                    g.drawString(s, x + (w - fm.stringWidth(s)) / 2, y + h - (h - fm.getAscent()) / 2 - 1);
                }
                // Drawing the outline at w-1 by h-1 keeps it inside the cell; cells 2 pixels or
                // less on a side get no grid.
                if (drawGrid && w > 2 && h > 2) {
                    g.setColor(Color.GRAY);
                    g.drawRect(x, y, w - 1, h - 1);
                }
                // A cell in a selected row or column is shaded once, and last, so the shade lies
                // over its text and grid.
                if (rowSelection != null && (rowSelection.isSelectedIndex(i) || columnSelection.isSelectedIndex(j))) {
                    g.setColor(SELECTION_COLOR);
                    g.fillRect(x, y, w, h);
                }
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (dataset == null) {
            return new Dimension(0, 0);
        }
        // E.g. 50 columns of 10 pixels give a preferred width of 500.
        return new Dimension(dataset.getColumnCount() * coordinateMapper.getXPixPerUnit(),
                dataset.getRowCount() * coordinateMapper.getYPixPerUnit());
    }

    public int xToPix(int column) {
        return coordinateMapper.xToPix(column);
    }

    public int yToPix(int row) {
        return coordinateMapper.yToPix(row);
    }

    public int pixToX(int pix) {
        return coordinateMapper.pixToX(pix);
    }

    public int pixToY(int pix) {
        return coordinateMapper.pixToY(pix);
    }

    /**
     * Rows and columns selected in these models are drawn shaded.
     */
    public void setSelectionModels(ListSelectionModel rowSelection, ListSelectionModel columnSelection) {
        this.rowSelection = rowSelection;
        this.columnSelection = columnSelection;
    }

    public CoordinateMapper getCoordinateMapper() {
        return coordinateMapper;
    }

    public Dataset getDataset() {
        return dataset;
    }

    public void setDataset(Dataset dataset) {
        Dataset old = this.dataset;
        this.dataset = dataset;
        // The preferred size depends on the dataset's dimensions.
        revalidate();
        repaint();
        firePropertyChange("dataset", old, dataset);
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * Tells the old and new schemes as the property "colorScheme".
     */
    public void setColorScheme(ColorScheme colorScheme) {
        ColorScheme old = this.colorScheme;
        // The old scheme stops repainting this panel.
        old.removeChangeListener(repainter);
        this.colorScheme = colorScheme;
        colorScheme.addChangeListener(repainter);
        repaint();
        firePropertyChange("colorScheme", old, colorScheme);
    }

    public void setRowSize(int size) {
        coordinateMapper.setYPixPerUnit(size);
        revalidate();
        repaint();
    }

    public void setColumnSize(int size) {
        coordinateMapper.setXPixPerUnit(size);
        revalidate();
        repaint();
    }

    public boolean isDrawGrid() {
        return drawGrid;
    }

    public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
        repaint();
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
        repaint();
    }

    /**
     * Draws only the cells on and above the diagonal, as for a symmetric matrix.
     */
    public void setUpperTriangular(boolean upperTriangular) {
        this.upperTriangular = upperTriangular;
        repaint();
    }
}
