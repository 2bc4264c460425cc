package DrabeTor;

import java.util.ArrayList;

/**
 * The function calls QueryAnalyzer found.
 */
public class AnalysisResult {
	private final ArrayList<FunctionCall> items;

	public AnalysisResult(ArrayList<FunctionCall> items) {
		this.items = items;
	}

	public ArrayList<FunctionCall> getItems() {
		return items;
	}
}
