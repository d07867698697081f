/*
 * Reads and writes a column layout: line one holds set names, line two descriptions, and each
 * later line gives one member per set column. parse sizes the set array from the name row and
 * fills columns row by row. write prints the two header rows, then as many member rows as the
 * largest set, padding shorter sets with empty cells.
 */
package org.tornenex.io.featureset;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.tornenex.io.CommentCharReader;
import org.tornenex.io.ParseException;
import org.tornenex.matrix.DefaultFeatureSet;
import org.tornenex.matrix.FeatureSet;

public class GmxIO implements FeatureSetMatrixReader, FeatureSetMatrixWriter {

	public FeatureSet[] parse(InputStream is) throws ParseException, IOException {
		LineNumberReader br = new CommentCharReader(new InputStreamReader(is));
		// Both header lines must be present, since readLine returns null at end of input; split
		// drops trailing empty names, which lowers the column count.
		String[] names = br.readLine().split("\t");
		String[] descriptions = br.readLine().split("\t");
		DefaultFeatureSet[] featureSets = new DefaultFeatureSet[names.length];
		for (int i = 0; i < featureSets.length; i++) {
			featureSets[i] = new DefaultFeatureSet();
			// trailing empty descriptions are dropped by split
			featureSets[i].setDescription(i < descriptions.length ? descriptions[i] : "");
			featureSets[i].setName(names[i]);
		}
		String[] fields;
		String currLine;
		int expected = names.length;
		while ((currLine = br.readLine()) != null) {
			// Plain split drops trailing empty cells, so a short row fills only its leading
			// columns; with three sets, "a\t\tc" adds a to set 0 and c to set 2.
			fields = currLine.split("\t");
			// Only rows wider than the name row are rejected; narrower rows are accepted.
			if (fields.length > expected) {
				throw new ParseException("Invalid format on line " + br.getLineNumber() + ". Expected: " + expected
						+ " columns, but found " + fields.length + " columns.");
			}
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null && !fields[i].equals(""))
					featureSets[i].add(fields[i]);
			}
		}
		return featureSets;
	}

	public void write(FeatureSet[] sets, OutputStream os) {
		PrintWriter pw = new PrintWriter(os);

		int maxSize = 0;
		for (int j = 0; j < sets.length; j++) {
			if (j > 0)
				pw.print('\t');
			pw.print(sets[j].getName());
			// The largest set size decides how many member rows follow the headers.
			maxSize = Math.max(maxSize, sets[j].size());
		}
		pw.println();
		String ne;
		for (int j = 0; j < sets.length; j++) {
			if (j > 0)
				pw.print('\t');
			ne = sets[j].getDescription();
			if (ne == null)
				ne = "";
			pw.print(ne);
		}
		pw.println();
		// Every cell is followed by a tab, so rows end in a trailing tab; for sets of sizes 2 and
		// 1, the second row is "b\t\t", which reads back as b in set 0 only.
		for (int i = 0; i < maxSize; i++) {
			for (int j = 0; j < sets.length; j++) {
				if (i < sets[j].size()) {
					pw.print(sets[j].get(i));
					pw.print('\t');
				} else {
					pw.print("\t");
				}
			}
			pw.println();
		}
		pw.flush();
	}
}
