package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Writing rows into a JDBC target database (an in-memory H2 here). */
public class TargetDatabaseTest {
	private Connection db;
	private DatabaseContext context;

	@Before
	public void open() throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:rest_target");
		db.createStatement().execute("CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(4))");
		context = new DatabaseContext(null, db);
	}

	@After
	public void close() throws Exception {
		db.createStatement().execute("DROP ALL OBJECTS");
		db.close();
	}

	/** Inserts the mapped columns of each row. */
	private static class Inserter extends BatchStatementExecutor {
		Inserter(DatabaseContext target) {
			super(target, null, 0);
		}

		public BatchResult execute(RecordReader source, QueryTemplate template, ColumnDef[] target, Integer[] mapping,
				ExecutionOptions options) throws Exception {
			PreparedStatement st = prepare(template, target, mapping);
			try {
				return process(st, source, target, mapping, options);
			} finally {
				st.close();
			}
		}

		protected String buildSql(QueryTemplate tpl, ColumnDef[] target, Integer[] mapping) {
			return "INSERT INTO " + tpl.getName() + " (ID, NAME) VALUES (?, ?)";
		}
	}

	private static final ColumnDef[] COLUMNS = { new ColumnDef(1, null, null, "T", null, "ID", null, Types.INTEGER, 10, 10,
			0, false, false, false, false, false, true, false, null, null, null), new ColumnDef("NAME", Types.VARCHAR, 4) };

	private static RecordReader rows(String... idNamePairs) throws Exception {
		List<ValueStore> list = new ArrayList<ValueStore>();
		for (int i = 0; i < idNamePairs.length; i += 2) {
			ValueStore r = RowFactory.create();
			r.set("ID", idNamePairs[i]);
			r.set("NAME", idNamePairs[i + 1]);
			list.add(r);
		}
		return new ListResultSet(COLUMNS, list, TypeConverter.defaultInstance);
	}

	private int count(String sql) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void batchesSkipRepeatedKeysAndCutTextToTheColumnSize() throws Exception {
		ExecutionOptions options = new ExecutionOptions();
		options.useBatch = true;
		options.batchSize = 2;
		options.checkFlags = 2;
		options.repairFlags = 2;
		BatchResult r = new Inserter(context).execute(rows("1", "rex", "2", "fido the dog", "1", "again"), new QueryTemplate("T"),
				COLUMNS, new Integer[] { 0, 1 }, options);
		assertEquals(2, r.affectedCount);
		assertEquals(1, count("SELECT COUNT(*) FROM T WHERE NAME = 'fido'"));
	}

	@Test
	public void aFailedRowRollsTheTransactionBack() throws Exception {
		ExecutionOptions options = new ExecutionOptions();
		options.useTransaction = true;
		options.errorFlags = 1;
		options.checkFlags = 2;
		try {
			new Inserter(context).execute(rows("1", "rex", "2", "much too long"), new QueryTemplate("T"), COLUMNS,
					new Integer[] { 0, 1 }, options);
			fail();
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("too large"));
		}
		assertEquals(0, count("SELECT COUNT(*) FROM T"));
		assertTrue(db.getAutoCommit());
	}

	@Test
	public void statusRowsAreFoundByQuerySourceAndDestination() throws Exception {
		QueryTemplate table = new QueryTemplate("STATUS");
		table.setColumns(new ColumnDef[] { new ColumnDef("Source", Types.VARCHAR, 4000), new ColumnDef("Destination", Types.VARCHAR, 4000),
				new ColumnDef("Query", Types.VARCHAR, 4000), new ColumnDef("LastModTime", Types.TIMESTAMP, 20),
				new ColumnDef("LastRunTime", Types.TIMESTAMP, 20), new ColumnDef("Status", Types.VARCHAR, 1),
				new ColumnDef("Info", Types.VARCHAR, 4000), new ColumnDef("AffectedRows", Types.INTEGER, 11),
				new ColumnDef("Other", Types.VARCHAR, 4000) });
		java.util.Properties props = new java.util.Properties();
		props.setProperty("Server", "hdb1");
		TableBase status = new ReplicationStatusTable().create(new Schema(props), context, table, null);
		status.createSchema();
		CommandInfo query = (CommandInfo) QueryContext.parse("SELECT a FROM dev.dog WHERE _id = 'r1'").getStatement();
		PreparedStatement st = db.prepareStatement("INSERT INTO STATUS (Source, Query, Status) VALUES ('src', ?, 'S')");
		st.setString(1, "SELECT * FROM `dev`.`dog` WHERE `_id` = 'r1'");
		st.executeUpdate();
		Row row = status.selectRow(query, "src", "dst");
		assertEquals("S", status.getValue("Status", row));
		assertEquals("hdb1", status.getValue("Destination", row));
		assertTrue(((String) status.getValue("_id", row)).startsWith("r1@"));
		assertEquals(null, status.selectRow(query, "other", null));
	}

	@Test
	public void deleteTasksNeedTheSourcesDeleteAndGoInBulkThroughACopy() throws Exception {
		DeleteCommand delete = new DeleteCommand();
		TaskProvider noDelete = new TaskProvider() {
			public boolean supports(int capability) {
				return capability != 16;
			}

			public String getExecutionMode(HttpRequest statement) {
				return "BULK_DELETE";
			}

			public String getProperty(String name) {
				return "Bulk";
			}
		};
		delete.bind(noDelete, new TaskStatement(QueryContext.parse("DELETE FROM dev.t WHERE id = 1").getStatement(),
				new IntoClause(null)), new QueryTemplate("dev", "t", null), new ColumnDef[] { new ColumnDef("id", Types.INTEGER, 10) });
		try {
			delete.validate();
			fail();
		} catch (ConversionException expected) {
			assertEquals("The provider does not allow the \"DELETE\" operation.", expected.getMessage());
		}
		assertTrue(delete.useBulkDelete());
		assertEquals("SELECT `id` INTO `dev`.`t#Temp` FROM `dev`.`t`", delete.buildBatchSql(delete.rows, delete.columns));
	}

	@Test
	public void restoreBringsBackTheRowsOfTheBackup() throws Exception {
		db.createStatement().execute("INSERT INTO T VALUES (1, 'rex')");
		TableBackupRestorer backup = new TableBackupRestorer(context, null);
		backup.backup(new QueryTemplate("T"));
		db.createStatement().execute("INSERT INTO T VALUES (2, 'fido')");
		backup.restore(new QueryTemplate("T"));
		assertEquals(1, count("SELECT COUNT(*) FROM T"));
		assertEquals(0, count("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'T_backup'"));
	}
}
