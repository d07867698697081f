/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: writes an object of the library to a file.
 */
package edu.mit.broad.genome.parsers;

import java.io.File;

public interface Parser {

    void export(Object object, File file) throws Exception;
}
