package org.tornenex.heatmap;

import java.awt.Container;

class RowNormMinMaxDialog extends MinMaxMeanDialog {

    /**
     * Row-normalized schemes edit only min and max, with no mean field.
     */
    public RowNormMinMaxDialog(Container parent, HeatMapPanel map) {
        super(parent, map, false);
    }

    /**
     * Reset min and max to the default range
     */
    @Override
    protected void reset() {
        // Default range is -3 to 3. The base dialog clears the stored preferences before calling
        // this.
        ColorScheme cs = heatMap.getColorScheme();
        cs.setMin(-3.0);
        cs.setMax(3.0);
    }
}
