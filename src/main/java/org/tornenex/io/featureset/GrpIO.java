/*
 * Handles the one-set format, which has one feature per line and no header. parse collects
 * trimmed, non-blank lines into a single set and gives it the name last passed to setName, or null
 * if none. write prints one set's features, one per line.
 */
package org.tornenex.io.featureset;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.tornenex.io.CommentCharReader;
import org.tornenex.matrix.DefaultFeatureSet;
import org.tornenex.matrix.FeatureSet;

public class GrpIO implements FeatureSetMatrixReader, FeatureSetMatrixWriter {
	/**
	 * Kept between calls, so each parse uses whatever name was set most recently.
	 */
	private String name;

	public FeatureSet[] parse(InputStream is) throws IOException {
		DefaultFeatureSet set = new DefaultFeatureSet();
		CommentCharReader br = new CommentCharReader(new InputStreamReader(is));
		String s = null;
		while ((s = br.readLine()) != null) {
			String feature = s.trim();
			if (!feature.equals(""))
				set.add(feature);
		}
		set.setName(name);
		return new FeatureSet[] { set };
	}

	public void write(FeatureSet[] sets, OutputStream os) {
		// More than one set is rejected; an empty array fails at sets[0] instead.
		if (sets.length > 1)
			throw new IllegalArgumentException();
		PrintWriter pw = new PrintWriter(os);
		FeatureSet set = sets[0];
		for (int i = 0, size = set.size(); i < size; i++) {
			pw.println(set.get(i));
		}
		pw.flush();
	}

	public void setName(String name) {
		this.name = name;
	}
}
