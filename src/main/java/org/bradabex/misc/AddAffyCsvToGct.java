/*
 * Reads a dataset, looks up each row name in an annotation CSV and copies that row's
 * gene_assignment value into the row description, then writes the result in the input's format
 * under the input's base name plus "-desc".
 */
package org.bradabex.misc;

import java.io.File;
import java.io.IOException;

import org.tornenex.io.AnalysisUtil;
import org.tornenex.io.DatasetParser;
import org.tornenex.io.IOUtil;
import org.tornenex.io.csv.AnnotationFile;
import org.tornenex.matrix.DefaultDataset;

public class AddAffyCsvToGct
{
    public static void main(String[] args) throws IOException
    {
        // The command-line arguments are replaced by these fixed paths.
        args = new String[] {
            "/Users/analyst/downloads/TNF123/out.gct",
            "/Users/analyst/downloads/TNF123/HuGene-1_0-st-v1.na26.hg18.transcript.csv"};

        DatasetParser p = AnalysisUtil.getDatasetParser(args[0]);
        DefaultDataset dataset = AnalysisUtil.readDataset(p, args[0]);
        AnnotationFile csv = new AnnotationFile(new File(args[1]).getCanonicalPath(), true, new String[] { "gene_assignment" });
        int rows = dataset.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            String probeName = dataset.getRowName(i);
            int rowIdxInCsvFile = csv.getRowIndex(probeName);
            // Rows absent from the CSV keep their existing description.
            if (rowIdxInCsvFile != -1)
            {
                // Index 0 is the first requested column, gene_assignment.
                dataset.setRowDescription(i, csv.getValue(probeName, 0));
            }
        }
        AnalysisUtil.write(dataset, p.getFormatName(), IOUtil.getBaseFileName(args[0]) + "-desc", true);
    }
}
