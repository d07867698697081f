package org.tornenex.table;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A table with the sorting, column control and highlighting of SwingX.
 */
public class ExtendedTable extends JXTable {

    public ExtendedTable(TableModel model) {
        super(model);
        setColumnControlVisible(true);
    }
}
