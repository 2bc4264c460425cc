package DrabeTor;

/**
 * A rewrite of one expression form into another: callers rewrite an expression the rule matches.
 * No rule is applied on the HarperDB path: HarperDB evaluates IIF, DATE_ADD and LENGTH itself, and the
 * rewritten CASE, DATEADD and OCTET_LENGTH forms give wrong results or errors there.
 */
public interface RewriteRule {
	Expression rewrite(Expression expression) throws Exception;

	boolean matches(Expression expression);
}
