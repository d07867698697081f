/*
 * Writes the version line, the row and column counts, a header of Name, Description and the column
 * names, then one tab-separated line per row. The stream is flushed but left open for the caller
 * to close.
 */
package org.tornenex.io.gct;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.tornenex.io.DatasetWriter;
import org.tornenex.matrix.Dataset;

/**
 * Writes a dataset in the GCT 1.2 format that GctParser reads; the "description" row metadata
 * fills the description column.
 */
public class GctWriter implements DatasetWriter {

    public void write(Dataset dataset, OutputStream out) throws IOException {
        PrintWriter pw = new PrintWriter(out);
        int rows = dataset.getRowCount();
        int columns = dataset.getColumnCount();
        pw.println("#1.2");
        pw.println(rows + "\t" + columns);
        pw.print("Name\tDescription");
        for (int j = 0; j < columns; j++) {
            pw.print("\t" + dataset.getColumnName(j));
        }
        pw.println();
        for (int i = 0; i < rows; i++) {
            Object description = dataset.getRowMetadata(i, "description");
            // Rows with no description metadata get an empty field, so every line keeps columns
            // plus two fields.
            pw.print(dataset.getRowName(i) + "\t" + (description != null ? description : ""));
            for (int j = 0; j < columns; j++) {
                pw.print("\t" + dataset.getValue(i, j));
            }
            pw.println();
        }
        pw.flush();
        // PrintWriter does not throw on write failures, so checking the error flag after the flush
        // is what turns a failure into an IOException.
        if (pw.checkError()) {
            throw new IOException("Error writing the dataset.");
        }
    }

    public String getFormatName() {
        return "gct";
    }

    public String checkFileExtension(String fileName) {
        // The check ignores case, so "data.GCT" is kept as it is while "data" becomes "data.gct".
        return fileName.toLowerCase().endsWith(".gct") ? fileName : fileName + ".gct";
    }
}
