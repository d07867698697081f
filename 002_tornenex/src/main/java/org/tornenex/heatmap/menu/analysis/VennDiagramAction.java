package org.tornenex.heatmap.menu.analysis;

import java.io.ByteArrayInputStream;

import javax.swing.JDialog;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.gui.venn.VennDiagram;
import org.tornenex.heatmap.Application;
import org.tornenex.io.matrix.featureset.GrpIO;
import org.tornenex.matrix.FeatureSet;

/**
 * Venn Diagram
 */
public class VennDiagramAction extends AlgorithmInputDialog {

    /**
     * Create instance
     */
    public VennDiagramAction() {
        // Three free-text entries, each parsed as one identifier per line.
        super(null, "Venn Diagram", "Show a Venn Diagram");
        addTextEntry("Set 1", "Enter one identifier per line");
        addTextEntry("Set 2", "Enter one identifier per line");
        addTextEntry("Set 3", "Enter one identifier per line");
    }
    /**
     * Execute algorithm
     */
    public void execute() {
        String string1 = (String) getParameterValue("Set 1");
        String string2 = (String) getParameterValue("Set 2");
        String string3 = (String) getParameterValue("Set 3");
        // If all three entries are empty, nothing is shown.
        if (string1.equals("") && string2.equals("") && string3.equals("")) return;

        FeatureSet set1 = null;
        // One parser serves all three sets; its name is set before each parse so each parsed set
        // carries its own label.
        GrpIO grpIO = new GrpIO();
        if (!string1.equals("")) {
            // Converted with the platform default charset.
            ByteArrayInputStream is = new ByteArrayInputStream(string1.getBytes());
            try {
                grpIO.setName("Set 1");
                // Only the first set parsed from the text is used.
                set1 = grpIO.parse(is)[0];
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure shows an error and abandons the whole diagram, even if other
                // sets parsed.
                UIUtil.showErrorDialog(Application.getCurrentFrame(), "Unable to parse set 1");
                return;
            }
        }
        FeatureSet set2 = null;
        if (!string2.equals("")) {
            ByteArrayInputStream is = new ByteArrayInputStream(string2.getBytes());
            try {
                grpIO.setName("Set 2");
                set2 = grpIO.parse(is)[0];
            } catch (Exception e) {
                e.printStackTrace();
                UIUtil.showErrorDialog(Application.getCurrentFrame(), "Unable to parse set 2");
                return;
            }
        }
        FeatureSet set3 = null;
        if (!string3.equals("")) {
            ByteArrayInputStream is = new ByteArrayInputStream(string3.getBytes());
            try {
                grpIO.setName("Set 3");
                set3 = grpIO.parse(is)[0];
            } catch (Exception e) {
                e.printStackTrace();
                UIUtil.showErrorDialog(Application.getCurrentFrame(), "Unable to parse set 3");
                return;
            }
        }
        JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
        dialog.setTitle("Venn Diagram");
        // Sets left empty are passed as null.
        VennDiagram vennDiagram = new VennDiagram(dialog, set1, set2, set3, 300, false);
        dialog.setJMenuBar(vennDiagram.getMenuBar());
        dialog.getContentPane().add(vennDiagram);
        UIUtil.showDialog(dialog);
    }


}
