package org.tornenex.io.dchip;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.tornenex.category.DefaultCategoryGroup;

/**
 * The category groups of a sample or gene information file, with the colours it gives.
 */
public class SampleInfo {

    private String[] groupNames;

    private String[] keys;

    /**
     * Row i holds key i's category in each group, "" for none.
     */
    private String[][] categories;

    private Map<String, Color> categoryToColor;

    SampleInfo(String[] groupNames, String[] keys, String[][] categories, Map<String, Color> categoryToColor) {
        this.groupNames = groupNames;
        this.keys = keys;
        this.categories = categories;
        this.categoryToColor = categoryToColor;
    }

    /**
     * @return one group per category column; its categories in the order they first appear, and
     *         keys without a category left out
     */
    public DefaultCategoryGroup[] toAnnotationArray() {
        DefaultCategoryGroup[] groups = new DefaultCategoryGroup[groupNames.length];
        for (int k = 0; k < groups.length; k++) {
            List<String> groupKeys = new ArrayList<String>();
            List<String> groupCategories = new ArrayList<String>();
            List<String> unique = new ArrayList<String>();
            for (int i = 0; i < keys.length; i++) {
                String category = categories[i][k];
                if (category.equals("")) continue;
                groupKeys.add(keys[i]);
                groupCategories.add(category);
                if (!unique.contains(category)) unique.add(category);
            }
            groups[k] = new DefaultCategoryGroup(groupNames[k], groupKeys.toArray(new String[0]),
                    groupCategories.toArray(new String[0]), unique.toArray(new String[0]));
        }
        return groups;
    }

    /**
     * @return the colour of each category that the file gives one
     */
    public Map<String, Color> getCategoryToColorMap() {
        return categoryToColor;
    }
}
