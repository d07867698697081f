/*
 * Layer UI over a chart panel that paints a list of DragImage markers, passes them mouse events,
 * and repaints when one reports a change. On plain mouse moves, it shows a hand cursor while the
 * pointer is over a marker.
 */
package org.tornenex.filter;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

class DragImageLayer extends AbstractLayerUI<JComponent> {

    private List<DragImage> list = new ArrayList();


    public DragImageLayer() {
    }

    public void add(DragImage image) {
        list.add(image);
    }

    public void remove(DragImage image) {
        list.remove(image);
    }

    protected void paintLayer(Graphics2D g2, JXLayer<JComponent> l) {
        super.paintLayer(g2, l);

        // Markers paint after the chart, in the order they were added.
        for (DragImage d : list) {
            d.paintLayer(g2, l);
        }
    }

    protected void processMouseEvent(MouseEvent e, JXLayer<JComponent> l) {
        super.processMouseEvent(e, l);

        boolean dirty = false;
        for (DragImage d : list) {
            // Because of ||, once one marker reports a change, later markers do not see the event.
            // A press that grabs one marker therefore cannot start a drag on another.
            dirty = dirty || d.processMouseEvent(e, l);
        }
        if (dirty) {
            // Marking the layer dirty makes it repaint, so the markers show their new positions.
            setDirty(true);
        }

    }

    protected void processMouseMotionEvent(MouseEvent e, JXLayer<JComponent> l){
        super.processMouseMotionEvent(e, l);

        boolean dirty = false;

        for (DragImage d : list) {
            // The same short-circuit applies, so during a drag only the first marker that moves
            // gets the event.
            dirty = dirty || d.processMouseMotionEvent(e, l);
        }
        if (dirty) {
            setDirty(true);
        }

        if (e.getID() == e.MOUSE_MOVED) {
            boolean contains = false;
            for (DragImage d : list) {
                // The first marker under the pointer decides the cursor, and the search stops
                // there.
                if (d.imageContains(e)) {
                    l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                l.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }


}
