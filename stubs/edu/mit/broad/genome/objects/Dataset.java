/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: a named matrix with row and column names.
 */
package edu.mit.broad.genome.objects;

public interface Dataset {

    String getName();

    int getNumRow();

    int getNumCol();

    String getRowName(int row);

    String getColumnName(int column);

    double getElement(int row, int column);
}
