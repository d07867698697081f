/*
 * Builds a window with one check box per field of each GeneCruiser database, each database's boxes
 * under its name, beside a table that shows the model. The proxy is created before the fields are
 * read, and a failure is reported while the window is still built. Annotate collects the checked
 * field names and passes them to the model's update on a new thread. The model's events switch the
 * button on or off.
 */
package org.bradabex.genecruiser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.tornenex.gui.UIUtil;

/**
 * Lists the fields of each GeneCruiser database; Annotate adds the checked fields as columns of
 * the model's table for the selected features, and removes the unchecked ones.
 */
public class GeneCruiserDialog extends JDialog {

    /**
     * Every field box in the order shown; the Annotate handler reads which are checked from here.
     */
    private final List<JCheckBox> fieldBoxes = new ArrayList<JCheckBox>();

    public GeneCruiserDialog(final Container parent, final IGeneCruiserModel model) {
        super(UIUtil.getWindowForComponent(parent), "Gene Information");
        Box fields = Box.createVerticalBox();
        try {
            // createProxy must run before getDatabaseToFieldsMap; an exception from either ends
            // the loop, so the list keeps only the boxes added before it.
            model.createProxy();
            for (Map.Entry<String, List<String>> database : model.getDatabaseToFieldsMap().entrySet()) {
                fields.add(new JLabel(database.getKey()));
                for (String field : database.getValue()) {
                    JCheckBox box = new JCheckBox(field);
                    fieldBoxes.add(box);
                    fields.add(box);
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
            UIUtil.showErrorDialog(parent, "An error occurred while connecting to GeneCruiser");
        }
        final JButton annotate = new JButton("Annotate");
        annotate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The names are read here, on the event thread, so the worker thread below never
                // touches the check boxes; with none checked, an empty list is sent.
                final List<String> terms = new ArrayList<String>();
                for (JCheckBox box : fieldBoxes) {
                    if (box.isSelected()) {
                        terms.add(box.getText());
                    }
                }
                // The update runs off the event thread so the window keeps responding while
                // annotations are fetched.
                new Thread() {
                    public void run() {
                        try {
                            model.update(terms);
                        } catch (Exception x) {
                            x.printStackTrace();
                            UIUtil.showErrorDialog(GeneCruiserDialog.this, "An error occurred while retrieving the annotations.");
                        }
                    }
                }.start();
            }
        });
        model.addGeneCruiserModelListener(new GeneCruiserModelListener() {
            public void update(final GeneCruiserModelEvent e) {
                // invokeLater moves the button change onto the event thread, whatever thread fires
                // the event.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The button is enabled only for type 1, which the event class calls the
                        // end of an update; any other type disables it.
                        annotate.setEnabled(e.getType() == 1);
                    }
                });
            }
        });
        add(UIUtil.createScrollPane(fields), BorderLayout.WEST);
        // The table views the model itself, not a copy of its data.
        add(UIUtil.createScrollPane(new JTable(model)), BorderLayout.CENTER);
        add(annotate, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }
}
