package org.tornenex.io;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.tornenex.io.cdt.CdtParser;
import org.tornenex.io.gct.GctParser;
import org.tornenex.io.gct.GctWriter;
import org.tornenex.matrix.ClassVector;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultDataset;

/**
 * Reading and writing for the command-line tools. A failure prints its message and ends the
 * program through exit.
 */
public class AnalysisUtil {

    private static final DatasetParser[] PARSERS = { new GctParser(), new CdtParser() };

    private static final DatasetWriter[] WRITERS = { new GctWriter() };

    private AnalysisUtil() {
    }

    /**
     * Prints the message to standard error and ends the program with status 1.
     */
    public static void exit(String message) {
        System.err.println(message);
        System.exit(1);
    }

    /**
     * @return a new parser for the file's suffix; an unknown suffix ends the program
     */
    public static DatasetParser getDatasetParser(String path) {
        DatasetParser parser = findDatasetParser(path);
        if (parser == null) {
            exit("Unknown file format: " + path);
        }
        return parser;
    }

    /**
     * @return a new parser for the file's suffix, or null when no parser reads it
     */
    public static DatasetParser findDatasetParser(String path) {
        String extension = IOUtil.getExtension(path);
        for (DatasetParser parser : PARSERS) {
            if (extension != null && parser.getFileSuffixes().contains(extension.toLowerCase())) {
                try {
                    return parser.getClass().getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    public static DefaultDataset readDataset(String path) {
        return readDataset(getDatasetParser(path), path);
    }

    /**
     * @return the dataset; an unreadable or malformed file ends the program
     */
    public static DefaultDataset readDataset(DatasetParser parser, String path) {
        DefaultDatasetCreator creator = new DefaultDatasetCreator();
        parser.setHandler(creator);
        InputStream is = null;
        try {
            is = IOUtil.getInputStream(path);
            parser.parse(is);
            return creator.create();
        } catch (ParseException e) {
            exit("An error occurred while reading " + path + ": " + e.getMessage());
        } catch (IOException e) {
            exit("An error occurred while reading " + path + ": " + e.getMessage());
        } catch (IllegalArgumentException e) {
            exit("An error occurred while reading " + path + ": " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Writes the dataset in the given format; an unknown format or a write error ends the program.
     *
     * @param checkFileExtension whether to append the format's extension when the name lacks it
     */
    public static void write(Dataset dataset, String format, String outputFileName, boolean checkFileExtension) {
        DatasetWriter writer = null;
        for (DatasetWriter w : WRITERS) {
            if (w.getFormatName().equals(format)) writer = w;
        }
        if (writer == null) {
            exit("Unknown output format: " + format);
        }
        if (checkFileExtension) {
            outputFileName = writer.checkFileExtension(outputFileName);
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(outputFileName));
            writer.write(dataset, os);
        } catch (IOException e) {
            exit("An error occurred while writing " + outputFileName + ": " + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes a CLS file: the sample and class counts, the class names after "#", then each
     * sample's class number.
     */
    public static void writeCls(ClassVector classVector, String outputFileName, boolean checkFileExtension) {
        if (checkFileExtension && !outputFileName.toLowerCase().endsWith(".cls")) {
            outputFileName += ".cls";
        }
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(outputFileName);
            int classCount = classVector.getClassCount();
            int size = classVector.size();
            pw.println(size + " " + classCount + " 1");
            pw.print("#");
            for (int k = 0; k < classCount; k++) {
                pw.print(" " + classVector.getClassName(k));
            }
            pw.println();
            for (int i = 0; i < size; i++) {
                pw.print((i > 0 ? " " : "") + classVector.getAssignment(i));
            }
            pw.println();
        } catch (IOException e) {
            exit("An error occurred while writing " + outputFileName + ": " + e.getMessage());
        } finally {
            if (pw != null) pw.close();
        }
    }
}
