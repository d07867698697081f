/*
 * Base panel that pairs a histogram with a min/max range held in a BetweenDoubleFilter. Subclasses
 * supply the data range through getMin and getMax and must have it ready before calling init().
 * init() builds the chart, the two limit fields and, when filtering is enabled, two draggable
 * markers layered over the chart. Typing a limit or releasing a marker marks the filter
 * initialised, updates its bound and fires a "filter" action to listeners.
 */
package org.tornenex.filter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.tornenex.gui.ActionListenerHelper;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.io.IOUtil;
import org.tornenex.plot.HistogramPlot;
import org.jdesktop.jxlayer.JXLayer;

public abstract class DistributionPanel extends JPanel {

    protected HistogramPlot histogramPlot;
    /**
     * Created only when filtering is enabled; otherwise both stay null.
     */
    protected DragImage minFilterImage, maxFilterImage;
    /**
     * Created by init() and exposed through getFilter to callers that test values against the
     * chosen range.
     */
    protected BetweenDoubleFilter betweenFilter;
    protected JTextField minTextField, maxTextField;

    private String xAxisLabel;
    private boolean enableFilter;

    /**
     * Lowest data value. It seeds the min field and the min marker; getMax plays the same part for
     * the upper side.
     */
    protected abstract double getMin();

    protected abstract double getMax();

    public DistributionPanel(String xAxisLabel, boolean enableFilter) {
        this.xAxisLabel = xAxisLabel;
        this.enableFilter = enableFilter;
    }

    /**
     * Reads getMin and getMax, so the subclass must already have computed its range.
     */
    protected void init() {

        histogramPlot = new HistogramPlot(Application.getCurrentFrame(), xAxisLabel, false);
        betweenFilter = new BetweenDoubleFilter();

        // Without filtering, the limits are shown in label-like fields instead of editable ones.
        minTextField = enableFilter ? new JTextField("", 8) : UIUtil.createLabelLikeTextField("", 8);
        minTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Setting the initialised flag is what makes callers that check isInitted, such as
                // DistributionDialog, start applying this range.
                betweenFilter.setInitted(true);

                // Pressing Enter parses the trimmed text and applies it as the lower bound.
                setMin(IOUtil.parseDouble(minTextField.getText().trim()));
                repaint();
            }
        });

        maxTextField = enableFilter ? new JTextField("", 8) : UIUtil.createLabelLikeTextField("", 8);
        maxTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                betweenFilter.setInitted(true);

                setMax(IOUtil.parseDouble(maxTextField.getText().trim()));
                repaint();
            }
        });

        // Both fields start at the data range.
        minTextField.setText(IOUtil.format(getMin()));
        maxTextField.setText(IOUtil.format(getMax()));

        // No margin is added past the largest value. The axis upper bound caps the max marker in
        // DragImage.paintLayer.
        histogramPlot.getChart().getXYPlot().getDomainAxis().setUpperMargin(0.0);
        histogramPlot.getChartPanel().setPreferredSize(new Dimension(300, 200));

        if (enableFilter) {
            // The min marker starts at the data minimum and also writes it into the filter's lower
            // bound. A released drag reaches setMin through updated().
            minFilterImage = new DragImage(histogramPlot.getChart(), histogramPlot.getChartPanel(),
                    minTextField, true, getMin(), betweenFilter) {
                protected void updated(double x) {
                    betweenFilter.setInitted(true);
                    setMin(x);
                }
            };

            maxFilterImage = new DragImage(histogramPlot.getChart(), histogramPlot.getChartPanel(),
                    maxTextField, false, getMax(), betweenFilter) {
                protected void updated(double x) {
                    betweenFilter.setInitted(true);
                    setMax(x);
                }
            };
        }


        setLayout(new BorderLayout());

        if (enableFilter) {
            // The markers paint, and receive mouse events, in a JXLayer wrapped around the chart
            // panel.
            DragImageLayer imageLayer = new DragImageLayer();
            imageLayer.add(minFilterImage);
            imageLayer.add(maxFilterImage);

            JXLayer<JComponent> l = new JXLayer(histogramPlot.getChartPanel(), imageLayer);

            add(l, BorderLayout.CENTER);
        } else {
            add(histogramPlot.getChartPanel(), BorderLayout.CENTER);
        }

        // Zooming is turned off so that dragging on the chart moves a marker rather than drawing a
        // zoom rectangle.
        histogramPlot.getChartPanel().setMouseZoomable(false);

        // Two columns with a gap column between them, so the labels and fields sit in columns 1
        // and 3 and rows 1 and 3.
        JPanel minMaxPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(2),
                UIUtil.createRowStringForFormLayout(2)));
        minMaxPanel.setBackground(Color.WHITE);
        CellConstraints cc = new CellConstraints();
        JLabel minLabel = new JLabel("Min");
        JLabel maxLabel = new JLabel("Max");
        minMaxPanel.add(minLabel, cc.xy(1, 1));
        minMaxPanel.add(maxLabel, cc.xy(3, 1));
        minMaxPanel.add(minTextField, cc.xy(1, 3));
        minMaxPanel.add(maxTextField, cc.xy(3, 3));

        JPanel binWidthPanel = histogramPlot.getBottomPanel();

        JPanel southPanel = new JPanel(new FormLayout("center:pref:g", "pref, pref"));
        southPanel.setBackground(Color.WHITE);
        southPanel.add(minMaxPanel, cc.xy(1, 1));
        southPanel.add(binWidthPanel, cc.xy(1, 2));

        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Sets the bound, lets the filter update itself, then moves the marker to the bound the filter
     * reports. Last, it fires the "filter" action, which DistributionDialog answers by reapplying
     * the heat map filters.
     */
    private void setMax(double x) {
        betweenFilter.setMax(x);
        betweenFilter.update();

        maxFilterImage.setValue(betweenFilter.getMax());
        ActionListenerHelper.fireActionPerformed(listenerList, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "filter"));
    }

    private void setMin(double x) {
        betweenFilter.setMin(x);
        betweenFilter.update();

        minFilterImage.setValue(betweenFilter.getMin());
        ActionListenerHelper.fireActionPerformed(listenerList, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "filter"));
    }

    /**
     * Listeners are kept in the JComponent listener list and receive the "filter" action after
     * every bound change.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public BetweenDoubleFilter getFilter() {
        return betweenFilter;
    }

    public HistogramPlot getHistogramPlot() {
        return histogramPlot;
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }
}
