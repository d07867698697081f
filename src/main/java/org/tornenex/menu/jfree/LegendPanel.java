package org.tornenex.menu.jfree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.jfree.chart.LegendItem;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * A legend of check boxes, one per series of a plot, that show or hide the series in the renderer
 * the charts share. Each change is told to the change listeners with the check box as the source;
 * the box holds its LegendItem as the client property "LegendItem".
 */
public class LegendPanel extends JPanel {

    private XYItemRenderer renderer;

    private EventListenerList listenerList = new EventListenerList();

    public LegendPanel(String title) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public void setXYItemRenderer(XYItemRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Makes one check box per legend item of the plot, in its colour.
     */
    public void setSource(XYPlot plot) {
        removeAll();
        for (Iterator<?> it = plot.getLegendItems().iterator(); it.hasNext();) {
            final LegendItem item = (LegendItem) it.next();
            final JCheckBox checkBox = new JCheckBox(item.getLabel(), true);
            if (item.getFillPaint() instanceof java.awt.Color) {
                checkBox.setForeground((java.awt.Color) item.getFillPaint());
            }
            checkBox.putClientProperty("LegendItem", item);
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (renderer != null) {
                        renderer.setSeriesVisible(item.getSeriesIndex(), checkBox.isSelected());
                    }
                    ChangeEvent event = new ChangeEvent(checkBox);
                    for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
                        l.stateChanged(event);
                    }
                }
            });
            add(checkBox);
        }
        revalidate();
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }
}
