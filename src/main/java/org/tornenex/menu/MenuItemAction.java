package org.tornenex.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import org.tornenex.gui.ActionListenerHelper;

/**
 * An action shown as one menu item. Performing it notifies the listeners added to it; subclasses
 * override actionPerformed to do their work.
 */
public class MenuItemAction extends AbstractAction {

    private EventListenerList listenerList = new EventListenerList();

    public MenuItemAction(String name) {
        super(name);
    }

    public JMenuItem createMenuItem() {
        JMenuItem mi = new JMenuItem(this);
        KeyStroke accel = (KeyStroke) getValue(Action.ACCELERATOR_KEY);
        if (accel != null) {
            mi.setAccelerator(accel);
        }
        return mi;
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void actionPerformed(ActionEvent e) {
        ActionListenerHelper.fireActionPerformed(listenerList, e);
    }
}
