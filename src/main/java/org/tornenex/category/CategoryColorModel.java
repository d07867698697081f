package org.tornenex.category;

import java.awt.Color;

/**
 * The colors in which categories are drawn.
 */
public interface CategoryColorModel {

    Color getColor(String category);

    void setColor(String category, Color c);

    void addCategoryColorModelListener(CategoryColorModelListener l);

    void removeCategoryColorModelListener(CategoryColorModelListener l);
}
