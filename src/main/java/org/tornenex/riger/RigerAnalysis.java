/*
 * Runs RIGER from a heat map model in three stages. Feature selection first turns the model's
 * dataset into a ranked shRNA dataset. The ranked list is then grouped into gene sets of
 * constructs and scored with a seeded, weighted gene set shuffle test, giving one enrichment
 * database per state. makeSummaryReports_across_states turns those databases into summary tables,
 * and the background result map also carries the ranked list database and enrichment databases. On
 * success the task opens the shRNA results view and an NES heat map, links their menus, and adds a
 * per-list report export and a gene title column.
 */
package org.tornenex.riger;

import edu.mit.broad.genome.alg.gsea.DefaultGeneSetCohort;
import edu.mit.broad.genome.alg.gsea.EdbAlgs;
import edu.mit.broad.genome.alg.gsea.GeneSetScoringTable;
import edu.mit.broad.genome.alg.gsea.GeneSetScoringTables;
import edu.mit.broad.genome.esmatrix.db.EnrichmentDb;
import edu.mit.broad.genome.esmatrix.db.EnrichmentResult;
import edu.mit.broad.genome.math.Matrix;
import edu.mit.broad.genome.math.Order;
import edu.mit.broad.genome.math.RandomSeedGenerators;
import edu.mit.broad.genome.math.SortMode;
import edu.mit.broad.genome.math.StringMatrix;
import edu.mit.broad.genome.objects.DatasetRDBImpl_light;
import edu.mit.broad.genome.objects.DefaultDataset;
import edu.mit.broad.genome.objects.GeneSet;
import edu.mit.broad.genome.objects.RankedList;
import edu.mit.broad.genome.objects.RankedListDb;
import edu.mit.broad.genome.objects.StringDataframe;
import edu.mit.broad.genome.parsers.Parser;
import edu.mit.broad.genome.parsers.StringDataframeParser;
import edu.mit.broad.vdb.chip.Chip;
import edu.mit.broad.vdb.meg.Gene;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.DefaultColorScheme;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.HeatMapMenuBar;
import org.tornenex.marker.shRNAFeatreSelectionResultsView;
import org.tornenex.marker.shRNAFeatureSelection;
import org.tornenex.matrix.Dataset;
import org.tornenex.stats.Sorting;
import org.tornenex.table.FieldToKeyToValueTableModel;

import xtools.rnai.alg.RigerUtils;
import xtools.rnai.alg.RnaiTests;
import xtools.rnai.alg.Support;
import xtools.rnai.obj.RigerGene;
import xtools.rnai.reports.RigerReports;

/**
 * Runs RNAi Gene Enrichment Ranking (RIGER) on ranked shRNA data and shows
 * the normalized enrichment scores as a heat map.
 */
public class RigerAnalysis extends AlgorithmInputDialog {
    private static String RND_SETS_PER_PERM = "Random sets per permutation";
    /**
     * Seed handed to RandomSeedGenerators.Custom on every call to execute, so the permutation
     * generator starts from the same value each run.
     */
    private static final long DEFAULT_SEED = 779948241L;

    /**
     * Shared between stages: execute runs it in the background task, and succeeded later reads its
     * result dataset, sample info and comparison actions.
     */
    private shRNAFeatureSelection shRNAFeatureSelection;

    private static final String ALREADY_RANKED_PARAM = "shRNAs are pre-ranked";
    /** 
     * Constructor for RigerAnalysis algorithm
     * @param model The matrix model that this algorithm is operating on
     */
    public RigerAnalysis(HeatMapModel model) {
        super(model, "RIGER", "Runs RNAi Gene Enrichment Ranking");
        // The feature selection gets this dialog as well as the model; its input parameters are
        // read back at the start of execute.
        shRNAFeatureSelection = new shRNAFeatureSelection(model, this);
    }

