/*
 * Searches a container's component tree depth first and returns the first button of the given type
 * whose text matches exactly, or null, so tests can press check boxes and radio buttons by their
 * labels.
 */
package org.bradabex.luminex;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/**
 * Finds a button of a type by its text in a window's content.
 */
final class ChartsFinder {

    private ChartsFinder() {
    }

    @SuppressWarnings("unchecked")
    static <T extends AbstractButton> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && text.equals(((AbstractButton) child).getText())) return (T) child;
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
