package org.tornenex.category;

/**
 * A named grouping that maps keys, such as row or column names, to categories.
 */
public interface CategoryGroup {

    String getName();

    /**
     * @return the possible categories
     */
    String[] getCategories();

    /**
     * @return the category of the key, or null when the key has none
     */
    String getCategory(String key);

    String[] getKeys();
}
