package org.tornenex.category;

/**
 * An ordered list of category groups, such as the annotations shown beside a heat map.
 */
public interface CategoryModel {

    int getSize();

    CategoryGroup getCategoryGroup(int index);

    /**
     * Inserts the group at the index.
     */
    void addCategoryGroup(int index, CategoryGroup group);

    void addCategoryModelListener(CategoryModelListener l);
}
