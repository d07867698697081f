package org.tornenex.menu;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Construct a menu action whose action is parameterized by a JComponent.
 */
public abstract class AbstractJComponentMenuAction extends MenuAction {
    protected JComponent component;
    protected Object[] componentActions;

    /**
     * Creates the sub components added to this menu action.
     *
     * @param args the construction arguments
     * @return the sub components, or null for none
     */
    protected abstract Object[] createSubComponents(Object... args);

    protected Container parent;

    
    /**
     * Construct a menu action.
     *
     * @param name the name of the menu item
     */
    public AbstractJComponentMenuAction(String name, JComponent c, Container parent, Object... args) {
        // This runs before the subclass constructor body, so the subclass fields are not yet set
        // when createSubComponents is called.
        super(name);
        this.component = c;
        this.parent = parent;
        // Add the sub components
        componentActions = createSubComponents(args);
        // A null result from createSubComponents means there are no sub components.
        if(componentActions != null) {
            int length = componentActions.length;
            for (int i = 0; i < length; i++) {
                Object obj = componentActions[i];
                _add(obj);
            }
        }
    }

    public Container getContainer() {
        return parent;
    }

    public JComponent getJComponent() {
        return this.component;
    }

    /**
     * Passes c down to sub actions of the two known types, recursing through nested menus. Each
     * one is enabled only when c is non-null. Other entries and this action's own enabled state
     * are left as they are.
     */
    public void setJComponent(JComponent c) {
        this.component = c;
        if(componentActions != null) {
            int length = componentActions.length;
            for (int i = 0; i < length; i++) {
                if(componentActions[i] instanceof MenuItemContainerAction) {
                    ((MenuItemContainerAction)componentActions[i]).setContainer(c);
                    ((MenuItemContainerAction)componentActions[i]).setEnabled(c != null);
                } else if(componentActions[i] instanceof AbstractJComponentMenuAction) {
                    ((AbstractJComponentMenuAction)componentActions[i]).setJComponent(c);
                    ((AbstractJComponentMenuAction)componentActions[i]).setEnabled(c != null);
                }
            }
        }
    }
}
