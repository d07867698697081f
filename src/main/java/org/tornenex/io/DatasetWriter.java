package org.tornenex.io;

import java.io.IOException;
import java.io.OutputStream;

import org.tornenex.matrix.Dataset;

/**
 * Writes a dataset to a stream in the single format named by getFormatName.
 */
public interface DatasetWriter
{

    void write(Dataset dataset, OutputStream out) throws IOException;

    /**
     * @return the formatName
     */
    String getFormatName();

    /**
     * Checks a file name against the extension of the format that will be written.
     *
     * @param fileName the file name to check
     * @return the result of the check
     */
    String checkFileExtension(String fileName);
}
