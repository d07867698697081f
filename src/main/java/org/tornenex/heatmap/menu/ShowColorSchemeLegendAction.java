/*
 * Shows the panel's color scheme legend in a dialog with a File menu for saving the legend as an
 * image. The dialog is created once and reused. Its menu bar and content are rebuilt on each
 * action from the legend the panel returns at that moment.
 */
package org.tornenex.heatmap.menu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.menu.SaveImageAction;

public class ShowColorSchemeLegendAction extends AbstractAction {

    private JDialog dialog;
    private HeatMapPanel heatMap;

    public ShowColorSchemeLegendAction(HeatMapPanel heatMap){
        this.heatMap = heatMap;
        putValue(Action.NAME, "Color Scheme Legend");
    }

    public void actionPerformed(ActionEvent e) {

        if (dialog == null) {
            dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
            dialog.setTitle("Color Scheme Legend");
        }

        JComponent legend = heatMap.getColorSchemeLegend();


        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("File");

        fileMenu.add(new SaveImageAction(Application.getCurrentFrame(), legend, "Save Image").createMenu());

        menuBar.add(fileMenu);

        // Clearing first leaves only the current legend in the dialog, and pack then resizes the
        // dialog to fit that legend.
        dialog.getContentPane().removeAll();
        dialog.setJMenuBar(menuBar);
        dialog.getContentPane().add(legend);
        dialog.pack();
        dialog.setVisible(true);
    }
}
