/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: names ranked by their scores, rank 0 first.
 */
package edu.mit.broad.genome.objects;

import java.util.HashMap;
import java.util.Map;

public class RankedList {

    private final String name;

    private final String[] names;

    private final double[] scores;

    private final Map<String, Integer> nameToRank = new HashMap<String, Integer>();

    /**
     * @param names  the names in rank order
     * @param scores their scores in the same order
     */
    public RankedList(String name, String[] names, double[] scores) {
        this.name = name;
        this.names = names;
        this.scores = scores;
        for (int i = 0; i < names.length; i++) {
            nameToRank.put(names[i], i);
        }
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return names.length;
    }

    public String getRankName(int rank) {
        return names[rank];
    }

    public double getScore(int rank) {
        return scores[rank];
    }

    /**
     * @return the rank of the name, or -1 when the list lacks it
     */
    public int getRank(String name) {
        Integer rank = nameToRank.get(name);
        return rank != null ? rank : -1;
    }
}
