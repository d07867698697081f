package org.tornenex.matrix;

/**
 * Assigns each sample to one of a number of named classes.
 */
public interface ClassVector {

    /**
     * @return the class index of the sample, or -1 when the sample has no class
     */
    int getAssignment(int index);

    /**
     * @return the number of samples
     */
    int size();

    int getClassCount();

    String getClassName(int classIndex);

    String getDescription();
}
