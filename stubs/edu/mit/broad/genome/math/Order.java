/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the direction of a sort: largest first.
 */
package edu.mit.broad.genome.math;

public enum Order {
    DESCENDING
}
