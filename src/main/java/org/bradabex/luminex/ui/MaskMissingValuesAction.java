/*
 * Menu action that scans every cell of the heat map's dataset and hides, through the model's row
 * mask, each row holding at least one NaN value.
 */
package org.bradabex.luminex.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.matrix.Dataset;

public class MaskMissingValuesAction extends AbstractAction {
    HeatMapPanel heatMapPanel;
    
    public MaskMissingValuesAction(HeatMapPanel heatMapPanel) {
        super("Mask Censored "+Application.getString("Features"));
        this.heatMapPanel = heatMapPanel;
    }

    public void actionPerformed(ActionEvent e) {
        Dataset dataset = heatMapPanel.getModel().getDataset(false, false, false);
        List<String> names = new ArrayList<String>();
        
        for(int i=0;i<dataset.getRowCount();i++) {
            for(int j=0;j<dataset.getColumnCount();j++) {
                double d = dataset.getValue(i, j);
                // Each NaN cell adds its row's name, so a row with several NaN cells appears more
                // than once in the list passed to the mask.
                if (Double.isNaN(d)) {
                    names.add(dataset.getRowName(i));
                }
            }
        }
        heatMapPanel.getModel().addToRowMask(names.toArray(new String[0]));
    }

}
