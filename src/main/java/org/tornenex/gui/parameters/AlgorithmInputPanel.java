/*
 * Lays out a form of labelled parameter inputs and reads their values back by name. Each add
 * method appends a label row, puts its widget in column 3 of that row, usually appends a
 * description row, and ends with a 4dlu spacer, so rows grow in the order inputs are added.
 * Widgets are kept under their parameter names. getParameterValue and getParameterValueMap read
 * them back, showing a message and throwing when a required input is empty.
 */
package org.tornenex.gui.parameters;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.tornenex.gui.FTPFile;
import org.tornenex.gui.FTPList;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.OKCancelDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.jdesktop.swingx.JXHyperlink;

public class AlgorithmInputPanel extends JPanel {
	protected FormLayout formLayout;
	protected JPanel parameterPanel;
	protected CellConstraints cc;
	/**
	 * Insertion-ordered map from parameter name to its input. Adding a name twice replaces the
	 * mapping, while the earlier widget stays on the form.
	 */
	private Map<String, ParameterInput<?, ?>> parameterNameToComponent;
	private Set<String> optionalParameters = new HashSet<String>();

	public AlgorithmInputPanel() {
		formLayout = new FormLayout(UIUtil.createColumnStringForTwoColumnFormLayout(), "");
		parameterPanel = new JPanel(formLayout);
		cc = new CellConstraints();
		// The outer panel has two rows with the parameter form in row 2; row 1 is left empty.
		setLayout(new FormLayout("pref", "pref, pref"));
		add(parameterPanel, cc.xy(1, 2));
		parameterNameToComponent = new LinkedHashMap<String, ParameterInput<?, ?>>();
		JLabel requiredLabel = new JLabel("Fields in bold are required.");
		requiredLabel.setFont(requiredLabel.getFont().deriveFont(Font.BOLD));
		formLayout.appendRow(RowSpec.decode("p"));
		// The required-fields notice spans every column of the row just appended, and a 6dlu gap
		// follows before the first input.
		parameterPanel.add(requiredLabel, cc.xyw(1, formLayout.getRowCount(), formLayout.getColumnCount()));
		formLayout.appendRow(RowSpec.decode("6dlu"));
	}

	public void addCheckBox(String parameter, boolean selected, String description, boolean required) {
		createLabel(parameter, required);
		CheckBoxParameter checkBox = new CheckBoxParameter();
		checkBox.setSelected(selected);
		// The row count is read after createLabel appended the label's row, so the widget lands
		// beside its label; doing these steps in another order would misplace it.
		parameterPanel.add(checkBox, cc.xy(3, formLayout.getRowCount()));
		parameterNameToComponent.put(parameter, checkBox);
		addDescription(description);
		formLayout.appendRow(RowSpec.decode("4dlu"));
	}

	public void addComboBox(String parameter, Object[] choices, Object defaultValue, String description) {
		createLabel(parameter, true);
		ComboBoxParameter comboBox = new ComboBoxParameter();
		if (choices != null) {
			for (Object value : choices) {
				comboBox.addItem(value);
			}
		}
		// An explicit default wins; otherwise the first choice is selected, so choices {"a", "b"}
		// with a null default select "a". With no choices nothing is selected and the value is
		// null.
		if (defaultValue != null) {
			comboBox.setSelectedItem(defaultValue);
		} else if (comboBox.getItemCount() > 0) {
			comboBox.setSelectedIndex(0);
		}
		parameterPanel.add(comboBox, cc.xy(3, formLayout.getRowCount()));
		parameterNameToComponent.put(parameter, comboBox);
		addDescription(description);
		formLayout.appendRow(RowSpec.decode("4dlu"));
	}

	public void addTextEntry(String parameter, String description) {
		createLabel(parameter, true);
		// The text area appears only inside the dialog below, which is created once per parameter,
		// so typed text persists between openings. The form itself shows just the link.
		final TextAreaParameter textAreaParameter = new TextAreaParameter();
		final OKCancelDialog textEntryDialog = new OKCancelDialog("Enter Text", description, null) {
			@Override
			protected JComponent getContent() {
				return UIUtil.createScrollPane(textAreaParameter);
			}

			@Override
			protected void ok() {
				// the text stays in textAreaParameter and is read from there
			}
		};

		JXHyperlink textEntryButton = new JXHyperlink(new AbstractAction("Enter Text") {
			public void actionPerformed(ActionEvent e) {
				textEntryDialog.show();
			}
		});

		parameterPanel.add(textEntryButton, cc.xy(3, formLayout.getRowCount()));
		parameterNameToComponent.put(parameter, textAreaParameter);
		addDescription(description);
		formLayout.appendRow(RowSpec.decode("4dlu"));
	}

