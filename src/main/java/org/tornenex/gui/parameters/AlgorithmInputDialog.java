/*
 * Opens an OK/Cancel dialog of parameter inputs for one algorithm and runs the subclass's
 * execute() when OK is pressed. Subclasses register inputs through the add methods, which forward
 * to one AlgorithmInputPanel. Inside execute() they read the inputs back through getParameterValue
 * and its int and long variants. OK first captures every value into parameterValueMap, which
 * getAlgorithmRun and saveParameters read afterwards. When a model is given, a checkbox panel
 * under the buttons sets the three include flags.
 */
package org.tornenex.gui.parameters;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.tornenex.gui.CategoryChooser;
import org.tornenex.gui.IncludeSpacePanel;
import org.tornenex.gui.OKCancelDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.io.IOUtil;

public abstract class AlgorithmInputDialog extends AbstractAction {
	protected OKCancelDialog okCancelDialog;
	protected AlgorithmInputPanel algorithmInputPanel;
	protected boolean includeSelectedRowsOnly = false;
	protected boolean includeSelectedColumnsOnly = false;
	protected boolean includeMaskedFeatures = false;
	protected HeatMapModel model;
	private IncludeSpacePanel includeSpacePanel;
	protected String title;
	private Map<String, Object> parameterValueMap;

