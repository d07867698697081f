/*
 * Pairs a checkbox that turns thresholding of treated values on, checked by default, with a text
 * field that holds the threshold, 0.1 by default.
 */
package org.bradabex.luminex.ui.input;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ThresholdTreatedPanel extends JPanel {
    private JTextField thresholdTextField = new JTextField();
    private JCheckBox thresholdValues;

    public ThresholdTreatedPanel() {
        thresholdTextField.setText("0.1");
        thresholdValues = new JCheckBox("Threshold treated values to ", true);

        setLayout(new FormLayout( "pref, pref", "pref" ));
        CellConstraints cc = new CellConstraints();
        add(thresholdValues, cc.xy(1,1));
        add(thresholdTextField , cc.xy(2,1));
    }

    protected double getThresholdValue() {
        // The text is trimmed before parsing, so " 0.25 " gives 0.25; empty or non-numeric text
        // throws NumberFormatException.
        return Double.parseDouble(thresholdTextField.getText().trim());
    }

    protected boolean isThresholdValues() {
        return thresholdValues.isSelected();
    }
}
