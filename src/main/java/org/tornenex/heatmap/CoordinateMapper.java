package org.tornenex.heatmap;

/**
 * Converts between heat-map cells and pixels: x is the column, y the row.
 */
public interface CoordinateMapper {

    int getXPixPerUnit();

    int getYPixPerUnit();

    int xToPix(int column);

    int yToPix(int row);

    int pixToX(int pix);

    int pixToY(int pix);
}
