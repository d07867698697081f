/*
 * Replacement for the enrichment library's gene type, which no package registry serves: a gene
 * symbol with its title, written from what this program's callers use.
 */
package edu.mit.broad.vdb.meg;

public class Gene {

    private final String symbol;

    private final String title;

    public Gene(String symbol, String title) {
        this.symbol = symbol;
        this.title = title;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTitle() {
        return title;
    }
}
