package org.tornenex.gui.parameters;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text field parameter; its value is the text, "" when empty.
 */
public class TextFieldParameter extends JTextField implements ParameterInput<String, String> {

	public TextFieldParameter() {
		super(20);
	}

	public String getValue() {
		return getText();
	}

	public void setValue(String value) {
		setText(value);
	}

	public JComponent getJComponent() {
		return this;
	}
}
