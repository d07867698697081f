/*
 * Builds a dialog with text fields for the color scheme's minimum and maximum, plus a mean field
 * when the constructor allows it, and applies the edits when OK is pressed. show() fills the
 * fields from the current scheme with at most four fraction digits and remembers those strings. OK
 * parses only the fields whose text differs from what was remembered, so untouched fields keep the
 * scheme's exact values rather than the rounded display text. Accepted values go to the scheme
 * and, when preferences are saved, to user preferences under keys split by relative or global
 * mode, and loadStoredBounds reads the same keys back. Restore Default clears those keys before
 * the subclass's reset() applies its own defaults.
 */
package org.tornenex.heatmap;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.io.IOUtil;

/**
 * Base dialog for editing the color scheme's min, max and, optionally, mean. Subclasses supply
 * reset() to restore their defaults. OK applies the edited values to the scheme and, when the
 * map's config saves preferences, stores them in user preferences.
 */
abstract class MinMaxMeanDialog {

    protected JDialog dialog;
    protected JTextField minTextField;
    protected JTextField maxTextField;
    protected JTextField meanTextField;
    protected HeatMapPanel heatMap;

    /**
     * Text that show() put in each field; OK compares the field text against these to skip parsing
     * fields the user left alone. They stay null until show() runs, so before then every field
     * counts as changed.
     */
    private String initialMin = null;
    private String initialMax = null;
    private String initialMean = null;

