/*
 * Paints selected XY points in a highlight colour, yellow by default, and all other points with
 * the paint the base renderer picks. Selections are kept per series as sets of item indices.
 * select, toggleSelection, deselect and clear edit those sets, and getItemPaint reads them on
 * every paint call. None of these methods fires a change event, so a redraw has to be triggered
 * elsewhere.
 */
package org.tornenex.plot;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

public class SelectionRenderer extends XYLineAndShapeRenderer {

    private Color selectedColor = Color.YELLOW;
    /**
     * Series index to selected item indices; a series gets its set on its first select or toggle.
     */
    private Map<Integer, Set<Integer>> seriesToItems = new HashMap();


    @Override
    public Paint getItemPaint(int series, int item) {
        // A series with no set has nothing selected.
        Set<Integer> items = seriesToItems.get(series);
        if (items != null && items.contains(item)) {
            return selectedColor;
        } else {
            return super.getItemPaint(series, item);
        }
    }


    public void select(int series, int item) {
        Set<Integer> items = seriesToItems.get(series);
        if (items == null) {
            items = new HashSet();
            seriesToItems.put(series, items);
        }
        items.add(item);
    }


    /**
     * Indices already selected stay selected once, since the set ignores duplicates.
     */
    public void select(int series, int[] itemsArray) {
        Set<Integer> items = seriesToItems.get(series);
        if (items == null) {
            items = new HashSet();
            seriesToItems.put(series, items);
        }
        int length = itemsArray.length;
        for (int i = 0; i < length; i++) {
            items.add(itemsArray[i]);
        }
    }


    public void toggleSelection(int series, int item) {
        Set<Integer> items = seriesToItems.get(series);
        if (items == null) {
            items = new HashSet();
            seriesToItems.put(series, items);
        }
        if (items.contains(item)) {
            items.remove(item);
        } else {
            items.add(item);
        }
    }


    /**
     * An unknown series is ignored; a set emptied this way stays in the map but selects nothing.
     */
    public void deselect(int series, int item) {
        Set<Integer> items = seriesToItems.get(series);
        if (items != null) {
            items.remove(item);
        }
    }

    public void clear() {
        seriesToItems.clear();
    }


    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * Applies to every selected item from the next paint on.
     */
    public void setSelectedColor(Color selectedColor) {
        this.selectedColor = selectedColor;
    }
}
