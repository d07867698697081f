package org.tornenex.heatmap;

/**
 * Base interface for classes that can provide tool tips for cells in a table or heatmap.
 *
 */
public interface ToolTipProvider {
    /**
     * Returns the tool tip text for the cell at row and column holding value.
     */
    public String getToolTipText(int row, int column, Object value);
}
