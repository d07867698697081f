/*
 * Maps heat-map columns and rows to pixel positions and back, using a fixed cell size and offsets
 * that set which cell is drawn at pixel 0. The forward and inverse methods agree, so any pixel
 * inside a cell maps back to that cell.
 */
package org.tornenex.heatmap;

/**
 * Cells of a fixed size in pixels; the offsets name the column and row drawn at pixel 0.
 */
public class DefaultCoordinateMapper implements CoordinateMapper {

    private int xPixPerUnit;

    private int yPixPerUnit;

    private int columnOffset;

    private int rowOffset;

    public DefaultCoordinateMapper(int xPixPerUnit, int yPixPerUnit) {
        this.xPixPerUnit = xPixPerUnit;
        this.yPixPerUnit = yPixPerUnit;
    }

    public int getXPixPerUnit() {
        return xPixPerUnit;
    }

    public int getYPixPerUnit() {
        return yPixPerUnit;
    }

    public void setXPixPerUnit(int xPixPerUnit) {
        this.xPixPerUnit = xPixPerUnit;
    }

    public void setYPixPerUnit(int yPixPerUnit) {
        this.yPixPerUnit = yPixPerUnit;
    }

    public void setColumnOffset(int columnOffset) {
        this.columnOffset = columnOffset;
    }

    public void setRowOffset(int rowOffset) {
        this.rowOffset = rowOffset;
    }

    public int xToPix(int column) {
        return (column - columnOffset) * xPixPerUnit;
    }

    public int yToPix(int row) {
        return (row - rowOffset) * yPixPerUnit;
    }

    /**
     * Flooring, rather than integer division, keeps negative pixels in the cell to the left. With
     * 10 pixels per unit and offset 2, pixel -1 gives column 1, not 2.
     */
    public int pixToX(int pix) {
        return (int) Math.floor((double) pix / xPixPerUnit) + columnOffset;
    }

    public int pixToY(int pix) {
        return (int) Math.floor((double) pix / yPixPerUnit) + rowOffset;
    }
}
