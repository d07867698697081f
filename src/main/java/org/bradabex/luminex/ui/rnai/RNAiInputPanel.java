/*
 * Builds the RNAi processing options and runs the processing pipeline for one Luminex file.
 * addParameters adds a scaling choice and a censoring threshold below the inherited options. The
 * scaling choice is shGFP, no hairpin, none, or a custom field with a puro status. process reads
 * the plates off the event thread and applies the inherited background, threshold, fraction and
 * replicate options in a fixed order. It then snapshots the datasets, optionally censors hairpin
 * pairs whose puro+/puro- ratio is too low, and applies the chosen scaling. It hands the scaled
 * sets, the snapshots and the censoring masks to RNAiProcessedGUI.
 */
package org.bradabex.luminex.ui.rnai;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.UIUtil;
import org.tornenex.io.IOUtil;
import org.bradabex.luminex.PlateRawProcessor;
import org.bradabex.luminex.data.LuminexPlateRaw;
import org.bradabex.luminex.data.LuminexReader;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.ui.input.InputPanel;

public class RNAiInputPanel extends InputPanel
{
	// Scale
	private JRadioButton rnaiScaleToShGFP;
	private JRadioButton rnaiScaleToNoHairpin;
	/**
	 * Blank text turns censoring off; otherwise the text is parsed as the lowest puro+/puro- ratio
	 * a hairpin pair may have in a column before both of its cells are censored.
	 */
	private JTextField censorTextField;
	
	private JRadioButton noScaling;
	private JRadioButton customScaleTo;
	/**
	 * Its trimmed text is passed as the first argument of processor.scaleTo, and it is read only
	 * when customScaleTo is selected.
	 */
	private JTextField customScaleToTextField;
	/**
	 * Puro + and Puro - form their own button group and only decide the puro status, 1 or 0, given
	 * to custom scaling.
	 */
	private JRadioButton customPuroPlus;
	private JRadioButton customPuroMinus;
	
	public static final String SCALE_TO_NO_HAIRPIN = "Scale to no hairpin";
	public static final String SCALE_TO_SH_GFP = "Scale to no shGFP";
	public static final String GFP = "GFP 437";
	public static final String NO_VIRUS = "No virus";
	

