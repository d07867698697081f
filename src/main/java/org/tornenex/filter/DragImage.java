/*
 * Draggable marker for one bound of a histogram range. It holds a value in data units, draws an
 * icon at the matching x pixel on the chart, and keeps a text field showing the value to two
 * decimals. A layer feeds it mouse events: a press on the icon starts a drag, motion moves the
 * value, and release passes the value under the pointer to updated(), where subclasses set the
 * filter bound.
 */
package org.tornenex.filter;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.tornenex.gui.IconManager;
import org.jdesktop.jxlayer.JXLayer;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.ui.RectangleEdge;

abstract class DragImage {
    private boolean dragging = false;
    private Image image;
    /**
     * Marker value in data units. It changes during a drag and through setValue, and paintLayer
     * clamps it.
     */
    private double x;
    /**
     * Screen pixel column of the marker's centre, recomputed from x on each paint.
     */
    private int xpix;
    /**
     * Pixel row of the icon's top, taken at range value 1 on each paint.
     */
    private int ypix;
    private int w, h;
    private javax.swing.JTextField textField;
    /**
     * Shared by all markers and limited to two fraction digits by the static block below.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();
    private BetweenDoubleFilter filter;

    private ChartPanel chartPanel;

    private JFreeChart chart;

    static {
        numberFormat.setMaximumFractionDigits(2);
    }




    public DragImage(JFreeChart chart, ChartPanel chartPanel, final JTextField textField,
                     boolean minFilter, double initialFilterValue, BetweenDoubleFilter filter) {

        this.image = IconManager.loadIcon("slider.gif").getImage();

        this.chart = chart;
        this.chartPanel = chartPanel;
        w = image.getWidth(null);
        h = image.getHeight(null);


        this.textField = textField;
        this.filter = filter;

        // Fills x and the text field before x is copied into the filter.
        setValue(initialFilterValue);

        // A min marker seeds the filter's lower bound, and a max marker seeds its upper bound.
        if(minFilter) {
            filter.setMin(x);
        }
        else {
            filter.setMax(x);
        }

    }


    public double getValue() {
        return x;
    }

    /**
     * The local names are swapped: xpos holds the pointer's y, and ypos holds its x. A hit needs x
     * - xpix in [0, w), y - ypix in [0, h), and no drag in progress. For example, with xpix 100
     * and w 10, pointer x from 100 to 109 hits.
     */
    public boolean imageContains(MouseEvent e) {
        int xpos = e.getY();
        int ypos = e.getX();
        int xlate = ypos - xpix;
        int ylate = xpos - ypix;
        boolean condition = xlate  >= 0 && xlate < w && ylate >= 0 && ylate < h;
        if (!dragging && condition) {
            return true;
        }
        return false;
    }

    /**
     * Updates only the value and its text; it neither calls updated() nor touches the filter.
     */
    public void setValue(double value) {
        this.x = value;
        this.textField.setText(numberFormat.format(x));
    }


    protected void paintLayer(Graphics2D g2, JXLayer<JComponent> l) {

        double minX = chart.getXYPlot().getDomainAxis().getLowerBound();
        double maxX = chart.getXYPlot().getDomainAxis().getUpperBound();

        // Values outside the axis bounds are clamped and reported. For example, with an axis from
        // 0 to 5, x 7 becomes 5 and updated(5) runs.
        if(x < minX) {
            x = minX;
            updated(x);

        }
        if(x > maxX) {
            x = maxX;
            updated(x);
        }
        // Rewritten on every paint, so the field follows the marker while it is dragged.
        textField.setText(numberFormat.format(x));


        xpix = xToPix(x);
        ValueAxis yAxis = chart.getXYPlot().getRangeAxis();
        ypix = (int)yAxis.valueToJava2D(1, chartPanel.getScreenDataArea(), chart.getXYPlot().getRangeAxisEdge());

        // Drawn with its centre at xpix and its top at ypix.
        g2.drawImage(image, xpix - w/2, ypix, null);

    }


    protected boolean processMouseEvent(MouseEvent e, JXLayer<JComponent> l) {
        boolean dirty = false;
        // Press starts a drag, and motion moves x without notifying anyone. Only release calls
        // updated(). A press that starts a drag reports a change, so markers after this one do not
        // start dragging too.
        if (e.getID() == MouseEvent.MOUSE_PRESSED && !dragging && imageContains(e) ) {
            dragging = true;
            dirty = true;
            // The value jumps to the pointer as soon as the drag starts.
            xpix = e.getX();
            x = pixToX(xpix);

        } else if (e.getID() == MouseEvent.MOUSE_RELEASED && dragging) {
            dragging = false;
            dirty = true;

            // These locals shadow the fields, so the field x keeps the value set by the last
            // motion event.
            int xpix = e.getX();
            // The value is taken at the pointer, where the marker is drawn centred and whose value
            // its text shows.
            double x =  pixToX(xpix);

            updated(x);

            chartPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
        return dirty;
    }

    protected boolean processMouseMotionEvent(MouseEvent e, JXLayer<JComponent> l) {
        boolean dirty = false;
        // Only drags move the marker. Plain moves are handled in DragImageLayer to set the cursor.
        if (e.getID() == e.MOUSE_DRAGGED) {
            if (dragging) {
                int dragX = e.getX();
                xpix = dragX;
                dirty = true;
                x = pixToX(xpix);
            } else {
                dragging = false;
            }
        }
        return dirty;
    }

    protected abstract void updated(double x);


    /**
     * Converts a screen pixel to a value on the domain axis using the chart panel's current data
     * area; xToPix is the reverse.
     */
    private double pixToX(double xpix) {
        Rectangle2D plotArea = chartPanel.getScreenDataArea();
        ValueAxis xaxis = chart.getXYPlot().getDomainAxis();
        RectangleEdge edge = chart.getXYPlot().getDomainAxisEdge();
        return xaxis.java2DToValue(xpix, plotArea, edge);

    }
    private int xToPix(double x) {
        Rectangle2D plotArea = chartPanel.getScreenDataArea();
        ValueAxis xaxis = chart.getXYPlot().getDomainAxis();
        RectangleEdge edge = chart.getXYPlot().getDomainAxisEdge();
        // The pixel position is truncated to an int.
        return (int)xaxis.valueToJava2D(x, plotArea, edge);

    }
}
