package org.tornenex.gui;

/**
 * A file in a directory of an FTP site.
 */
public class FTPFile {

    private final String host;

    private final String directory;

    private final String name;

    public FTPFile(String host, String directory, String name) {
        this.host = host;
        this.directory = directory;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the file's ftp: address
     */
    public String getURL() {
        return "ftp://" + host + "/" + directory + "/" + name;
    }

    @Override
    public String toString() {
        return name;
    }
}
