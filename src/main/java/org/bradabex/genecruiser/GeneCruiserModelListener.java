/*
 * Receives GeneCruiser model events, such as an annotation update starting or ending.
 */
package org.bradabex.genecruiser;

import java.util.EventListener;

public interface GeneCruiserModelListener extends EventListener {

    void update(GeneCruiserModelEvent e);
}
