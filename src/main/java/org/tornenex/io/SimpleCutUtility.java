/*
 * Copies chosen columns of a delimited text file into a new file, one output line per input line,
 * in the order given by indices.
 */
package org.tornenex.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Pattern;

public class SimpleCutUtility
{
    private SimpleCutUtility()
    {
    }

    /**
     * delim is compiled as a regular expression for splitting but printed as-is between output
     * fields. Each index must be below the field count of every line or an
     * ArrayIndexOutOfBoundsException is thrown. For example, indices {2, 0} on "a,b,c" with ","
     * gives "c,a".
     */
    public static void execute(File inputFile, String outputFilename, int[] indices, String delim) throws IOException
    {
        BufferedReader br = null;
        PrintWriter out = null;
        Pattern pattern = Pattern.compile(delim);
        try
        {
            br = new BufferedReader(new FileReader(inputFile));
            out = new PrintWriter(new FileWriter(outputFilename));

            String line;
            while ((line = br.readLine()) != null)
            {
                // The negative limit keeps empty fields at the end of the line.
                String[] tokens = pattern.split(line, -1);
                for (int i = 0, length = indices.length; i < length; ++i)
                {
                    if (i > 0)
                    {
                        out.print(delim);
                    }
                    out.print(tokens[indices[i]]);
                }
                out.println();
            }
        }
        finally
        {
            // Close errors on the reader are ignored so the writer is still closed.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    // no op
                }
            }
            if (out != null)
            {
                out.close();
            }
        }

    }
}
