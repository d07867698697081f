/*
 * Copies the first N lines of a text file into a new file, named by default from the input's base
 * name plus ".head." and its extension.
 */
package org.bradabex.misc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.tornenex.io.IOUtil;

public class Head
{
    public static void main(String[] args)
    {
        if (args.length < 2)
        {
            System.err.println("Usage: Head input lines [output]");
            System.exit(1);
        }
        BufferedReader br = null;
        int linesToRead = 20;
        // Overrides the default of 20; a non-numeric value throws NumberFormatException.
        linesToRead = Integer.parseInt(args[1].trim());
        String outputFilename = IOUtil.getBaseFileName(args[0]) + ".head." + IOUtil.getExtension(args[0]);
        // An optional third argument replaces the default output name.
        if (args.length == 3) outputFilename = args[2];

        PrintWriter pw = null;
        int lineNumber = 0;

        String s;
        try
        {
            br = new BufferedReader(new FileReader(args[0]));
            pw = new PrintWriter(new BufferedWriter(new FileWriter(outputFilename)));

            while((s = br.readLine()) != null)
            {
                pw.println(s);
                lineNumber++;
                // Stops after N lines; with N of 0 or below the count never matches, so the whole
                // file is copied.
                if (lineNumber == linesToRead) break;
            }
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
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
            if (pw != null)
            {
                // Closing the writer flushes the buffered output to disk.
                pw.close();
            }
        }
    }
}
