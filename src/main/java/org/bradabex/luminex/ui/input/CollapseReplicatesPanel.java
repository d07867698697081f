/*
 * Offers three radio buttons for how replicate values are collapsed into one, and turns the
 * selected button into one of the collapse-method constants defined by PlateRawProcessor, which
 * InputPanel passes on through its own getter.
 */
package org.bradabex.luminex.ui.input;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.bradabex.luminex.PlateRawProcessor;
import org.tornenex.gui.UIUtil;

public class CollapseReplicatesPanel extends JPanel {
    JRadioButton meanCollapseReplicates;
    JRadioButton medianCollapseReplicates;
    JRadioButton medianPolishCollapseReplicates;

    public CollapseReplicatesPanel() {
        // Uses the same layout as the background panel: an empty 20px indent column, with the
        // buttons in column two on rows 1, 3 and 5.
        setLayout(new FormLayout("20px, pref", UIUtil.createRowStringForFormLayout(3)));
        meanCollapseReplicates = new JRadioButton("mean of replicates");
        medianCollapseReplicates = new JRadioButton("median of replicates", true);
        medianPolishCollapseReplicates = new JRadioButton("median polish");

        CellConstraints cc = new CellConstraints();
        add(meanCollapseReplicates , cc.xy(2,1));
        add(medianCollapseReplicates , cc.xy(2,3));
        add(medianPolishCollapseReplicates , cc.xy(2,5));

        // The group keeps the choice exclusive. Median starts selected, so the result is
        // COLLAPSE_METHOD_MEDIAN until the user changes it.
        ButtonGroup bg = new ButtonGroup();
        bg.add(meanCollapseReplicates);
        bg.add(medianCollapseReplicates);
        bg.add(medianPolishCollapseReplicates);
    }

    // 0 = mean, 1 = median, 2 = median polish
    public int getCollapseMethod() {
        // Any state other than mean or median maps to median polish.
        int collapseMethod;
        // Checks the buttons in layout order. For example, with the mean button selected the
        // result is COLLAPSE_METHOD_MEAN.
        if (meanCollapseReplicates.isSelected()) {
            collapseMethod = PlateRawProcessor.COLLAPSE_METHOD_MEAN;
        } else if (medianCollapseReplicates.isSelected()) {
            collapseMethod = PlateRawProcessor.COLLAPSE_METHOD_MEDIAN;
        } else {
            collapseMethod = PlateRawProcessor.COLLAPSE_METHOD_MEDIAN_POLISH;
        }
        return collapseMethod;
    }

}
