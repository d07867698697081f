package org.tornenex.category;

import java.util.EventListener;

/**
 * Listener for changes to a category color model.
 */
public interface CategoryColorModelListener extends EventListener {

    public void colorModelChanged(CategoryColorModelEvent e);
}
