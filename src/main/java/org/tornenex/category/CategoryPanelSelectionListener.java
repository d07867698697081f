/*
 * Callback for objects told when a category panel selection changes.
 */
package org.tornenex.category;

import java.util.EventListener;

public interface CategoryPanelSelectionListener extends EventListener {

    void selectionChanged(CategoryPanelSelectionEvent e);
}
