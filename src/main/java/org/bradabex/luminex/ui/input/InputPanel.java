/*
 * Builds the shared form that configures processing of a plate data file: background subtraction,
 * thresholding of treated values, optional well-signal scaling, replicate collapsing, a Run
 * button, and buttons for the help image, the raw-data heat map and the per-plate backgrounds. The
 * constructor grows a FormLayout one row pair at a time with nextRow and calls the addHeader,
 * addParameters and addFooter hooks at fixed points. Subclasses implement process, which Run
 * calls, and read the user's choices through the protected getters, each of which delegates to a
 * child panel.
 */
package org.bradabex.luminex.ui.input;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.ListResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.tornenex.category.CategoryModel;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.IconManager;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.ResourceBundleManager;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.io.Util;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;
import org.bradabex.luminex.data.LuminexPlateRaw;
import org.bradabex.luminex.data.LuminexReader;

public abstract class InputPanel extends JPanel {
    private JCheckBox scaleToWellSignalFraction;
    private CollapseReplicatesPanel collapseReplicatesPanel;

    protected JPanel processingOptionsPanel;

    protected FormLayout formLayout;

    // input data file
    protected File file;

    private BackgroundSubstractionPanel backgroundSubtractPanel;
    private ThresholdTreatedPanel thresholdPanel;

    /**
     * Relabels generic heat map terms so that features read as compounds and columns as cell
     * lines.
     */
    public static final ListResourceBundle RESOURCE_BUNDLE = new ListResourceBundle() {
        final Object[][] contents = {
                {"feature", "compound"}, {"Feature", "Compound"}, {"Column", "Cell Line"}, {"column", "Cell Line"}
        };

        public Object[][] getContents() {
            return contents;
        }
    };

    static {
        // Runs once when the class is loaded, before any panel is built, and installs this bundle
        // as the application-wide default, so it applies beyond this panel.
        ResourceBundleManager rbm = new ResourceBundleManager(RESOURCE_BUNDLE);
        Application.setDefaultResourceBundleManager(rbm);
    }

    public static final String MEDIAN_COLLAPSE_REPLICATES = "Median of replicates";
    public static final String MEAN_COLLAPSE_REPLICATES = "Mean of replicates";
    public static final String MEDIAN_POLISH_COLLAPSE_REPLICATES = "Median polish";


