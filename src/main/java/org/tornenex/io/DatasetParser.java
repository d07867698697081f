package org.tornenex.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads a dataset from a stream and reports its contents to the handler set with setHandler.
 */
public interface DatasetParser
{
    /**
     * Set the handler to receive method calls for the parsed document.
     *
     * @param handler the handler
     */
    void setHandler(DatasetHandler handler);

    /**
     * Return true if this decoder is able to parse documents provided on the InputStream.
     *
     * @param in the stream
     * @return true if the stream can be decoded
     * @throws java.io.IOException
     */
    boolean canDecode(InputStream in) throws IOException;

    /**
     * Parse a document
     *
     * @param in the input stream
     * @throws ParseException  thrown if the document cannot be parsed
     * @throws java.io.IOException thrown if there is a problem reading from the stream
     */
    void parse(InputStream in) throws ParseException, IOException;

    /**
     * Name and file suffixes of the format this parser reads.
     */
    String getFormatName();

    List<String> getFileSuffixes();


}
