package org.tornenex.menu;

import java.awt.Component;

import javax.swing.JRadioButton;

import org.tornenex.gui.parameters.RadioButtonGroupParameter;

/**
 * A group of radio buttons that also tells the position of the selected choice.
 */
public class RadioButtonPanel extends RadioButtonGroupParameter {

    public RadioButtonPanel(String[] choices, String defaultValue) {
        super(choices, defaultValue);
    }

    /**
     * @return the index of the selected choice, or -1 when none is selected
     */
    public int getSelectionIndex() {
        int index = 0;
        for (Component c : getComponents()) {
            if (c instanceof JRadioButton) {
                if (((JRadioButton) c).isSelected()) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }
}
