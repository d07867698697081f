/*
 * Shows a Swing window of dose-response charts, one scatter chart per drug on each plate, with a
 * series for each cell line, a hidden mean series and, on a linear Y axis, hidden mean ± 3·MAD
 * series. The constructor checks that every dataset has the same cell-line columns, builds the
 * option controls and one check box per chart, creates the charts through addChart, lays them out
 * in a grid and opens the frame. The option setters change a flag and call update, which rebuilds
 * every chart into the shared drugToChart map and lays the grid out again. All charts share one
 * renderer and one drawing supplier, so settings made by series index apply to every chart.
 */
package org.bradabex.luminex.ui.plot.deprecated;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.tornenex.gui.DragDropToFormLayout;
import org.tornenex.gui.IconManager;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.menu.WindowMenu;
import org.tornenex.heatmap.menu.file.SaveDatasetMenuItemAction;
import org.tornenex.menu.MenuBar;
import org.tornenex.menu.PrintAction;
import org.tornenex.menu.SaveImageAction;
import org.tornenex.menu.jfree.LegendPanel;
import org.tornenex.plot.ChartUtil;
import org.bradabex.luminex.LuminexApplication;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.data.ProcessedDatasetStats;
import org.bradabex.luminex.ui.ProcessingStepsView;
import org.jdesktop.swingx.JXTable;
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

public class DoseResponseCurveView {
    private JPanel panel;
    private XYLineAndShapeRenderer renderer;
    private LegendPanel legendPanel;
    private DefaultDrawingSupplier drawingSupplier;
    private NumberAxis yAxis;
    /**
     * Keyed by "drug (plate)", the same text as the check box labels. Insertion order sets the
     * grid order, and the first entry's plot feeds the legend. Putting a rebuilt chart under an
     * existing key keeps that key's place in the order.
     */
    private LinkedHashMap<String, ChartPanel> drugToChart = new LinkedHashMap<String, ChartPanel>();
    /**
     * Number of grid columns, taken from the Columns field and kept at least 1.
     */
    int gridColumns = 3;
    private JPanel chartPanel;
    private String yAxisLabel;
    /**
     * These three flags are read only while a chart is built, so a change takes effect only after
     * update rebuilds the charts.
     */
    private boolean xAxisNumeric = false;
    private boolean logScaleY = true;
    private boolean logScaleX = false;
    private ProcessedDataset[] datasets;
    private ProcessedDatasetStats[] processedDatasetStats;
    private JPanel bottomPanel;
    private List<Map<String, double[]>> drugToWeights;
    private JCheckBox logScaleXCheckBox;
    private JideSplitPane split;
    /**
     * Kept for the frame titles and the save and print menus in createFrame.
     */
    private LuminexApplication.ProcessedResult result;

