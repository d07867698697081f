package org.tornenex.matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A class vector made from one label per sample. Classes are numbered in the order their labels
 * first appear; a null or empty label leaves the sample without a class.
 */
public class DefaultClassVector implements ClassVector {

    private String[] labels;

    private List<String> classNames = new ArrayList<String>();

    private int[] assignments;

    private String description;

    public DefaultClassVector(String[] labels) {
        setLabels(labels);
    }

    private void setLabels(String[] labels) {
        this.labels = labels;
        classNames.clear();
        assignments = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            if (label == null || label.equals("")) {
                assignments[i] = -1;
                continue;
            }
            if (!classNames.contains(label)) {
                classNames.add(label);
            }
            assignments[i] = classNames.indexOf(label);
        }
    }

    /**
     * Puts the samples in the given order, so that sample i becomes the sample at order[i].
     */
    void reorder(int[] order) {
        String[] reordered = new String[order.length];
        for (int i = 0; i < order.length; i++) {
            reordered[i] = labels[order[i]];
        }
        setLabels(reordered);
    }

    public int getAssignment(int index) {
        return assignments[index];
    }

    public int size() {
        return assignments.length;
    }

    public int getClassCount() {
        return classNames.size();
    }

    public String getClassName(int classIndex) {
        return classNames.get(classIndex);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the indices of the samples in the given class, in sample order
     */
    public int[] getIndices(int classIndex) {
        int count = 0;
        for (int assignment : assignments) {
            if (assignment == classIndex) count++;
        }
        int[] indices = new int[count];
        for (int i = 0, k = 0; i < assignments.length; i++) {
            if (assignments[i] == classIndex) indices[k++] = i;
        }
        return indices;
    }

    /**
     * @return one two-class vector for each pair of classes; samples of the other classes have
     *         none
     */
    public DefaultClassVector[] getAllPairs() {
        List<DefaultClassVector> pairs = new ArrayList<DefaultClassVector>();
        for (int a = 0; a < getClassCount(); a++) {
            for (int b = a + 1; b < getClassCount(); b++) {
                String[] pairLabels = new String[labels.length];
                for (int i = 0; i < labels.length; i++) {
                    pairLabels[i] = assignments[i] == a || assignments[i] == b ? labels[i] : null;
                }
                DefaultClassVector pair = new DefaultClassVector(pairLabels);
                pair.setDescription(getClassName(a) + " vs " + getClassName(b));
                pairs.add(pair);
            }
        }
        return pairs.toArray(new DefaultClassVector[0]);
    }

    /**
     * @return one two-class vector for each class, the class against all samples of the others
     */
    public DefaultClassVector[] getOneVersusAll() {
        DefaultClassVector[] vectors = new DefaultClassVector[getClassCount()];
        for (int c = 0; c < vectors.length; c++) {
            String rest = "Not " + getClassName(c);
            String[] oneLabels = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                oneLabels[i] = assignments[i] == c ? labels[i] : (assignments[i] == -1 ? null : rest);
            }
            vectors[c] = new DefaultClassVector(oneLabels);
            vectors[c].setDescription(getClassName(c) + " vs rest");
        }
        return vectors;
    }
}
