package org.bradabex.luminex;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;

/**
 * Finds the table in a window's content.
 */
final class ChartsFinderTables {

    private ChartsFinderTables() {
    }

    static JTable table(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable) return (JTable) child;
            if (child instanceof Container) {
                JTable t = table((Container) child);
                if (t != null) return t;
            }
        }
        return null;
    }
}
