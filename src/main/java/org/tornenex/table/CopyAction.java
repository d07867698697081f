/*
 * Copies the selected cells of whichever registered table last gained focus to the system
 * clipboard as tab-separated text. The constructor puts this action into each table's action map
 * under its name and, when not headless, binds the platform copy shortcut in the table's focused
 * input map. It also attaches one shared focus listener that records which table gained focus.
 * actionPerformed does nothing until some table has gained focus. copy then reads the current
 * selection, drops columns whose class matches an entry of the exclude system property, and writes
 * the text.
 */
package org.tornenex.table;

import gnu.trove.TIntArrayList;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.tornenex.io.Util;
import org.tornenex.menu.MenuItemAction;

public class CopyAction extends MenuItemAction {
    /**
     * The registered table that most recently gained focus; null until one does, and not cleared
     * when focus is lost.
     */
    private JTable focusedTable;

    public CopyAction(JTable... tables) {
        super("Copy");

        // Setup accelerator
        KeyStroke ks = null;
        // In a headless environment no keystroke is built, so both the input-map binding and
        // ACCELERATOR_KEY are skipped.
        if (!GraphicsEnvironment.isHeadless()) {
            ks = KeyStroke.getKeyStroke(KeyEvent.VK_C,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        }

        // The action's name, "Copy" from the super call, is also the action-map key, so the
        // input-map entry resolves back to this action.
        final String cmd = (String) getValue(Action.NAME);

        FocusListener l = new FocusListener() {
            public void focusGained(FocusEvent e) {
                focusedTable = (JTable) e.getComponent();
            }
            public void focusLost(FocusEvent e) {}
        };

        for (JTable table : tables) {
            table.getActionMap().put(cmd, this);

            if (ks != null) {
                table.getInputMap(JComponent.WHEN_FOCUSED).put(ks, cmd);
            }

            table.addFocusListener(l);
        }

        if (ks != null) {
            putValue(ACCELERATOR_KEY, ks);
        }
    }

    /**
     * Rows follow selectedRows order and cells follow selectedColumns order. A null cell becomes
     * an empty string, and every row, including the last, ends with a newline; rows {0,1} by
     * columns {2,3} give "a\tb\nc\td\n".
     */
    private static StringBuffer getSelectedData(JTable table, int[] selectedRows,
                                                int[] selectedColumns) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < selectedRows.length; i++) {
            for (int j = 0; j < selectedColumns.length; j++) {
                if (j > 0) {
                    buf.append("\t");
                }

                Object value = table.getValueAt(selectedRows[i], selectedColumns[j]);

                buf.append(value != null ? String.valueOf(value) : "");
            }
            buf.append("\n");
        }
        return buf;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (focusedTable != null) {
            copy();
        }
    }

    private void copy() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        int[] selectedRows = focusedTable.getSelectedRows();
        int[] selectedColumns = focusedTable.getSelectedColumns();

        // Class names listed in the system property are loaded below. Names that fail to load are
        // skipped without notice, so a misspelt name excludes nothing.
        String[] tokens = Util.parseCsv(System.getProperty("org.tornenex.table.copy.exclude"));

        List<Class<?>> excludeClasses = new ArrayList<Class<?>>();
        for (String token : tokens) {
            try {
                excludeClasses.add(Class.forName(token));
            } catch (ClassNotFoundException e) {
            }

        }

        TIntArrayList newSelectedColumns = new TIntArrayList();

        for (int j = 0, length = selectedColumns.length; j < length; j++) {
            Class<?> tableColumnClass = focusedTable.getColumnClass(selectedColumns[j]);

            boolean include = true;
            for (Class<?> excludeClass : excludeClasses) {
                // isAssignableFrom means excluding a class also excludes its subclasses; listing
                // java.lang.Number would drop Double columns.
                if (excludeClass.isAssignableFrom(tableColumnClass)) {
                    include = false;
                    break;
                }
            }

            if (include) {
                newSelectedColumns.add(selectedColumns[j]);
            }
        }

        StringBuffer buf = getSelectedData(focusedTable, selectedRows, newSelectedColumns.toNativeArray());

        StringSelection stringSelection = new StringSelection(buf.toString());
        // The selection acts as its own clipboard owner.
        clipboard.setContents(stringSelection, stringSelection);
    }
}
