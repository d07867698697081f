package org.tornenex.category;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints a feature's category as a cell in the category's colour, with the category as its tool
 * tip.
 */
public class RowCategoryTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        FeatureAnnotation annotation = (FeatureAnnotation) value;
        Color color = annotation != null ? annotation.getAnnotatorColorModel().getColor(annotation.getAssignment()) : null;
        if (color != null) {
            setBackground(color);
        } else {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }
        setToolTipText(annotation != null ? annotation.getAssignment() : null);
        return this;
    }

    /**
     * A feature's category in one group, with the colours it is drawn in; features sort by
     * category.
     */
    public static class FeatureAnnotation implements Comparable<FeatureAnnotation> {

        private String assignment;

        private CategoryColorModel annotatorColorModel;

        public FeatureAnnotation(String assignment, CategoryColorModel annotatorColorModel) {
            this.assignment = assignment;
            this.annotatorColorModel = annotatorColorModel;
        }

        /**
         * @return the category, or null when the feature has none
         */
        public String getAssignment() {
            return assignment;
        }

        public CategoryColorModel getAnnotatorColorModel() {
            return annotatorColorModel;
        }

        public int compareTo(FeatureAnnotation o) {
            String a = assignment != null ? assignment : "";
            String b = o.assignment != null ? o.assignment : "";
            return a.compareTo(b);
        }

        @Override
        public String toString() {
            return assignment != null ? assignment : "";
        }
    }
}
