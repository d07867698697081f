package org.tornenex.category;

import java.util.EventObject;

/**
 * Tells that the groups of a category model changed.
 */
public class CategoryModelEvent extends EventObject {

    public CategoryModelEvent(Object source) {
        super(source);
    }
}
