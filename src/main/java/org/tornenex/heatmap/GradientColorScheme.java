/*
 * Turns dataset values into colours by placing each value between stops and blending the two
 * neighbouring colours. getColor caches the row means, standard deviations and, for a global
 * scheme, the data bounds for one dataset object. These are recomputed only when a different
 * object arrives or setRelative clears the cache. Every setter notifies the change listeners and
 * repaints the inner legend, which draws its bar through the same value-to-colour path.
 */
package org.tornenex.heatmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.tornenex.gui.Drawable;
import org.tornenex.matrix.Dataset;

/**
 * Colours between stops: with three colours the first is at min, the second at mean and the third
 * at max; other counts are spread evenly from min to max. Values beyond the ends take the end
 * colours and NaN is light gray. A relative scheme starts at -3, 0, 3 row standard deviations; a
 * global one takes the min, max and their middle from the data until they are set.
 */
public class GradientColorScheme implements ColorScheme {

    public static final Color MISSING_COLOR = new Color(220, 220, 220);

    private Color[] colors = {Color.BLUE, Color.WHITE, Color.RED};

    private boolean relative = true;

    private boolean discrete;

    /**
     * NaN means unset, and the getters then fall back to the fixed relative defaults or the data
     * bounds.
     */
    private double min = Double.NaN;

    private double mean = Double.NaN;

    private double max = Double.NaN;

    /**
     * The data's min, mean and max, used where no value is set.
     */
    private double dataMin = -3;

    private double dataMean = 0;

    private double dataMax = 3;

    /**
     * The dataset the data bounds and row statistics were taken from, and those statistics.
     */
    private Dataset statsDataset;

    private double[] rowMeans;

    private double[] rowStdevs;

    private EventListenerList listenerList = new EventListenerList();

    private Legend legend = new Legend();

    public GradientColorScheme() {
    }

    public Color getColor(Dataset dataset, int row, int column) {
        double value = dataset.getValue(row, column);
        if (Double.isNaN(value)) {
            return MISSING_COLOR;
        }
        // This must run before getStops, because a global scheme's stops come from the data bounds
        // computed here.
        updateStatistics(dataset);
        if (relative) {
            // Converts the value to a z-score: row mean 5, sd 2 and value 9 give 2, which lies
            // between stops 0 and 3. A row whose sd is 0 maps to 0, the middle stop.
            value = rowStdevs[row] == 0 ? 0 : (value - rowMeans[row]) / rowStdevs[row];
        }
        return getColor(value);
    }

    /**
     * @return the colour of a value already on the scheme's scale
     */
    Color getColor(double value) {
        double[] stops = getStops();
        if (value <= stops[0]) {
            return colors[0];
        }
        // Finds the first stop at or above the value and places the value proportionally between
        // that stop and the previous one. Equal neighbouring stops give fraction 1, so there is no
        // division by zero. With stops -3, 0, 3, the value 1.5 gives fraction 0.5 between the
        // second and third colours.
        for (int i = 1; i < stops.length; i++) {
            if (value <= stops[i]) {
                double fraction = stops[i] == stops[i - 1] ? 1 : (value - stops[i - 1]) / (stops[i] - stops[i - 1]);
                if (discrete) {
                    // Snaps to whichever neighbouring colour is nearer, splitting each interval at
                    // its midpoint.
                    return fraction < 0.5 ? colors[i - 1] : colors[i];
                }
                return blend(colors[i - 1], colors[i], fraction);
            }
        }
        return colors[colors.length - 1];
    }

    private double[] getStops() {
        double lo = getMin();
        double hi = getMax();
        double[] stops = new double[colors.length];
        // Three colours pin the middle stop to the mean, so the two halves can differ in width.
        // Other counts are spaced evenly: four colours over 0..6 give 0, 2, 4, 6.
        if (colors.length == 3) {
            stops[0] = lo;
            stops[1] = getMean();
            stops[2] = hi;
        } else {
            for (int i = 0; i < stops.length; i++) {
                stops[i] = stops.length == 1 ? lo : lo + (hi - lo) * i / (stops.length - 1);
            }
        }
        return stops;
    }

