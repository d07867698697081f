package org.tornenex.menu;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * An action shown as a menu of the actions, separators and items added to it, in order.
 */
public class MenuAction extends AbstractAction {

    private List<Object> items = new ArrayList<Object>();

    public MenuAction(String name) {
        super(name);
    }

    public void add(Action action) {
        _add(action);
    }

    public void add(JSeparator separator) {
        _add(separator);
    }

    protected void _add(Object item) {
        items.add(item);
    }

    /**
     * @return a new menu holding the items: a submenu for each menu action
     */
    public JMenu createMenu() {
        JMenu menu = new JMenu(this);
        for (Object item : items) {
            if (item instanceof MenuAction) {
                menu.add(((MenuAction) item).createMenu());
            } else if (item instanceof MenuItemAction) {
                menu.add(((MenuItemAction) item).createMenuItem());
            } else if (item instanceof Action) {
                menu.add(new JMenuItem((Action) item));
            } else if (item instanceof JSeparator) {
                menu.addSeparator();
            } else if (item instanceof JMenuItem) {
                menu.add((JMenuItem) item);
            }
        }
        return menu;
    }

    /**
     * Choosing a menu opens it; there is nothing else to do.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
