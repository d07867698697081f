/*
 * Contract for writing feature sets onto a stream, with no checked exceptions.
 */
package org.tornenex.io.featureset;

import java.io.OutputStream;

import org.tornenex.matrix.FeatureSet;

public interface FeatureSetMatrixWriter {

	public void write(FeatureSet[] sets, OutputStream os);

}
