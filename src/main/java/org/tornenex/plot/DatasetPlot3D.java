/*
 * Shows a three-column dataset as one 3D scatter plot. setData copies each row's three values into
 * parallel X, Y and Z arrays, labels the axes with the column names and passes the arrays to a
 * jmathplot Plot3DPanel. The panel, exposed by getJComponent, always asks for a 400 by 400
 * preferred size.
 */
package org.tornenex.plot;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;

import org.tornenex.matrix.Dataset;
import org.math.plot.Plot3DPanel;

public class DatasetPlot3D {

    private Plot3DPanel plot = new Plot3DPanel("SOUTH") {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(400, 400);
        }
    };


    public JComponent getJComponent() {
        return plot;
    }

    public void setData(Dataset dataset) {
        // Any column count other than three is rejected before the plot is touched.
        if (dataset.getColumnCount() != 3) {
            throw new IllegalArgumentException();
        }
        plot.setAxisLabels(new String[]{dataset.getColumnName(0), dataset.getColumnName(1), dataset.getColumnName(2)});
        String title = dataset.getColumnName(0) + " vs. " + dataset.getColumnName(1) + " vs. " + dataset.getColumnName(2);
        // The arrays are sized to the row count, so index i in each array refers to row i.
        XYZDataset xyzDataset = new XYZDataset(dataset.getRowCount());
        int rows = dataset.getRowCount();
        for (int i = 0; i < rows; i++) {
            xyzDataset.X[i] = dataset.getValue(i, 0);
            xyzDataset.Y[i] = dataset.getValue(i, 1);
            xyzDataset.Z[i] = dataset.getValue(i, 2);
        }
        plot.removeLegend();
        plot.addScatterPlot("", Color.BLUE, xyzDataset.X, xyzDataset.Y, xyzDataset.Z);
    }


    /**
     * Three coordinate arrays of equal length, one entry per row.
     */
    private static class XYZDataset {
        private double[] X;
        private double[] Y;
        private double[] Z;

        private XYZDataset(int size) {
            X = new double[size];
            Y = new double[size];
            Z = new double[size];
        }
    }
}
