/*
 * Reads and writes one set per line: name, description, then features, all tab-separated. parse
 * builds one DefaultFeatureSet for each line that CommentCharReader returns. write prints the same
 * layout and turns a null description into an empty field, so features stay in the third column
 * onward.
 */
package org.tornenex.io.featureset;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.tornenex.io.CommentCharReader;
import org.tornenex.io.ParseException;
import org.tornenex.matrix.DefaultFeatureSet;
import org.tornenex.matrix.FeatureSet;

public class GmtIO implements FeatureSetMatrixReader, FeatureSetMatrixWriter {

	public FeatureSet[] parse(InputStream is) throws ParseException, IOException {
		LineNumberReader br = new CommentCharReader(new InputStreamReader(is));
		List<DefaultFeatureSet> featureSets = new ArrayList<DefaultFeatureSet>();
		String s = null;
		while ((s = br.readLine()) != null) {
			// Every tab separates a field, so an empty description column keeps the features in
			// place.
			String[] tokens = s.split("\t", -1);
			int cnt = tokens.length;
			// A line with no tab throws, but "A\t" splits into two tokens and yields set A with an
			// empty description and no features.
			if (cnt <= 1) {
				throw new ParseException("Line number " + br.getLineNumber() + " is empty.");
			}
			DefaultFeatureSet set = new DefaultFeatureSet();
			// Name and description are trimmed; features are stored as written, spaces included.
			set.setName(tokens[0].trim());
			set.setDescription(tokens[1].trim());
			for (int i = 2; i < cnt; i++) {
				String feature = tokens[i];
				// Empty tokens from doubled or trailing tabs are skipped, so "A\td\tx\t\ty" gives
				// features x and y.
				if (!feature.equals("")) {
					set.add(feature);
				}
			}
			featureSets.add(set);
		}
		return featureSets.toArray(new FeatureSet[0]);
	}

	public void write(FeatureSet[] sets, OutputStream os) {
		PrintWriter pw = new PrintWriter(os);
		for (int i = 0; i < sets.length; i++) {
			FeatureSet set = sets[i];
			pw.print(set.getName());
			pw.print("\t");
			String description = set.getDescription();
			if (description == null)
				description = "";
			pw.print(description);
			for (int j = 0; j < set.size(); j++) {
				pw.print("\t");
				pw.print(set.get(j));
			}
			pw.println();
		}
		// Only flushed, because the caller owns and closes the stream.
		pw.flush();
	}
}
