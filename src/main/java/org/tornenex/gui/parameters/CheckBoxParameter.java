package org.tornenex.gui.parameters;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A check box parameter; its value is whether it is selected.
 */
public class CheckBoxParameter extends JCheckBox implements ParameterInput<Boolean, Boolean> {

	public Boolean getValue() {
		return isSelected();
	}

	public void setValue(Boolean value) {
		setSelected(value);
	}

	public JComponent getJComponent() {
		return this;
	}
}