    public void execute() {
        // Parameters are captured on the calling thread, before the background task starts, and
        // are used again in succeeded for the category groups.
        final shRNAFeatureSelection.InputParameters featureSelectionInput = shRNAFeatureSelection.getInputParameters();

        //set up riger inputs
        final Dataset dataset = model.getDataset(includeSelectedRowsOnly, includeSelectedColumnsOnly, includeMaskedFeatures);

        final boolean alreadyRanked = false;
        // Number of random gene sets drawn per permutation in the shuffle test.
        final int num_rnd_sets_per_perm = 100;
        final long seed = DEFAULT_SEED;
        final BackgroundTask<Map<String, Object>> task = new BackgroundTask<Map<String, Object>>("RIGER", "Running RIGER") {


            // Does the heavy work off the UI thread and returns a map that holds the summary
            // tables plus the objects the save action needs later.
            protected Map<String, Object> doInBackground() throws Exception {
                // Must finish before getResultDataset is called, both here and in succeeded.
                shRNAFeatureSelection.execute(dataset, featureSelectionInput);
                final Dataset rankedDataset = shRNAFeatureSelection.getResultDataset();
				final edu.mit.broad.genome.objects.Dataset ds = XToolsUtil.asXtoolsDataset(rankedDataset, model.getChip());
                // Ranks the converted dataset by real value in descending order.
                final RankedListDb rdb_cs  = new DatasetRDBImpl_light(ds, SortMode.REAL, Order.DESCENDING, true);

                Chip chip = model.getChip();

                // Gene sets are built from the first ranked list only, while the save action later
                // walks every ranked list in rdb_cs.
                GeneSet[] gsets_cs = RigerUtils.createGeneSets_of_constructs(rdb_cs.getRankedList(0), chip);
                final RnaiTests tests = new RnaiTests();
                final GeneSetScoringTable table = new GeneSetScoringTables.Weighted();
                // Cohort generator that uses the weighted scoring table.
                final DefaultGeneSetCohort.Generator defaultGeneSetCohort = new DefaultGeneSetCohort.Generator(table, true);


                // Yields one EnrichmentDb per state; the fixed seed and the "asis" support lookup
                // feed the shuffle test.
                EnrichmentDb[] edbs_per_state = tests.shuffleGeneSet_precannedRankedList(rdb_cs, gsets_cs, chip, num_rnd_sets_per_perm, defaultGeneSetCohort, new RandomSeedGenerators.Custom(seed), Support.Helper.lookup("asis"), null, null);

                // The map's "nes" entry is what succeeded turns into the heat map.
                Map<String, Object> rr = makeSummaryReports_across_states(rdb_cs.getName(), edbs_per_state, gsets_cs);

                // Kept in the map so the report export can reuse these results instead of running
                // the test again.
                rr.put("rdb_cs", rdb_cs);
                rr.put("edbs_per_state", edbs_per_state);

                return rr;

            }

            // Receives the map returned by doInBackground and builds every window and menu from
            // it.
            protected void succeeded(Map<String, Object> result) {
					shRNAFeatreSelectionResultsView shRNAFeatureSelectionResultsView = null;
	
					shRNAFeatureSelectionResultsView = new shRNAFeatreSelectionResultsView(
							shRNAFeatureSelection.getResultDataset(), model,
							shRNAFeatureSelection.getSampleInfoMatrix(), shRNAFeatureSelection.getSampleInfoFileColumnNames(), featureSelectionInput.categoryGroups);
	
					shRNAFeatureSelectionResultsView.getHeatMap().getModel()
							.addToHistory(getAlgorithmRun());

				// One row per gene set and one column per state, each column named after its
				// enrichment database.
				Dataset nesDataset = XToolsUtil.asDataset((DefaultDataset) result.get("nes"));
                HeatMapConfig c = new HeatMapConfig(HeatMapConfig.GENES);
                // This heat map's settings are not written back as preferences.
                c.savePreferences = false;
                
                HeatMap hm = new HeatMap(nesDataset, "RIGER Normalized Enrichment Scores (NES)", c);
				
				HeatMapMenuBar nesMenuBar = (HeatMapMenuBar) hm.getJFrame().getJMenuBar();
	
				JFrame shRNAFeatureSelectionFrame = shRNAFeatureSelectionResultsView != null ? shRNAFeatureSelectionResultsView.getHeatMap().getJFrame() : null;
	
				if (shRNAFeatureSelectionResultsView != null) {
					// Adds the save-comparisons action to the NES window's File menu at position
					// 9.
					nesMenuBar.getFileMenu().insert(shRNAFeatureSelectionResultsView.createSaveComparisonsAction(), 9);
					// Lets the user bring the shRNA ranked heat map back from the NES window.
					Action viewRanks = new AbstractAction("shRNA Ranked Heat Map") {
						public void actionPerformed(ActionEvent e) {
							UIUtil.showFrame(shRNAFeatureSelectionFrame);
						}
					};
					nesMenuBar.getViewMenu().add(new JSeparator());
					nesMenuBar.getViewMenu().add(viewRanks);
					nesMenuBar.getViewMenu().add(new JSeparator());
					nesMenuBar.getViewMenu().add(shRNAFeatureSelectionResultsView.getViewComparisonsAction());
				}
				
				// Copies the source model's history first and then appends this run, so the NES
				// view shows the full chain of steps.
				hm.getModel().addAllHistory(model);
				hm.getModel().addToHistory(getAlgorithmRun());

                // Display a reasonable Row order
                double[] values = new double[nesDataset.getRowCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = nesDataset.getValue(i, 0);
                }
                int[] indices = Sorting.index(values, Sorting.DESCENDING);
                hm.getModel().setRowSortOrder(indices);
                hm.getHeatMapPanel().setProfileInTableVisible(false);
                hm.getHeatMapPanel().getHeatMapElementPanel().setDrawValues(true);
                hm.getHeatMapPanel().getHeatMapElementPanel().setColorScheme(DefaultColorScheme.getInstance(false, true, false));
                hm.getHeatMapPanel().setRowSize(12);
                hm.getHeatMapPanel().setColumnSize(20);

                // These locals are captured by the save action below, which runs only when the
                // user picks the menu item.
                Chip chip = model.getChip();
                final RankedListDb rdb_cs = (RankedListDb)result.get("rdb_cs");
                final EnrichmentDb[] edbs_per_state = (EnrichmentDb[]) result.get("edbs_per_state");

                // Writes two files per ranked list r: the shRNA-level and gene-level reports, both
                // built from edbs_per_state[r]. With two lists this gives shRNA-report-1.xls,
                // gene-report-1.xls, shRNA-report-2.xls and gene-report-2.xls.
                Action saveReport = new AbstractAction("Save RIGER Report\u2026") {
                    public void actionPerformed(ActionEvent e) {
                        Parser parser = new StringDataframeParser();
                        File dir = FileChooser.showSelectDirectoryDialog(hm.getJFrame(), null, "Choose Directory");

                        // A cancelled directory dialog writes nothing.
                        if (dir == null) {
                            return;
                        }

                        for (int r = 0, rMax = rdb_cs.getNumRankedLists(); r < rMax; r++) {
                            RankedList rl_cs = rdb_cs.getRankedList(r);
                            try {
                                StringDataframe csLevel = RigerReports.makeRigerReport_cs_level(rl_cs, null, edbs_per_state[r], chip);
                                // Both reports are built before any export, but the shRNA file is
                                // written before the gene file. If the gene-level step fails, the
                                // shRNA file for that list is already on disk.
                                RigerGene[] rigerGenes = RigerGene.Helper.createRigerGenes(rl_cs, null, edbs_per_state[r], chip);
                                final File file = new File(dir, "shRNA-report-" + (r + 1) + ".xls");
                                parser.export(csLevel, file);

                                final File geneFile = new File(dir, "gene-report-" + (r + 1) + ".xls");
                                StringDataframe geneLevel = RigerReports.makeRigerReport_gene_level(edbs_per_state[r].getName(), rigerGenes, null);
                                parser.export(geneLevel, geneFile);

                            } catch (Exception e1) {
                                // A failure on one ranked list is shown, and the loop goes on
                                // with the next list.
                                e1.printStackTrace();
                                UIUtil.showErrorDialog(hm.getJFrame(), "An error occurred while saving the reports for ranked list " + (r + 1) + ": " + e1.getMessage());
                            }
                        }

                    }
                };

                JMenu fileMenu = ((HeatMapMenuBar) hm.getJFrame().getJMenuBar()).getFileMenu();
                // Places the separator before the second-to-last item and the save action before
                // the last one. With five items 0 to 4, the separator goes in at index 3, giving
                // 0, 1, 2, separator, 3, 4; the action then goes in at index 5, giving 0, 1, 2,
                // separator, 3, save, 4.
                fileMenu.add(new JSeparator(), fileMenu.getItemCount() - 2);
                
                fileMenu.insert(saveReport, fileMenu.getItemCount() - 1);

                // The row table is keyed by gene symbol, so the new "Title" column takes its
                // values from the chip by symbol.
                FieldToKeyToValueTableModel<String> fieldToKeyToValueTableModel = (FieldToKeyToValueTableModel) hm.getModel().getRowTable().getModel();
                String titleField = "Title";
                fieldToKeyToValueTableModel.addField(titleField, String.class);

                // Any exception ends the loop, so titles stay set only for the probes read before
                // it. A probe with no gene is skipped.
                try {
                    // Walks every probe on the chip, not only the rows in the heat map, and writes
                    // a value once per probe for each symbol.
                    int rows = chip.getNumProbes();
                    for(int i=0; i< rows; i++) {
                        Gene gene = chip.getProbe(i).getGene();
                        if (gene == null) {
                            continue;
                        }
                        String symbol = gene.getSymbol();
                        String title = gene.getTitle();
                        // add info to table model
                        fieldToKeyToValueTableModel.setValue(titleField, symbol, title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Queued on the Swing event thread so the table view picks up the added Title
                // column.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fieldToKeyToValueTableModel.fireTableStructureChanged();
                    }
                });

            }
        };
        task.execute();
    }

