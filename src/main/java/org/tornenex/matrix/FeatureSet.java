package org.tornenex.matrix;

/**
 * A named list of features, such as a gene set.
 */
public interface FeatureSet {

    String getName();

    String getDescription();

    int size();

    String get(int index);
}
