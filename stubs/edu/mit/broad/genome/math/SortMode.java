/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: how ranked lists sort scores: by value.
 */
package edu.mit.broad.genome.math;

public enum SortMode {
    REAL
}