    /**
     * Requires at least one dataset, with result.stats and result.drugToWeightList in the same
     * index order as result.datasets. Throws a RuntimeException if any plate's column names, the
     * cell lines, differ from the first plate's.
     */
    public DoseResponseCurveView(final LuminexApplication.ProcessedResult result) {
        datasets = result.datasets;
        this.processedDatasetStats = result.stats;
        this.drugToWeights = result.drugToWeightList;
        this.result = result;

        String[] cellLines = datasets[0].getColumnNames();
        for (int i = 1; i < datasets.length; i++) {
            if (!Arrays.equals(cellLines, datasets[i].getColumnNames())) {
                throw new RuntimeException();
            }
        }

        // Each label is built in the same "drug (plate)" form as the drugToChart keys, so a check
        // box can find its chart through its client property.
        List<String> allDrugs = new ArrayList<String>();
        List<double[]> matrix = new ArrayList<double[]>();
        for (int i = 0; i < datasets.length; i++) {
            ProcessedDataset d = datasets[i];
            Map<String, double[]> w = drugToWeights.get(i);
            for (String drug : d.getDrugs()) {
                allDrugs.add(drug + " (" + d.getPlateName() + ")");
                double[] weights = w.get(drug);
                matrix.add(weights);
            }
        }
        double[][] temp = new double[matrix.size()][];
        for (int i = 0; i < matrix.size(); i++) {
            temp[i] = matrix.get(i);
        }

        yAxisLabel = datasets[0].getNormalizedString();
        yAxis = new NumberAxis(yAxisLabel);
        yAxis.setAutoRangeIncludesZero(true);
        yAxis.setAxisLineVisible(false);
        this.legendPanel = new LegendPanel("Cell Line");
        // One color for each cell-line series plus three more, which matches the most series any
        // chart gets: mean, mean + 3MAD and mean - 3MAD.
        Color[] colors = UIUtil.rainbow(datasets[0].getColumnCount() + 3);
        final LinkedList<Color> linkedList = new LinkedList<Color>(Arrays.asList(colors));
        // getNextPaint takes colors from the front of the list, so each call gets a new one. After
        // the list is used up it returns random colors.
        this.drawingSupplier = new DefaultDrawingSupplier() {
            public Paint getNextPaint() {
                return linkedList.size() > 0 ? linkedList.remove(0) : UIUtil.randomColor();
            }

            ;
        };
        // This single renderer is shared by every chart. The visibility and strokes set by series
        // index in createOnePlotPerCompound therefore apply across all charts.
        renderer = new XYLineAndShapeRenderer();

        renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
        renderer.setBaseShapesVisible(true);

        legendPanel.setXYItemRenderer(renderer);

        panel = new JPanel(new BorderLayout());

        chartPanel = new JPanel();
        panel.add(chartPanel, BorderLayout.CENTER);


        JButton helpBtn = new JButton("", IconManager.loadIcon("help.gif"));
        helpBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            UIUtil.showMessageDialog(Application.getCurrentFrame(), "Reorder a plot by dragging and dropping it in the grid. ");

        };});

        CellConstraints cc = new CellConstraints();

        bottomPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(1),
                UIUtil.createRowStringForFormLayout(3)));

        JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        helpPanel.add(helpBtn);
        bottomPanel.add(helpPanel, cc.xy(1,1));

        JPanel chartOptionsPanel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(2),
                UIUtil.createRowStringForFormLayout(10)));   
        chartOptionsPanel.add(new JLabel("Columns"), cc.xy(1, 1));
        final JTextField columnsTextField = new JTextField("" + gridColumns, 4);
        columnsTextField.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            // parseInt throws on text that is not an integer, and Math.max turns 0 or a negative
            // number into 1. This call only lays the charts out again; it does not rebuild them.
            DoseResponseCurveView.this.gridColumns = Math.max(1, Integer.parseInt(columnsTextField.getText().trim()));
            layoutCharts();
        };});
        chartOptionsPanel.add(columnsTextField, cc.xy(3, 1));

        final JCheckBox numericXAxisCheckBox = new JCheckBox("X axis numeric", xAxisNumeric);
        numericXAxisCheckBox.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            setXAxisNumeric(numericXAxisCheckBox.isSelected());
        };});
        chartOptionsPanel.add(numericXAxisCheckBox, cc.xy(1, 3));

        final JCheckBox logScaleYCheckBox = new JCheckBox("Log scale Y axis", logScaleY);
        logScaleYCheckBox.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            setLogScaleY(logScaleYCheckBox.isSelected());
        };});
        chartOptionsPanel.add(logScaleYCheckBox, cc.xy(1, 5));

        this.logScaleXCheckBox = new JCheckBox("Log scale X axis", logScaleX);
        // The log X box is enabled only while the X axis is numeric. setXAxisNumeric keeps the box
        // and the flag in step.
        logScaleXCheckBox.setEnabled(xAxisNumeric);
        logScaleXCheckBox.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            setLogScaleX(logScaleXCheckBox.isSelected());
        };});
        chartOptionsPanel.add(logScaleXCheckBox, cc.xy(3, 5));

        bottomPanel.add(chartOptionsPanel, cc.xy(1,3));


        // The charts must exist before layoutCharts runs, because it reads the first chart in
        // drugToChart.
        for (int i = 0; i < datasets.length; i++) {
            addChart(datasets[i], processedDatasetStats[i], drugToWeights.get(i));                                                                   
        }

        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new FormLayout(UIUtil.createColumnStringForFormLayout(1),
                UIUtil.createRowStringForFormLayout(allDrugs.size() + 2)));

        // One listener serves every drug check box. It finds the right chart through the "drug"
        // client property.
        ChangeListener checkBoxListener = new CheckBoxListener();

        JCheckBox selectAllCheckBox = new JCheckBox("", true);
        checkBoxPanel.add(selectAllCheckBox, cc.xy(1, 1));

        List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();
        // The select-all box sits in row 1, and the drug boxes go in rows 3, 5, 7 and so on. For
        // example, the third drug, i = 2, lands in row 7.
        int i = 0, row = 3;
        for (int size = allDrugs.size(); i < size; i++, row += 2) {
            String drugAndPlate = allDrugs.get(i);
            JCheckBox cb = new JCheckBox(drugAndPlate, true);
            cb.addChangeListener(checkBoxListener);
            cb.putClientProperty("drug", drugAndPlate);
            checkBoxPanel.add(cb, cc.xy(1, row));
            checkBoxes.add(cb);
        }
        selectAllCheckBox.addItemListener(new SelectAllCheckBoxListener(checkBoxes));

        // This runs before split exists; layoutCharts checks split for null for that reason.
        layoutCharts();


        bottomPanel.add(checkBoxPanel, cc.xy(1,5));


        JTextArea processingStepsDescription = UIUtil.createWrappedLabel(datasets[0].getParameters(), 80);
        processingStepsDescription.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        panel.add(processingStepsDescription, BorderLayout.NORTH);

        // The options and check boxes go on the left and the chart grid on the right. getComponent
        // returns this pane.
        split = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        split.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        split.setOneTouchExpandable(true);
        split.add(UIUtil.createScrollPane(bottomPanel), JideBoxLayout.FLEXIBLE);
        split.add(UIUtil.createScrollPane(panel), JideBoxLayout.FLEXIBLE);

        // Building the view also opens its window, so createFrame needs split to be built first.
        createFrame();
    }


    /**
     * Builds the File menu: open, one "Save Processed Dataset" entry per plate, save of the merged
     * response dataset, and image save and print of the chart grid panel. The processing steps go
     * along the bottom.
     */
    public void createFrame() {


        JFrame doseResponseCurveFrame = Application.createJFrame("Dose Response Curve " + result.inputExcelFile);
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        menuBar.add(fileMenu);
        menuBar.add(new WindowMenu());

        fileMenu.add(new LuminexApplication.OpenFileAction());
        JMenu processedMenu = new JMenu("Save Processed Dataset");
        fileMenu.add(processedMenu);
        fileMenu.add(new SaveDatasetMenuItemAction("Save Drug Response Dataset", result.mergedResponseDataset));

        for (int i = 0; i < datasets.length; i++) {
            // Plates are numbered from 1, so datasets[0] appears as "Plate 1".
            processedMenu.add(new SaveDatasetMenuItemAction("Plate " + (i+1), datasets[i]));
        }

        fileMenu.add(new SaveImageAction(Application.getCurrentFrame(), getChartPanel(), "Save Dose Response Image").createMenu());
        fileMenu.add(new PrintAction(getChartPanel(), "Print Dose Response Image").createMenuItem());
        
        doseResponseCurveFrame.add(getComponent());
        doseResponseCurveFrame.setJMenuBar(menuBar);

        doseResponseCurveFrame.add(new ProcessingStepsView(result.processingSteps), BorderLayout.SOUTH);

        UIUtil.showFrame(doseResponseCurveFrame);
    }

    /**
     * Opens a separate window holding the cell-line legend, placed at the top right of the screen:
     * its x position is the screen width minus the window width.
     */
    public void createLegendFrame() {
        // legend frame

        JFrame legendFrame = Application.createJFrame("Cell Line Legend " + result.inputExcelFile);
        legendFrame.getContentPane().add(UIUtil.createScrollPane(legendPanel));
        legendFrame.setSize(new Dimension(300, 400));
        legendFrame.setJMenuBar(new MenuBar(legendPanel, legendFrame));
        legendFrame.pack();
        legendFrame.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width - legendFrame.getWidth(), 0);
        legendFrame.setVisible(true);
    }

    public JPanel getChartPanel() {
        return chartPanel;
    }


    public JComponent getComponent() {
        return split;
    }

    public LegendPanel getLegendPanel() {
        return legendPanel;
    }

    /**
     * Returns a clone rather than the renderer that all the charts share, or null if cloning is
     * not supported.
     */
    public XYLineAndShapeRenderer getRenderer() {
        try {
            return (XYLineAndShapeRenderer)renderer.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     * Rebuilds only when the value actually changes; the same holds for the other two setters.
     */
    public void setLogScaleX(boolean b) {
        if (b != this.logScaleX) {
            logScaleX = b;
            update();
        }
    }


    public void setLogScaleY(boolean b) {
        if (b != this.logScaleY) {
            logScaleY = b;
            update();
        }
    }


    /**
     * Turning numeric X off also clears log X and unticks its box. setSelected fires no action
     * event, so the field is cleared here directly.
     */
    public void setXAxisNumeric(boolean b) {
        if (b != this.xAxisNumeric) {
            logScaleXCheckBox.setEnabled(b);
            xAxisNumeric = b;
            if (!b) {
                logScaleX = false;
                logScaleXCheckBox.setSelected(false);
            }                                                       
            update();
        }
    }




    /**
     * Builds or replaces a chart for each drug on this plate, then labels the Y axis of every
     * chart made so far. This is needed because a new LogarithmicAxis carries the label "Y" and
     * createScatterPlot gets an empty label. If drugToChart is still empty, keys.next() throws
     * NoSuchElementException.
     */
    private void addChart(ProcessedDataset dataset, ProcessedDatasetStats processedDatasetStats, Map<String, double[]> drugToWeights) {
        String[] drugs = dataset.getDrugs();
        for (String drug : drugs) {
            double[] weights = drugToWeights.get(drug);
            createOnePlotPerCompound(drug, dataset.getDrugConcentrations(), dataset, processedDatasetStats, weights);
        }

        Iterator<String> keys = drugToChart.keySet().iterator();
        ChartPanel cp = drugToChart.get(keys.next());
        cp.getChart().getXYPlot().getRangeAxis().setLabel(yAxisLabel);
        while (keys.hasNext()) {
            cp = drugToChart.get((keys.next()));
            cp.getChart().getXYPlot().getRangeAxis().setLabel(yAxisLabel);
        }
    }


    /**
     * Series are created with no auto-sort and no duplicate X values, so two equal concentrations
     * in numeric mode make XYSeries.add throw. The code assumes concentrations and the stats
     * arrays have at least as many entries as indices.
     */
    private void createOnePlotPerCompound(String drug, double[] concentrations, ProcessedDataset dataset, ProcessedDatasetStats stats, double[] weights) {
        int[] indices = dataset.getIndices(drug);
        XYSeriesCollection coll = new XYSeriesCollection();
        int cellLineCount = dataset.getColumnCount();
        for (int j = 0; j < cellLineCount; j++) {
            // One series per cell-line column j. Each point uses the row for the i-th
            // concentration of this drug.
            XYSeries series = new XYSeries(dataset.getColumnName(j), false, false);
            final int numConcentrations = indices.length;
            for (int i = 0; i < numConcentrations; i++) {
                int rowIndex = indices[i];
                double value = dataset.getValue(rowIndex, j);
                // With numeric X off, points sit at 0, 1, 2, …, and createXAxis later labels those
                // positions with the concentrations.
                double x = xAxisNumeric ? concentrations[i] : i;
                series.add(x, value);
            }
            coll.addSeries(series);
        }

        XYSeries meanSeries = new XYSeries("Mean", false, false);
        coll.addSeries(meanSeries);
        // The mean series is always at index cellLineCount. With 5 cell lines, it is series 5, and
        // on a linear Y axis the MAD series are 6 and 7, all hidden on the shared renderer.
        renderer.setSeriesVisible(coll.getSeriesCount() - 1, false);
        // A single-element dash array alternates 5 units drawn and 5 units blank. As the base
        // stroke, it applies to every series that has no stroke of its own, including the
        // cell-line series.
        renderer.setBaseStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND, 1f, new float[]{5f}, 0f));

        double[] mean = stats.getMean(drug);
        for (int i = 0; i < mean.length; i++) {
            double x = xAxisNumeric ? concentrations[i] : i;
            meanSeries.add(x, mean[i]);
        }

        // The MAD band series are added only when the Y axis is linear.
        if (!logScaleY) {
            XYSeries madSeries = new XYSeries("Mean + 3MAD", false, false);
            XYSeries madSeries2 = new XYSeries("Mean - 3MAD", false, false);
            double[] mad = stats.getMad(drug);
            for (int i = 0; i < mean.length; i++) {
                // For example, a mean of 10 and a MAD of 2 give 16 for the upper series and 4 for
                // the lower one.
                double mad3plus = mean[i] + 3 * mad[i];
                double x = xAxisNumeric ? concentrations[i] : i;
                madSeries.add(x, mad3plus);

                double mad3minus = mean[i] - 3 * mad[i];
                madSeries2.add(x, mad3minus);
            }
            coll.addSeries(madSeries);

            renderer.setSeriesVisible(coll.getSeriesCount() - 1, false);
            renderer.setSeriesStroke(coll.getSeriesCount() - 1, new BasicStroke(1f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1f, new float[] {5f}, 0f));

            coll.addSeries(madSeries2);
            renderer.setSeriesVisible(coll.getSeriesCount() - 1, false);
            renderer.setSeriesStroke(coll.getSeriesCount() - 1, new BasicStroke(1f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1f, new float[] {5f}, 0f));

        }

        // The chart gets no legend, has tooltips and no URLs. The legend is shown separately by
        // legendPanel.
        JFreeChart jfreeChart = ChartFactory.createScatterPlot(drug + " (" + dataset.getPlateName() + ")", "",
                "", coll, PlotOrientation.VERTICAL, false, true, false);

        // A category-style axis replaces the numeric one, drawing concentration labels at the
        // integer positions.
        if (!xAxisNumeric) {
            jfreeChart.getXYPlot().setDomainAxis(createXAxis(concentrations));
        }
        // The setters keep logScaleX false while X is not numeric, so this axis and the symbol
        // axis are never both set.
        if (logScaleX) {
            LogarithmicAxis xAxis = new LogarithmicAxis("X");
            // The allow-negatives flag lets the log axis accept values that are not positive.
            xAxis.setAllowNegativesFlag(true);
            jfreeChart.getXYPlot().setDomainAxis(xAxis);
        }
        if (logScaleY) {
            LogarithmicAxis yAxis = new LogarithmicAxis("Y");
            yAxis.setAllowNegativesFlag(true);
            jfreeChart.getXYPlot().setRangeAxis(yAxis);
        }

        jfreeChart.getXYPlot().setRenderer(renderer);

        jfreeChart.getXYPlot().setDomainGridlinesVisible(false);
        jfreeChart.getXYPlot().setRangeGridlinesVisible(false);
        jfreeChart.getXYPlot().setDrawingSupplier(drawingSupplier);


        // The Show Weights action built for this drug is passed into the chart panel.
        ChartPanel chartPanel = ChartUtil.createChartPanel(jfreeChart, true, true, true, true, true,
                new Action[] {createShowWeights(weights, concentrations, drug, stats)});
        chartPanel.setPreferredSize(new Dimension(200, 300));
        chartPanel.setDisplayToolTips(true);

        // A rebuilt chart keeps the visibility of the one it replaces.
        ChartPanel old = drugToChart.put(drug + " (" + dataset.getPlateName() + ")", chartPanel);
        if (old != null) {
            chartPanel.setVisible(old.isVisible());
        }
    }


    /**
     * Builds a read-only table with rows Weight, Stdev and MAD. Column 0 holds the row names and
     * columns 1 to n hold one column per concentration. The dialog is created once here and only
     * shown by the action.
     */
    private Action createShowWeights(final double[] weights, final double[] concentrations, final String drug, final ProcessedDatasetStats stats) {


        TableModel weightsTableModel = new TableModel() {
            public void addTableModelListener(TableModelListener l) {}

            public Class<?> getColumnClass(int j) {
                return Double.class;
            }

            public int getColumnCount() {
                // One extra column for the row names; for example, 6 weights give 7 columns,
                // headed by concentrations[0] to concentrations[5].
                return weights.length + 1;
            }

            public String getColumnName(int j) {
                return j == 0 ? "Concentration" : DoseResponseCurveView.toString(concentrations[j - 1]);
            }

            public int getRowCount() {
                return 3;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                if (columnIndex == 0)
                    if (rowIndex == 0)
                        return "Weight";
                    else if (rowIndex == 1)
                        return "Stdev";
                    else
                        return "MAD";
                // Moves past the row-name column so that table column 1 reads array index 0.
                columnIndex = columnIndex - 1;
                if (rowIndex == 0)
                    return weights[columnIndex];
                if (rowIndex == 1)
                    return stats.getStdev(drug)[columnIndex];
                if (rowIndex == 2)
                    return stats.getMad(drug)[columnIndex];
                return null;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void removeTableModelListener(TableModelListener l) {}

            public void setValueAt(Object value, int rowIndex, int columnIndex) {
            }
        };
        final JDialog dialog = PositionedDialog.createInstance(panel);
        dialog.setTitle("Weights");
        dialog.getContentPane().add(UIUtil.createScrollPane(new JXTable(weightsTableModel)));
        Action showWeights = new AbstractAction("Show Weights") { public void actionPerformed(ActionEvent e) {
            UIUtil.showDialog(dialog);

        };};

        return showWeights;
    }


    /**
     * SymbolAxis draws symbol i at x = i, which matches the index positions used when X is not
     * numeric. For example, {0.5, 10} gives the labels "0.5" and "10" at 0 and 1.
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


    /**
     * Passes every chart, hidden ones included, to the grid helper.
     */
    private void layoutCharts() {        
        DragDropToFormLayout.layoutGrid(chartPanel, drugToChart.values(), gridColumns);
        // The legend always follows the first chart in map order, even when that chart is hidden.
        // An empty map makes the [0] index throw.
        legendPanel.setSource(drugToChart.values().toArray(new ChartPanel[0])[0].getChart().getXYPlot());

        // The null checks allow this method to run from the constructor before split is built.
        if (split != null)
            split.revalidate();
        if (chartPanel != null)
            chartPanel.revalidate();
    }


    // Shows or hides the chart of the drug stored in the check box's "drug" client property
    private class CheckBoxListener implements ChangeListener {

        /**
         * A ChangeEvent fires on any button-model change, such as rollover or press, as well as on
         * selection. This handler can therefore run several times for one click, setting the same
         * visibility each time.
         */
        public void stateChanged(ChangeEvent e) {
            JCheckBox checkBox = (JCheckBox) e.getSource();
            String drug = (String) checkBox.getClientProperty("drug");
            (drugToChart.get(drug)).setVisible(checkBox.isSelected());
            layoutCharts();
        }
    }

    private class SelectAllCheckBoxListener implements ItemListener {
        private List<JCheckBox> checkBoxes;

        public SelectAllCheckBoxListener(List<JCheckBox> checkBoxList) {
            checkBoxes = checkBoxList;
        }


        /**
         * Runs when the select-all box is ticked or unticked, so each drug check box is set to its
         * selected state. Each change fires that box's own listener and triggers a relayout.
         */
        public void itemStateChanged(ItemEvent e) {
            // setSelected fires events only for boxes whose state actually changes, so boxes
            // already in the target state trigger no relayout.
            JCheckBox checkBox = (JCheckBox) e.getSource();
            boolean selected = checkBox.isSelected();
            for (JCheckBox cb : checkBoxes) {
                cb.setSelected(selected);
            }
        }
    }


    /**
     * Whole numbers print without a fraction: 10.0 gives "10", while 0.5 gives "0.5". Values
     * beyond the int range are clipped by the cast, so 1e10 gives "2147483647". NaN and infinities
     * fail the test, because their remainder is NaN, and print as "NaN" and "Infinity".
     */
    static String toString(double d) {
        if (d % 1.0d == 0.0d)
            return "" + (int) d;
        return "" + d;
    }

    /**
     * Applies the single-value formatting to each element, giving an array of the same length.
     */
    static String[] toString(double[] d) {
        String[] s = new String[d.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = toString(d[i]);
        }
        return s;
    }


    /**
     * Rebuilds every chart with the current flags. The new charts replace entries under the same
     * keys, so the grid order stays the same.
     */
    private void update() {
        for (int i = 0; i < datasets.length; i++) {
            addChart(datasets[i], processedDatasetStats[i], drugToWeights.get(i));
        }
        layoutCharts();
    }
}
