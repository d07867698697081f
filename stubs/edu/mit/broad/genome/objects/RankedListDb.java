/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: ranked lists of one dataset, one per column.
 */
package edu.mit.broad.genome.objects;

public interface RankedListDb {

    String getName();

    int getNumRankedLists();

    RankedList getRankedList(int index);
}
