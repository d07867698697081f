package org.tornenex.gui.venn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.tornenex.matrix.FeatureSet;
import org.tornenex.menu.SaveImageAction;

/**
 * A window's Venn diagram of up to three sets, with a File menu to save it as an image and,
 * optionally, the members of each region listed beside it.
 */
public class VennDiagram extends JPanel {

    private VennPanel vennPanel;

    private Window window;

    /**
     * @param size        the diameter of a circle in pixels
     * @param listMembers whether to list the members of each region
     */
    public VennDiagram(Window window, FeatureSet set1, FeatureSet set2, FeatureSet set3, int size, boolean listMembers) {
        super(new BorderLayout());
        this.window = window;
        setBackground(Color.WHITE);
        vennPanel = new VennPanel(set1, set2, set3, size);
        add(vennPanel, BorderLayout.CENTER);
        if (listMembers) {
            StringBuilder text = new StringBuilder();
            for (int mask = 1; mask < 1 << vennPanel.getSetCount(); mask++) {
                StringBuilder region = new StringBuilder();
                for (int s = 0; s < vennPanel.getSetCount(); s++) {
                    if ((mask & (1 << s)) != 0) region.append(region.length() > 0 ? " and " : "").append(vennPanel.getSetName(s));
                }
                text.append("Only ").append(region).append(" (").append(vennPanel.getCount(mask)).append(")\n");
                for (String member : vennPanel.getMembers(mask)) {
                    text.append("  ").append(member).append('\n');
                }
            }
            JTextArea list = new JTextArea(text.toString(), 20, 24);
            list.setEditable(false);
            add(new JScrollPane(list), BorderLayout.EAST);
        }
    }

    public VennPanel getVennPanel() {
        return vennPanel;
    }

    public JMenuBar getMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(new SaveImageAction(window, vennPanel, "Save Image").createMenu());
        menuBar.add(fileMenu);
        return menuBar;
    }
}
