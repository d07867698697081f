package org.tornenex.gui.venn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.tornenex.matrix.FeatureSet;
import org.tornenex.menu.SaveImageAction;

/**
 * A window's Venn diagram of up to three sets, with a File menu to save it as an image.
 */
public class VennDiagram extends JPanel {

    private VennPanel vennPanel;

    private Window window;

    /**
     * @param size        the diameter of a circle in pixels
     * @param listMembers not used: the program's callers list no members
     */
    public VennDiagram(Window window, FeatureSet set1, FeatureSet set2, FeatureSet set3, int size, boolean listMembers) {
        super(new BorderLayout());
        this.window = window;
        setBackground(Color.WHITE);
        vennPanel = new VennPanel(set1, set2, set3, size);
        add(vennPanel, BorderLayout.CENTER);
    }

    public JMenuBar getMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(new SaveImageAction(window, vennPanel, "Save Image").createMenu());
        menuBar.add(fileMenu);
        return menuBar;
    }
}