	/**
	 * Unlike the other add methods, this appends no description row, so the spacer follows the
	 * input row directly.
	 */
	public void addFileInput(String parameter) {
		createLabel(parameter, true);
		final TextFieldParameter textField = new TextFieldParameter();
		JXHyperlink uploadBtn = new JXHyperlink(new AbstractAction("Upload File") {
			public void actionPerformed(ActionEvent e) {
				File file = FileChooser.showOpenDialog(Application.getCurrentFrame());

				// Cancelling the chooser leaves the field unchanged. A chosen file is shown by its
				// canonical path, or by its plain path when that cannot be resolved.
				if (file != null) {
					try {
						textField.setText(file.getCanonicalPath());
					} catch (IOException e1) {
						textField.setText(file.getPath());
					}
				}
			}
		});

		JXHyperlink ftpSiteBtn = null;
		String host = null;
		if (host != null) {
			String dir = null;
			Comparator<String> comparator = null;
			ListCellRenderer listCellRenderer = null;
			final OKCancelDialog browseWebsiteDialog = new OKCancelDialog("Browse Website", null, null) {
				FTPList ftpList;

				@Override
				protected JComponent getContent() {
					ftpList = new FTPList(host, dir, comparator);

					if (listCellRenderer != null) {
						ftpList.setCellRenderer(listCellRenderer);
					}
					return UIUtil.createScrollPane(ftpList);
				}

				@Override
				protected void ok() {
					Object[] tmp = ftpList.getSelectedValues();
					FTPFile[] values = new FTPFile[tmp.length];
					StringBuffer text = new StringBuffer();

					for (int i = 0; i < tmp.length; i++) {
						if (i > 0)
							text.append(", ");
						values[i] = (FTPFile) tmp[i];
						text.append(values[i].getName());
					}
					textField.setText(text.toString());
				}
			};
			ftpSiteBtn = new JXHyperlink(new AbstractAction("Website") {
				public void actionPerformed(ActionEvent e) {
					browseWebsiteDialog.show();
				}
			});
		}


		JPanel panel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(4), "pref"));
		panel.add(textField, cc.xy(1, 1));
		panel.add(uploadBtn, cc.xy(3, 1));
		if (ftpSiteBtn != null) {
			panel.add(ftpSiteBtn, cc.xy(5, 1));
		}

		// The text field, the upload link and any website link share one nested row placed in
		// column 3.
		parameterPanel.add(panel, cc.xy(3, formLayout.getRowCount()));
		parameterNameToComponent.put(parameter, textField);
		formLayout.appendRow(RowSpec.decode("4dlu"));
	}

	public void addTextField(String parameter, String defaultValue, String description) {
		addTextField(parameter, defaultValue, description, true);
	}

	public void addTextField(String parameter, String defaultValue, String description, boolean required) {
		createLabel(parameter, required);
		TextFieldParameter textField = new TextFieldParameter();
		if (defaultValue != null) {
			textField.setText(defaultValue);
		}
		parameterPanel.add(textField, cc.xy(3, formLayout.getRowCount()));
		parameterNameToComponent.put(parameter, textField);
		addDescription(description);
		formLayout.appendRow(RowSpec.decode("4dlu"));
	}

	private void addDescription(String description) {
		// The description row is appended even when description is null, so every input that calls
		// this keeps the same row pattern, with an empty row.
		formLayout.appendRow(RowSpec.decode("p"));
		if (description != null) {
			JLabel label = new JLabel(description);
			label.setFont(label.getFont().deriveFont(label.getFont().getSize2D() - 2));
			parameterPanel.add(label, cc.xy(3, formLayout.getRowCount()));
		}
	}

	/**
	 * Collects each registered input by name into a new HashMap and leaves out null values of
	 * optional inputs. A required input with no value aborts the whole collection through the
	 * exception from getParameterValue.
	 */
	public Map<String, Object> getParameterValueMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String name : parameterNameToComponent.keySet()) {
			Object value = getParameterValue(name);
			if (value != null) {
				map.put(name, value);
			}
		}
		return map;
	}

	public Object getParameterValue(String parameter) {
		// The name must have been registered; an unknown name leaves component null and getValue()
		// fails.
		ParameterInput<?, ?> component = parameterNameToComponent.get(parameter);
		Object value = component.getValue();
		// Bold labels only change the font; whether a null is allowed depends on
		// optionalParameters alone, which holds the inputs added as not required.
		if ((value == null) && !optionalParameters.contains(parameter)) {
			UIUtil.showErrorDialog(Application.getCurrentFrame(), "Please provide a value for " + parameter + ".");
			throw new RuntimeException();
		}
		return value;
	}

	/**
	 * Only combo box inputs are refilled; any other kind of input is left as it is. After
	 * refilling, the first choice, if any, is selected.
	 */
	public void setParameterValue(String parameter, Object[] choices) {
		ParameterInput<?, ?> component = parameterNameToComponent.get(parameter);
		if (component instanceof JComboBox) {
			JComboBox comboBox = (JComboBox) parameterNameToComponent.get(parameter);

			comboBox.removeAllItems();
			if (choices != null) {
				for (Object value : choices) {
					comboBox.addItem(value);
				}
			}
			if (comboBox.getItemCount() > 0) {
				comboBox.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Each add method calls this first. It appends the row that the caller then fills, and it
	 * records names added as not required so that a null value is allowed for them.
	 */
	private void createLabel(String parameter, boolean required) {
		JLabel label = new JLabel(parameter);
		if (required) {
			label.setFont(label.getFont().deriveFont(Font.BOLD));
		} else {
			optionalParameters.add(parameter);
		}
		label.setVerticalAlignment(JLabel.CENTER);
		formLayout.appendRow(RowSpec.decode("p"));
		parameterPanel.add(label, cc.xy(1, formLayout.getRowCount()));
	}

	/**
	 * Always registered as required and without a description row; the input supplies its own
	 * component through getJComponent.
	 */
	public void addParameter(String parameter, ParameterInput<?, ?> input) {
		createLabel(parameter, true);
		parameterPanel.add(input.getJComponent(), cc.xy(3, formLayout.getRowCount()));
		parameterNameToComponent.put(parameter, input);
		formLayout.appendRow(RowSpec.decode("4dlu"));
	}
}
