/*
 * Event naming the category picked in a panel: the group's index in the model and the category's
 * index within that group's categories array.
 */
package org.tornenex.category;

import java.util.EventObject;

public class CategoryPanelSelectionEvent extends EventObject {

    int categoryGroupIndex;
    int categoryIndex;

    public CategoryPanelSelectionEvent(CategoryPanel source, int groupIndex, int categoryIndex) {
        super(source);
        categoryGroupIndex = groupIndex;
        this.categoryIndex = categoryIndex;
    }

    public int getCategoryGroupIndex() {
        return categoryGroupIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }
}
