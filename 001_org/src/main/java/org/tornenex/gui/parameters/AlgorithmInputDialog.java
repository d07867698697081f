package org.tornenex.gui.parameters;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.tornenex.gui.CategoryChooser;
import org.tornenex.gui.IncludeSpacePanel;
import org.tornenex.gui.OKCancelDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.io.IOUtil;

/**
 * Base class for algorithm input dialogs.
 */
public abstract class AlgorithmInputDialog extends AbstractAction {


    protected OKCancelDialog okCancelDialog;
    protected AlgorithmInputPanel algorithmInputPanel;
    protected boolean includeSelectedRowsOnly = false;
    protected boolean includeSelectedColumnsOnly = false;
    protected boolean includeMaskedFeatures = false;
    protected HeatMapModel model;
    private IncludeSpacePanel includeSpacePanel;
    protected String title;
    /**
     * Set from the panel when OK is pressed and reset to null if execute() throws, so it is null
     * until a successful run; getAlgorithmRun() and saveParameters() read it.
     */
    private Map<String, Object> parameterValueMap;


    /**
     * Constructs an <code>AlgorithmInputDialog</code> using the given title. This
     * title is used as the action name and the algorithm name.
     *
     * @param title The title.
     */
    public AlgorithmInputDialog(HeatMapModel model, String title, String description) {

        // The appended ellipsis character marks an action that opens a dialog before running; the
        // algorithm name stored in title stays without it.
        super(title + '\u2026');
        this.title = title;
        this.model           = model;
        algorithmInputPanel =  new AlgorithmInputPanel();
        

        // The include options panel exists only with a model, because it needs the row and column
        // tables; without one the three include flags stay false.
        if (model != null) {
            includeSpacePanel =  new IncludeSpacePanel(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {

                    AbstractButton btn =  (AbstractButton) e.getSource();
                    // A checked but disabled box counts as unchecked, so selection-only filtering
                    // applies only when the option is both offered and chosen.
                    includeSelectedRowsOnly = btn.isSelected() && btn.isEnabled();
                }
            }, new ActionListener() {

                public void actionPerformed(final ActionEvent e) {

                    AbstractButton btn =  (AbstractButton) e.getSource();
                    includeSelectedColumnsOnly = btn.isSelected() && btn.isEnabled();
                }
            }, new ActionListener() {                
                public void actionPerformed(ActionEvent e) {
                    // Inverted: a selected box means masked features are left out.
                    includeMaskedFeatures = !((AbstractButton) e.getSource()).isSelected();
                }
            }, model.getRowTable(), model.getColumnTable());
        }

        okCancelDialog =  new OKCancelDialog(title, description, null, "OK") {
            protected void addButtonPanel(final JPanel btnPanel) {
                // Two rows: the OK/Cancel buttons on top, the include options (if any) below.
                JPanel p =  new JPanel(new FormLayout("pref:g", "pref, pref"));
                final CellConstraints cc =  new CellConstraints();

                p.add(btnPanel, cc.xy(1, 1));

                if (includeSpacePanel != null) {
                    p.add(includeSpacePanel, cc.xy(1, 2));
                }

                okCancelDialog.getDialog().getContentPane().add(p, BorderLayout.SOUTH);
            }

            protected JComponent getContent() {

                return algorithmInputPanel;
            }

            protected void ok() {

                // Captured before execute() so the run, getAlgorithmRun() and saveParameters() all
                // see the values as confirmed.
                parameterValueMap = algorithmInputPanel.getParameterValueMap();

                try {
                    execute();
                } catch(Throwable t) {
                    // Clearing the map keeps a failed run from being recorded with parameters.
                    // Throwable is caught so errors as well as exceptions end up in the dialog and
                    // not in the event thread.
                    parameterValueMap = null;
                    t.printStackTrace();
                    UIUtil.showErrorDialog(okCancelDialog.getDialog(), t.getMessage());
                }
            }
        };

