package org.bradabex.genecruiser;

import java.util.EventObject;

/**
 * Tells that an annotation update began (type 0) or ended (type 1).
 */
public class GeneCruiserModelEvent extends EventObject {

    private final int type;

    public GeneCruiserModelEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