    /**
     * Builds three tables with one row per gene set. "full" holds SIZE and then ES, NES, NP, FDR,
     * RANK, TOT and TAG% for each state. "nes_fdr" holds NES and FDR for each state, and "nes"
     * holds NES only. For states A and B, "full" has 1 + 7 × 2 = 15 columns (SIZE, ES_A … TAG%_A,
     * ES_B … TAG%_B), "nes_fdr" has NES_A, FDR_A, NES_B, FDR_B, and "nes" has A, B.
     */
    public static Map<String, Object> makeSummaryReports_across_states  (String prefix, EnrichmentDb[] edbs_per_state, GeneSet[] gsets_cs) {

        String[] colNames = {"ES", "NES", "NP", "FDR", "RANK", "TOT", "TAG%"};
        String[] colNames_just_NES_FDR = {"NES", "FDR"};
        String[] colNames_just_NES = new String[edbs_per_state.length];

        List<String> colNames_all = new ArrayList<>();
        colNames_all.add("SIZE");

        List<String> colNames_nf = new ArrayList<>();

        for (int s=0; s < edbs_per_state.length; s++) {
            colNames_just_NES[s] = edbs_per_state[s].getName();

            for (int c=0; c < colNames.length; c++) {
                colNames_all.add(colNames[c]+"_" + edbs_per_state[s].getName());
            }
            for (int c=0; c < colNames_just_NES_FDR.length; c++) {
                colNames_nf.add(colNames_just_NES_FDR[c]+"_" + edbs_per_state[s].getName());
            }
        }

        // Rank of each gene set within a state's results, looked up by gene set name when a row is
        // filled.
        Map<String, EdbAlgs.RelativeRank> gsetRelativeRanks[] = new Map[edbs_per_state.length];
        for (int i = 0; i < edbs_per_state.length; i++) {
            gsetRelativeRanks[i] = EdbAlgs.calcRelativeGeneSetRank(edbs_per_state[i].getResults());
        }

        StringMatrix sm = new StringMatrix(gsets_cs.length, colNames_all.size());

        Matrix m_nf = new Matrix(gsets_cs.length, colNames_nf.size());
        Matrix m_nes = new Matrix(gsets_cs.length, colNames_just_NES.length);

        String[] rowNames = new String[gsets_cs.length];

        for (int r=0, rMax=gsets_cs.length; r < rMax; r++) {
            // The name returned by getName(true) is both the row label and the lookup key in every
            // enrichment database.
            rowNames[r] = gsets_cs[r].getName(true);

            // Separate column cursors, one per table, each advancing by that table's width per
            // state.
            int coln = 0; int coln_nf = 0; int coln_nes = 0;

            sm.setElement(r, coln++, gsets_cs[r].getNumMembers());

            // States are visited in the same order as the column names were built, so each cell
            // lands under its state's headers.
            for (int j=0; j < edbs_per_state.length; j++) {
                if (edbs_per_state[j].containsGeneSet(rowNames[r])) {
                    EnrichmentResult res = edbs_per_state[j].getResultForGeneSet(rowNames[r]);

                    sm.setElement(r, coln++, res.getScore().getES(), 2);
                    sm.setElement(r, coln++, res.getScore().getNES(),2);
                    sm.setElement(r, coln++, res.getScore().getNP(),3);
                    // FDR and the tag fraction are multiplied by 100, so these columns read as
                    // percentages.
                    sm.setElement(r, coln++, res.getScore().getFDR()*100,1);

                    // A gene set present in this state's results is expected to have a relative
                    // rank entry as well.
                    EdbAlgs.RelativeRank rr = gsetRelativeRanks[j].get(rowNames[r]);

                    sm.setElement(r, coln++, rr.rank);
                    sm.setElement(r, coln++, rr.tot);
                    sm.setElement(r, coln++, res.getSignal().getTagFraction()*100, 0);

                    m_nf.setElement(r, coln_nf++, res.getScore().getNES());
                    m_nf.setElement(r, coln_nf++, res.getScore().getFDR()*100);

                    m_nes.setElement(r, coln_nes++, res.getScore().getNES());
                } else {            
                    coln += colNames.length;
                    coln_nf += colNames_just_NES_FDR.length;
                    coln_nes++;
                }
            }
        }

        // Keys "full", "nes" and "nes_fdr" are what callers read; execute later adds "rdb_cs" and
        // "edbs_per_state" to the same map.
        Map<String, Object> result = new HashMap<String, Object>();
        
        result.put("full", new StringDataframe(prefix+"_summary_results", sm, rowNames, colNames_all.toArray(new String[colNames_all.size()]), true));
        result.put("nes", new DefaultDataset(prefix+"_summary_nes",  m_nes, rowNames, colNames_just_NES, true));
        result.put("nes_fdr", new DefaultDataset(prefix+"_summary_results_nes_fdr",  m_nf, rowNames, colNames_nf.toArray(new String[colNames_nf.size()]), true));
        
        return result;
    }
}
