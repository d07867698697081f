/*
 * Pairs a dialog's title with the parameter map captured by its last OK.
 * AlgorithmInputDialog.getAlgorithmRun builds it, and the map is stored as given, possibly null.
 */
package org.tornenex.gui.parameters;

import java.util.Map;

public class AlgorithmRun {
	private Map<String, Object> parameterValueMap;
	private String algorithmName;

	public AlgorithmRun(Map<String, Object> parameterValueMap, String algorithmName) {
		this.parameterValueMap = parameterValueMap;
		this.algorithmName = algorithmName;
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public Map<String, Object> getParameterValueMap() {
		return parameterValueMap;
	}
}
