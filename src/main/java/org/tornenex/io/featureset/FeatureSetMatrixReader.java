/*
 * Contract for turning an input stream into an array of feature sets, declaring parse and I/O
 * failures.
 */
package org.tornenex.io.featureset;

import java.io.IOException;
import java.io.InputStream;

import org.tornenex.io.ParseException;
import org.tornenex.matrix.FeatureSet;

public interface FeatureSetMatrixReader {

	public FeatureSet[] parse(InputStream is) throws ParseException, IOException;
}
