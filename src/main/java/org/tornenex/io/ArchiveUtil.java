/*
 * Static helpers that unpack and build archives on disk. The gzip and zip extractors stream each
 * member through a fixed-size buffer into files under a destination directory, optionally marking
 * them for deletion at JVM exit, and return only the files the caller's filter accepts, though
 * every extracted file is written. The bzip2, recursive unzip and directory zip helpers delegate
 * to Ant tasks, each given a fresh Project before execute. zip packs a list of files into one flat
 * archive, each entry named after the file alone.
 */
package org.tornenex.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.BUnzip2;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Zip;

/**
 * Utility class for manipulating archives.
 *
 */
public class ArchiveUtil {
    private ArchiveUtil() {
    }

    /**
     * Byte size of the copy buffer, which each method allocates anew per call.
     */
    private static final int BUFFER_SIZE = 100000;

    public static List extractGZipFile(File archive,
                                       File destinationDir,
                                       FileFilter fileFilter,
                                       boolean deleteOnExit) throws IOException {
        GZIPInputStream is = null;
        OutputStream os = null;
        List<File> files = new ArrayList<File>();
        try {

            is = new GZIPInputStream(new FileInputStream(archive));
            byte[] buf = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            String archiveName = archive.getName();
            // The output name drops the last extension: "data.txt.gz" gives "data.txt", while a
            // name with no dot, such as "data", gives "data_unzipped".
            int dotIndex = archiveName.lastIndexOf(".");
            String outputName = null;
            if (dotIndex < 0) {
                outputName = archiveName + "_unzipped";
            } else {
                outputName = archiveName.substring(0, dotIndex);
            }
            File outputFile = new File(destinationDir, outputName);
            os = new FileOutputStream(outputFile);
            // read returns -1 at end of stream, ending the copy; each pass writes only the bytes
            // actually read.
            while ((bytesRead = is.read(buf, 0, buf.length)) > 0) {
                os.write(buf, 0, bytesRead);
            }
            if (deleteOnExit) {
                outputFile.deleteOnExit();
            }
            // The filter only governs the returned list; the file is already written and, if
            // asked, marked for deletion.
            if (fileFilter.accept(outputFile)) {
                files.add(outputFile);
            }

        } finally {
            // Each stream closes in its own try, so a failure closing the output does not stop the
            // input from closing; close errors are dropped.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException x) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException x) {
            }
        }
        return files;
    }

    /**
     * Extract an entire zip archive to the specified destination directory.
     *
     * @param zipPathname     The zip archive to extract.
     * @param destinationDir  The directory where the zip archive is extracted to.
     * @param fileFilter      Only files that are acceptable by this filter are added to the extracted files list.
     * @param deleteOnExit    Whether to set the delete on exit flag for the unzipped files.
     * @return The list of extracted files that are acceptable by the fileFilter.
     * @throws java.io.IOException
     */
    public static List<File> extractZipFile(File zipPathname,
                                            File destinationDir,
                                            FileFilter fileFilter,
                                            boolean deleteOnExit) throws IOException {

        ZipFile zipFile = null;
        List<File> files = new ArrayList<File>();
        try {
            zipFile = new ZipFile(zipPathname);
            byte[] buf = new byte[BUFFER_SIZE];
            // Canonical form plus a trailing separator, so the prefix test below rejects a sibling
            // such as "/tmp/out2" when the destination is "/tmp/out", as well as names like "../x"
            // that resolve above it.
            String destinationPath = new File(destinationDir, "").getCanonicalPath() + File.separator;
            for (Enumeration<?> eEntries = zipFile.entries(); eEntries.hasMoreElements();) {
                ZipEntry zipEntry = (ZipEntry) eEntries.nextElement();
                OutputStream os = null;
                InputStream is = null;
                try {
                    is = zipFile.getInputStream(zipEntry);
                    String name = zipEntry.getName();
                    File outFile = new File(destinationDir, name);
                    // skip entries that would be written outside the destination directory
                    if (!outFile.getCanonicalPath().startsWith(destinationPath)) {
                        continue;
                    }
                    // Directory entries create only that one directory and are never added to the
                    // list.
                    if (zipEntry.isDirectory()) {
                        outFile.mkdir();
                        continue;
                    } else if (fileFilter.accept(outFile)) {
                        files.add(outFile);
                    }
                    os = new FileOutputStream(outFile);
                    for (int i = 0; (i = is.read(buf, 0, buf.length)) > 0;) {
                        os.write(buf, 0, i);
                    }
                    os.close();
                    // Copies the entry's stored modification time onto the extracted file.
                    outFile.setLastModified(zipEntry.getTime());
                    if (deleteOnExit) {
                        outFile.deleteOnExit();
                    }
                } finally {
                    if (os != null)
                        os.close();
                    is.close();
                }
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
        return files;
    }


    public static void unzipRecursive(File zipFile, File outputDir) {
        // Ant's Expand task unpacks the whole archive into outputDir; like the other Ant helpers
        // it reports failure with Ant's unchecked BuildException rather than IOException.
        Expand expander = new Expand();
        expander.setSrc(zipFile);
        expander.setDest(outputDir);
        // Ant tasks need an owning Project before execute, so each call creates a fresh one.
        expander.setProject(new Project());
        expander.execute();
    }

    public static void bunzip2(File bzipFile, File outputDir) {
        BUnzip2 b = new BUnzip2();
        b.setSrc(bzipFile);
        b.setDest(outputDir);
        b.setProject(new Project());
        b.execute();
    }

    public static void zipRecursive(File baseDir, File outputFile, String excludes) {
        Zip zip = new Zip();
        zip.setDestFile(outputFile);
        // excludes is an Ant pattern list, matched against paths relative to baseDir.
        zip.setExcludes(excludes);
        zip.setBasedir(baseDir);
        zip.setProject(new Project());
        zip.execute();
    }

    public static void zip(List files, File zipFile) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buf = new byte[BUFFER_SIZE];
            for (int i = 0; i < files.size(); i++) {
                File f = (File) files.get(i);
                // Entries use only the file name, so two files with the same name from different
                // directories give a duplicate entry, which ZipOutputStream rejects with a
                // ZipException.
                ZipEntry zipEntry = new ZipEntry(f.getName());
                zipEntry.setTime(f.lastModified());
                // The size comes from the file's length at this moment, before its bytes are
                // copied.
                zipEntry.setSize(f.length());
                zos.putNextEntry(zipEntry);
                FileInputStream is = null;
                try {
                    is = new FileInputStream(f);
                    int n;
                    while ((n = is.read(buf, 0, buf.length)) > 0) {
                        zos.write(buf, 0, n);
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
                zos.closeEntry();
            }
            // Writes the central directory here, so a failure reaches the caller.
            zos.finish();
        } finally {
            if (zos != null) {
                try {
                    // Cleanup for both success and failure; errors here are swallowed, and after
                    // the finish above this second finish has nothing left to write.
                    zos.flush();
                    zos.finish();
                    zos.close();
                } catch (IOException x) {
                }
            }
        }
    }
}
