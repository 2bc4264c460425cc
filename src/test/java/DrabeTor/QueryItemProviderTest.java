package DrabeTor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryItemProviderTest {

	private static QueryItemProvider items(String sql, Object... params) throws Exception {
		QueryContext q = QueryContext.parse(sql);
		new StatementSession(new Schema(null), q, params);
		return new QueryItemProvider(q, null, 0);
	}

	@Test
	public void criteriaShowParametersUnlessResolved() throws Exception {
		QueryItemProvider p = items("SELECT a FROM dev.t x JOIN dev.u y ON x.id = y.id WHERE a = ? GROUP BY a", 5);
		assertEquals("`a` = ?1", p.getItem("Criteria"));
		assertEquals("`a` = 5", p.getItem("ResolvedCriteria"));
		assertEquals("`a`", p.getItem("Groupby"));
		assertEquals("True", p.getItem("Isjoin"));
		assertEquals("`dev`.`u` AS `y`", p.getItem("Jointable"));
		assertEquals("", p.getItem("NoSuchItem"));
	}

	@Test
	public void statementKindsWithoutAClauseGiveEmptyText() throws Exception {
		QueryItemProvider p = items("INSERT INTO dev.t (a, b) VALUES (1, NULL)");
		assertEquals("", p.getItem("Groupby"));
		assertEquals("", p.getItem("Orderby"));
		assertEquals("", p.getItem("Insertselect"));
		assertEquals("False", p.getItem("Isjoin"));
		assertEquals("`b`", items("UPDATE dev.t SET a = 1, b = NULL WHERE id = 2").getItem("Nullupdates"));
	}
}
