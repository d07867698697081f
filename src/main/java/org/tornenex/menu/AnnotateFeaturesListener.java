package org.tornenex.menu;

import java.util.EventListener;

/**
 * The listener interface of the annotate features event.
 */
public interface AnnotateFeaturesListener extends EventListener {
    /**
     * The given file name should be finished.
     *
     * @param event the associated annotate features event
     */
    public void finish(AnnotateFeaturesEvent event);

    /**
     * Users selected Cancel in the dialog indicating no annotate features should be performed.
     */
    public void cancel();
}
