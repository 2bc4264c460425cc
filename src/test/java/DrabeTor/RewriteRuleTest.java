package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RewriteRuleTest {

	private static Expression column(String sql) throws Exception {
		return ((CommandInfo) QueryContext.parse(sql).getStatement()).getColumns().get(0).getExpression();
	}

	private static String sql(Expression e) throws Exception {
		return new SqlBuilder().format(null, e, true);
	}

	@Test
	public void rulesRewriteOnlyTheFormsTheyMatch() throws Exception {
		Expression iif = column("SELECT IIF(a = 1, 'x', 'y') AS v FROM dev.t");
		iif.setAlias("v");
		assertTrue(new IifRewriter().matches(iif));
		Expression caseCall = new IifRewriter().rewrite(iif);
		assertEquals("CASE", ((FunctionCall) caseCall).getName());
		assertEquals("v", caseCall.getAlias());
		assertFalse(new IifRewriter().matches(column("SELECT IIF(a = 1, 'x') AS v FROM dev.t")));

		Expression sub = column("SELECT DATE_SUB(d, 5) AS w FROM dev.t");
		assertTrue(new DateAddFunctionRule().matches(sub));
		assertEquals("DATEADD('DAY', -5, `d`)", sql(new DateAddFunctionRule().rewrite(sub)));

		Expression len = column("SELECT LENGTH(name) AS n FROM dev.t");
		assertEquals("OCTET_LENGTH(`name`)", sql(new OctetLengthRule().rewrite(len)));
		assertFalse(new OctetLengthRule().matches(column("SELECT LENGTH(a, b) AS n FROM dev.t")));
	}

	private static String minMax(String sql) throws Exception {
		CommandInfo c = new MinMaxRewriter(null, new QueryOptions(new Schema(null), null))
				.rewrite((CommandInfo) QueryContext.parse(sql).getStatement());
		return c == null ? null : new SqlBuilder().format(c, false);
	}

	@Test
	public void minOrMaxOfOneColumnBecomesTheFirstRowInThatOrder() throws Exception {
		assertEquals("SELECT `age` AS `m` FROM `dev`.`dog` ORDER BY `age` LIMIT 1", minMax("SELECT MIN(age) AS m FROM dev.dog"));
		assertEquals("SELECT `age` AS `a`, `age` AS `b` FROM `dev`.`dog` ORDER BY `age` DESC LIMIT 1",
				minMax("SELECT MAX(age) a, MAX(age) b FROM dev.dog"));
		assertEquals(null, minMax("SELECT MIN(age), MAX(age) FROM dev.dog"));
		assertEquals(null, minMax("SELECT MIN(age) FROM dev.dog GROUP BY kind"));
		assertEquals(null, minMax("SELECT MIN(age) FROM dev.dog LIMIT 5"));
	}

	@Test
	public void checksReportOnlyStatementsWithTheirConstruct() throws Exception {
		List<Exception> errors = new ArrayList<Exception>();
		HttpRequest right = QueryContext.parse("SELECT * FROM dev.a x RIGHT JOIN dev.b y ON x.id = y.id").getStatement();
		HttpRequest inner = QueryContext.parse("SELECT * FROM dev.a x JOIN dev.b y ON x.id > y.id").getStatement();
		assertTrue(new RightJoinErrorCollector(null, errors).check(right));
		assertFalse(new RightJoinErrorCollector(null, errors).check(inner));
		assertEquals(1, errors.size());
		assertTrue(new InnerJoinOperator(null, errors).check(inner));
		assertEquals(2, errors.size());
		assertTrue(new CriteriaInJoinCheck(null, errors).check(
				QueryContext.parse("SELECT * FROM dev.a x JOIN dev.b y ON x.id = y.id AND y.kind = 'k'").getStatement()));
		assertEquals(3, errors.size());
	}
}
