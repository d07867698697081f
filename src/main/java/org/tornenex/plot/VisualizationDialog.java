/*
 * Shows a visualization in a dialog, above a south area that holds three include choices, a
 * Refresh button and a label with the dataset's size. showDialog resets the action's three include
 * flags and runs updateModel once before anything is built. updateModel checks the row and column
 * counts of the action's model dataset, updates the label and hands the model to the
 * visualization, or reports the error. The action object is the state shared by the include panel,
 * the Refresh button and the view: every checkbox and Refresh change it or reread it, then rerun
 * updateModel. The dialog appears only if the first check passed, and closing it disposes of the
 * include panel.
 */
package org.tornenex.plot;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.tornenex.gui.IncludeSpacePanel;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.visualization.AbstractVisualizationAction;
import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.matrix.Dataset;

/**
 * Builds a dialog for heatmap and plot windows.
 */
public class VisualizationDialog {

    /**
     * Only static helpers are offered, so the constructor keeps the class from being instantiated.
     */
    private VisualizationDialog() { }

        /**
     * Initiates a new visualization dialog window
     * @param visualization Window to show
     */
    public static void showDialog(final Visualization visualization, final AbstractVisualizationAction abstractVisualizationAction) {

        // One label is shared by every updateModel call, so each successful check overwrites its
        // text with the latest row and column counts.
        final JLabel dimensionsLabel = new JLabel();

        // The boxes below are new on every opening and open ticked: the action takes their choices.
        abstractVisualizationAction.setIncludeHighlightedRowsOnly(true);
        abstractVisualizationAction.setIncludeHighlightedColumnsOnly(true);
        abstractVisualizationAction.setIncludeMaskedFeatures(false);

        // This first run gives the visualization its model before the dialog is built. Only this
        // result decides whether the dialog is shown; later calls from listeners ignore theirs.
        final boolean ok = updateModel(abstractVisualizationAction, visualization, dimensionsLabel);

        final JDialog dialog = createDialog(visualization);

        CellConstraints cc = new CellConstraints();

        // The three listeners are given in order: highlighted rows, highlighted columns, then
        // masked features. The heat map mode's row and column tables follow them.
        final IncludeSpacePanel includeSpacePanel = new IncludeSpacePanel(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractButton btn = (AbstractButton)e.getSource();
                // A disabled box counts as unticked, so the flag is true only when the box is both
                // selected and enabled.
                abstractVisualizationAction.setIncludeHighlightedRowsOnly(btn.isSelected() && btn.isEnabled());
                updateModel(abstractVisualizationAction, visualization, dimensionsLabel);
            }
        }, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                AbstractButton btn = (AbstractButton)e.getSource();
                abstractVisualizationAction.setIncludeHighlightedColumnsOnly(btn.isSelected() && btn.isEnabled());
                updateModel(abstractVisualizationAction, visualization, dimensionsLabel);
            }
        }, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The flag is the inverse of the box: a ticked box sets includeMaskedFeatures to
                // false, which matches the false set before the first run.
                abstractVisualizationAction.setIncludeMaskedFeatures(!((AbstractButton)e.getSource()).isSelected());
                updateModel(abstractVisualizationAction, visualization, dimensionsLabel);
            }
        }, abstractVisualizationAction.getHeatMapMode().getRowTable(), abstractVisualizationAction.getHeatMapMode().getColumnTable());


        // windowClosed fires once the dialog is disposed, whether the user closes it or the
        // failure branch below disposes of it.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                includeSpacePanel.dispose();
            }

        });

        // Refresh reruns the count checks and the model update with the flags as they stand,
        // without changing any of them.
        JButton refreshBtn = new JButton("Refresh");

        refreshBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                updateModel(abstractVisualizationAction,visualization, dimensionsLabel);
            }
        });

        JPanel bottomPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(1), UIUtil.createRowStringForFormLayout(2)));

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));

        p.add(refreshBtn);

        bottomPanel.add(p, cc.xy(1, 1));
        // The label sits in row 3 and the button row in row 1, so the row spec from UIUtil must
        // supply at least three rows.
        bottomPanel.add(dimensionsLabel, cc.xy(1, 3));

        JPanel southPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(1), UIUtil.createRowStringForFormLayout(2)));
        southPanel.add(includeSpacePanel, cc.xy(1, 1));
        southPanel.add(bottomPanel, cc.xy(1, 3));

        dialog.getContentPane().add(southPanel, BorderLayout.SOUTH);

        // The dialog is packed whether or not it will be shown, because the show-or-dispose choice
        // comes only after layout.
        UIUtil.pack(dialog);

        // A failed first check disposes of the packed dialog unshown, which releases the panel.
        if (ok) {
            UIUtil.showDialog(dialog);
        } else {
            dialog.dispose();
        }


    }

        /**
         * The dialog is owned by the application's current frame and titled with the
         * visualization's name. It gets a menu bar the visualization builds for this dialog, and
         * the visualization's component goes into its content pane.
         */
        private static JDialog createDialog(Visualization heatMap) {
           final JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
           dialog.setTitle(heatMap.getName());
           dialog.setJMenuBar(heatMap.getMenuBar(dialog));
           dialog.getContentPane().add(heatMap.getComponent());
           return dialog;
       }


    /**
     * Returns true only when both count checks pass and setModel completes. If anything throws,
     * the stack trace is printed, the message is shown in an error dialog, and false is returned.
     * In that case the label keeps its old text, and if a check threw, the visualization keeps its
     * old model. For example, with getString returning "features" and "columns", 120 rows and 8
     * columns give "120 features, 8 columns".
     */
    private static boolean updateModel(AbstractVisualizationAction abstractVisualizationAction, Visualization visualization, JLabel dimensionsLabel) {
        VisualizationModel visualizationModel = abstractVisualizationAction.getModel();
        Dataset model = visualizationModel.getDataset();
        try {
            abstractVisualizationAction.checkRowCount(model.getRowCount());
            abstractVisualizationAction.checkColumnCount(model.getColumnCount());

            dimensionsLabel.setText(model.getRowCount() + " " + Application.getString("features") + ", " + model.getColumnCount() + " " + Application.getString("columns"));
            visualization.setModel(visualizationModel);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            UIUtil.showErrorDialog(Application.

                    getCurrentFrame(), t.getMessage());
            return false;
        }
    }


}
