package org.tornenex.menu;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

import org.tornenex.gui.Drawable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Wrap a container within a drawable context.
 */
public class DrawableWrapper implements Drawable {
    /**
     * Stores the associated component.
     */
    private JComponent c;

    /**
     * Construct a drawable component by wrapping the given container.
     *
     * @param c the container to wrap
     */
    public DrawableWrapper(JComponent c) {
        // Fails at construction instead of at the first draw.
        if (c == null) {
            throw new NullPointerException("Container is null.");
        }

        this.c = c;
    }

    /**
     * Gets the instance of the drawable class.
     *
     * @return the drawable
     */
    public Drawable getDrawable() {
        return this;
    }

    /**
     * Gets the preferred size of the component.
     *
     * @return the preferred size
     */
    public Dimension getPreferredSize() {
        return c.getPreferredSize();
    }

    /**
     * Draw the container, laying it out at its preferred size first if it
     * has no parent or is not showing.
     *
     * @param c container to draw
     * @param g graphics context
     */
    public static void draw(JComponent c, Graphics g) {
        Dimension oldSize = null;
        // A component with no parent or not showing has no valid size or layout. It is sized to
        // its preferred size and laid out before painting.
        if (c.getParent() == null || !c.isShowing()) {
            oldSize = c.getSize();
            Dimension componentSize = c.getPreferredSize();
            c.setSize(componentSize);
            c.addNotify();
            c.setVisible(true);
            c.validate();
        }

        c.paint(g);

        // Only the size is put back; the visibility and addNotify changes remain.
        if (oldSize != null) {
            c.setSize(oldSize);
        }
    }

    /**
     * Draw this object.
     *
     * @param g         the graphics to paint into
     * @param rectangle the viewing window
     */
    public void draw(Graphics g, Rectangle rectangle) {
        // The clip runs from the origin to the rectangle's size; the rectangle's x and y are not
        // used for it.
        g.setClip(0, 0, rectangle.width, rectangle.height);
        // Charts are drawn by JFreeChart straight into the rectangle, so g must be a Graphics2D.
        if (c instanceof ChartPanel) {
            Graphics2D g2 = (Graphics2D) g;
            ChartPanel plot = (ChartPanel) c;
            JFreeChart jfree = plot.getChart();
            jfree.draw(g2, rectangle);
        } else {
            draw(c, g);
        }
    }
}
