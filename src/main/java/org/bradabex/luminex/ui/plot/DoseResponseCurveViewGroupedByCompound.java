/*
 * Shows one chart per compound-and-plate group, with one series per dataset column (cell line), in
 * a grid placed between an options panel and a legend. Every chart shares one renderer and one
 * drawing supplier, so a cell line's series index keeps a single color across all charts and the
 * single legend fits each of them. Charts are held in compoundAndPlateToChart. Changing an axis
 * option calls update(), which rebuilds every chart through addChart and then lays out the grid
 * again through layoutCharts. Per-group check boxes hide or show individual charts, and a rebuilt
 * chart inherits the visibility of the chart it replaces.
 */
package org.bradabex.luminex.ui.plot;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideSplitPane;

import gnu.trove.TIntArrayList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.tornenex.gui.DragDropToFormLayout;
import org.tornenex.gui.IconManager;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.MenuBar;
import org.tornenex.menu.jfree.LegendPanel;
import org.tornenex.plot.ChartUtil;
import org.bradabex.luminex.data.DoseResponseDatasetUtil;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DoseResponseCurveViewGroupedByCompound {

    private JPanel panel;

    private XYLineAndShapeRenderer renderer;

    private LegendPanel legendPanel;

    private DefaultDrawingSupplier drawingSupplier;

    private NumberAxis yAxis;

    /**
     * Insertion-ordered map from group key to its chart. Putting a new chart under an existing key
     * keeps that key's position, so the grid order stays the same when charts are rebuilt.
     */
    private LinkedHashMap<String, ChartPanel> compoundAndPlateToChart = new LinkedHashMap<String, ChartPanel>();

    /**
     * Number of charts per grid row. Once the value is set from the text field, it is at least 1.
     */
    int gridColumns = 3;

    private JPanel chartPanel;

    private String yAxisLabel;
    private boolean xAxisNumeric = false;
    private boolean logScaleY = true;
    /**
     * logScaleX can only be true while xAxisNumeric is true: setXAxisNumeric clears it when
     * numeric mode is turned off, and its check box is disabled outside numeric mode.
     */
    private boolean logScaleX = false;
    private Dataset dataset;
    private JPanel bottomPanel;
    private JCheckBox logScaleXCheckBox;
    private JideSplitPane split;
    private String title;
    private Collection<String> compoundAndPlates;
    private Map<String, TIntArrayList> compoundAndPlateToRowIndices;
    private PositionedDialog dialog;


    public DoseResponseCurveViewGroupedByCompound(String title, String yAxisLabel, Dataset dataset) {
        this.title = title;
        this.dataset = dataset;
        this.yAxisLabel = yAxisLabel;

        dialog = PositionedDialog.createInstance();
        dialog.setTitle(title);
        compoundAndPlates = DoseResponseDatasetUtil.getCompoundAndPlates(dataset);
        compoundAndPlateToRowIndices = DoseResponseDatasetUtil.getCompoundAndPlateToRowIndices(dataset);
        this.yAxisLabel = yAxisLabel;
        yAxis = new NumberAxis(yAxisLabel);
        yAxis.setAutoRangeIncludesZero(true);
        yAxis.setAxisLineVisible(false);
        legendPanel = new LegendPanel("Cell Line");

        // Makes three more rainbow colors than there are cell lines; for example, 5 columns give 8
        // colors. These are used in order before the supplier falls back to random colors.
        Color[] colors = UIUtil.rainbow(dataset.getColumnCount() + 3);
        final LinkedList<Color> linkedList = new LinkedList<Color>(Arrays.asList(colors));

        // Hands out the rainbow colors first, then random ones
        drawingSupplier = new DefaultDrawingSupplier() {
            public Paint getNextPaint() {
                return linkedList.size() > 0 ? linkedList.remove(0) : UIUtil.randomColor();
            }
        };


        renderer = new XYLineAndShapeRenderer();
        // Gives every point a tooltip showing its series and x, y values.
        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
        renderer.setBaseShapesVisible(true);
        legendPanel.setXYItemRenderer(renderer);

        panel = new JPanel(new BorderLayout());
        chartPanel = new JPanel();
        panel.add(chartPanel, BorderLayout.CENTER);

        JButton helpBtn = new JButton("", IconManager.loadIcon("help.gif"));
        helpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UIUtil.showMessageDialog(Application.getCurrentFrame(), "Reorder a dose response curve by dragging and dropping it in the grid. ");
            }
        });

        CellConstraints cc = new CellConstraints();
        bottomPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(1), UIUtil.createRowStringForFormLayout(3)));
        JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        helpPanel.add(helpBtn);
        bottomPanel.add(helpPanel, cc.xy(1, 1));

        JPanel chartOptionsPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(2), UIUtil.createRowStringForFormLayout(10)));
        chartOptionsPanel.add(new JLabel("Dose Response Curves Per Row"), cc.xy(1, 1));
        final JTextField columnsTextField = new JTextField("" + gridColumns, 4);
        columnsTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Text that is not a number throws NumberFormatException out of the listener and
                // leaves the grid unchanged. Values below 1 become 1, so "0" gives one chart per
                // row.
                gridColumns = Math.max(1, Integer.parseInt(columnsTextField.getText().trim()));
                layoutCharts();
            }
        });
        chartOptionsPanel.add(columnsTextField, cc.xy(3, 1));

        final JCheckBox numericXAxisCheckBox = new JCheckBox("X axis numeric", xAxisNumeric);
        numericXAxisCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setXAxisNumeric(numericXAxisCheckBox.isSelected());
            }
        });
        chartOptionsPanel.add(numericXAxisCheckBox, cc.xy(1, 3));

        final JCheckBox logScaleYCheckBox = new JCheckBox("Log scale Y axis", logScaleY);
        logScaleYCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setLogScaleY(logScaleYCheckBox.isSelected());
            }
        });
        chartOptionsPanel.add(logScaleYCheckBox, cc.xy(1, 5));


        logScaleXCheckBox = new JCheckBox("Log scale X axis", logScaleX);
        // Log X only makes sense for a numeric axis, so the box starts enabled only when
        // xAxisNumeric is true.
        logScaleXCheckBox.setEnabled(xAxisNumeric);
        logScaleXCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setLogScaleX(logScaleXCheckBox.isSelected());
            }
        });
        chartOptionsPanel.add(logScaleXCheckBox, cc.xy(3, 5));
        bottomPanel.add(chartOptionsPanel, cc.xy(1, 3));

        // All charts must exist before the check boxes and the first layout, because both read
        // compoundAndPlateToChart.
        addChart(dataset);

        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new FormLayout(UIUtil.createColumnStringForFormLayout(2),
                UIUtil.createRowStringForFormLayout("1px", "10dlu", compoundAndPlates.size() + 2)));
        CheckBoxListener checkBoxListener = new CheckBoxListener();
        checkBoxPanel.add(new JLabel("Compound"), cc.xy(1, 1));
        JCheckBox selectAllCheckBox = new JCheckBox("", true);
        checkBoxPanel.add(selectAllCheckBox, cc.xy(1, 3));

        List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();
        // Rows 1 and 3 hold the label and the select-all box; the group boxes take every second
        // row from 5 onward.
        int row = 5;
        for (String compoundAndPlate : compoundAndPlates) {
            JCheckBox cb = new JCheckBox(compoundAndPlate, true);
            cb.addChangeListener(checkBoxListener);
            // Stores the group key on the box so the listener can find the chart it controls.
            cb.putClientProperty("compound", compoundAndPlate);
            checkBoxPanel.add(cb, cc.xy(1, row));
            checkBoxes.add(cb);
            row += 2;
        }

        selectAllCheckBox.addItemListener(new SelectAllCheckBoxListener(checkBoxes));
        // split is still null at this point, so layoutCharts skips revalidating it.
        layoutCharts();

        bottomPanel.add(checkBoxPanel, cc.xy(1, 5));

        split = new JideSplitPane(1);
        split.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        split.setOneTouchExpandable(true);
        split.add(UIUtil.createScrollPane(bottomPanel), "flexible");
        split.add(UIUtil.createScrollPane(panel), "flexible");
        JScrollPane legendScrollPane = UIUtil.createScrollPane(legendPanel);
        legendScrollPane.setSize(new Dimension(300, 400));
        split.add(legendScrollPane, "flexible");


        MenuBar menuBar = new MenuBar(getChartPanel(), dialog);
        dialog.add(split);
        dialog.setJMenuBar(menuBar);

        UIUtil.pack(dialog);
    }

    public void show() {
        dialog.setVisible(true);
    }

    public JPanel getChartPanel() {
        return chartPanel;
    }

    public XYLineAndShapeRenderer getRenderer() {
        try {
            // Returns a clone rather than the renderer shared by every chart, or null if cloning
            // is not supported.
            return (XYLineAndShapeRenderer) renderer.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Rebuilds the charts only when the value actually changes.
     */
    public void setLogScaleX(boolean b) {
        if (b != logScaleX) {
            logScaleX = b;
            update();
        }
    }

    public void setLogScaleY(boolean b) {
        if (b != logScaleY) {
            logScaleY = b;
            update();
        }
    }

    public void setXAxisNumeric(boolean b) {
        if (b != xAxisNumeric) {
            logScaleXCheckBox.setEnabled(b);
            xAxisNumeric = b;
            // Leaving numeric mode also clears log X, because a log axis would replace the
            // concentration-labeled axis. setSelected fires no action event, so the field is
            // cleared directly here as well.
            if (!b) {
                logScaleX = false;
                logScaleXCheckBox.setSelected(false);
            }

            update();
        }
    }

    /**
     * Rebuilds a chart for every group, replacing any existing charts in the map, and then sets
     * the y-axis label on each one, because the charts are created with empty axis labels. This
     * requires at least one group, since keys.next() is called before any hasNext check.
     */
    private void addChart(Dataset dataset) {
        for (String compoundAndPlate : compoundAndPlates) {
            createOnePlotPerCompound(compoundAndPlate);
        }

        // Label the y axis of every chart
        Iterator<String> keys = compoundAndPlateToChart.keySet().iterator();
        ChartPanel cp = compoundAndPlateToChart.get(keys.next());
        cp.getChart().getXYPlot().getRangeAxis().setLabel(yAxisLabel);

        while (keys.hasNext()) {

            cp = compoundAndPlateToChart.get(keys.next());
            cp.getChart().getXYPlot().getRangeAxis().setLabel(yAxisLabel);
        }

    }

    private void createOnePlotPerCompound(String compoundAndPlate) {
        TIntArrayList indices = compoundAndPlateToRowIndices.get(compoundAndPlate);

        // Assuming that each of the dose response curves contain the same concentrations.
        double[] concentrations = DoseResponseDatasetUtil.getConcentrations(dataset, indices);


        XYSeriesCollection coll = new XYSeriesCollection();
        int cellLineCount = dataset.getColumnCount();
        for (int j = 0; j < cellLineCount; j++) {

            // The series keeps insertion order and rejects repeated x values. In numeric mode, a
            // group with two rows at the same concentration would throw on add.
            XYSeries series = new XYSeries(dataset.getColumnName(j), false, false);
            int numConcentrations = indices.size();
            for (int i = 0; i < numConcentrations; i++) {
                int rowIndex = indices.get(i);
                double value = dataset.getValue(rowIndex, j);
                // In category mode, x is the position i, so SymbolAxis tick i shows
                // concentrations[i]: concentrations {0.1, 1, 10} plot at x = 0, 1, 2 with the
                // labels "0.1", "1", "10".
                double x = xAxisNumeric ? concentrations[i] : i;
                series.add(x, value);
            }
            coll.addSeries(series);
        }

        JFreeChart jfreeChart = ChartFactory.createScatterPlot(compoundAndPlate, "", "", coll, PlotOrientation.VERTICAL, false, true, false);

        if (!xAxisNumeric) {
            jfreeChart.getXYPlot().setDomainAxis(createXAxis(concentrations));
        }
        // The log axis replaces whichever domain axis was set above. This branch runs only in
        // numeric mode, because logScaleX is cleared whenever numeric mode is turned off.
        if (logScaleX) {
            LogarithmicAxis xAxis = new LogarithmicAxis("X");
            xAxis.setAllowNegativesFlag(true);
            jfreeChart.getXYPlot().setDomainAxis(xAxis);
        }


        if (logScaleY) {
            // The "Y" label is temporary; addChart overwrites it with yAxisLabel.
            LogarithmicAxis yAxis = new LogarithmicAxis("Y");
            yAxis.setAllowNegativesFlag(true);
            jfreeChart.getXYPlot().setRangeAxis(yAxis);
        }

        jfreeChart.getXYPlot().setRenderer(renderer);
        jfreeChart.getXYPlot().setDomainGridlinesVisible(false);
        jfreeChart.getXYPlot().setRangeGridlinesVisible(false);

        // Every plot draws from the same supplier, so colors come from one shared list. Once the
        // shared renderer has taken a color for a series index, that index keeps the color in
        // every chart.
        jfreeChart.getXYPlot().setDrawingSupplier(drawingSupplier);
        ChartPanel chartPanel = ChartUtil.createChartPanel(jfreeChart, true, true, true, true, true);
        chartPanel.setPreferredSize(new Dimension(200, 300));
        chartPanel.setDisplayToolTips(true);
        // A rebuilt chart keeps the visibility of the one it replaces.
        ChartPanel old = compoundAndPlateToChart.put(compoundAndPlate, chartPanel);
        if (old != null) {
            chartPanel.setVisible(old.isVisible());
        }
    }

    /**
     * Builds tick labels for category mode: symbol i labels x = i, formatted by toString so that
     * whole numbers drop their ".0".
     */
    public static SymbolAxis createXAxis(double[] concentrations) {
        String[] symbols = new String[concentrations.length];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = toString(concentrations[i]);

        }
        SymbolAxis xAxis = new SymbolAxis("", symbols);
        xAxis.setAxisLineVisible(false);
        xAxis.setVerticalTickLabels(false);
        xAxis.setGridBandsVisible(false);
        return xAxis;
    }

    private class CheckBoxListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            JCheckBox checkBox = (JCheckBox) e.getSource();
            String compound = (String) checkBox.getClientProperty("compound");
            // A ChangeEvent also fires on rollover and press, so this runs then as well. Each
            // time, it sets visibility to the box's current selection and lays out the grid again.
            compoundAndPlateToChart.get(compound).setVisible(checkBox.isSelected());
            layoutCharts();
        }
    }

    private class SelectAllCheckBoxListener implements ItemListener {
        private List<JCheckBox> checkBoxes;

        public SelectAllCheckBoxListener(List<JCheckBox> checkBoxes) {
            this.checkBoxes = checkBoxes;
        }

        /**
         * Setting each box fires its own listener, so the grid is laid out again once per
         * compound. Only a change of the select-all box's selection fires this, not a rollover or
         * press.
         */
        public void itemStateChanged(ItemEvent e) {
            JCheckBox checkBox = (JCheckBox) e.getSource();
            boolean selected = checkBox.isSelected();
            for (JCheckBox cb : checkBoxes) {
                cb.setSelected(selected);
            }
        }
    }

    private void layoutCharts() {
        DragDropToFormLayout.layoutGrid(chartPanel, compoundAndPlateToChart.values(), gridColumns);
        // The legend reads the first chart in map order. Because the renderer and series order are
        // shared, its items fit every chart.
        legendPanel.setSource((compoundAndPlateToChart.values().toArray(new ChartPanel[0]))[0].getChart().getXYPlot());

        // split is null while the constructor's first layout runs.
        if (split != null) {
            split.revalidate();
        }
        if (chartPanel != null) {
            chartPanel.revalidate();
        }
    }

    private void update() {
        // Charts are rebuilt first so that the layout places the new panels, not the replaced
        // ones.
        addChart(dataset);
        layoutCharts();
    }

    static String toString(double d) {
        // Whole numbers print without decimals: 10.0 gives "10", while 2.5 gives "2.5". NaN fails
        // the test and prints as "NaN".
        if (d % 1 == 0) {
            return "" + (int) d;
        }


        return "" + d;
    }

    /**
     * Applies the single-value formatting to each element, keeping the same order and length.
     */
    static String[] toString(double[] d) {
        String[] s = new String[d.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = toString(d[i]);
        }
        return s;
    }
}
