package org.tornenex.gui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the program's icons from org/tornenex/gui/resources.
 */
public class IconManager {

    private IconManager() {
    }

    /**
     * @throws IllegalArgumentException when there is no icon of that name
     */
    public static ImageIcon loadIcon(String name) {
        URL url = IconManager.class.getResource("resources/" + name);
        if (url == null) {
            throw new IllegalArgumentException("No icon " + name + ".");
        }
        return new ImageIcon(url);
    }
}
