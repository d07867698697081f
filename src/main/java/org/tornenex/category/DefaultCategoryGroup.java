/*
 * Category group that maps keys, such as column names, to category strings, with a group name and
 * a list of categories. It is built from parallel key and category arrays, from a feature set
 * (every member in one category named after the set), from a class vector, or by copying another
 * group. getColumnIndices and asClassVector read the mapping against dataset column names or
 * sample names.
 */
package org.tornenex.category;

import cern.colt.Arrays;

import gnu.trove.TIntArrayList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.tornenex.matrix.ClassVector;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultClassVector;
import org.tornenex.matrix.FeatureSet;

public class DefaultCategoryGroup implements CategoryGroup {

    private String[] categories;
    private Map<String, String> keyToCategory;
    private String name;

    public DefaultCategoryGroup(DefaultCategoryGroup annotation) {
        this.name = annotation.getName();
        // A LinkedHashMap copy keeps the source map's iteration order for getKeys.
        this.keyToCategory = new LinkedHashMap<String, String>(annotation.keyToCategory);
        this.categories = annotation.getCategories().clone();
        // As in init, a copied group with unique categories shares them with its categories.
        this.uniqueCategories = annotation.uniqueCategories != null ? this.categories : null;
    }

    public DefaultCategoryGroup(FeatureSet set) {
        this.name = set.getName();
        this.keyToCategory = new LinkedHashMap<String, String>();
        for (int i = 0; i < set.size(); i++) {
            // Every member of the set gets the set's own name as its category.
            keyToCategory.put(set.get(i), set.getName());
        }
        categories = new String[]{set.getName()};
    }


    /**
     * Only groups built through init, by the two String[] constructors, and their copies set
     * uniqueCategories.
     */
    public int getUniqueCategorySize() {
        return uniqueCategories.length;
    }

    public String getUniqueCategory(int index) {
        return uniqueCategories[index];
    }

    @Override
    public String toString() {
        return Arrays.toString(categories);
    }

    public DefaultCategoryGroup(String annotationName, String[] keys,
                                String[] categories) {
        // A HashSet drops duplicates, so the categories array holds each distinct value once, in
        // no set order.
        Set<String> uniqueCategories = new HashSet<String>();
        for (int i = 0; i < categories.length; i++) {
            uniqueCategories.add(categories[i]);
        }
        init(annotationName, keys, categories, uniqueCategories.toArray(new String[0]));
    }

    public DefaultCategoryGroup(String annotationName, String[] keys,
                                String[] categories, String[] uniqueCategories) {
        init(annotationName, keys, categories, uniqueCategories);
    }

    public DefaultCategoryGroup(String[] sampleNames, ClassVector delegate) {
        this.name = delegate.getDescription();
        keyToCategory = new HashMap<String, String>();
        for (int i = 0; i < sampleNames.length; i++) {
            // Key i takes the class name of assignment i, so sampleNames must line up with the
            // vector's assignments.
            keyToCategory.put(sampleNames[i], delegate.getClassName(delegate.getAssignment(i)));
        }
        // Categories follow class index order, from class 0 to getClassCount()-1.
        categories = new String[delegate.getClassCount()];
        for (int i = 0; i < categories.length; i++) {
            categories[i] = delegate.getClassName(i);
        }
    }

    public String[] getCategories() {
        return categories;
    }

    public String getCategory(String key) {
        return keyToCategory.get(key);
    }

    public String[] getKeys() {
        // Keys come back in the map's iteration order: insertion order for LinkedHashMap groups,
        // unspecified for HashMap ones.
        return keyToCategory.keySet().toArray(new String[0]);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private void init(String annotationName, String[] keys,
                      String[] categories, String[] uniqueCategories) {
        this.name = annotationName;
        // Keys and categories are parallel arrays; a key repeated later in the array overwrites
        // its earlier pairing.
        if (keys.length != categories.length) {
            throw new IllegalArgumentException("Length of keys array must be " +
                    "equal to length of categories array.");
        }
        this.keyToCategory = new HashMap<String, String>();
        for (int i = 0; i < keys.length; i++) {
            keyToCategory.put(keys[i], categories[i]);
        }
        // The same array serves as both categories and uniqueCategories.
        this.categories = uniqueCategories;
        this.uniqueCategories = uniqueCategories;
    }

    public int[] getColumnIndices(Dataset dataset, String category) {
        TIntArrayList list = new TIntArrayList();
        for (int j = 0; j < dataset.getColumnCount(); j++) {
            // A column with no entry gives null and never matches; category itself must be
            // non-null because equals is called on it.
            String c = getCategory(dataset.getColumnName(j));
            if (category.equals(c)) {
                list.add(j);
            }
        }
        return list.toNativeArray();
    }

    private String[] uniqueCategories;

    public static DefaultClassVector asClassVector(CategoryGroup annotation, String[] sampleNames) {
        String[] x = new String[sampleNames.length];
        for (int i = 0; i < x.length; i++) {
            // Samples with no entry in the group give null in x.
            x[i] = annotation.getCategory(sampleNames[i]);
        }
        // Prints the categories to standard output on every call.
        System.out.println(Arrays.toString(x));
        DefaultClassVector cv = new DefaultClassVector(x);
        cv.setDescription(annotation.getName());
        return cv;
    }
}
