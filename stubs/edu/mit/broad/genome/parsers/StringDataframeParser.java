/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: writes a StringDataframe as tab-delimited text: a header of "NAME" and the column names,
 * then a line per row.
 */
package edu.mit.broad.genome.parsers;

import java.io.File;
import java.io.PrintWriter;

import edu.mit.broad.genome.objects.StringDataframe;

public class StringDataframeParser implements Parser {

    public void export(Object object, File file) throws Exception {
        StringDataframe df = (StringDataframe) object;
        PrintWriter pw = new PrintWriter(file);
        try {
            pw.print("NAME");
            for (int j = 0; j < df.getNumCol(); j++) {
                pw.print("\t" + df.getColumnName(j));
            }
            pw.println();
            for (int i = 0; i < df.getNumRow(); i++) {
                pw.print(df.getRowName(i));
                for (int j = 0; j < df.getNumCol(); j++) {
                    pw.print("\t" + df.getElement(i, j));
                }
                pw.println();
            }
        } finally {
            pw.close();
        }
    }
}
