/*
 * Drives a branching wizard that collapses the rows of the current heat map's dataset from probe
 * identifiers to gene symbols. The first page picks a mapping source, and Brancher then switches
 * to an upload sequence or a website sequence; both end at the collapse-method page. Pages write
 * their choices into the shared settings map and into user preferences, so later runs start from
 * the last choices. On finish, succeeded runs doCollapse in a background task, which gets a symbol
 * for each dataset row from getGeneSymbols and passes them to CollapseDataset. It then opens the
 * collapsed heat map and a symbol-to-probe table.
 */
package org.tornenex.menu.wizard;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.io.csv.AnnotationFile;
import org.tornenex.io.gsea.ChipFile;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.RadioButtonPanel;
import org.tornenex.stats.CollapseDataset;
import org.tornenex.table.ExtendedTable;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public class CollapseDatasetWizard extends FTPFileSelectionWizard {

	/**
	 * Source of the dataset to collapse; it is read only when the wizard finishes.
	 */
	private HeatMapPanel heatMapPanel;

	public CollapseDatasetWizard(HeatMapPanel heatMapPanel) {
		this.heatMapPanel = heatMapPanel;
	}

	public Action createAction() {
		return new AbstractAction("Collapse Probes To Gene Symbols\u2026") {
			@Override
			public void actionPerformed(ActionEvent e) {
				showWizard();
			}
		};
	}

	/**
	 * Result of getGeneSymbols: geneSymbols is parallel to the dataset rows, and
	 * geneSymbolToDescription maps a symbol to its title text when one is known.
	 */
	public static class GeneSymbolMappings {
		private Map<String, String> geneSymbolToDescription;

		private String[] geneSymbols;
	}

	/**
	 * Builds a probe-to-symbol map from either a CSV annotation file or a chip file, then looks up
	 * each dataset row name in it. Rows with no entry get null, so for dataset rows [A, B] and an
	 * annotation mapping only A to TP53 the array is [TP53, null]. Returns null after showing an
	 * error dialog when the symbol column is missing or an IOException occurs.
	 */
	public GeneSymbolMappings getGeneSymbols(Dataset dataset, File file,
			boolean isChipFile) {
		Map<String, String> featureIdToGeneSymbol = null;
		Map<String, String> geneSymbolToDescription = null;
		try {
			if (!isChipFile) {
				AnnotationFile csvFile = new AnnotationFile(file.getAbsolutePath(), true, null);
				int geneSymbolColumnIdx = -1;
				int geneDescriptionColumnIdx = -1;
				geneSymbolToDescription = new HashMap<String, String>();
				int cols = csvFile.getColumnCount();
				// Column names match case-insensitively, and if several columns match, the last
				// one wins; the description column is optional.
				for (int j = 0; j < cols; j++) {
					if ("Gene Symbol".equalsIgnoreCase(csvFile
							.getColumnName(j))) {
						geneSymbolColumnIdx = j;
					}
					if ("Gene Title".equalsIgnoreCase(csvFile.getColumnName(j))) {
						geneDescriptionColumnIdx = j;
					}
				}
				if (geneSymbolColumnIdx == -1) {
					UIUtil.showErrorDialog(Application
							.getCurrentFrame(),
							"Unable to find Gene Symbol column.");
					return null;
				}
				featureIdToGeneSymbol = new HashMap<String, String>();
				int rows = csvFile.getRowCount();
				for (int i = 0; i < rows; i++) {
					String probe = csvFile.getRowName(i);
					String geneSymbol = csvFile.getValue(probe,
							geneSymbolColumnIdx);
					featureIdToGeneSymbol.put(probe, geneSymbol);
					// Descriptions are keyed by symbol, so when several probes share a symbol, the
					// description from the last such row is kept.
					if (geneDescriptionColumnIdx != -1) {
						geneSymbolToDescription.put(geneSymbol, csvFile
								.getValue(probe, geneDescriptionColumnIdx));
					}
				}
			} else {
				ChipFile chipFile = new ChipFile(file);
				featureIdToGeneSymbol = chipFile.getProbeSetIdToGeneSymbol();
				geneSymbolToDescription = chipFile
						.getGeneSymbolToDescription();
			}

			// Indexed like the dataset rows, which is the order CollapseDataset.execute receives.
			String[] geneSymbols = new String[dataset.getRowCount()];
			int rows = dataset.getRowCount();
			for (int i = 0; i < rows; i++) {
				String rowName = dataset.getRowName(i);
				geneSymbols[i] = featureIdToGeneSymbol.get(rowName);
			}
			GeneSymbolMappings m = new GeneSymbolMappings();
			m.geneSymbols = geneSymbols;
			m.geneSymbolToDescription = geneSymbolToDescription;
			return m;
		} catch (IOException x) {
			x.printStackTrace();
			UIUtil
					.showErrorDialog(
							Application.getCurrentFrame(),
							"An error occurred while retrieving the gene symbols.");
			return null;
		}
	}

	@Override
	protected Wizard createWizard() {
		Wizard wizard = new Brancher().createWizard();
		return wizard;
	}

	public CollapseDataset.CollapseDatasetResult doCollapse(Dataset dataset, Map settings) {
		CollapseDataset collapseDataset = new CollapseDataset(dataset);
		String collapseMethod = (String) settings
				.get(CollapseMethodPage.COLLAPSE_METHOD_PREF);
		// Only the first listed method selects MAX; any other stored string, including the median
		// label, selects MEDIAN. The settings must already hold this key, written by
		// CollapseMethodPage.allowFinish, or equals throws NullPointerException.
		if (collapseMethod.equals(CollapseMethodPage.collapseMethods[0])) {
			collapseDataset.setCollapseMethod(CollapseDataset.CollapseMethodOption.MAX);
		} else {
			collapseDataset.setCollapseMethod(CollapseDataset.CollapseMethodOption.MEDIAN);
		}
		// The second choice means a custom chip file parsed with ChipFile; the website choice
		// reads the file as a CSV annotation file.
		boolean isChipFile = settings.get(ChooseFileSourcePage.FILE_SOURCE_PREF)
				.equals(ChooseFileSourcePage.choices[1]);
		GeneSymbolMappings mappping = getGeneSymbols(dataset, getFile(),
				isChipFile);
		// getGeneSymbols has already shown why there are no symbols.
		if (mappping == null) {
			return null;
		}
		return collapseDataset.execute(mappping.geneSymbols, mappping.geneSymbolToDescription);
	}

	public static boolean isGeneSymbolEmpty(String geneSymbol) {
		return geneSymbol == null || "---".equals(geneSymbol)
				|| "".equals(geneSymbol);
	}

	@Override
	protected void succeeded(final Map settings) {
		new BackgroundTask<Void>("Collapse Dataset", "Collapsing dataset") {
			@Override
			protected Void doInBackground() throws Exception {
				Dataset dataset = heatMapPanel.getModel().getDataset(true,
						true, false);
				try {
					CollapseDataset.CollapseDatasetResult result = doCollapse(dataset, settings);
					if (result == null) {
						return null;
					}
					// The new heat map is titled after the current frame with a -collapsed suffix,
					// so a frame titled expr gives expr-collapsed.
					new HeatMap(result.getDataset(), Application
							.getCurrentFrame().getTitle()
							+ "-collapsed", new HeatMapConfig());
					// Lists the result's table model in a sortable table inside a separate dialog.
					final JDialog dialog = PositionedDialog
							.createInstance(Application.getCurrentFrame());
					dialog.setTitle("Symbol To Probe Set Mapping");
					ExtendedTable table = new ExtendedTable(result
							.getTableModel());
					table.setSortable(true);
					dialog.getContentPane().add(UIUtil.createScrollPane(table));
					dialog.pack();
					dialog.setVisible(true);
					return null;
				} catch (RuntimeException x) {
					throw new Exception(
							"The chip you selected does not contain probes that match the probes in your heat map",
							x);
				}
			}
		}.execute();
	}

	/**
	 * Root page of Brancher; its stored choice decides which page sequence follows.
	 */
	public static class ChooseFileSourcePage extends WizardPage {

		public static final String FILE_SOURCE_PREF = "file.source";

		private RadioButtonPanel buttonPanel;

		public static final String[] choices = {
				"Use File From Website",
				"Provide Custom Chip File" };

		public ChooseFileSourcePage() {
			super(false);
		}

		@Override
		public WizardPanelNavResult allowNext(String stepName, Map settings,
				Wizard wizard) {
			int selectionIndex = buttonPanel.getSelectionIndex();
			// The label string, not the index, goes into settings; getWizardForStep and doCollapse
			// compare against choices entries, so renaming or reordering choices changes both the
			// branch and the parser.
			settings.put(FILE_SOURCE_PREF, choices[selectionIndex]);
			Preferences prefs = Preferences
					.userNodeForPackage(CollapseDatasetWizard.class);
			prefs.put(FILE_SOURCE_PREF, choices[selectionIndex]);
			return WizardPanelNavResult.PROCEED;
		}

		@Override
		protected void renderingPage() {
			Preferences prefs = Preferences
					.userNodeForPackage(CollapseDatasetWizard.class);
			// Rebuilt on each render and preselected from the saved preference; removeAll keeps a
			// revisited page from holding two panels.
			buttonPanel = new RadioButtonPanel(choices, prefs.get(
					FILE_SOURCE_PREF, ""));
			removeAll();
			add(buttonPanel);
		}

		public static String getDescription() {
			return "Choose file source";
		}

	}

	public static class CollapseMethodPage extends WizardPage {

		public static final String COLLAPSE_METHOD_PREF = "collapse.method";
		public static final String[] collapseMethods = {
				"Use Maximum Probe",
				"Use Median Probe"
		};
		private RadioButtonPanel collapsePanel;

		public CollapseMethodPage() {
			super(false);
		}

		/**
		 * Stores the method on finish because this page ends both sequences, so doCollapse can
		 * read it from settings.
		 */
		@Override
		public WizardPanelNavResult allowFinish(String stepName, Map settings,
				Wizard wizard) {
			int selectionIndex = collapsePanel.getSelectionIndex();
			settings.put(COLLAPSE_METHOD_PREF, collapseMethods[selectionIndex]);
			Preferences prefs = Preferences
					.userNodeForPackage(CollapseDatasetWizard.class);
			prefs.put(COLLAPSE_METHOD_PREF, collapseMethods[selectionIndex]);
			return WizardPanelNavResult.PROCEED;
		}

		@Override
		protected void renderingPage() {
			Preferences prefs = Preferences
					.userNodeForPackage(CollapseDatasetWizard.class);
			collapsePanel = new RadioButtonPanel(collapseMethods, prefs.get(
					COLLAPSE_METHOD_PREF, null));
			removeAll();
			add(collapsePanel);
		}

		public static String getDescription() {
			return "Choose collapse method";
		}

	}

	public static class UploadChipFilePage extends WizardPage {

		private FileBrowsePanel chipFileBrowser;

		/**
		 * Private key distinct from the outer file.source key, so the saved chip path and the
		 * saved source choice stay apart in the same preferences node.
		 */
		private static final String FILE_SOURCE_PREF = "chip.file.source";

		public UploadChipFilePage() {
			super(false);
		}

		@Override
		public WizardPanelNavResult allowNext(String stepName, Map settings,
				Wizard wizard) {
			String text = chipFileBrowser.getText();
			// A path that does not exist keeps the user on this page; no message is shown here.
			if (!(new File(text).exists())) {
				return WizardPanelNavResult.REMAIN_ON_PAGE;
			} else {
				settings.put(FILE_SOURCE_PREF, text);
				Preferences prefs = Preferences
						.userNodeForPackage(CollapseDatasetWizard.class);
				prefs.put(FILE_SOURCE_PREF, text);
				// Besides the path string, a File is put into settings under the key File.
				settings.put("File", new File(text));
				return WizardPanelNavResult.PROCEED;
			}
		}

		@Override
		protected void renderingPage() {
			Preferences prefs = Preferences
					.userNodeForPackage(CollapseDatasetWizard.class);
			chipFileBrowser = new FileBrowsePanel("", UIUtil
					.getWindowForComponent(this));
			chipFileBrowser.setText(prefs.get(FILE_SOURCE_PREF, ""));
			removeAll();
			add(chipFileBrowser);
		}

		public static String getDescription() {
			return "Choose chip file";
		}
	}

	/**
	 * Chooses the page sequence after the root page: choice 0, the website, leads to w2 (platform,
	 * then chip, then method), and anything else leads to w1 (upload, then method). Both
	 * sub-wizards share resultProducer and are built once in the constructor.
	 */
	class Brancher extends WizardBranchController {
		Brancher() {
			super(new WizardPage[] {
					new ChooseFileSourcePage() });
			Class<?>[] fileUploadSequence = new Class<?>[] {
					UploadChipFilePage.class,
					CollapseMethodPage.class };
			Class<?>[] webSequence = new Class<?>[] {
					PlatformPage.class,
					ChipPage.class,
					CollapseMethodPage.class };
			w1 = WizardPage.createWizard("Collapse Dataset",
					fileUploadSequence, resultProducer);
			w2 = WizardPage.createWizard("Collapse Dataset", webSequence,
					resultProducer);
		}

		Wizard w1;
		Wizard w2;

		@Override
		public Wizard getWizardForStep(String step, Map data) {
			if (ChooseFileSourcePage.class.getName().equals(step)) {
				if (ChooseFileSourcePage.choices[0].equals(data
						.get(ChooseFileSourcePage.FILE_SOURCE_PREF))) {
					return w2;
				} else {
					// The user selected a file upload.
					return w1;
				}
			}
			// Steps other than the root page pick no branch here.
			return null;
		}
	}

}
