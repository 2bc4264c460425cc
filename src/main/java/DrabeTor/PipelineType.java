package DrabeTor;

/**
 * Which stages a local execution pipeline has: rows only, or rows and expressions.
 */
public enum PipelineType {
	ROWS, EXPRESSIONS
}
