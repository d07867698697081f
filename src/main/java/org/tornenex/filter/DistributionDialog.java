/*
 * Shows a dialog of histograms, one per row statistic, computed over a heat map's complete
 * dataset, and narrows the heat map rows to those inside the ranges chosen on them. show() builds
 * the panels on a background task. When that task succeeds, it registers one model filter and
 * opens the dialog. That filter walks the shared panel list: a row passes only if every panel
 * whose range has been set accepts the row's statistic. Any range change asks the model to reapply
 * its filters.
 */
package org.tornenex.filter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.Filter;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.math.stat.function.CoefficientOfVariation;
import org.tornenex.math.stat.function.DoubleListFunction;
import org.tornenex.math.stat.function.FoldChange;
import org.tornenex.math.stat.function.MaxMinusMin;
import org.tornenex.math.stat.function.Mean;
import org.tornenex.math.stat.function.Median;
import org.tornenex.math.stat.function.MedianAbsoluteDeviation;
import org.tornenex.math.stat.function.Stdev;
import org.tornenex.matrix.Dataset;

public class DistributionDialog {

    private HeatMapPanel heatMap;
    private JDialog dialog;
    private JPanel panel;
    /**
     * Built by init() in the order of the functions list, and walked by StatisticalFilter on every
     * accept.
     */
    private java.util.List<DoubleListFunctionDistributionPanel> filterPanels;
    private StatisticalFilter statisticalFilter = new StatisticalFilter();
    /**
     * Passed to each panel. When false, the panels show statistics without draggable markers or
     * editable limits.
     */
    private boolean enableFilter;
    /**
     * Handed to PositionedDialog when the dialog is first created.
     */
    private int initialDialogPosition;
    /**
     * Kept so that show() can tell a running computation from a finished one.
     */
    private BackgroundTask<Void> task;

    public DistributionDialog(HeatMapPanel heatMap, boolean enableFilter, int initialDialogPosition) {
        this.heatMap = heatMap;
        this.enableFilter = enableFilter;
        this.initialDialogPosition = initialDialogPosition;
    }


    /**
     * Runs on the background task started by show(). The statistical filter is added to the model
     * once this has finished, so accept() only sees the panels all built.
     */
    private void init() {

        // Seven statistics, each giving one panel.
        List<DoubleListFunction> functions = new ArrayList();
        functions.add(new MedianAbsoluteDeviation());
        functions.add(new Stdev());
        functions.add(new CoefficientOfVariation());
        functions.add(new Median());
        functions.add(new Mean());
        functions.add(new FoldChange());
        functions.add(new MaxMinusMin());

        // One centred column, with rows from a helper sized by the function count. The loop places
        // the seven panels on rows 1, 3, 5 and so on up to 13.
        panel = new JPanel(new FormLayout("center:pref:g", UIUtil.createRowStringForFormLayout(functions.size())));
        filterPanels = new ArrayList();

        CellConstraints cc = new CellConstraints();
        int rowIdx = 1;
        for (int i = 0; i < functions.size(); i++) {

            DoubleListFunctionDistributionPanel filterPanel = new DoubleListFunctionDistributionPanel(functions.get(i), heatMap, enableFilter);
            filterPanels.add(filterPanel);
            // A limit change in any panel reruns all model filters, which calls
            // StatisticalFilter.accept again for each row.
            filterPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    heatMap.getModel().applyFilters();
                }
            });

            panel.add(filterPanel, cc.xy(1, rowIdx));

            rowIdx += 2;
        }

    }


    public void show() {
        // The first call computes statistics off the event thread and builds the dialog once that
        // finishes. Later calls only show it again, and a call while it computes does nothing.
        if (dialog == null) {
            if (task != null && !task.isDone()) {
                return;
            }
            task = new BackgroundTask<Void>("Compute Statistics", "Computing Statistics") {

                protected Void doInBackground() throws Exception {
                    init();
                    return null;
                }

                protected void succeeded(Void result) {
                    // Registered only after init() has filled filterPanels, which accept()
                    // iterates.
                    heatMap.getModel().addFilter(statisticalFilter);
                    dialog = PositionedDialog.createInstance(Application.getCurrentFrame(), initialDialogPosition);
                    dialog.setTitle("Statistics");
                    dialog.getContentPane().add(UIUtil.createScrollPane(panel));
                    dialog.pack();
                    dialog.setVisible(true);
                }
            };
            task.execute();
        } else {
            dialog.setVisible(true);
        }
    }

    private class StatisticalFilter implements Filter {
        public boolean accept(HeatMapModel model, Dataset dataset, int rowIndex) {
            String rowName = dataset.getRowName(rowIndex);
            // The statistic arrays are indexed by rows of the complete dataset, while rowIndex
            // points into the dataset being filtered, so the row is matched by its name.
            int originalIdx = heatMap.getModel().getCompleteDataset().getRowIndex(rowName);
            for (DoubleListFunctionDistributionPanel filterPanel : filterPanels) {
                BetweenDoubleFilter filter = filterPanel.getFilter();
                // Panels whose limits were never touched are skipped, so a fresh dialog removes no
                // rows.
                if (filter.isInitted()) {
                    double[] array = filterPanel.getArray();
                    // One rejecting panel rejects the row. For example, a median in range but a
                    // standard deviation above its max gives false.
                    if (filter.accept(array[originalIdx]) == false) {
                        return false;
                    }
                }
            }
            return true;
        }

    }

}
