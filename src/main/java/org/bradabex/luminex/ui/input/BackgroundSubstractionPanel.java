/*
 * Shows three mutually exclusive radio buttons for background subtraction and reports the choice
 * through two getters; when neither getter returns true, the user chose no subtraction.
 */
package org.bradabex.luminex.ui.input;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.tornenex.gui.UIUtil;

public class BackgroundSubstractionPanel extends JPanel {

    private JRadioButton subtractBeadBackgroundMean;
    private JRadioButton subtractPCRNoDNAMean;
    private JRadioButton noBackgroundSubtraction;

    public BackgroundSubstractionPanel() {
        // Column one is a fixed 20px indent that stays empty, and the buttons sit in column two on
        // rows 1, 3 and 5.
        setLayout(new FormLayout("20px, pref", UIUtil.createRowStringForFormLayout(3)));
        subtractBeadBackgroundMean = new JRadioButton("Subtract bead background mean", true);
        subtractPCRNoDNAMean = new JRadioButton("Subtract PCR no DNA mean", false);
        noBackgroundSubtraction = new JRadioButton("No background subtraction", false);

        CellConstraints cc = new CellConstraints();
        add(subtractBeadBackgroundMean, cc.xy(2, 1));
        add(subtractPCRNoDNAMean, cc.xy(2, 3));
        add(noBackgroundSubtraction, cc.xy(2, 5));

        // The group clears the other buttons when one is selected, so at most one getter returns
        // true. Bead background starts selected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(subtractBeadBackgroundMean);
        bg.add(subtractPCRNoDNAMean);
        bg.add(noBackgroundSubtraction);
    }

    protected boolean isSubtractBeadBackgroundMean() {
        return subtractBeadBackgroundMean.isSelected();
    }


    protected boolean isSubtractPCRNoDNAMean() {
        return subtractPCRNoDNAMean.isSelected();
    }
}