    public RNAiInputPanel(File file)
    {
        super(file, true);
    }
    
    
    /**
     * Each group is placed at the row given by formLayout.getRowCount() right after a nextRow
     * call, so the order of the nextRow and add calls decides where each group appears.
     */
    protected void addParameters()
    {
        CellConstraints cc = new CellConstraints();
        
        JLabel rnaiScaleToLabel = new JLabel("Scale to ");
        nextRow();
        processingOptionsPanel.add(rnaiScaleToLabel, cc.xy(1, formLayout.getRowCount()));
        
        nextRow();
        // Column one is a 20px indent, and the buttons sit in column two at rows 1, 3, 5 and 7.
        JPanel scaleToPanel = new JPanel(new FormLayout("20px, pref", UIUtil.createRowStringForFormLayout(6)));
        
        rnaiScaleToShGFP = new JRadioButton("shGFP puro+", true);
        rnaiScaleToNoHairpin = new JRadioButton("no hairpin puro-");
        customScaleTo = new JRadioButton("custom");
        customScaleToTextField = new JTextField(10);
        noScaling = new JRadioButton("no scaling");
        customPuroPlus = new JRadioButton("Puro +", true);
        customPuroMinus = new JRadioButton("Puro -");
        
        ButtonGroup bg = new ButtonGroup();
        bg.add(customPuroPlus);
        bg.add(customPuroMinus);
        
        // A second group keeps the scaling choice independent of the puro choice; shGFP starts
        // selected, and choosing noScaling means none of the scaling branches in process runs.
        bg = new ButtonGroup();
        bg.add(rnaiScaleToShGFP);
        bg.add(customScaleTo);
        bg.add(rnaiScaleToNoHairpin);
        bg.add(noScaling);

        
        scaleToPanel.add(rnaiScaleToShGFP, cc.xy(2, 1));
        scaleToPanel.add(rnaiScaleToNoHairpin, cc.xy(2, 3));
        scaleToPanel.add(noScaling, cc.xy(2, 5));
        
        JPanel customPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        customPanel.add(customScaleTo);
        customPanel.add(customScaleToTextField);
        customPanel.add(customPuroPlus);
        customPanel.add(customPuroMinus);
        
        scaleToPanel.add(customPanel, cc.xy(2, 7));
        
        processingOptionsPanel.add(scaleToPanel, cc.xy(1, formLayout.getRowCount()));
        
        nextRow();
        
        censorTextField = new JTextField(10);
        JPanel censorPanel = new JPanel(new FormLayout("pref, pref", "pref"));
        censorPanel.add(new JLabel("Censor hairpins whose puro+ score divided by puro- score is less than"), cc.xy(1,1));
        censorPanel.add(censorTextField, cc.xy(2,1));

        scaleToPanel.add(censorPanel, cc.xy(1, 7));
        
        processingOptionsPanel.add(censorPanel, cc.xy(1, formLayout.getRowCount()));
        
        nextRow();
        
    }
    
    
    protected void process()
    {
        try
        {
            new BackgroundTask<Map<String, Object>>("Process Data", "Processing data")
            {
                @Override
                protected Map<String, Object> doInBackground() throws Exception
                {
                    LuminexReader reader = new LuminexReader(file);
                    
                    LuminexPlateRaw[] plates = reader.getPlates().toArray(new LuminexPlateRaw[0]);
                    PlateRawProcessor processor = new PlateRawProcessor();
                    processor.setPlates(plates);

                    // The two background corrections are exclusive: when both options are set,
                    // only the bead mean correction runs, with the flag false.
                    if (isSubtractBeadBackgroundMean())
                    {
                        processor.meanBackgroundCorrect(false);
                    }
                    else if (isSubtractPCRNoDNAMean())
                    {
                        processor.meanBackgroundCorrect(true);
                    }
                    if (isThresholdValues())
                    {
                        processor.thresholdTreatedTo(getThresholdValue());
                    }
                    if (isScaleToWellSignalFraction())
                    {
                        processor.scaleToWellSignalFraction();
                    }
                    
                    processor.collapseReplicates(getCollapseMethod());
                    
                    ProcessedDataset[] beforeScalingDatasets = processor.getProcessedDatasets();

                    // Make a copy
                    ProcessedDataset[] copies = new ProcessedDataset[beforeScalingDatasets.length];
                    // The snapshot is taken before censoring and scaling and is stored as
                    // "unscaled" for the scatter plot, while censoring and scaling work on the
                    // sets the processor returns.
                    for (int i = 0; i < copies.length; i++)
                    {
                        copies[i] = new ProcessedDataset(beforeScalingDatasets[i]);
                    }

                    final String censor = censorTextField.getText().trim();
                    List<boolean[][]> censoringList = null;
                    // An empty field leaves censoringList null, and RNAiProcessedGUI checks for
                    // null before reading any mask.
                    if (!"".equals(censor))
                    {
                        censoringList = new ArrayList<boolean[][]>();
                        double censorValue = IOUtil.parseDouble(censor);

                        for (ProcessedDataset d : processor.getProcessedDatasets())
                        {
                            // One mask per processor dataset, in the same order, so the display
                            // can pair mask i with snapshot i.
                            boolean[][] censoredItems = new boolean[d.getRowCount()][d.getColumnCount()];
                            censoringList.add(censoredItems);
                            for (int i = 0; i < censoredItems.length; i++)
                            {
                                Arrays.fill(censoredItems[i], false);
                            }
                            for (String drug : d.getDrugs())
                            {
                                int[] indices = d.getIndices(drug);
                                // Every drug must map to exactly two rows, index 0 being the puro-
                                // row and index 1 the puro+ row; any other count fails the whole
                                // task.
                                if (indices.length != 2)
                                {
                                    throw new RuntimeException();
                                }
                                int cols = d.getColumnCount();
                                for (int j = 0; j < cols; j++)
                                {
                                    // Example: puro- 200 and puro+ 50 give 0.25, so with a
                                    // threshold of 0.5 both cells in that column become NaN and
                                    // are flagged. A NaN ratio, from 0/0 or from a value already
                                    // NaN, fails the < test and is kept. A positive value over a
                                    // zero puro- gives infinity and is also kept.
                                    double puroPlusToMinusRatio = d.getValue(indices[1], j) / d.getValue(indices[0], j);
                                    if (puroPlusToMinusRatio < censorValue) 
                                    {
                                        d.setValue(indices[0], j, Double.NaN);
                                        d.setValue(indices[1], j, Double.NaN);
                                        censoredItems[indices[0]][j] = true;
                                        censoredItems[indices[1]][j] = true;
                                    }
                                }
                            }
                        }
                    }
                    
                    
                    // Do custom scaling?
                    if (customScaleTo.isSelected())
                    {
                        // Custom scaling takes priority over the other choices; Puro + gives
                        // status 1 and Puro - gives 0, the same codes RNAiProcessedGUI uses to
                        // split rows by concentration.
                        String field = customScaleToTextField.getText().trim();
                        int puroStatus = customPuroPlus.isSelected() ? 1 : 0;
                        processor.scaleTo(field, puroStatus);
                    }
                    // RNAi scaling?
                    else if (rnaiScaleToNoHairpin.isSelected())
                    {
                        processor.scaleToNoHairpin();
                    }
                    else if (rnaiScaleToShGFP.isSelected())
                    {
                        processor.scaleToShGFP();
                    }
                    
                    // Fetched again after scaling, so "scaled" holds the censored and scaled
                    // values.
                    ProcessedDataset[] datasets = processor.getProcessedDatasets();
                    
                    // These three keys are what RNAiProcessedGUI reads; censoringList may be null.
                    Map<String, Object> results = new HashMap<String, Object>();
                    results.put("scaled", datasets);
                    results.put("unscaled", copies);
                    results.put("censoringList", censoringList);
                    
                    return results;
                }
                
                @Override
                protected void succeeded(Map<String, Object> result)
                {
                    // Called with the finished map once the background work completes.
                    new RNAiProcessedGUI(result);
                }
  
            }.execute();
        }
        catch (Throwable e)
        {
            // sneakyThrow rethrows the original throwable unchanged; the throw keyword here only
            // satisfies the compiler, because the call itself never returns.
            throw sneakyThrow(e);
        }
        
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so nothing is checked at runtime and a checked exception
        // escapes without being declared or wrapped.
        throw (T) thrown;
    }
    
}
