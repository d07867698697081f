/*
 * Replacement for the annotation service client's AnnotationResult, which no package registry
 * serves: the annotation of one query probe, one array of values per queried field, or null when
 * the probe is unknown.
 */
package edu.mit.broad.gc;

public class AnnotationResult {

    private final String[][] columns;

    public AnnotationResult(String[][] columns) {
        this.columns = columns;
    }

    public String[][] getColumns() {
        return columns;
    }
}
