/*
 * Replacement for the display of the parvis parallel-coordinates library, which no package
 * registry serves: one vertical axis per dimension from its minimum (bottom) to its maximum (top),
 * one polyline per record, and, as the preferences "hoverText" and "hoverLine" ask, the name of
 * the record under the mouse and its line highlighted.
 */
package org.mediavirus.parvis.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.mediavirus.parvis.model.ParallelSpaceModel;

/**
 * Spaces the axes evenly between 40-pixel margins and maps each value linearly from its
 * dimension's minimum to its maximum, putting a flat range at mid-height; segments that touch a
 * NaN value are skipped both when drawing and when hit testing. Mouse moves pick the record with
 * the nearest segment closer than 4 pixels, and repaint only when that pick changes. The red hover
 * line and the record name appear only for preferences set to true, since an unset preference
 * counts as false.
 */
public class ParallelDisplay extends JComponent {

    private static final int MARGIN = 40;

    private static final int AXIS_SPACING = 100;

    private ParallelSpaceModel model;

    private Map<String, Boolean> preferences = new HashMap<String, Boolean>();

    private int hoverRecord = -1;

    public ParallelDisplay() {
        setBackground(Color.WHITE);
        setOpaque(true);
        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int record = recordAt(e.getX(), e.getY());
                if (record != hoverRecord) {
                    hoverRecord = record;
                    repaint();
                }
            }
        });
    }

    public void setBoolPreference(String name, boolean value) {
        preferences.put(name, value);
    }

    private boolean preference(String name) {
        return Boolean.TRUE.equals(preferences.get(name));
    }

    public void setModel(ParallelSpaceModel model) {
        this.model = model;
        hoverRecord = -1;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        int dims = model != null ? model.getNumDimensions() : 0;
        return new Dimension(Math.max(300, 2 * MARGIN + Math.max(dims - 1, 1) * AXIS_SPACING), 400);
    }

    private double x(int dimension) {
        int dims = model.getNumDimensions();
        return dims <= 1 ? getWidth() / 2.0 : MARGIN + dimension * (getWidth() - 2.0 * MARGIN) / (dims - 1);
    }

    /**
     * @return the pixel height of the value on the dimension's axis, or NaN for a missing value
     */
    private double y(int dimension, double value) {
        double min = model.getMinValue(dimension);
        double max = model.getMaxValue(dimension);
        double f = max > min ? (value - min) / (max - min) : 0.5;
        return getHeight() - MARGIN - f * (getHeight() - 2.0 * MARGIN);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (model == null) {
            return;
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int dims = model.getNumDimensions();
        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(2);
        for (int d = 0; d < dims; d++) {
            int x = (int) x(d);
            g2.setColor(Color.GRAY);
            g2.drawLine(x, MARGIN, x, getHeight() - MARGIN);
            g2.setColor(Color.BLACK);
            String label = model.getAxisLabel(d);
            g2.drawString(label, x - g2.getFontMetrics().stringWidth(label) / 2, MARGIN - 22);
            g2.drawString(f.format(model.getMaxValue(d)), x + 3, MARGIN - 6);
            g2.drawString(f.format(model.getMinValue(d)), x + 3, getHeight() - MARGIN + 14);
        }
        g2.setColor(new Color(0, 0, 200, 90));
        for (int r = 0; r < model.getNumRecords(); r++) {
            drawRecord(g2, r);
        }
        if (hoverRecord >= 0 && hoverRecord < model.getNumRecords()) {
            if (preference("hoverLine")) {
                g2.setColor(Color.RED);
                g2.setStroke(new BasicStroke(2));
                drawRecord(g2, hoverRecord);
            }
            if (preference("hoverText")) {
                g2.setColor(Color.BLACK);
                g2.drawString(model.getRecordLabel(hoverRecord), MARGIN, getHeight() - 8);
            }
        }
    }

    private void drawRecord(Graphics2D g2, int record) {
        double[] values = model.getValues(record);
        for (int d = 0; d + 1 < values.length; d++) {
            if (Double.isNaN(values[d]) || Double.isNaN(values[d + 1])) continue;
            g2.draw(new Line2D.Double(x(d), y(d, values[d]), x(d + 1), y(d + 1, values[d + 1])));
        }
    }

    /**
     * @return the record whose line passes nearest the point, within 4 pixels, or -1
     */
    private int recordAt(int px, int py) {
        if (model == null || model.getNumDimensions() < 2) {
            return -1;
        }
        int best = -1;
        double bestDistance = 4;
        for (int r = 0; r < model.getNumRecords(); r++) {
            double[] values = model.getValues(r);
            for (int d = 0; d + 1 < values.length; d++) {
                if (Double.isNaN(values[d]) || Double.isNaN(values[d + 1])) continue;
                double distance = Line2D.ptSegDist(x(d), y(d, values[d]), x(d + 1), y(d + 1, values[d + 1]), px, py);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = r;
                }
            }
        }
        return best;
    }
}
