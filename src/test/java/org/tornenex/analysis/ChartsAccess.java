package org.tornenex.analysis;

import java.awt.Component;
import java.awt.Container;

/**
 * Finds a component of a type in a window's content.
 */
final class ChartsAccess {

    private ChartsAccess() {
    }

    @SuppressWarnings("unchecked")
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return (T) child;
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
