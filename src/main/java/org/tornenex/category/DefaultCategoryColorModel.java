/*
 * Color model that gives each category string a color on first request and remembers it. New
 * colors come first from a fixed list of seven, then at random. Any candidate within 10 on all
 * three channels of a color already in the map is skipped. Of the public methods only setColor
 * notifies listeners; colors created by getColor raise no event.
 */
package org.tornenex.category;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.tornenex.gui.UIUtil;

public class DefaultCategoryColorModel implements CategoryColorModel {

    private static final Color[] DEFAULT_COLORS;

    static {
        DEFAULT_COLORS = new Color[]{Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.ORANGE, Color.PINK, Color.GRAY};
    }

    private Map<String, Color> category2ColorMap = new HashMap<String, Color>();
    /**
     * Position in the default list for the next new color; it grows by one per new category, even
     * when createNewColor skipped ahead.
     */
    private int colorIndex;

    private EventListenerList listenerList = new EventListenerList();

    public DefaultCategoryColorModel() {
        super();
    }

    public DefaultCategoryColorModel(DefaultCategoryColorModel model) {
        colorIndex = model.colorIndex;
        // The copy gets its own map and colorIndex but starts with no listeners.
        category2ColorMap = (Map<String, Color>) ((HashMap<String, Color>) model.category2ColorMap).clone();
    }

    public void addCategoryColorModelListener(CategoryColorModelListener l) {
        listenerList.add(CategoryColorModelListener.class, l);
    }

    /**
     * @see org.tornenex.category.CategoryColorModel#getColor(String)
     */
    public Color getColor(String category) {
        // Null means no category, and callers skip drawing for it.
        if (category == null) {
            return null;
        }
        Color c = category2ColorMap.get(category);
        if (c == null) {
            c = createNewColor(colorIndex);
            category2ColorMap.put(category, c);
            colorIndex++;
        }
        return c;
    }

    public void removeCategoryColorModelListener(CategoryColorModelListener l) {
        listenerList.remove(CategoryColorModelListener.class, l);
    }

    /**
     * @see org.tornenex.category.CategoryColorModel#setColor(String, java.awt.Color)
     */
    public void setColor(String category, Color c) {
        // Replaces any color given earlier, including one made by getColor.
        category2ColorMap.put(category, c);
        fireAnnotatorColorModelChanged();
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     *
     * @param e the <code>CategoryColorModelEvent</code>
     * @see EventListenerList
     */
    protected void fireAnnotatorColorModelChanged(CategoryColorModelEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CategoryColorModelListener.class) {
                ((CategoryColorModelListener) listeners[i + 1]).colorModelChanged(e);
            }
        }
    }

    private void fireAnnotatorColorModelChanged() {
        fireAnnotatorColorModelChanged(new CategoryColorModelEvent(this));
    }

    private Color createNewColor(int index) {
        Color c = null;
        // From index 7 onward each try draws a random color, so a rejected random color is
        // replaced by another random one.
        if (index >= DEFAULT_COLORS.length) {
            c = UIUtil.randomColor();
        } else {
            c = DEFAULT_COLORS[index];
        }
        // Now check for possibility that color is used, if so, create a new color.
        int tolerance = 10;
        for (Iterator<Color> colors = category2ColorMap.values().iterator(); colors.hasNext();) {
            Color color = colors.next();
            if (Math.abs(c.getRed() - color.getRed()) < tolerance &&
                    Math.abs(c.getGreen() - color.getGreen()) < tolerance &&
                    Math.abs(c.getBlue() - color.getBlue()) < tolerance) {
                // Example: if setColor gave a category yellow, the next new category is tried as
                // yellow (index 0), rejected, and given green (index 1).
                return createNewColor(index + 1);
            }
        }
        return c;
    }
}
