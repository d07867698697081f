/*
 * Gives a menu action whose dialog shows a magnified patch of the heat map, centred on the cell
 * under the mouse in the main view. A mouse-motion listener on the main element panel records the
 * hovered row and column and repaints the detail panel. That panel's paintComponent scales the
 * main panel's pixels per unit by the zoom factor and asks the main panel to draw the cells that
 * fit around the centre. The minus and plus buttons share one listener, which changes zoom, keeps
 * it at 1 or more, and repaints.
 */
package org.tornenex.heatmap.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.DefaultCoordinateMapper;
import org.tornenex.heatmap.HeatMapPanel;

public class DetailViewAction extends AbstractAction {

    private JDialog dialog;
    private JPanel detailedHeatMap;
    /**
     * The last hovered column and row, written by the motion listener and read in paintComponent;
     * both start at 0.
     */
    protected int col;
    /**
     * Integer magnification applied to the main view's cell size.
     */
    private int zoom = 2;
    protected int row;
    private JPanel panel;

    public DetailViewAction(final HeatMapPanel parentHeatMap) {
        super("Detail");
        dialog = PositionedDialog.createInstance
            (Application.getCurrentFrame());
        dialog.setTitle("Detail");
        final JButton zoomOutLabel = new JButton("-");
        final JButton zoomInLabel = new JButton("+");
        final JLabel zoomLabel = new JLabel("" + zoom);
        zoomLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        zoomOutLabel.setBackground(Color.WHITE);
        zoomInLabel.setBackground(Color.WHITE);
        zoomLabel.setBackground(Color.WHITE);
        ActionListener l = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Any source other than the minus button counts as zooming in.
                if (e.getSource() == zoomOutLabel) {
                    zoom--;
                    if (zoom < 1) {
                        zoom = 1;
                    }
                } else {
                    zoom++;
                }
                zoomLabel.setText("" + zoom);
                detailedHeatMap.repaint();
            }
        };
        zoomOutLabel.addActionListener(l);
        zoomInLabel.addActionListener(l);
        JToolBar zoomPanel = new JToolBar();
        zoomPanel.setFloatable(false);
        zoomPanel.setBackground(Color.WHITE);
        zoomPanel.add(zoomOutLabel);
        zoomPanel.add(zoomInLabel);
        zoomPanel.add(zoomLabel);
        panel = new JPanel(new BorderLayout());
        detailedHeatMap = new JPanel() {

            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                DefaultCoordinateMapper mapper = new DefaultCoordinateMapper(
                        parentHeatMap.getHeatMapElementPanel()
                                .getCoordinateMapper()
                                .getXPixPerUnit() * zoom,
                        parentHeatMap.getHeatMapElementPanel()
                                .getCoordinateMapper()
                                .getYPixPerUnit() * zoom);
                // Half the number of whole cells that fit across the panel. A 300-pixel-wide panel
                // at 10 pixels per unit holds 30 cells, so c is 15 on each side of the centre.
                int c = getWidth() / mapper.getXPixPerUnit();
                c /= 2;
                int r = getHeight() / mapper.getYPixPerUnit();
                r /= 2;
                // Clamps the drawn range to the dataset, where col + c + 1 lets the column c cells
                // past the centre be drawn. At col 3 with c 15, left is 0 and right is the smaller
                // of columnCount and 19.
                int left = Math.max(0, col - c);
                int right = Math.min(parentHeatMap.getModel()
                        .getDataset(false, false, true).getColumnCount(),
                        col + c + 1);
                int top = Math.max(0, row - r);
                int bottom = Math.min(parentHeatMap.getModel()
                        .getDataset(false, false, true).getRowCount(), row + r +
                        1);
                // The offsets use the unclamped start col - c, which goes negative near the left
                // or top edge, for example -12 at col 3 with c 15. Only left and top are clamped,
                // so only existing cells are drawn.
                mapper.setColumnOffset(col - c);
                mapper.setRowOffset(row - r);
                // Reuses the main panel's drawing code with this scaled mapper instead of keeping
                // a copy of the data.
                parentHeatMap.getHeatMapElementPanel().draw(g, left, right, top,
                        bottom, mapper);
            }
        };
        panel.add(detailedHeatMap);
        panel.add(zoomPanel, BorderLayout.NORTH);
        panel.setBackground(Color.WHITE);
        detailedHeatMap.setBackground(Color.WHITE);
        parentHeatMap.getHeatMapElementPanel().addMouseMotionListener(new
                MouseMotionListener() {

            public void mouseDragged(MouseEvent e) {
                // A drag is treated like a move, so the detail view follows the mouse while
                // dragging too.
                mouseMoved(e);
            }

            public void mouseMoved(MouseEvent e) {
                // No bounds check is made here; paintComponent clamps the range it draws.
                col = parentHeatMap.getHeatMapElementPanel().pixToX((int)
                        e.getPoint().getX());
                row = parentHeatMap.getHeatMapElementPanel().pixToY((int)
                        e.getPoint().getY());
                detailedHeatMap.repaint();
            }
        });


        dialog.getContentPane().add(panel);
        // Given a fixed 300 by 400 size instead of being packed. The number of cells shown follows
        // from this size and the zoom.
        dialog.setSize(new Dimension(300, 400));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The motion listener was attached in the constructor, so row and column keep updating
        // even while the dialog is hidden.
        dialog.setVisible(true);
    }
}
