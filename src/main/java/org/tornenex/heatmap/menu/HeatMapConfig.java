/*
 * Holds the switches that decide which menus, menu items and options-dialog controls a heat map
 * window gets, along with its data type and whether preferences are loaded and saved. All settings
 * are public mutable fields that EditMenu and HeatMapMenuBar read in their constructors, so they
 * must be set before those menus are built. Two factory methods return presets that switch most
 * menus off. getResourceBundleManager supplies a fallback string bundle when none has been
 * assigned.
 */
package org.tornenex.heatmap.menu;

import java.util.ListResourceBundle;

import org.tornenex.gui.ResourceBundleManager;

/**
 * This class could be used to configure menus and views of the HeatMap class.
 */
public class HeatMapConfig {

    //Heat map registration
    public static final boolean REQUIRE_REGISTRATION=true;

    //Application name
    public static final String APP_NAME = "Data Visualization Explorer";

    public boolean showOverlapMenuItem = true;

    //Menus
    public boolean showAnnotations=true;
    public boolean showChartsMenu=true;
    public boolean showToolsMenu=true;
    public boolean showFileMenu=true;
    public boolean showFindMenuItem=true;
    public boolean showLegendMenuItem=true;
    public boolean showNewHeatMapMenuItem=true;
    public boolean showSelectAllMenuItems=true;
    public boolean showClearSelectionMenuItems=true;


    public boolean loadPreferences = true;
    public boolean savePreferences = true;

    public OptionsDialog optionsDialog = new OptionsDialog();
    
    public boolean showHelpMenu = true;

    /**
     * The no-argument constructor leaves this at 0, the same value as GENES.
     */
    public int dataType;

    public ResourceBundleManager resourceBundleManager;

    public boolean showDataTableMenuItem = true;
    public boolean showBirdsEyeMenuItem = true;
    public boolean showDetailMenuItem = true;
    public boolean showAnalysisTools = true;

    public HeatMapConfig(){

    }

    public HeatMapConfig(int dataType){

        this.dataType = dataType;
    }

    /**
     * Returns the assigned manager when there is one. Otherwise it wraps a two-entry bundle,
     * mapping "Feature" and "features" to themselves, in a new manager. Because the result is not
     * stored in the field, a new manager is built on each call.
     */
    public ResourceBundleManager getResourceBundleManager(){
        if(resourceBundleManager != null)
            return resourceBundleManager;

        ListResourceBundle b = new ListResourceBundle() {

            final Object[][] contents = {
                      {"Feature", "Feature"},
                    {"features", "features"}
            };

            public Object[][] getContents() {
                return contents;
            }
        };

        ResourceBundleManager result = new ResourceBundleManager(b);
        return result;

    }

    // Preferences of the options menu
    public static class OptionsDialog {

        /**
         * Flags for the options dialog; grid defaults to true and neither preset changes it.
         */
        public boolean annotationsSize = true;
        public boolean columnNames = false;
        public boolean featureNames = false;
        public boolean featureDescriptions = true;
        public boolean colorScheme = true;
        public boolean rowProfile = false;
        public boolean squareAspect = true;
        public boolean grid = true;
    }


    /**
     * Basic preset: hides the new-heat-map, annotation, charts, tools, data-table, bird's-eye,
     * detail, legend, select-all and clear-selection items but keeps the File, Find and Help
     * entries. It turns rowProfile on, keeps featureDescriptions, colorScheme and squareAspect on,
     * and still loads and saves preferences.
     */
    public static HeatMapConfig creatBasicOptions(){

        HeatMapConfig options = new HeatMapConfig(HeatMapConfig.GENES);
        options.optionsDialog.annotationsSize = false;
        options.optionsDialog.columnNames = false;
        options.optionsDialog.featureNames = false;
        options.optionsDialog.featureDescriptions = true;
        options.optionsDialog.colorScheme = true;
        options.optionsDialog.rowProfile = true;
        options.optionsDialog.squareAspect = true;



        options.showNewHeatMapMenuItem = false;
        options.showAnnotations = false;
        options.showChartsMenu = false;
        options.showToolsMenu = false;

        options.showDataTableMenuItem = false;
        options.showBirdsEyeMenuItem = false;
        options.showDetailMenuItem = false;
        options.showLegendMenuItem = false;

        options.showNewHeatMapMenuItem = false;

        options.showSelectAllMenuItems = false;
        options.showClearSelectionMenuItems = false;

        options.loadPreferences = true;
        options.savePreferences = true;


        return options;

    }

    /**
     * Distance-matrix preset: hides the same menus and items as the basic preset and turns off
     * every options-dialog flag it sets, which leaves grid true. It also turns off loading and
     * saving of preferences.
     */
    public static HeatMapConfig createDistanceMatrixOptions(){
        
        HeatMapConfig options = new HeatMapConfig(HeatMapConfig.GENES);

        options.optionsDialog.annotationsSize = false;
        options.optionsDialog.columnNames = false;
        options.optionsDialog.featureNames = false;
        options.optionsDialog.featureDescriptions = false;
        options.optionsDialog.colorScheme = false;
        options.optionsDialog.rowProfile = false;
        options.optionsDialog.squareAspect = false;


        options.showNewHeatMapMenuItem = false;
        
        options.showAnnotations = false;
        options.showChartsMenu = false;
        options.showToolsMenu = false;

        options.showDataTableMenuItem = false;
        options.showBirdsEyeMenuItem = false;
        options.showDetailMenuItem = false;
        options.showLegendMenuItem = false;

        options.showNewHeatMapMenuItem = false;

        options.showSelectAllMenuItems = false;
        options.showClearSelectionMenuItems = false;

        options.loadPreferences = false;
        options.savePreferences = false;


        return options;

    }


    public static final int GENES = 0;
    public static final int HAIRPINS = 1;
    public static final int DATA_TYPE_OTHER = 3;
}
