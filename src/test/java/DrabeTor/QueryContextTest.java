package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class QueryContextTest {

	private static int flags(String sql) throws Exception {
		return QueryContext.parse(sql).getStatement().getFlags() & ParserFlags.OPTION_FLAG_4;
	}

	@Test
	public void dataStatementsAndProceduresCarryFlag4ButNotSysTables() throws Exception {
		assertEquals(4, flags("SELECT * FROM dev.dog d LEFT JOIN sys_tables t ON d.id = t.id"));
		assertEquals(4, flags("DELETE FROM dev.dog WHERE id = 1"));
		assertEquals(4, flags("{call SysTables(@SchemaName = 'dev')}"));
		assertEquals(0, flags("SELECT * FROM sys_tables WHERE TableName LIKE 'd%'"));
		assertEquals(0, flags("COMMIT"));
	}

	@Test
	public void syntaxErrorsAreQueryExceptions() throws Exception {
		for (String sql : new String[] { "SELECT a FROM", "INSERT INTO dev.t (a, b) VALUES (1)", "SET",
				"SELECT a FROM dev.t x WHERE y.a = 1", "SELECT 'open FROM dev.t", "DROP TABLE dev.t", "SELECT a FROM dev.t junk junk" }) {
			try {
				QueryContext.parse(sql);
				fail(sql);
			} catch (QueryException expected) {
			}
		}
	}

	@Test
	public void unboundParameterIsRefusedBeforeAnyRequest() throws Exception {
		QueryContext q = QueryContext.parse("SELECT a FROM dev.t WHERE a = ? OR b = ?");
		try {
			new StatementSession(new Schema(null), q, new Object[] { 1 }).execute();
			fail();
		} catch (QueryException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("?2"));
		}
	}

	@Test
	public void setNamesWithoutCollationKeepsTheAssignmentsAfterIt() throws Exception {
		SetStatement set = (SetStatement) QueryContext.parse("SET NAMES utf8, @a = 1").getStatement();
		assertEquals(2, set.getCount());
		assertEquals("utf8", set.getValue(0));
		assertEquals("a", set.getVariableName(1));
	}
}
