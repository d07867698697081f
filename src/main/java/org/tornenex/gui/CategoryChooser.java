package org.tornenex.gui;

import java.util.ArrayList;
import java.util.List;

import org.tornenex.category.CategoryGroup;
import org.tornenex.category.DefaultCategoryGroup;

/**
 * A comparison of two categories of a category group: class A against class B.
 */
public class CategoryChooser {

    private CategoryGroup group;

    private String classA;

    private String classB;

    public CategoryChooser(CategoryGroup group, String classA, String classB) {
        this.group = group;
        this.classA = classA;
        this.classB = classB;
    }

    @Override
    public String toString() {
        return group.getName() + ": " + classA + " vs " + classB;
    }

    /**
     * @return for each comparison a group of the keys in class A then those in class B, its categories A then B
     */
    public static DefaultCategoryGroup[] toDefaultCategoryGroup(CategoryChooser[] choosers) {
        DefaultCategoryGroup[] groups = new DefaultCategoryGroup[choosers.length];
        for (int k = 0; k < choosers.length; k++) {
            CategoryChooser chooser = choosers[k];
            List<String> keys = new ArrayList<String>();
            List<String> categories = new ArrayList<String>();
            for (String category : new String[]{chooser.classA, chooser.classB}) {
                for (String key : chooser.group.getKeys()) {
                    if (category.equals(chooser.group.getCategory(key))) {
                        keys.add(key);
                        categories.add(category);
                    }
                }
            }
            final String[] orderedKeys = keys.toArray(new String[0]);
            groups[k] = new DefaultCategoryGroup(chooser.classA + " vs " + chooser.classB, orderedKeys,
                    categories.toArray(new String[0]), new String[]{chooser.classA, chooser.classB}) {
                // The keys of class A come first, so a class vector made from them numbers class A 0.
                @Override
                public String[] getKeys() {
                    return orderedKeys.clone();
                }
            };
        }
        return groups;
    }
}
