package org.tornenex.heatmap.menu;

import javax.swing.JMenuBar;

/**
 * Menus to use when no data is loaded
 */
public class NoDataLoadedMenuBar extends JMenuBar {

}
