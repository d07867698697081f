/*
 * Merges two or more dataset files side by side into one output file. Input comes either from a
 * zip archive, extracted into the working directory, or from two named files. The first file seeds
 * the merged dataset, and each later file is appended to it as columns through mergeColumnsView.
 * With transpose set, each dataset is transposed before merging and the result is transposed back,
 * so rows are joined instead of columns. The output keeps the first file's format unless a later
 * file's format differs, in which case gct is written.
 */
package org.bradabex.merge;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.tornenex.io.AnalysisUtil;
import org.tornenex.io.ArchiveUtil;
import org.tornenex.io.DatasetParser;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;

public class Merge
{
    public static void merge(String zipFileName, String inputFileOne, String inputFileTwo, String outputFile, boolean transpose)
    {
        List<File> files = null;
        if (zipFileName != null)
        {
            try
            {
                // The filter accepts every entry, so all files in the archive take part in the
                // merge, in the order the extractor returns them.
                files = ArchiveUtil.extractZipFile(new File(zipFileName), new File(System.getProperty("user.dir")), new FileFilter()
                {
                    public boolean accept(File f)
                    {
                        return true;
                    }
                }, true);
                // A merge needs at least two inputs; one extracted file is rejected here.
                if (files.size() < 2)
                {
                    AnalysisUtil.exit("Zip file must contain at least two files.");
                }
            }
            catch (IOException e)
            {
                AnalysisUtil.exit("An error occurred while extracting the file " + zipFileName);
            }
        }
        else
        {
            if (inputFileOne == null || inputFileTwo == null)
            {
                AnalysisUtil.exit("Either a zip file or two input files must be provided.");
            }
            files = new ArrayList<File>();
            files.add(new File(inputFileOne));
            files.add(new File(inputFileTwo));
        }

        int size = files.size();
        File f = files.get(0);
        DatasetParser parser = AnalysisUtil.getDatasetParser(f.getPath());
        Dataset mergedData = AnalysisUtil.readDataset(parser, f.getPath());
        if (transpose)
        {
            mergedData = DatasetUtil.transposeView(mergedData);
        }
        String outputFileFormat = parser.getFormatName();

        // Starts at 1 because file 0 already seeded mergedData.
        for (int i = 1; i < size; i++)
        {
            f = files.get(i);
            parser = AnalysisUtil.getDatasetParser(f.getPath());
            Dataset dataset = AnalysisUtil.readDataset(parser, f.getPath());
            if (transpose)
            {
                dataset = DatasetUtil.transposeView(dataset);
            }
            mergedData = DatasetUtil.mergeColumnsView(mergedData, dataset);
            // Once the formats differ the result stays gct: for gct, res, res the second file
            // switches to gct, and the third file's res also differs from gct.
            if (!parser.getFormatName().equals(outputFileFormat))
            {
                outputFileFormat = "gct";
            }
        }
        if (transpose)
        {
            // Undoes the earlier transpose so the written dataset has the inputs' original
            // orientation.
            mergedData = DatasetUtil.transposeView(mergedData);
        }
        AnalysisUtil.write(mergedData, outputFileFormat, outputFile, true);
    }
}
