/*
 * Callback interface for objects notified when a category model changes.
 */
package org.tornenex.category;

import java.util.EventListener;

public interface CategoryModelListener extends EventListener {

    public void categoryModelChanged(CategoryModelEvent e);
}