    /**
     * allowEditMean decides both the title and whether meanTextField is created; when it is false
     * the field stays null, which show() and the OK branch both check before touching it.
     */
    public MinMaxMeanDialog(Container parent, HeatMapPanel _heatMap, boolean allowEditMean) {

        heatMap = _heatMap;

        dialog = PositionedDialog.createInstance(parent);
        dialog.setTitle(allowEditMean ? "Set Min/Max/Mean" : "Set Min/Max");


        dialog.getContentPane().add(
                new JLabel("Enter  values for color scheme"),
                BorderLayout.NORTH);

        JPanel panel = new JPanel(new FormLayout(UIUtil.createColumnStringForFormLayout(2),  // 2 columns
                UIUtil.createRowStringForFormLayout(3)));

        JLabel minLabel = new JLabel("Minimum");
        minTextField = new JTextField(20);


        JLabel maxLabel = new JLabel("Maximum");
        maxTextField = new JTextField(20);


        CellConstraints cc = new CellConstraints();
        panel.add(minLabel, cc.xy(1, 1));
        panel.add(minTextField, cc.xy(3, 1));
        panel.add(maxLabel, cc.xy(1, 3));
        panel.add(maxTextField, cc.xy(3, 3));
        if (allowEditMean) {
            JLabel meanLabel = new JLabel("Mean");
            meanTextField = new JTextField(20);
            panel.add(meanLabel, cc.xy(1, 5));
            panel.add(meanTextField, cc.xy(3, 5));
        }


        // Now add the buttons

        final JButton ok = new JButton("OK");
        final JButton cancel = new JButton("Cancel");

        final JButton reset = new JButton("Restore Default");
        JPanel resetPanel = UIUtil.buildLeftRightAlignedBar(new JButton[]{reset}, new JButton[0]);

        // One listener serves all three buttons and decides what to do from the event source.
        ActionListener l = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (e.getSource().equals(reset)) {

                    // Stored preferences are removed first where the map saves them, then the
                    // subclass applies its defaults to the scheme.
                    _reset();
                    reset();
                    // The dialog closes without reading the fields, so any values typed before
                    // Restore Default are discarded.
                    dialog.dispose();
                    heatMap.repaint();

                } else if (e.getSource().equals(ok)) {

                    // NaN marks a field as not edited, and only values that are not NaN are
                    // applied or saved below. For example, if the scheme's min is 0.123456, show()
                    // displays "0.1235"; left untouched, min stays NaN and the scheme keeps
                    // 0.123456.
                    double min = Double.NaN;
                    double mean = Double.NaN;
                    double max = Double.NaN;

                    String minText = minTextField.getText().trim();
                    // Both sides are trimmed strings, so adding only surrounding spaces to a field
                    // still counts as unchanged.
                    if (!minText.equals(initialMin)) {
                        try {
                            min = IOUtil.parseDouble(minText);
                        } catch (NumberFormatException nfe) {
                            UIUtil.showErrorDialog(dialog, "Minimum is not a number");
                            // Returning here keeps the dialog open and applies nothing, because
                            // every setter call comes after all three parses.
                            return;
                        }
                    }
                    String maxText = maxTextField.getText().trim();
                    if (!maxText.equals(initialMax)) {
                        try {
                            max = IOUtil.parseDouble(maxText);
                        } catch (NumberFormatException nfe) {
                            UIUtil.showErrorDialog(dialog, "Maximum is not a number");
                            return;
                        }
                    }
                    if (allowEditMean) {
                        String meanText = meanTextField.getText().trim();
                        if (!meanText.equals(initialMean)) {
                            try {
                                mean = IOUtil.parseDouble(meanText);
                            } catch (NumberFormatException nfe) {
                                UIUtil.showErrorDialog(dialog, "Mean is not a number");
                                return;
                            }
                        }
                    }

                    // If we made it this far the numbers have been successfully validated.  Save them in preferences
                    ColorScheme cs = heatMap.getColorScheme();
                    // Keys are split by the scheme's mode, so relative and global schemes keep
                    // separate stored bounds, for example color.scheme.relative.min against
                    // color.scheme.global.min.
                    String baseProp = cs.isRelative() ? "color.scheme.relative" : "color.scheme.global";
                    // The same preferences node and key names are used by _reset and
                    // loadStoredBounds, so all three must stay in step.
                    Preferences prefs = Preferences.userNodeForPackage(HeatMapPanel.class);

                    boolean save = savesPreferences();
                    if (!Double.isNaN(min)) {
                        if (save) {
                            prefs.putDouble(baseProp + ".min", min);
                        }
                        // The scheme is updated whether or not the value was saved to preferences.
                        cs.setMin(min);
                    }
                    if (!Double.isNaN(max)) {
                        if (save) {
                            prefs.putDouble(baseProp + ".max", max);
                        }
                        cs.setMax(max);
                    }
                    if (!Double.isNaN(mean)) {
                        if (save) {
                            prefs.putDouble(baseProp + ".mean", mean);
                        }
                        cs.setMean(mean);
                    }

                    // Validate legend so it reflects new values
                    if (cs.getLegend() != null) {
                        cs.getLegend().invalidate();
                        cs.getLegend().validate();
                    }

                    dialog.dispose();
                    heatMap.repaint();

                } else if (e.getSource().equals(cancel)) {
                    dialog.dispose();
                }
            }
        };

        reset.addActionListener(l);
        ok.addActionListener(l);
        cancel.addActionListener(l);

        // Pressing Enter in the dialog triggers OK.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);

        JPanel btnPanel = new JPanel(new BorderLayout());
        btnPanel.add(resetPanel, BorderLayout.NORTH);
        btnPanel.add(UIUtil.buildOKCancelBar(ok, cancel), BorderLayout.CENTER);
        dialog.getContentPane().add(btnPanel, BorderLayout.SOUTH);
    }


    /**
     * Returns without touching preferences when the map's config turns saving off; Restore Default
     * then only changes the scheme in memory through reset().
     */
    private void _reset() {
        if (!savesPreferences()) {
            return;
        }
        ColorScheme cs = heatMap.getColorScheme();
        String baseProp = cs.isRelative() ? "color.scheme.relative" : "color.scheme.global";
        Preferences prefs = Preferences.userNodeForPackage(HeatMapPanel.class);
        prefs.remove(baseProp + ".min");
        prefs.remove(baseProp + ".max");
        prefs.remove(baseProp + ".mean");
    }

    private boolean savesPreferences() {
        // A map with no config counts as saving preferences; only a config whose savePreferences
        // is false turns saving off.
        return heatMap.getHeatMapConfig() == null || heatMap.getHeatMapConfig().savePreferences;
    }

    /**
     * Gives the colour scheme the bounds that OK stored for its mode.
     */
    static void loadStoredBounds(ColorScheme cs) {
        String baseProp = cs.isRelative() ? "color.scheme.relative" : "color.scheme.global";
        Preferences prefs = Preferences.userNodeForPackage(HeatMapPanel.class);
        // A key that was never stored reads as NaN, and that bound of the scheme is then left
        // unchanged.
        double min = prefs.getDouble(baseProp + ".min", Double.NaN);
        double max = prefs.getDouble(baseProp + ".max", Double.NaN);
        double mean = prefs.getDouble(baseProp + ".mean", Double.NaN);
        if (!Double.isNaN(min)) {
            cs.setMin(min);
        }
        if (!Double.isNaN(max)) {
            cs.setMax(max);
        }
        if (!Double.isNaN(mean)) {
            cs.setMean(mean);
        }
    }

    /**
     * Runs after the stored keys are removed and before the dialog closes; each subclass sets its
     * own default bounds on the scheme.
     */
    protected abstract void reset();


    /**
     * Each call refreshes both the field text and the remembered initial strings from the scheme,
     * so reopening the dialog reflects changes made elsewhere.
     */
    public void show() {
        ColorScheme cs = heatMap.getColorScheme();
        // The default locale's format may add grouping separators, such as 12,345.678; untouched
        // fields never reach the parser, so that text is not parsed unless the user edits it.
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(4);
        initialMin = format.format(cs.getMin());
        minTextField.setText(initialMin);
        initialMax = format.format(cs.getMax());
        maxTextField.setText(initialMax);
        initialMean = null;

        if (meanTextField != null) {
            initialMean = format.format(cs.getMean());
            meanTextField.setText(initialMean);
        }

        UIUtil.showDialog(dialog);
    }
}
