/*
 * Fills a two-column form with spinners, checkboxes and radio buttons, each set from the panel's
 * current state, and shows it in an OK/Cancel dialog. Only the entries whose flag is set in the
 * config's optionsDialog are appended, but every control is still built. After OK, each value is
 * written back to the panel. A hidden control still holds the panel's current value, so writing it
 * back leaves that setting as it was.
 */
package org.tornenex.heatmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.menu.HeatMapConfig;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

/**
 * The view options of a heat map: cell sizes and the entries its config's options dialog allows -
 * annotation band size, labels, descriptions, profiles, colour scheme, square cells and grid.
 */
class ViewOptionsDialog {

    private HeatMapPanel panel;

    ViewOptionsDialog(HeatMapPanel panel) {
        this.panel = panel;
    }

    void show() {
        HeatMapConfig.OptionsDialog options = panel.getHeatMapConfig().optionsDialog;
        // The layout has a label column, a 4dlu gap and a field column; append(component, 3) spans
        // all three.
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("pref, 4dlu, pref", ""));
        // Sizes range from 1 to 100 in steps of 1. SpinnerNumberModel throws
        // IllegalArgumentException when the panel's current size falls outside that range.
        final JSpinner rowSize = new JSpinner(new SpinnerNumberModel(panel.getRowSize(), 1, 100, 1));
        final JSpinner columnSize = new JSpinner(new SpinnerNumberModel(panel.getColumnSize(), 1, 100, 1));
        builder.append(Application.getString("Feature") + " size", rowSize);
        builder.append(Application.getString("Column") + " size", columnSize);
        // The annotation band size ranges from 2 to 40 and starts at the column annotator's
        // current size.
        JSpinner annotationSize = new JSpinner(new SpinnerNumberModel(panel.getColumnAnnotatorPanel().getSizePerClass(), 2, 40, 1));
        if (options.annotationsSize) {
            builder.append("Annotation size", annotationSize);
        }
        JCheckBox columnNames = new JCheckBox("Show " + Application.getString("column") + " names", panel.getColumnTable().isVisible());
        if (options.columnNames) {
            builder.append(columnNames, 3);
        }
        JCheckBox featureNames = new JCheckBox("Show " + Application.getString("feature") + " names", panel.getRowTable().isVisible());
        if (options.featureNames) {
            builder.append(featureNames, 3);
        }
        JCheckBox descriptions = new JCheckBox("Show descriptions", panel.isRowDescriptionsVisible());
        if (options.featureDescriptions) {
            builder.append(descriptions, 3);
        }
        JCheckBox profile = new JCheckBox("Show profiles", panel.isProfileInTableVisible());
        if (options.rowProfile) {
            builder.append(profile, 3);
        }
        // Both buttons start from the current scheme. When they are hidden, relative matches the
        // scheme, so the comparison after OK finds no change.
        JRadioButton relative = new JRadioButton("Row relative colors", panel.getColorScheme().isRelative());
        JRadioButton global = new JRadioButton("Global colors", !panel.getColorScheme().isRelative());
        if (options.colorScheme) {
            // The group lets only one of the two modes be selected.
            ButtonGroup group = new ButtonGroup();
            group.add(relative);
            group.add(global);
            JPanel schemes = new JPanel();
            schemes.add(relative);
            schemes.add(global);
            JButton bounds = new JButton("Set Min/Max\u2026");
            bounds.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the panel's min/max dialog at once, with the clicked button passed
                    // along; it does not wait for OK.
                    panel.showColorSchemeDialog((JButton) e.getSource());
                }
            });
            schemes.add(bounds);
            builder.append(new JLabel("Color scheme"), schemes);
        }
        // Starts checked when rows and columns currently have the same size.
        JCheckBox square = new JCheckBox("Square cells", panel.getRowSize() == panel.getColumnSize());
        if (options.squareAspect) {
            builder.append(square, 3);
        }
        JCheckBox grid = new JCheckBox("Draw grid", panel.getHeatMapElementPanel().isDrawGrid());
        if (options.grid) {
            builder.append(grid, 3);
        }
        // Cancel returns here, so no setting changes.
        if (!UIUtil.showOkCancelDialog(Application.getCurrentFrame(), builder.getPanel())) {
            return;
        }
        // The annotation size comes first: setting the cell sizes then sizes the tables to it.
        if (options.annotationsSize) {
            panel.getColumnAnnotatorPanel().setSizePerClass((Integer) annotationSize.getValue());
            panel.getRowAnnotatorPanel().setSizePerClass((Integer) annotationSize.getValue());
        }
        int rows = (Integer) rowSize.getValue();
        panel.setRowSize(rows);
        // When the square option is shown and checked, the column size copies the row size and the
        // column spinner is ignored. For example, row 12 and column 20 give 12 for both. When the
        // option is hidden, the spinner's value is used.
        panel.setColumnSize(options.squareAspect && square.isSelected() ? rows : (Integer) columnSize.getValue());
        panel.setColumnNamesVisible(columnNames.isSelected());
        panel.setRowNamesVisible(featureNames.isSelected());
        // The setter is called only on a change of state.
        if (descriptions.isSelected() != panel.isRowDescriptionsVisible()) {
            panel.setRowDescriptionsVisible(descriptions.isSelected());
        }
        if (profile.isSelected() != panel.isProfileInTableVisible()) {
            panel.setProfileInTableVisible(profile.isSelected());
        }
        if (relative.isSelected() != panel.getColorScheme().isRelative()) {
            // The new mode starts from its own bounds: those stored for it, else its defaults.
            ColorScheme cs = panel.getColorScheme();
            cs.setRelative(relative.isSelected());
            cs.setMin(Double.NaN);
            cs.setMax(Double.NaN);
            cs.setMean(Double.NaN);
            // Without loadPreferences, min, max and mean stay NaN after the mode switch.
            if (panel.getHeatMapConfig().loadPreferences) {
                MinMaxMeanDialog.loadStoredBounds(cs);
            }
        }
        // Applied even when hidden, in which case the checkbox still holds the panel's current
        // grid state.
        panel.setDrawGrid(grid.isSelected());
    }
}
