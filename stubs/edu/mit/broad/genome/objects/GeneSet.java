/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: a named set of members, such as the hairpins of one gene.
 */
package edu.mit.broad.genome.objects;

public class GeneSet {

    private final String name;

    private final String[] members;

    public GeneSet(String name, String[] members) {
        this.name = name;
        this.members = members;
    }

    /**
     * @param stripped whether to leave out any path or source before the last '/' of the name
     */
    public String getName(boolean stripped) {
        return stripped ? name.substring(name.lastIndexOf('/') + 1) : name;
    }

    public int getNumMembers() {
        return members.length;
    }

    public String getMember(int index) {
        return members[index];
    }
}