    public InputPanel(File file, boolean showScaleToWellSignalFraction) {
        this.file = file;

        // Rows start empty and are added only by nextRow, so each component is placed at
        // getRowCount() right after a nextRow call.
        formLayout = new FormLayout(UIUtil.createColumnStringForFormLayout(3), "");
        formLayout.setHonorsVisibility(true);
        processingOptionsPanel = new JPanel();
        processingOptionsPanel.setLayout(formLayout);
        UIUtil.setDialogBorder(processingOptionsPanel);
        CellConstraints cc = new CellConstraints();

        
        // This hook runs inside the superclass constructor, before the subclass's field
        // initializers and constructor body, so an override must not rely on subclass fields. An
        // override can add rows by calling nextRow and placing its component at getRowCount().
        addHeader();  // subclasses have option to add more to top of panel

        // Trace with no header rows: this call makes rows 1 and 2 and the label goes on row 2; the
        // background panel then goes on row 4 and the threshold panel on row 6.
        nextRow();
        processingOptionsPanel.add(new JLabel("Background subtraction"), cc.xy(1, formLayout.getRowCount()));
        nextRow();
        backgroundSubtractPanel = new BackgroundSubstractionPanel();
        processingOptionsPanel.add(backgroundSubtractPanel , cc.xy(1, formLayout.getRowCount()));

        nextRow();
        thresholdPanel = new ThresholdTreatedPanel();
        processingOptionsPanel.add(thresholdPanel, cc.xy(1, formLayout.getRowCount()));


        // A row is appended even when the checkbox is hidden. If it is hidden, the collapse label
        // takes row 8; if it is shown, the checkbox takes row 8 and the label row 10.
        nextRow();
        // The checkbox is always created, so isScaleToWellSignalFraction works either way and
        // returns false when the box is not shown.
        scaleToWellSignalFraction = new JCheckBox("Scale to well signal fraction (total = 1)", false);
        if (showScaleToWellSignalFraction) {
            processingOptionsPanel.add(scaleToWellSignalFraction, cc.xy(1, formLayout.getRowCount()));
            nextRow();
        }

        processingOptionsPanel.add(new JLabel("Collapse replicates to single value by taking "), cc.xy(1, formLayout.getRowCount()));

        nextRow();
        collapseReplicatesPanel= new CollapseReplicatesPanel();
        processingOptionsPanel.add(collapseReplicatesPanel, cc.xy(1, formLayout.getRowCount()));

        JButton runBtn = new JButton("Run");
        // Each show-background button gets its label and its behavior from its action, and the
        // flag chooses PCR no DNA or bead background.
        ShowBackgroundAction showPCRNoDNAAction = new ShowBackgroundAction(file, true);
        ShowBackgroundAction showBeadBackgroundAction = new ShowBackgroundAction(file, false);
        JButton showPCRNoDna = new JButton(showPCRNoDNAAction);
        JButton showBeadBackground = new JButton(showBeadBackgroundAction);
        JButton showRawData = new JButton("Show Raw Data");
        // One listener serves both buttons and dispatches on the event source.
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == runBtn) {
                    process();  // call the implementation method of the subclass
                } else if (e.getSource() == showRawData) {
                    viewRawHeatMap();
                }
            }
        };
        runBtn.addActionListener(l);
        showRawData.addActionListener(l);

        // make a help button
        final JButton helpButton = new JButton("", IconManager.loadIcon("help.gif"));
        // The dialog and its image are built once here and reused each time help is clicked.
        final JDialog helpDialog = PositionedDialog.createInstance(Application.getCurrentFrame());
        URL imgURL = getClass().getResource("/org/bradabex/luminex/resources/file-format.jpg");
        helpDialog.getContentPane().add(new JLabel(new ImageIcon(imgURL)));
        helpDialog.setTitle("File Format Help");
        
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UIUtil.showDialog(helpDialog);
            }
        });
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttonPanel.add(runBtn);

        // Subclass parameters go after the collapse panel and before the Run button. The same
        // constructor-time rule as for addHeader applies.
        addParameters(); // implemented by subclass
        nextRow();
        processingOptionsPanel.add(buttonPanel, cc.xy(1, formLayout.getRowCount()));

        // Footer rows land between the Run row and the second button row.
        addFooter();

        JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttonPanel2.add(helpButton);
        buttonPanel2.add(showRawData);
        buttonPanel2.add(showBeadBackground);
        buttonPanel2.add(showPCRNoDna);

        nextRow();
        processingOptionsPanel.add(buttonPanel2, cc.xy(1, formLayout.getRowCount()));

        // add processing options panel to this panel
        setLayout(new BorderLayout());
        add(processingOptionsPanel);
    }

    // subclasses may implement if they wish to add something after the run button, before the help and show buttons
    protected void addFooter() {
    }

    // subclasses may implement if they wish to add something at top before background subtraction
    protected void addHeader() {

    }

    // subclasses may add some parameters before the run button
    protected void addParameters() {
    }

    protected int getCollapseMethod() {
        return collapseReplicatesPanel.getCollapseMethod();
    }


    protected double getThresholdValue() {
        return thresholdPanel.getThresholdValue();
    }

    protected boolean isScaleToWellSignalFraction() {
        return scaleToWellSignalFraction.isSelected();
    }

    protected boolean isSubtractBeadBackgroundMean() {
        return backgroundSubtractPanel.isSubtractBeadBackgroundMean();
    }


    protected boolean isSubtractPCRNoDNAMean() {
        return backgroundSubtractPanel.isSubtractPCRNoDNAMean();
    }

    protected boolean isThresholdValues() {
        return thresholdPanel.isThresholdValues();
    }


    // helper to advance to next row in panel
    protected void nextRow() {
        // Each call adds a 2dlu spacer and then a preferred-height content row, so getRowCount()
        // afterwards is the index of the new content row, which is always even.
        formLayout.appendRow(RowSpec.decode("2dlu"));
        formLayout.appendRow(RowSpec.decode("pref"));
    }

    // subclasses should implement to control running of analysis
    protected abstract void process();


    /**
     * Reads the file on a background task and merges all plates into one dataset. On success it
     * opens a heat map in which each row is annotated with its plate and its treatment status.
     */
    protected void viewRawHeatMap() {
        new BackgroundTask<Dataset>("Raw Data", "Loading data") {
            @Override
            protected Dataset doInBackground() throws Exception {
                LuminexReader reader = new LuminexReader(file);
                return mergePlates(reader.getPlates().toArray(new LuminexPlateRaw[0]));
            }

            @Override
            protected void succeeded(Dataset result) {
                HeatMap heatMap = new HeatMap(result, "Raw Data Heat Map");
                CategoryModel annotatorModel = heatMap.getHeatMapPanel().getRowAnnotatorModel();
                String[] categories = new String[result.getRowCount()];
                Arrays.fill(categories, "treated");
                String[] plate = new String[result.getRowCount()];

                // Rows whose concentration is exactly 0.0 are marked untreated and all others
                // treated. Plate labels are the 0-based plate index as text, so the first plate
                // shows as "0".
                for (int i = 0; i < result.getRowCount(); i++) {
                    Double d = (Double) result.getRowMetadata(i, "concentration");
                    Integer plateNumber = (Integer) result.getRowMetadata(i, "plate");
                    plate[i] = "" + plateNumber;
                    if (d == 0.0) {
                        categories[i] = "untreated";
                    }

                }
                // Indices 0 and 1 put the plate annotation before treatment status. Both groups
                // are keyed by the merged dataset's row names.
                annotatorModel.addCategoryGroup(0, new DefaultCategoryGroup("plate", DatasetUtil.getRowNames(result), plate));
                annotatorModel.addCategoryGroup(1, new DefaultCategoryGroup("treatment status", DatasetUtil.getRowNames(result), categories));

            }
        }.execute();
    }


    /**
     * Turns each plate into a dataset with drug-and-concentration rows and cell-line columns, then
     * stacks all plates' rows in plate order.
     */
    private static Dataset mergePlates(LuminexPlateRaw[] plates) {
        DefaultDataset[] rawDatasets = new DefaultDataset[plates.length];
        for (int i = 0; i < rawDatasets.length; i++) {

            String[] rowNames = new String[plates[i].getRowCount()];
            String[] drugs = plates[i].getDrugs();
            double[] concentrations = plates[i].getConcentrations();
            for (int k = 0; k < drugs.length; k++) {
                // Row names join drug and concentration, so drug A at 0.5 becomes A-0.5. Repeated
                // pairs produce equal names until makeUnique disambiguates them with a "."
                // separator.
                rowNames[k] = drugs[k] + "-" + concentrations[k];
            }

            Util.makeUnique(rowNames, ".");
            rawDatasets[i] = new DefaultDataset(plates[i].getDataArray(),
                    rowNames,
                    plates[i].getCellLines());
            // Stores the concentration and the 0-based plate index for each row; viewRawHeatMap
            // reads both back under these keys.
            for (int k = 0; k < concentrations.length; k++) {
                rawDatasets[i].setRowMetadata(k, "concentration", concentrations[k]);
                rawDatasets[i].setRowMetadata(k, "plate", i);
            }
        }

        // Transposing turns rows into columns so mergeColumnsView can append each plate's rows.
        // The final transpose restores drug-concentration rows and cell-line columns.
        Dataset rawData = DatasetUtil.transposeView(rawDatasets[0]);
        for (int i = 1; i < rawDatasets.length; i++) {
            rawData = DatasetUtil.mergeColumnsView(rawData, DatasetUtil.transposeView(rawDatasets[i]));
        }
        rawData = DatasetUtil.transposeView(rawData);

        return rawData;
    }

}
