package org.bradabex.luminex.ui.compound.method2;

import java.io.File;

import javax.swing.JSeparator;

import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.ViewMenu;
import org.bradabex.luminex.ui.input.ShowBackgroundAction;

/**
 * This is a view menu that adds, after a separator, the two background tables to the standard heat
 * map view entries.
 */
public class LuminexViewMenu extends ViewMenu {
	public LuminexViewMenu(File file, HeatMapPanel heatMap, HeatMapConfig options) {
		super(heatMap, options);
		add(new JSeparator());
		add(new ShowBackgroundAction(file, true));
		add(new ShowBackgroundAction(file, false));
	}
}
