package org.tornenex.category;

import java.util.EventObject;

/**
 * Tells that a color of a category color model changed.
 */
public class CategoryColorModelEvent extends EventObject {

    public CategoryColorModelEvent(Object source) {
        super(source);
    }
}
