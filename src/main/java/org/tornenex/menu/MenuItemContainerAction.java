package org.tornenex.menu;

import javax.swing.JComponent;

/**
 * A menu item action that works on a component, which its menu can change.
 */
public class MenuItemContainerAction extends MenuItemAction {

    protected JComponent container;

    public MenuItemContainerAction(String name, JComponent container) {
        super(name);
        this.container = container;
    }

    public void setContainer(JComponent container) {
        this.container = container;
    }
}
