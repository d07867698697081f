package org.tornenex.gui.parameters;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A text area parameter; its value is the text, "" when empty.
 */
public class TextAreaParameter extends JTextArea implements ParameterInput<String, String> {

	public TextAreaParameter() {
		super(10, 30);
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
