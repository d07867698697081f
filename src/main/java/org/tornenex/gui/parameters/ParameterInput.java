package org.tornenex.gui.parameters;

import javax.swing.JComponent;

/**
 * Wraps a UI component that stores parameter information.
 */
public interface ParameterInput<T, V> {
	/**
	 * T is the type read and V the type set; they may differ, as with a combo box set from
	 * Object[] choices.
	 */
	public T getValue();

	public void setValue(V value);

	public JComponent getJComponent();
}
