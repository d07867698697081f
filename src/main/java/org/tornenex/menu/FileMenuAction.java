package org.tornenex.menu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Actions of a File menu.
 */
public class FileMenuAction {

    private FileMenuAction() {
    }

    /**
     * @return an action that ends the program
     */
    public static Action createExitMenuItemAction() {
        return new AbstractAction("Exit") {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        };
    }
}
