/*
 * Parses a tab-separated file in which each non-blank line holds a scan name, an optional sample
 * name and an optional class label, and keeps them as three parallel arrays. Scan names can then
 * be looked up without regard to case or a missing ".cel" suffix. The main routine uses this to
 * rename a dataset's columns from scan names to sample names and to write the matching class
 * labels as a cls file.
 */
package org.bradabex.misc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tornenex.io.AnalysisUtil;
import org.tornenex.matrix.DefaultClassVector;
import org.tornenex.matrix.DefaultDataset;

public class ClmObject
{
    /**
     * The three arrays are parallel and equal in length, one entry per non-blank line; missing
     * fields are stored as "".
     */
    private String[] scans;
    private String[] samples;
    private String[] classAssignments;

    /**
     * Keys are lower-cased and end in ".cel"; values index the parallel arrays.
     */
    private Map<String, Integer> scanNameToIndex = new HashMap<String, Integer>();

    public ClmObject(String path) throws IOException
    {
        BufferedReader br = null;

        try
        {
            br = new BufferedReader(new FileReader(path));
            String s = null;
            List<String> sampleNames = new ArrayList<String>();
            List<String> scanNames = new ArrayList<String>();
            List<String> classes = new ArrayList<String>();
            int lineNumber = 0;
            while ((s = br.readLine()) != null)
            {
                lineNumber++;
                // Blank lines are skipped but still counted, so error messages give the line's
                // real position.
                if (s.trim().length() == 0) continue;
                String[] tokens = s.split("\t");
                String scan = tokens[0].trim();
                
                if (scan.equals("")){
                    throw new IOException("Empty scan name on line " + lineNumber);
                }
                
                scanNames.add(scan);
                String lookup = scan.toLowerCase();
                // Normalises the key: "S1" and "s1.CEL" both become "s1.cel".
                if (!lookup.endsWith(".cel"))
                {
                    lookup = lookup + ".cel";
                }
                // A repeated scan name overwrites the earlier entry, so lookups find the later
                // line.
                scanNameToIndex.put(lookup, scanNames.size() - 1);

                if (tokens.length >= 2)
                {
                    String sample = tokens[1].trim();
                    sampleNames.add(sample);
                }
                else
                {
                    sampleNames.add("");
                }
                
                // A class is taken only when the line has exactly three fields; a line with four
                // or more gets "".
                if (tokens.length == 3)
                {
                    classes.add(tokens[2].trim());
                }
                else
                {
                    classes.add("");
                    
                }
            }
            scans = scanNames.toArray(new String[0]);
            samples = sampleNames.toArray(new String[0]);
            classAssignments = classes.toArray(new String[0]);
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Applies the same normalisation as the constructor and returns -1 when the scan is unknown.
     */
    public int getScanIndex(String scan)
    {
        String lookup = scan.toLowerCase();
        if (!lookup.endsWith(".cel"))
        {
            lookup = lookup + ".cel";
        }
        Integer idx = scanNameToIndex.get(lookup);
        return idx != null ? idx : -1;
    }

    public String[] getSamples()
    {
        return samples;
    }

    public String[] getScans()
    {
        return scans;
    }

    public String[] getClassAssignments()
    {
        return classAssignments;
    }

    public static void main(String[] args) throws IOException
    {
        // The command-line arguments are replaced by these fixed paths.
        args = new String[] {
            "/Users/analyst/downloads/Archive.gct",
            "/Users/analyst/downloads/MD_ATRT.clm"};

        String datasetFile  = args[0];
        String clmFIle      = args[1];

        DefaultDataset dataset = AnalysisUtil.readDataset(datasetFile);

        ClmObject clm = new ClmObject(clmFIle);
        String[] samples = clm.getSamples();
        int columns = dataset.getColumnCount();
        // Class labels in the order of the dataset's columns; an unmatched column has no class.
        String[] labels = new String[columns];

        for(int j = 0; j < columns; j++)
        {
            String scanName = dataset.getColumnName(j);
            int idx = clm.getScanIndex(scanName);
            labels[j] = idx != -1 ? clm.classAssignments[idx] : "";
            if (idx != -1)
            {
                // Matched columns take the sample name; unmatched columns keep their scan name and
                // get an empty label.
                dataset.setColumnName(j, samples[idx]);
            }
            else
            {
                System.out.println("No match found for " + scanName);
            }
        }

        AnalysisUtil.write(dataset, "gct", "out", true);
        // Writes the labels in column order, alongside the gct written above.
        AnalysisUtil.writeCls(new DefaultClassVector(labels), "out", true);
        System.out.println("Wrote to directory " + System.getProperty("user.dir"));
    }
}
