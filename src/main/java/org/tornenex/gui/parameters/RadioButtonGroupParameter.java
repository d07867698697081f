/*
 * Shows one radio button per choice in a single-column form and reports the selected button's text
 * as the value; the button group keeps at most one button selected.
 */
package org.tornenex.gui.parameters;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel that contains a group of radio buttons.
 */
public class RadioButtonGroupParameter extends JPanel implements ParameterInput<String, String> {
	private ButtonGroup buttonGroup = new ButtonGroup();

	public RadioButtonGroupParameter(String[] choices, String defaultValue) {
		FormLayout formLayout = new FormLayout("left:[80dlu,pref]", "");
		setLayout(formLayout);
		CellConstraints cc = new CellConstraints();
		for (int i = 0; i < choices.length; i++) {
			formLayout.appendRow(RowSpec.decode("4dlu"));
			formLayout.appendRow(RowSpec.decode("p"));
			JRadioButton btn = new JRadioButton(choices[i], false);
			// Choices are matched to the default with equals, so a missing or unmatched default
			// leaves every button unselected and getValue returns null. Both choices and its
			// elements must be non-null.
			if (choices[i].equals(defaultValue)) {
				btn.setSelected(true);
			}
			buttonGroup.add(btn);
			add(btn, cc.xy(1, formLayout.getRowCount()));
		}
	}

	public String getValue() {
		// the button model has no selected objects, so take the text of the selected button
		for (Enumeration<AbstractButton> e = buttonGroup.getElements(); e.hasMoreElements();) {
			AbstractButton btn = e.nextElement();
			if (btn.isSelected()) {
				return btn.getText();
			}
		}
		return null;
	}

	public void setValue(String value) {
		for (Enumeration<AbstractButton> e = buttonGroup.getElements(); e.hasMoreElements();) {
			AbstractButton btn = e.nextElement();
			// Selects the first button whose text equals value; an unmatched value leaves the
			// current selection unchanged.
			if (btn.getText().equals(value)) {
				btn.setSelected(true);
				break;
			}
		}
	}

	public JComponent getJComponent() {
		return this;
	}
}
