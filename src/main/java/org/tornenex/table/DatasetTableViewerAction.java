/*
 * Opens a dialog that shows the heat map's current dataset as a table. The dialog, model and table
 * are built only on the first invocation and then kept. Each invocation, including the first,
 * fetches the dataset again, passes it to setDataset and shows the same dialog.
 */
package org.tornenex.table;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.MenuItemAction;

public class DatasetTableViewerAction extends MenuItemAction {

    private DatasetTableModel tableModel;
    private HeatMapPanel heatMap;
    private JDialog dialog;

    public DatasetTableViewerAction(HeatMapPanel heatMap) {
        super(Application.getString("Data.Table"));
        this.heatMap = heatMap;
    }

    public void actionPerformed(ActionEvent e) {

        // Fetched on every invocation, so the table reflects the heat map's state when the action
        // runs, not when the dialog was built.
        Dataset dataset = heatMap.getModel().getDataset(true, true, false);

        if (dialog == null) {
            tableModel = new DatasetTableModel(dataset);

            dialog = PositionedDialog.createInstance(Application.getCurrentFrame());

            dialog.setTitle((String) getValue(NAME));

            JTable2 table = new JTable2(tableModel);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            DoubleTableCellRenderer rend = new DoubleTableCellRenderer();
            // Double cells show at most two fraction digits, so 3.14159 renders as 3.14.
            rend.getFormatter().setMaximumFractionDigits(2);
            table.setDefaultRenderer(Double.class, rend);

            table.setRowHeight(10);
            table.setFontToRowHeight(true);

            table.getTableHeader();

            dialog.getContentPane().add(UIUtil.createScrollPane(table));


        }
        tableModel.setDataset(dataset);

        UIUtil.showDialog(dialog);

    }
}
