/*
 * Adapts a combo box to ParameterInput: the value read is the selected item, and setValue replaces
 * every item, with a null array leaving the box empty.
 */
package org.tornenex.gui.parameters;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * JComboBox with a getValue() method and a setValue() method.
 */
public class ComboBoxParameter extends JComboBox implements ParameterInput<Object, Object[]> {

	public Object getValue() {
		return getSelectedItem();
	}

	public void setValue(Object[] value) {
		removeAllItems();
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				addItem(value[i]);
			}
		}
	}

	public JComponent getJComponent() {
		return this;
	}
}
