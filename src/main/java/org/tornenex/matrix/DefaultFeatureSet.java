/*
 * A feature set with a mutable name and description and a list of features that can be added to
 * one by one or replaced as a whole.
 */
package org.tornenex.matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature set backed by a list.
 */
public class DefaultFeatureSet implements FeatureSet {

    private String name;

    private String description;

    /**
     * Starts as an empty growable list; setFeatures swaps in the caller's list itself, and add
     * then writes to that list.
     */
    private List<String> features = new ArrayList<String>();

    public DefaultFeatureSet() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void add(String feature) {
        features.add(feature);
    }

    /**
     * Keeps the given list; a fixed-size list cannot be added to afterwards.
     */
    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public int size() {
        return features.size();
    }

    public String get(int index) {
        return features.get(index);
    }

    public String toString() {
        // The set is shown by its name, which stays null until setName is called.
        return name;
    }
}
