/*
 * Parses up to three typed identifier lists into feature sets and shows them in a Venn diagram
 * dialog. The constructor registers three text fields, and execute reads them back by the same
 * labels. Blank fields stay null, and a parse failure ends with an error dialog before any window
 * opens.
 */
package org.tornenex.heatmap.menu.analysis;

import java.io.ByteArrayInputStream;

import javax.swing.JDialog;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.gui.venn.VennDiagram;
import org.tornenex.heatmap.Application;
import org.tornenex.io.featureset.GrpIO;
import org.tornenex.matrix.FeatureSet;

public class VennDiagramAction extends AlgorithmInputDialog
{
    public VennDiagramAction()
    {
        super(null, "Venn Diagram", "Show a Venn Diagram");

        // The label strings double as parameter keys, so they must match the getParameterValue
        // calls in execute.
        addTextEntry("Set 1", "Enter one identifier per line");
        addTextEntry("Set 2", "Enter one identifier per line");
        addTextEntry("Set 3", "Enter one identifier per line");
    }

    @Override
    public void execute()
    {
        // Gather input set IDs.
        String setText1 = (String) getParameterValue("Set 1");
        String setText2 = (String) getParameterValue("Set 2");
        String setText3 = (String) getParameterValue("Set 3");
        // With all three fields blank nothing is parsed and no window appears; any one non-empty
        // field is enough to continue.
        if (setText1.equals("") && setText2.equals("") && setText3.equals(""))
            return;

        // Parse the IDs.
        FeatureSet[] set1Array;
        FeatureSet set1 = null;
        // One parser is shared by all three sets, and setName is called before each parse so each
        // parse runs with the matching set label.
        GrpIO grpIO = new GrpIO();
        if (!setText1.equals(""))
        {
            // getBytes uses the platform default charset.
            ByteArrayInputStream is = new ByteArrayInputStream(setText1.getBytes());
            try
            {
                grpIO.setName("Set 1");
                set1Array = grpIO.parse(is);
                // Only the first feature set of the parse result is kept.
                set1 = set1Array[0];
            } catch (Exception e)
            {
                e.printStackTrace();
                UIUtil.showErrorDialog(Application.getCurrentFrame(), "Unable to parse set 1");
                // Returning here skips the remaining sets and the diagram.
                return;
            }
        }

        FeatureSet[] set2Array;
        FeatureSet set2 = null;
        if (!setText2.equals(""))
        {
            ByteArrayInputStream is = new ByteArrayInputStream(setText2.getBytes());
            try
            {
                grpIO.setName("Set 2");
                set2Array = grpIO.parse(is);
                set2 = set2Array[0];
            } catch (Exception e)
            {
                e.printStackTrace();
                UIUtil.showErrorDialog(Application.getCurrentFrame(), "Unable to parse set 2");
                return;
            }
        }

        FeatureSet[] set3Array;
        FeatureSet set3 = null;
        if (!setText3.equals(""))
        {
            ByteArrayInputStream is = new ByteArrayInputStream(setText3.getBytes());
            try
            {
                grpIO.setName("Set 3");
                set3Array = grpIO.parse(is);
                set3 = set3Array[0];
            } catch (Exception e)
            {
                e.printStackTrace();
                UIUtil.showErrorDialog(Application.getCurrentFrame(), "Unable to parse set 3");
                return;
            }
        }

        // Show the Venn diagram.
        JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
        dialog.setTitle("Venn Diagram");
        // Sets left null because their field was blank are passed through as null.
        VennDiagram vennDiagram = new VennDiagram(dialog, set1, set2, set3, 300, false);
        dialog.setJMenuBar(vennDiagram.getMenuBar());
        dialog.getContentPane().add(vennDiagram);
        UIUtil.showDialog(dialog);
    }
}