    private static Color blend(Color a, Color b, double f) {
        // Each channel is interpolated separately. The three-argument Color is opaque.
        return new Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * f),
                (int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
                (int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
    }

    /**
     * Takes the row means and standard deviations and, for a global scheme, the bounds of a newly
     * seen dataset.
     */
    private void updateStatistics(Dataset dataset) {
        // Compares by identity, so changed values in the same Dataset object keep the old
        // statistics until another dataset is passed or setRelative resets the cache.
        if (dataset == statsDataset) {
            return;
        }
        statsDataset = dataset;
        int rows = dataset.getRowCount();
        int columns = dataset.getColumnCount();
        rowMeans = new double[rows];
        rowStdevs = new double[rows];
        double lo = Double.POSITIVE_INFINITY;
        double hi = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < rows; i++) {
            double sum = 0;
            double sumSquares = 0;
            int n = 0;
            for (int j = 0; j < columns; j++) {
                double v = dataset.getValue(i, j);
                if (!Double.isNaN(v)) {
                    sum += v;
                    sumSquares += v * v;
                    n++;
                    lo = Math.min(lo, v);
                    hi = Math.max(hi, v);
                }
            }
            rowMeans[i] = n > 0 ? sum / n : Double.NaN;
            // Sample standard deviation from running sums, (Σv² − (Σv)²/n)/(n−1). Math.max clamps
            // small negative rounding results, and rows with fewer than two values get 0.
            rowStdevs[i] = n > 1 ? Math.sqrt(Math.max(0, (sumSquares - sum * sum / n) / (n - 1))) : 0;
        }
        // lo <= hi fails only when every cell is NaN, which keeps the earlier bounds. The mean
        // used here is the midpoint of the range, not the data's average.
        if (!relative && lo <= hi) {
            dataMin = lo;
            dataMax = hi;
            dataMean = (lo + hi) / 2;
            legend.repaint();
        }
    }

    public double getMin() {
        return !Double.isNaN(min) ? min : relative ? -3 : dataMin;
    }

    public void setMin(double min) {
        this.min = min;
        fireStateChanged();
    }

    public double getMax() {
        return !Double.isNaN(max) ? max : relative ? 3 : dataMax;
    }

    public void setMax(double max) {
        this.max = max;
        fireStateChanged();
    }

    public double getMean() {
        return !Double.isNaN(mean) ? mean : relative ? 0 : dataMean;
    }

    public void setMean(double mean) {
        this.mean = mean;
        fireStateChanged();
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
        // Clearing the cached dataset makes the next getColor recompute, so a switch to global
        // picks up the data bounds.
        statsDataset = null;
        fireStateChanged();
    }

    public void setColors(Color[] colors) {
        // The array is copied, so later changes the caller makes to its own array do not reach the
        // scheme.
        this.colors = colors.clone();
        fireStateChanged();
    }

    public void setDiscrete(boolean discrete) {
        this.discrete = discrete;
        fireStateChanged();
    }

    public JComponent getLegend() {
        return legend;
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    private void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
        legend.repaint();
    }

    /**
     * A bar of the colours from min to max, with the min, mean and max written below it.
     */
    private class Legend extends JComponent implements Drawable {
        Legend() {
            setPreferredSize(new Dimension(240, 50));
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(getBackground() != null ? getBackground() : Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
            draw(g, new Rectangle(getSize()));
        }

        public void draw(Graphics g, Rectangle rect) {
            int left = 10;
            // Clamped to at least 1 so that a very narrow legend still draws a bar.
            int width = Math.max(rect.width - 2 * left, 1);
            double lo = getMin();
            double hi = getMax();
            for (int x = 0; x < width; x++) {
                g.setColor(GradientColorScheme.this.getColor(lo + (hi - lo) * x / Math.max(width - 1, 1)));
                g.drawLine(left + x, 5, left + x, 25);
            }
            g.setColor(Color.BLACK);
            g.drawRect(left, 5, width - 1, 20);
            NumberFormat f = NumberFormat.getInstance();
            f.setMaximumFractionDigits(2);
            String prefix = relative ? "row sd " : "";
            g.drawString(prefix + f.format(lo), left, 42);
            String m = f.format(getMean());
            // Places the mean label in proportion along the bar. When the bounds are equal, it
            // goes at the left edge instead of dividing by zero.
            int meanX = hi == lo ? left : left + (int) ((getMean() - lo) / (hi - lo) * width);
            g.drawString(m, meanX - g.getFontMetrics().stringWidth(m) / 2, 42);
            String h = f.format(hi);
            g.drawString(h, left + width - g.getFontMetrics().stringWidth(h), 42);
        }
    }
}
