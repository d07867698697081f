package org.tornenex.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.EventListenerList;

/**
 * Notifies the action listeners of a listener list.
 */
public class ActionListenerHelper {

    private ActionListenerHelper() {
    }

    /**
     * Notifies the listeners last to first, as Swing does.
     */
    public static void fireActionPerformed(EventListenerList listenerList, ActionEvent e) {
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].actionPerformed(e);
        }
    }
}
