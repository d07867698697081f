/*
 * Picks a feature set reader by file extension or a writer by format name, then runs it on a
 * stream. A static table maps lowercased extensions to readers, with "txt" sent to the grp
 * handler. A second table maps exact format names to writers. Each handler is one instance, shared
 * by both tables and every call. The path overload opens and closes its own stream. The stream
 * overload leaves closing to the caller. For grp input, the set name is stored on the shared GrpIO
 * just before parse, because that format carries no name of its own.
 */
package org.tornenex.io.featureset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.tornenex.io.IOUtil;
import org.tornenex.io.ParseException;
import org.tornenex.matrix.FeatureSet;

public class FeatureSetMatrixIO {
	/**
	 * Keys are lowercase extensions; "grp" and "txt" point to the same GrpIO object.
	 */
	private static Map<String, FeatureSetMatrixReader> suffixToReader = new HashMap<String, FeatureSetMatrixReader>();
	/**
	 * Looked up with the format string exactly as given, so "GMT" finds no writer here even though
	 * read accepts upper-case extensions.
	 */
	private static Map<String, FeatureSetMatrixWriter> formatToWriter = new HashMap<String, FeatureSetMatrixWriter>();

	static {
		GmtIO gmtParser = new GmtIO();
		GmxIO gmxParser = new GmxIO();
		GrpIO grpParser = new GrpIO();
		suffixToReader.put("gmt", gmtParser);
		suffixToReader.put("gmx", gmxParser);
		suffixToReader.put("grp", grpParser);
		suffixToReader.put("txt", grpParser);
		formatToWriter.put("gmt", gmtParser);
		formatToWriter.put("gmx", gmxParser);
		formatToWriter.put("grp", grpParser);
	}

	private FeatureSetMatrixIO() {
	}

	/**
	 * The extension is taken from the name part of the path only; the stream is closed in finally
	 * even when parsing throws.
	 */
	public static FeatureSet[] read(String path) throws IOException, ParseException {
		String name = IOUtil.getName(path);
		// Lowercased as in the stream overload, so "GMT" finds the gmt reader too.
		String extension = IOUtil.getExtension(name);
		if (extension != null)
			extension = extension.toLowerCase();
		// A name with no extension gives null, and HashMap.get(null) returns null here, so it ends
		// at the exception below.
		FeatureSetMatrixReader reader = suffixToReader.get(extension);
		// The grp format has no name field, so the file's base name becomes the set name. It stays
		// on the shared instance until the next read sets it.
		if (reader instanceof GrpIO) {
			((GrpIO) reader).setName(IOUtil.getBaseFileName(name));
		}
		// The instanceof test above is false for null, so checking null after it cannot fail
		// early.
		if (reader == null)
			throw new IllegalArgumentException("No reader found for file " + name + ".");
		InputStream is = null;
		try {
			is = new BufferedInputStream(IOUtil.getInputStream(path));
			return reader.parse(is);
		} finally {
			if (is != null)
				is.close();
		}
	}

	/**
	 * The filename only chooses the reader and, for grp, the set name; the stream is neither
	 * buffered nor closed here.
	 */
	public static FeatureSet[] read(InputStream is, String filename) throws IOException, ParseException {
		String extension = IOUtil.getExtension(filename);
		if (extension != null)
			extension = extension.toLowerCase();
		FeatureSetMatrixReader reader = suffixToReader.get(extension);
		if (reader instanceof GrpIO) {
			((GrpIO) reader).setName(IOUtil.getBaseFileName(filename));
		}
		if (reader == null)
			throw new IllegalArgumentException("No reader found for file " + filename + ".");
		return reader.parse(is);
	}

	/**
	 * FileOutputStream creates or truncates the file before the writer runs; writers only flush,
	 * so the close in finally writes out the last buffered bytes.
	 */
	public static void write(FeatureSet[] sets, String format, File file) throws IOException {
		FeatureSetMatrixWriter writer = formatToWriter.get(format);
		if (writer == null) {
			throw new IllegalArgumentException("No writer found for format " + format + ".");
		}
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
			writer.write(sets, os);
		} finally {
			if (os != null)
				os.close();
		}
	}
}
