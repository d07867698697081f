/*
 * Gives a menu action that opens a dialog showing a small overview of the whole heat map. A yellow
 * rectangle in it marks the part currently visible in the main view. A LinkedHeatMapView listens
 * to the main view's scroll bars and supplies the visible row and column range, which the
 * overview's draw override reads on each repaint. Pressing the mouse in the overview scrolls the
 * main view to that cell. The dialog and its contents are built once in the constructor, and
 * actionPerformed only shows them.
 */
package org.tornenex.heatmap.view;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapElementPanel;
import org.tornenex.heatmap.HeatMapPanel;

public class BirdsEyeViewAction extends AbstractAction {

    /**
     * Created during field initialization, before the constructor body runs, with the frame that
     * is current at that moment as its owner.
     */
    private JDialog dialog = PositionedDialog.createInstance
            (Application.getCurrentFrame());
    private HeatMapElementPanel birdsEye;
    private LinkedHeatMapView linkedHeatMapView;

    public BirdsEyeViewAction(final HeatMapPanel heatMap) {
        super("Birds Eye");
        dialog.setTitle("Birds Eye");
        birdsEye = new HeatMapElementPanel(heatMap.getModel().getDataset(false,
                false, true)) {

            public void draw(Graphics g, Rectangle rect) {
                super.draw(g, rect);
                // Skips the rectangle while the first and last rows are equal. That holds before
                // the first vertical scroll event, since both fields start at 0.
                if (linkedHeatMapView.getFirstRow() != linkedHeatMapView.getLastRow()) {

                    int top = yToPix(linkedHeatMapView.getFirstRow());
                    // One is added to the last row and column, so the rectangle ends at the pixel
                    // position after the last visible cell. Rows 5 to 9 span yToPix(5) to
                    // yToPix(10).
                    int bottom = yToPix(linkedHeatMapView.getLastRow() + 1);
                    int left = xToPix(linkedHeatMapView.getFirstColumn());
                    int right = xToPix(linkedHeatMapView.getLastColumn() + 1);
                    int width = right - left;

                    Graphics2D g2 = (Graphics2D) g;
                    // The old stroke is restored afterwards, so the 4-pixel stroke does not carry
                    // into later drawing on the same Graphics.
                    Stroke oldStroke = g2.getStroke();
                    g2.setStroke(new BasicStroke(4));
                    g.setColor(Color.YELLOW);
                    g.drawRect(left, top, width, bottom - top);
                    g2.setStroke(oldStroke);
                }
            }
        };
        
        // Must come after birdsEye is assigned, because the linked view repaints this panel and
        // draw reads the range from it.
        linkedHeatMapView = new LinkedHeatMapView(heatMap, birdsEye);
        
        birdsEye.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                int col = birdsEye.pixToX((int) e.getPoint().getX());
                int row = birdsEye.pixToY((int) e.getPoint().getY());
                // Presses outside the dataset, such as in the left margin, are ignored. The bounds
                // are read from the dataset again on each press.
                if (col >= 0 && col < heatMap.getModel().getDataset(false, false,
                        true).getColumnCount() && row >= 0 && row < heatMap.
                        getModel().getDataset(false, false, true).getRowCount()) {
                    heatMap.scrollTo(row, col);
                    birdsEye.repaint();
                }
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
        birdsEye.setColorScheme(heatMap.getColorScheme());
        birdsEye.setDrawGrid(false);
        // Small cell sizes keep the whole dataset in a compact overview.
        birdsEye.setRowSize(2);
        birdsEye.setColumnSize(2);
        // The 10-pixel leading column gives the overview a left margin inside the scroll pane.
        JPanel p = new JPanel(new FormLayout("10px, pref",
                "pref"));
        p.setBackground(Color.WHITE);
        CellConstraints cc = new CellConstraints();
        p.add(birdsEye, cc.xy(2, 1));
        JScrollPane scrollPane = UIUtil.createScrollPane(p);
        dialog.getContentPane().add(scrollPane);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Packing on every show sizes the dialog to the overview's preferred size.
        dialog.pack();
        dialog.setVisible(true);
    }
}