        // Both selection-only options start unchecked, matching the false defaults of the two
        // flags.
        if (includeSpacePanel != null) {
            includeSpacePanel.setIncludeHighlightedColumnsOnlyCheckBoxSelected(false);
            includeSpacePanel.setIncludeHighlightedRowsOnlyCheckBoxSelected(false);
        }
    }


    /**
     * Invoked when the action occurs. This displays the dialog.
     *
     * @param e The event.
     */
    public void actionPerformed(final ActionEvent e) {

        showInputDialog();
    }



    /**
     * Adds a checkbox parameter with the given name and whether it is
     * to be selected by default.
     *
     * @param parameter
     * @param selected
     * @param description
     */
    public void addCheckBox(final String parameter, final boolean selected, final String description, boolean required) {

        algorithmInputPanel.addCheckBox(parameter, selected, description, required);
    }


    /**
     * Adds a combo box input.
     *
     * @param parameter The parameter name.
     * @param choices The list of choices to populate the combo box.
     * @param defaultValue The default value.
     * @param description The description.
     */
    public void addComboBox(final String parameter, final Object[] choices, final Object defaultValue,
                            final String description) {

        algorithmInputPanel.addComboBox(parameter, choices, defaultValue, description);
    }


    public void addFileInput(String parameter) {

        algorithmInputPanel.addFileInput(parameter);
    }


    public void addParameter(final String parameter, final ParameterInput p) {

        algorithmInputPanel.addParameter(parameter, p);
    }


    /**
     * Adds a text entry to the input panel.
     *
     * @param parameter The name of the parameter.
     * @param description The parameter description.
     */
    public void addTextEntry(final String parameter, final String description) {

        algorithmInputPanel.addTextEntry(parameter, description);
    }


    /**
     * Adds a text input parameter with the given name.
     *
     * @param parameter The parameter name.
     * @param defaultValue  The default value.
     * @param description The parameter description.
     */
    public void addTextField(final String parameter, final String defaultValue,
                             final String description) {

        algorithmInputPanel.addTextField(parameter, defaultValue, description);
    }


    /**
     * Adds a text input parameter with the given name.
     *
     * @param parameter
     * @param defaultValue
     * @param description
     */
    public void addTextField(final String parameter, final String defaultValue, final String description, boolean required) {

        algorithmInputPanel.addTextField(parameter, defaultValue, description, required);
    }

    /**
     * This is the method where the execution takes place. It is called
     * when the user confirms the dialog shown via {@link #showInputDialog}.
     */
    public abstract void execute() ;


    /**
     * Returns the value of the input parameter.
     *
     * @param parameter The parameter name.
     * @return The value of the parameter.
     */
    public Object getParameterValue(final String parameter) {

        return algorithmInputPanel.getParameterValue(parameter);
    }


    public int getParameterValueAsInt(String parameterName) {

        // The value must be a String; any other type fails with ClassCastException before parsing.
        final String obj =  (String) getParameterValue(parameterName);

        try {
            return IOUtil.parseInt(obj);
        } catch (final NumberFormatException e) {
            UIUtil.showErrorDialog(Application.getCurrentFrame(), (parameterName + " is not an integer.") );
            // The user has already seen the message, so this exception only aborts the caller;
            // when raised inside execute(), ok() catches it and clears the parameter map.
            throw new RuntimeException();
        }
    }


    public long getParameterValueAsLong(String parameterName) {

        final String obj =  (String) getParameterValue(parameterName);

        try {
            return IOUtil.parseLong(obj);
        } catch (final NumberFormatException e) {
            UIUtil.showErrorDialog(Application.getCurrentFrame(), (parameterName + " is not an integer.") );
            throw new RuntimeException();
        }
    }


    /**
     * Sets the value of the parameter.
     *
     * @param parameter The parameter name.
     * @param choices The possible choices.
     */
    public void setParameterValue(final String parameter, final Object[] choices) {

        algorithmInputPanel.setParameterValue(parameter, choices);
    }


    /**
     * Shows the dialog.
     */
    public void showInputDialog() {

        okCancelDialog.show();
    }


    /**
     * Returns the algorithm run by the dialog.
     *
     * @return The algorithm run.
     */
    public AlgorithmRun getAlgorithmRun() {

        // The map is null if OK was never pressed or the last execute() failed.
        return  new AlgorithmRun(parameterValueMap, title);
    }


    /**
     * Returns the panel for input parameters.
     *
     * @return The panel.
     */
    protected JPanel getParameterPanel() {

        return algorithmInputPanel;
    }


    /**
     * Called to save the parameter values.
     *
     * @param directory The directory in which to save the parameter values.
     */
    protected void saveParameters(final File directory) {

        PrintWriter pw =  null;

        try {
            // Always writes "parameters.txt" in the given directory, replacing any existing file.
            pw =  new PrintWriter(new BufferedWriter(new FileWriter(new File(directory, "parameters.txt"))));

            // Needs a non-null parameterValueMap; a NullPointerException here is not caught by the
            // IOException handler.
            for (final Iterator<String> it =  parameterValueMap.keySet().iterator(); it.hasNext();) {

                final String name =  it.next();
                Object value =  parameterValueMap.get(name);

                // Category chooser arrays are recorded only as a fixed file name, not by their
                // contents.
                if (value instanceof CategoryChooser[]) {
                    value = "comparisons.xls";
                } else if ((value != null) && value.getClass().isArray()) {

                    // Arrays are written as a bracketed list, for example {1, null, 3} becomes
                    // "[1, [NULL], 3]" and an empty array becomes "[]", since lastItem is -1 and
                    // the loop does not run.
                    final int length =  Array.getLength(value);
                    final int lastItem =  (length - 1);
                    final StringBuffer sb =  new StringBuffer("[");

                    for (int arrayIdx =  0; arrayIdx < length; arrayIdx++) {

                        final Object obj =  Array.get(value, arrayIdx);

                        if (obj != null) {
                            sb.append(obj);
                        } else {
                            sb.append("[NULL]");
                        }

                        if (arrayIdx < lastItem) {
                            sb.append(", ");
                        }
                        
                    }

                    sb.append("]");
                    value =  sb.toString();
                }

                // Parameters without a value are left out of the file entirely.
                if (value != null) {
                    pw.println(name + ": " + value);
                }
            }
        } catch (IOException e) {
            // ignore
        } finally {
            // Closing flushes the buffered writer; after an ignored IOException the file may be
            // missing or partial.
            if (pw != null) {
                pw.close();
            }
        }
    }


    public AlgorithmInputPanel getAlgorithmInputPanel() {
        return algorithmInputPanel;
    }

}
