package org.tornenex.menu.wizard;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.tornenex.menu.AnnotateFeaturesFromCsvFile;
import org.tornenex.table.FieldToKeyToValueTableModel;

/**
 * Annotates features from an annotation file of the website: after the platform and file are
 * chosen, its columns are offered as for a local CSV file.
 */
public class AnnotateFeaturesFromWebsite extends FTPFileSelectionWizard {

    private FieldToKeyToValueTableModel<String> tableModel;

    public AnnotateFeaturesFromWebsite(FieldToKeyToValueTableModel<String> tableModel) {
        this.tableModel = tableModel;
    }

    public Action createMenuItemAction() {
        return new AbstractAction("From Website\u2026") {
            public void actionPerformed(ActionEvent e) {
                showWizard();
            }
        };
    }

    @Override
    protected void succeeded(Map settings) {
        new AnnotateFeaturesFromCsvFile(tableModel).load(getFile());
    }
}
