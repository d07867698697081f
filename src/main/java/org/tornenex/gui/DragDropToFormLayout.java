/*
 * Lays components into a FormLayout grid, filling each row left to right, and lets the user
 * reorder them by dragging. Each placed component gets a Mover that shares the layout's list of
 * visible components as the current order. When the mouse is released over another component of
 * the grid, the Mover moves its component in that list and calls layoutGrid again.
 */
package org.tornenex.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

/**
 * Lays components out in a grid, in the order given, and lets the user reorder them by dragging
 * one onto another.
 */
public class DragDropToFormLayout {

    private DragDropToFormLayout() {
    }

    /**
     * Replaces the panel's contents with the visible components, columns to a row.
     */
    public static void layoutGrid(final JPanel panel, Collection<? extends JComponent> components, final int columns) {
        final List<JComponent> visible = new ArrayList<JComponent>();
        for (JComponent c : components) {
            if (c.isVisible()) {
                visible.add(c);
            }
        }
        panel.removeAll();
        // Ceiling division: 5 components in 2 columns give (5 + 1) / 2 = 3 rows; with no
        // components, max keeps one row.
        int rows = Math.max(1, (visible.size() + columns - 1) / columns);
        panel.setLayout(new FormLayout(UIUtil.createColumnStringForFormLayout(columns),
                UIUtil.createRowStringForFormLayout(rows)));
        CellConstraints cc = new CellConstraints();
        for (int i = 0; i < visible.size(); i++) {
            final JComponent c = visible.get(i);
            // Components go in the odd cells because the even ones are gaps; with 2 columns, index
            // 4 lands at x 1, y 5.
            panel.add(c, cc.xy(1 + 2 * (i % columns), 1 + 2 * (i / columns)));
            // Removes the Mover of an earlier layout so that each relayout leaves one listener per
            // component.
            for (java.awt.event.MouseListener l : c.getMouseListeners()) {
                if (l instanceof Mover) c.removeMouseListener(l);
            }
            c.addMouseListener(new Mover(panel, visible, c, columns));
        }
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Moves its component to where the mouse is released over another one of the grid.
     */
    private static class Mover extends MouseAdapter {
        private JPanel panel;
        private List<JComponent> order;
        private JComponent component;
        private int columns;

        Mover(JPanel panel, List<JComponent> order, JComponent component, int columns) {
            this.panel = panel;
            this.order = order;
            this.component = component;
            this.columns = columns;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            Point p = SwingUtilities.convertPoint(component, e.getPoint(), panel);
            Component target = panel.getComponentAt(p);
            // A point over a gap or the panel itself gives a component not in the order, so the
            // release is ignored.
            int to = order.indexOf(target);
            if (to == -1 || target == component) {
                return;
            }
            // The dragged component takes the target's index: for [a, b, c, d], dragging d onto b
            // removes d, then inserts it at 1, giving [a, d, b, c].
            order.remove(component);
            order.add(to, component);
            layoutGrid(panel, order, columns);
        }
    }
}
