/*
 * Adds a "From File" action that asks for a file, shows a dialog of check boxes for that file's
 * columns, and on OK passes the checked column names to AnnotateFeaturesMenu.load, which fills the
 * table model in a background task. Cancel, or a failed read of the file, closes the dialog
 * without loading anything.
 */
package org.tornenex.menu;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;

import org.tornenex.gui.FileChooser;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.table.FieldToKeyToValueTableModel;

/**
 * Annotate a feature from a CSV file.
 */
public class AnnotateFeaturesFromCsvFile extends AbstractAction {
    /**
     * Stores the model for the table.
     */
    private FieldToKeyToValueTableModel<String> tableModel;

    /**
     * Construct an action which loads annotations from a file.
     *
     * @param tableModel the table model that represents the field metadata
     */
    public AnnotateFeaturesFromCsvFile(FieldToKeyToValueTableModel<String> tableModel) {
        super("From File");

        this.tableModel = tableModel;
    }

    /**
     * @see AbstractAction#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        load(FileChooser.showOpenDialog(Application.getCurrentFrame()));
    }

    /**
     * Load the specified file.
     *
     * @param file the file to load
     */
    public void load(final File file) {
        if (file == null) {
            return;
        }

        final JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
        dialog.setTitle("Select Columns");

        final CsvColumnSelectionPanel csvColumnSelectionPanel = new CsvColumnSelectionPanel();
        try {
            // Passing null as the selection leaves every column check box unchecked at first.
            csvColumnSelectionPanel.load(file, null);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            UIUtil.showErrorDialog(Application.getCurrentFrame(), "An error occurred while reading " + file + ".");
            // The dialog already exists even though it was never shown, so it is disposed here as
            // well.
            dialog.dispose();
            return;
        }

        JButton okBtn = new JButton("OK");
        JButton cancelBtn = new JButton("Cancel");
        // Both buttons share this listener, and a JButton's action command defaults to its label,
        // so only "OK" loads while either button closes the dialog.
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Handle OK button actions
                if (e.getActionCommand().equals("OK")) {
                    String[] colNames = csvColumnSelectionPanel.getSelectedNames();
                    try {
                        // Here only getCanonicalPath can throw the caught IOException, because the
                        // annotations are read in a background task and this call returns at once.
                        AnnotateFeaturesMenu.load(Application.getCurrentFrame(), tableModel, file.getCanonicalPath(), colNames);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                dialog.dispose();
            }
        };
        okBtn.addActionListener(l);
        cancelBtn.addActionListener(l);


        // Pressing Enter in the dialog triggers OK.
        dialog.getRootPane().setDefaultButton(okBtn);
        dialog.add(csvColumnSelectionPanel);
        dialog.add(UIUtil.buildOKCancelBar(okBtn, cancelBtn), BorderLayout.SOUTH);
        dialog.pack();
        dialog.setVisible(true);
    }
}