	public AlgorithmInputDialog(HeatMapModel model, String title, String description) {
		super(title + "\u2026");
		this.title = title;
		this.model = model;
		algorithmInputPanel = new AlgorithmInputPanel();
		// Without a model no include panel is created, so addButtonPanel lays out the buttons
		// alone and the include flags keep their false defaults.
		if (model != null) {
			includeSpacePanel = new IncludeSpacePanel(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AbstractButton btn = (AbstractButton) e.getSource();
					// A disabled checkbox counts as unselected, so the flag is true only when the
					// box is both ticked and enabled.
					includeSelectedRowsOnly = btn.isSelected() && btn.isEnabled();
				}
			}, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AbstractButton btn = (AbstractButton) e.getSource();
					includeSelectedColumnsOnly = btn.isSelected() && btn.isEnabled();
				}
			}, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The sense is inverted: ticking this checkbox clears includeMaskedFeatures,
					// and unticking it sets the flag.
					includeMaskedFeatures = !((AbstractButton) e.getSource()).isSelected();
				}
			}, model.getRowTable(), model.getColumnTable());
		}
		okCancelDialog = new OKCancelDialog(title, description, null, "OK") {
			@Override
			protected void addButtonPanel(JPanel btnPanel) {
				JPanel panel = new JPanel(new FormLayout("pref:g", "pref, pref"));
				CellConstraints cc = new CellConstraints();
				panel.add(btnPanel, cc.xy(1, 1));
				if (includeSpacePanel != null) {
					panel.add(includeSpacePanel, cc.xy(1, 2));
				}
				okCancelDialog.getDialog().getContentPane().add(panel, BorderLayout.SOUTH);
			}

			@Override
			protected JComponent getContent() {
				return new JScrollPane(algorithmInputPanel);
			}

			@Override
			protected void ok() {
				// This runs before the try, so if a required input is empty, getParameterValueMap
				// shows its own message and throws, and execute() is never reached.
				parameterValueMap = algorithmInputPanel.getParameterValueMap();
				try {
					execute();
				} catch (Throwable t) {
					// Clearing the map after a failed execute() makes a later getAlgorithmRun
					// carry a null map rather than the values of the failed run.
					parameterValueMap = null;
					t.printStackTrace();
					UIUtil.showErrorDialog(okCancelDialog.getDialog(), t.getMessage());
				}
			}
		};
		if (includeSpacePanel != null) {
			includeSpacePanel.setIncludeHighlightedColumnsOnlyCheckBoxSelected(false);
			includeSpacePanel.setIncludeHighlightedRowsOnlyCheckBoxSelected(false);
		}
	}

	public void actionPerformed(ActionEvent e) {
		showInputDialog();
	}


	public void addCheckBox(String parameter, boolean selected, String description, boolean required) {
		algorithmInputPanel.addCheckBox(parameter, selected, description, required);
	}

	public void addComboBox(String parameter, Object[] choices, Object defaultValue, String description) {
		algorithmInputPanel.addComboBox(parameter, choices, defaultValue, description);
	}

	public void addFileInput(String parameter) {
		algorithmInputPanel.addFileInput(parameter);
	}

	public void addParameter(String parameter, ParameterInput input) {
		algorithmInputPanel.addParameter(parameter, input);
	}

	public void addTextEntry(String parameter, String description) {
		algorithmInputPanel.addTextEntry(parameter, description);
	}

	public void addTextField(String parameter, String defaultValue, String description) {
		algorithmInputPanel.addTextField(parameter, defaultValue, description);
	}

	public void addTextField(String parameter, String defaultValue, String description, boolean required) {
		algorithmInputPanel.addTextField(parameter, defaultValue, description, required);
	}

	public abstract void execute();

	public Object getParameterValue(String parameter) {
		return algorithmInputPanel.getParameterValue(parameter);
	}

	public int getParameterValueAsInt(String parameterName) {
		// The cast requires the parameter's input to return a String, such as a text field. An
		// empty required input never reaches parsing, because getParameterValue throws first.
		String value = (String) getParameterValue(parameterName);
		try {
			return IOUtil.parseInt(value);
		} catch (NumberFormatException e) {
			UIUtil.showErrorDialog(Application.getCurrentFrame(), parameterName + " is not an integer.");
			// After the message is shown, an unchecked exception unwinds execute(), and the
			// Throwable catch in ok() then stops the run and clears the captured map.
			throw new RuntimeException();
		}
	}

	public long getParameterValueAsLong(String parameterName) {
		String value = (String) getParameterValue(parameterName);
		try {
			return IOUtil.parseLong(value);
		} catch (NumberFormatException e) {
			UIUtil.showErrorDialog(Application.getCurrentFrame(), parameterName + " is not an integer.");
			throw new RuntimeException();
		}
	}

	public void setParameterValue(String parameter, Object[] choices) {
		algorithmInputPanel.setParameterValue(parameter, choices);
	}

	public void showInputDialog() {
		okCancelDialog.show();
	}

	/**
	 * Each call returns a new run that pairs the title with whatever map the last OK left, which
	 * is null before any OK or after a failed execute().
	 */
	public AlgorithmRun getAlgorithmRun() {
		return new AlgorithmRun(parameterValueMap, title);
	}

	protected JPanel getParameterPanel() {
		return algorithmInputPanel;
	}

	/**
	 * Writes parameters.txt inside directory, one "name: value" line per captured parameter. Lines
	 * follow the HashMap's iteration order, not the order the inputs were added. It needs a prior
	 * successful OK, since the map is read directly.
	 */
	protected void saveParameters(File directory) {
		PrintWriter pw = null;

		try {
			pw = new PrintWriter(new BufferedWriter(new FileWriter(new File(directory, "parameters.txt"))));
			for (String name : parameterValueMap.keySet()) {
				Object value = parameterValueMap.get(name);
				// Category chooser arrays are not written out; the fixed name comparisons.xls is
				// written in their place.
				if (value instanceof CategoryChooser[]) {
					value = "comparisons.xls";
				} else if ((value != null) && value.getClass().isArray()) {
					int length = Array.getLength(value);
					int lastItem = length - 1;
					StringBuffer sb = new StringBuffer("[");

					for (int arrayIdx = 0; arrayIdx < length; arrayIdx++) {
						Object obj = Array.get(value, arrayIdx);
						if (obj != null) {
							sb.append(obj);
						} else {
							sb.append("[NULL]");
						}
						if (arrayIdx < lastItem) {
							sb.append(", ");
						}
					}
					sb.append("]");
					value = sb.toString();
				}
				if (value != null) {
					pw.println(name + ": " + value);
				}
			}
		} catch (IOException e) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	public AlgorithmInputPanel getAlgorithmInputPanel() {
		return algorithmInputPanel;
	}
}
