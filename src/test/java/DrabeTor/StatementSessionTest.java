package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Statements parsed into QueryContext and run by the EXECUTESQL handler against the HarperDB on
 * this machine, in the schema engine_stmt_test.
 */
public class StatementSessionTest {
	private static final String S = "engine_stmt_test";
	private static Schema connection;

	@BeforeClass
	public static void createTables() throws Exception {
		Properties p = new Properties();
		p.put("Server", "localhost");
		p.put("Port", "9925");
		p.put("User", System.getenv().getOrDefault("HDB_ADMIN_USERNAME", "admin"));
		p.put("Password", System.getenv().getOrDefault("HDB_ADMIN_PASSWORD", "password"));
		connection = new Schema(p);
		try {
			operation("{\"operation\":\"drop_schema\",\"schema\":\"" + S + "\"}");
		} catch (ExecutionException notThere) {
		}
		operation("{\"operation\":\"create_schema\",\"schema\":\"" + S + "\"}");
		operation("{\"operation\":\"create_table\",\"schema\":\"" + S + "\",\"table\":\"dog\",\"hash_attribute\":\"id\"}");
		operation("{\"operation\":\"create_table\",\"schema\":\"" + S + "\",\"table\":\"owner\",\"hash_attribute\":\"id\"}");
		for (int tries = 0;; tries++) {
			try {
				operation("{\"operation\":\"insert\",\"schema\":\"" + S + "\",\"table\":\"dog\",\"records\":["
						+ "{\"id\":1,\"name\":\"Rex\",\"age\":3,\"owner_id\":2},{\"id\":2,\"name\":\"Fido\",\"age\":5,\"owner_id\":1},"
						+ "{\"id\":3,\"name\":\"Rover\",\"age\":7,\"owner_id\":1},{\"id\":4,\"name\":\"Spot\",\"age\":1}]}");
				operation("{\"operation\":\"insert\",\"schema\":\"" + S + "\",\"table\":\"owner\",\"records\":["
						+ "{\"id\":1,\"name\":\"Ann\"},{\"id\":2,\"name\":\"Bob\"}]}");
				break;
			} catch (ExecutionException tableNotReady) {
				if (tries > 40)
					throw tableNotReady;
				Thread.sleep(250);
			}
		}
	}

	@AfterClass
	public static void dropSchema() throws Exception {
		operation("{\"operation\":\"drop_schema\",\"schema\":\"" + S + "\"}");
	}

	private static Object operation(String json) throws ExecutionException {
		return QueryExecutionTask.post(connection.createConfig(), json);
	}

	private static StatementSession run(String sql, Object... parameters) throws ExecutionException {
		StatementSession session = new StatementSession(connection, QueryContext.parse(sql), parameters);
		session.execute();
		return session;
	}

	private static List<String> rows(RecordReader reader) throws Exception {
		List<String> rows = new ArrayList<String>();
		while (reader.next()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < reader.getColumns().length; i++)
				sb.append(i > 0 ? "," : "").append(reader.getValue(i));
			rows.add(sb.toString());
		}
		return rows;
	}

	@Test
	public void selectWithWhereOrderByLimitAndOffset() throws Exception {
		RecordReader r = run("SELECT id, name AS dog FROM " + S + ".dog WHERE age >= ? ORDER BY age DESC LIMIT 2 OFFSET 1", 3)
				.getReader();
		assertEquals("dog", r.getColumns()[1].getLabel());
		assertEquals("[2,Fido, 1,Rex]", rows(r).toString());
	}

	@Test
	public void joinMapsEachTablesColumns() throws Exception {
		// the owner table has no alias
		RecordReader r = run("SELECT d.name, owner.name FROM " + S + ".dog d INNER JOIN " + S
				+ ".owner ON d.owner_id = owner.id WHERE owner.name = 'Ann' ORDER BY d.id").getReader();
		assertEquals("name", r.getColumns()[0].getLabel());
		assertEquals("name", r.getColumns()[1].getLabel());
		assertEquals("[Fido,Ann, Rover,Ann]", rows(r).toString());
	}

	@Test
	public void insertUpdateDeleteReportTheRowsWritten() throws Exception {
		assertEquals(1, run("INSERT INTO " + S + ".dog (id, name) VALUES (10, ?)", "").getAffectedRows());
		assertEquals(1, run("INSERT INTO " + S + ".dog (id, name) VALUES (?, ?)", 11, "O'Neil").getAffectedRows());
		assertEquals("[10,, 11,O'Neil]", rows(run("SELECT id, name FROM " + S + ".dog WHERE id >= 10 ORDER BY id").getReader()).toString());
		assertEquals(2, run("UPDATE " + S + ".dog SET name = ? WHERE id IN (10, 11)", "Max").getAffectedRows());
		assertEquals(0, run("UPDATE " + S + ".dog SET name = 'x' WHERE id = 99").getAffectedRows());
		assertEquals(2, run("DELETE FROM " + S + ".dog WHERE id >= 10").getAffectedRows());
		assertEquals(0, run("DELETE FROM " + S + ".dog WHERE id = 99").getAffectedRows());
		assertNull(run("DELETE FROM " + S + ".dog WHERE id = 99").getReader());
	}

	@Test
	public void serverErrorsBecomeExceptions() throws Exception {
		try {
			run("SELECT nosuch FROM " + S + ".dog");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("nosuch"));
		}
		try {
			run("SELECT * FROM " + S + ".nosuch");
			fail();
		} catch (QueryException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
		}
	}

	@Test
	public void procedureCallRunsTheRegisteredProcedure() throws Exception {
		RecordReader r = run("{call SysTables(@SchemaName = ?)}", S).getReader();
		assertEquals("TableName", r.getColumns()[3].getLabel());
		assertEquals("[" + S + ",HarperDB," + S + ",dog, " + S + ",HarperDB," + S + ",owner]", rows(r).toString());
	}
}
