/*
 * Adds to the heat map's row or column mask the name of every row, or column, of the model's
 * dataset that holds at least one NaN value. The rows flag picks the axis for both the scan and
 * the mask, so each menu needs one instance per axis.
 */
package org.tornenex.heatmap;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.tornenex.matrix.Dataset;

/**
 * Masks every shown row, or column, that has a missing value.
 */
public class MaskMissingAction extends AbstractAction {

    private HeatMapPanel heatMapPanel;

    private boolean rows;

    public MaskMissingAction(HeatMapPanel heatMapPanel, boolean rows) {
        super("Mask " + Application.getString(rows ? "Features" : "Columns") + " With Missing Values");
        this.heatMapPanel = heatMapPanel;
        this.rows = rows;
    }

    public void actionPerformed(ActionEvent e) {
        Dataset dataset = heatMapPanel.getModel().getDataset(false, false, true);
        int count = rows ? dataset.getRowCount() : dataset.getColumnCount();
        int other = rows ? dataset.getColumnCount() : dataset.getRowCount();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < other; j++) {
                // For columns the indexes swap, so i always counts along the axis being masked and
                // j along the other one.
                if (Double.isNaN(rows ? dataset.getValue(i, j) : dataset.getValue(j, i))) {
                    names.add(rows ? dataset.getRowName(i) : dataset.getColumnName(i));
                    // Stops at the first NaN, so each name is added once; a row with NaN in
                    // columns 0 and 2 gives one entry.
                    break;
                }
            }
        }
        // The collected names go to the mask in one call, even when the list is empty.
        if (rows) {
            heatMapPanel.getModel().addToRowMask(names.toArray(new String[0]));
        } else {
            heatMapPanel.getModel().addToColumnMask(names.toArray(new String[0]));
        }
    }
}
