/*
 * Opens a Luminex window for one input file, where radio buttons switch a scroll pane between an
 * RNAi input panel and a compound input panel. main takes the file from the first argument or,
 * with none, from a chooser run on the event dispatch thread that remembers the last directory in
 * Preferences. It then builds the window with invokeLater. The Open File action opens a further,
 * independent window per chosen file. ProcessedResult is a plain holder that groups the datasets,
 * stats, response datasets, weights and processing steps of one run.
 */
package org.bradabex.luminex;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import org.tornenex.gui.FileChooser;
import org.tornenex.gui.ResourceBundleManager;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.menu.WindowMenu;
import org.tornenex.matrix.Dataset;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.data.ProcessedDatasetStats;
import org.bradabex.luminex.ui.compound.method2.CompoundInputPanel;
import org.bradabex.luminex.ui.input.InputPanel;
import org.bradabex.luminex.ui.rnai.RNAiInputPanel;

public class LuminexApplication
{

	public LuminexApplication(File file)
	{

		// Both panels are built up front from the same file; switching only changes the viewport,
		// so each panel keeps its state across switches.
		final RNAiInputPanel rnaPanel = new RNAiInputPanel(file);
		final CompoundInputPanel drugInputPanel = new org.bradabex.luminex.ui.compound.method2.CompoundInputPanel(file);

		final JScrollPane scrollPane = UIUtil.createScrollPane(drugInputPanel);
		// Tooltips appear at once and, with a dismiss delay of Integer.MAX_VALUE, do not time out.
		ToolTipManager.sharedInstance().setInitialDelay(0);
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

		String name = file.getName();

		JFrame frame = Application.createJFrame("Luminex - " + name);
		final JRadioButton rnaIInput = new JRadioButton("RNAi data");
		final JRadioButton drugInput = new JRadioButton("compound data");
		ButtonGroup bg = new ButtonGroup();
		bg.add(rnaIInput);
		bg.add(drugInput);
		// Compound starts selected to match the panel the scroll pane was created with.
		drugInput.setSelected(true);
		// One listener serves both buttons and decides by which button is selected.
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (rnaIInput.isSelected()) {
					scrollPane.setViewportView(rnaPanel);
				} else {
					scrollPane.setViewportView(drugInputPanel);
				}
			}
		};
		rnaIInput.addActionListener(l);
		drugInput.addActionListener(l);
		JPanel topPanel = new JPanel();
		topPanel.add(new JLabel("File contains"));
		topPanel.add(rnaIInput);
		topPanel.add(drugInput);
		frame.getContentPane().add(topPanel, BorderLayout.NORTH);

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);

		// Each window gets its own File menu.
		fileMenu.add(new LuminexApplication.OpenFileAction());
		menuBar.add(new WindowMenu());
		frame.setJMenuBar(menuBar);

		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);

		frame.pack();
		frame.setVisible(true);
	}

	public static class ProcessedResult {
		public ProcessedDataset[] datasets;
		public ProcessedDatasetStats[] stats;
		public Dataset[] responseDatasets;
		public String drugResponseValueCalculationString;
		public ArrayList<ProcessingStep> processingSteps;
		public Dataset mergedResponseDataset;
		public List<Map<String, double[]>> drugToWeightList;
		public String inputExcelFile;

		public ProcessedResult(ProcessedDataset[] datasets, ProcessedDatasetStats[] stats, Dataset[] responseDatasets,
					List<Map<String, double[]>> drugToWeightList, String drugResponseValueCalculationString,
							ArrayList<ProcessingStep> processingSteps, Dataset mergedResponseDataset, String inputExcelFile)
		{
			this.datasets = datasets;
			this.drugToWeightList = drugToWeightList;
			this.stats = stats;
			this.responseDatasets = responseDatasets;
			this.drugResponseValueCalculationString = drugResponseValueCalculationString;
			this.processingSteps = processingSteps;
			this.mergedResponseDataset = mergedResponseDataset;
			this.inputExcelFile = inputExcelFile;
		}
	}

	/**
	 * Keeps the chosen file in a field so main can read it once invokeAndWait returns.
	 */
	private static class FileSelectorRunnable implements Runnable
	{
		File file;

		public void run() {
			Preferences prefs = Preferences.userNodeForPackage(getClass());
			String lastDir = prefs.get("open.directory", null);
			File lastDirFile = lastDir != null ? new File(lastDir) : null;

			// Returns null on cancel, in which case the stored directory is left unchanged.
			file = FileChooser.showOpenDialog(null, null, lastDirFile);

			// remember the directory only when a file was chosen
			if (file != null) {
				try {
					prefs.put("open.directory", file.getCanonicalPath());
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static class OpenFileAction extends AbstractAction {

		public OpenFileAction() {
			super("Open File…");

			// Uses the platform's menu shortcut modifier, so O with Ctrl or Command.
			KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
			putValue(ACCELERATOR_KEY, ks);
		}

		public void actionPerformed(ActionEvent e) {
			File file = FileChooser.showOpenDialog(Application.getCurrentFrame(), "Open File");
			if (file != null) {
				new LuminexApplication(file);
			}
		}
	}


	public static void main(String[] args)
	{
		final ResourceBundleManager rbm = new ResourceBundleManager(InputPanel.RESOURCE_BUNDLE);
		Application.setDefaultResourceBundleManager(rbm);
		File file = null;

		// invokeAndWait blocks main until the chooser closes; an exception or a cancel ends the
		// program with status 1.
		if (args.length == 0) {
			FileSelectorRunnable r = new FileSelectorRunnable();
			try {
				UIUtil.invokeAndWait(r);
			}
			catch (Exception e1) {
				e1.printStackTrace();
				System.exit(1);
			}
			file = r.file;
			if (file == null) {
				System.exit(1);
			}
		}
		else {
			// The argument path is used as given, without checking that it exists.
			file = new File(args[0]);
		}
		Application.standaloneInit("Luminex");

		// Copied into a final local so the anonymous Runnable can capture it.
		final File _file = file;

		
		UIUtil.invokeLater(new Runnable() {
			public void run() {
				new LuminexApplication(_file);
			}
		});
	}
}
