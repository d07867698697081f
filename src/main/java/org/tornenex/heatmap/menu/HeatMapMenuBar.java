/*
 * Assembles the heat map window's menu bar from a HeatMapConfig and wires right-click popup menus
 * onto the panel's dendrograms, row table and column table. The Edit and View menus are built
 * before the dendrogram popups because those popups reuse actions the menus hold. Menus are then
 * added in the order File, Edit, View, charts, Tools, Window and Help, as the flags allow. The
 * popups share action objects with the Edit menu and the panel's editor kit, so an action's
 * enabled state shows the same in both places.
 */
package org.tornenex.heatmap.menu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.analysis.ToolsMenu;
import org.tornenex.heatmap.menu.file.FileMenu;
import org.tornenex.heatmap.visualization.VisualizationMenu;

public class HeatMapMenuBar extends JMenuBar {

    private JPopupMenu geneTreePopupMenu;

    private HeatMapPanel heatMap;

    private JPopupMenu sampleTreePopupMenu;
    
    private ViewMenu viewMenu;
    private EditMenu editMenu;

    private FileMenu fileMenu;

    private VisualizationMenu visualizationMenu;
    private JMenu toolsMenu;

    public HeatMapMenuBar(final HeatMapPanel heatMapPanel, HeatMapConfig options) {

        super();

        this.heatMap = heatMapPanel;

        boolean showFileMenu = options.showFileMenu;
        boolean showDataMenu = options.showToolsMenu;


        //File
        fileMenu = new FileMenu(heatMap, options);
        // The file menu is built even when it is hidden, so getFileMenu never returns null.
        if (showFileMenu)  add(fileMenu);

        //Edit

        editMenu = new EditMenu(heatMap, options);

        // Built here but added only after the popups are set up, because both dendrogram popups
        // need its flip actions.
        viewMenu = new ViewMenu(heatMap, options);

        add(editMenu);


        // Pairs with EditMenu: its row dendrogram action exists only when the panel has a row
        // dendrogram, which is the same test used here.
        if (heatMap.getRowDendrogram() != null) {

            geneTreePopupMenu = new JPopupMenu();

            heatMap.getRowDendrogram().addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // The right-button test covers platforms where isPopupTrigger is false on press.
                    if (e.isPopupTrigger() || e.getModifiers()==MouseEvent.BUTTON3_MASK) {
                        geneTreePopupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            });


            geneTreePopupMenu.add(editMenu.getLabelSelectedFeatureTreeAction());
            geneTreePopupMenu.add(viewMenu.getFlipFeatureDendrogramAction());
        }

        if (heatMap.getColumnDendrogram() != null) {

            sampleTreePopupMenu = new JPopupMenu();

            heatMap.getColumnDendrogram().addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (e.isPopupTrigger() || e.getModifiers()==MouseEvent.BUTTON3_MASK) {
                        sampleTreePopupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            });
            
            sampleTreePopupMenu.add(editMenu.getLabelSelectedSampleTreeAction());
            sampleTreePopupMenu.add(viewMenu.getFlipColumnDendrogramAction());
        }


        //View
        add(viewMenu);

        // Always constructed, so getToolsMenu returns it, but added to the bar only when
        // showToolsMenu is true.
        toolsMenu = new ToolsMenu(heatMap, options);

        if (options.showChartsMenu) {
            visualizationMenu = new VisualizationMenu(heatMap);
            add(visualizationMenu);
        }

        //Data

        if (showDataMenu) {
            add(toolsMenu);

        } 

        // Setting this system property to any value hides the Window menu; only the property's
        // presence is tested.
        boolean hideWindowMenu = System.getProperty("org.tornenex.hideWindowMenu") != null;
        if(!hideWindowMenu) {
            add(new WindowMenu());
        }

        //Help
        if (options.showHelpMenu) {
            // HelpMenu adds itself to this bar in its constructor, so no add call is needed here.
            new HelpMenu(this, heatMap);
        }

        // Runs last, after editMenu exists, because both popups start with its copy action.
        createPopupMenus(options);

        
    }

    @SuppressWarnings("serial")
	protected void createPopupMenus(HeatMapConfig options) {
        
        JPopupMenu featurePopupMenu = new JPopupMenu();
        featurePopupMenu.add(editMenu.getCopyAction());
        
        // The row popup gets chart and masking actions only when the charts menu is on, while the
        // column popup always gets save and masking actions.
        if (options.showChartsMenu) {
            featurePopupMenu.add(heatMap.getHeatMapEditorKit().getProfileAction());
            featurePopupMenu.add(heatMap.getHeatMapEditorKit().getHistogramAction());
            featurePopupMenu.addSeparator();
            featurePopupMenu.add(heatMap.getHeatMapEditorKit().getMaskRowsAction());
            featurePopupMenu.add(heatMap.getHeatMapEditorKit().getUnMaskRowsAction());
        }

        JPopupMenu columnPopupMenu = new JPopupMenu();
        columnPopupMenu.add(editMenu.getCopyAction());
        columnPopupMenu.add(heatMap.getHeatMapEditorKit().getSaveDatasetAction());
        columnPopupMenu.addSeparator();
        columnPopupMenu.add(heatMap.getHeatMapEditorKit().getMaskColumnsAction());
        columnPopupMenu.add(heatMap.getHeatMapEditorKit().getUnMaskColumnsAction());
        
        heatMap.setRowPopupMenu(featurePopupMenu);
        heatMap.setColumnPopupMenu(columnPopupMenu);
        
    }
    
    /**
     * Embedded preset: starts from the defaults and turns off annotations, charts and tools, which
     * leaves the File, Edit, View and Help menus.
     */
    public static HeatMapMenuBar createEmbbeddedInstance(HeatMapPanel _heatMap){
        
        HeatMapConfig options = new HeatMapConfig();
        options.showAnnotations=  Boolean.FALSE;
        options.showChartsMenu = Boolean.FALSE;
        options.showToolsMenu = Boolean.FALSE;
                
        return new HeatMapMenuBar(_heatMap, options);
                     
    }


    public ViewMenu getViewMenu() {
        return viewMenu;
    }

    public Action getLegendAction(){
        return viewMenu.getLegendAction();
    }

    public FileMenu getFileMenu() {
        return fileMenu;
    }

    public JMenu getVisualizationMenu() {
        return visualizationMenu;
    }

    public JMenu getToolsMenu() {
        return toolsMenu;
    }
}
