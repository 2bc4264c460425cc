package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StaticTablesTest {

	/** A source with one table (key column id) and one view. */
	private static QueryScope scope() {
		NameTypePair dev = new NameTypePair();
		dev.name = "dev";
		dev.type = new TypeDescriptor() {
			public TableMetadata[] getTables(String catalog, String pattern) {
				return new TableMetadata[] { new TableMetadata(null, "dev", "dog", "TABLE", null, null),
					new TableMetadata(null, "dev", "old_dogs", "VIEW", null, null) };
			}

			public ColumnDef[] getColumns(String catalog, String schema, String table) {
				ColumnDef id = new ColumnDef(1, null, "dev", table, null, "id", null, 4, 10, -1, -1, false, false, false,
						false, false, table.equals("dog"), false, null, null, null);
				return new ColumnDef[] { id };
			}
		};
		QueryScope scope = new QueryScope();
		scope.items.add(dev);
		return scope;
	}

	@Test
	public void viewsTableListsOnlyViews() throws Exception {
		RecordReader r = new ViewsTable(null, scope(), null).getResults();
		assertTrue(r.next());
		assertEquals("old_dogs", r.getValue(indexOf(r, "TABLE_NAME")));
		assertEquals("VIEW", r.getValue(indexOf(r, "TABLE_TYPE")));
		assertFalse(r.next());
		assertFalse(new ViewsTable(null, scope(), new Condition[] { new Condition("TABLE_SCHEMA", "nope") }).getResults().next());
	}

	@Test
	public void primaryKeysComeFromKeyColumnsOfTheFilteredSource() throws Exception {
		ColumnDef[] columns = { new ColumnDef("TABLE_NAME", 12, 64), new ColumnDef("CONSTRAINT_TYPE", 12, 64) };
		CommandInfo where = (CommandInfo) QueryContext.parse("SELECT * FROM x.keys WHERE TABLE_SCHEMA = 'dev'").getStatement();
		RecordReader r = new PrimaryKeyLister(where, scope(), columns).getResults();
		assertTrue(r.next());
		assertEquals("dog", r.getValue(0));
		assertEquals("PRIMARY KEY", r.getValue(1));
		assertFalse(r.next());
		where = (CommandInfo) QueryContext.parse("SELECT * FROM x.keys WHERE TABLE_SCHEMA = 'other'").getStatement();
		assertFalse(new PrimaryKeyLister(where, scope(), columns).getResults().next());
	}

	@Test
	public void metadataTablesReadBackWhatTheyStore() throws Exception {
		java.util.Hashtable<String, String> extra = new java.util.Hashtable<String, String>();
		extra.put("other:xpath", "/a&b=c");
		ColumnDef column = new ColumnDef(3, "HarperDB", "dev", "dog", null, "name", "n", 12, 40, -1, -1, false, false, false,
				true, false, true, false, "the name", null, extra);
		ColumnMetaDataTable table = new ColumnMetaDataTable();
		java.util.Vector values = table.toRow(column);
		ValueStore row = RowFactory.create();
		ColumnDef[] columns = new ColumnDef[table.getColumns().length];
		for (ColumnDefinition c : table.getColumns()) {
			columns[c.ordinal] = new ColumnDef(c.name, 12, c.size);
			Object v = values.get(c.ordinal);
			if (v != null)
				row.set(c.name, v.toString());
		}
		RecordReader reader = new ListResultSet(columns, java.util.Collections.singletonList(row), TypeConverter.defaultInstance);
		reader.next();
		ColumnDef back = table.readRow(reader);
		assertEquals("name", back.getName());
		assertEquals(40, back.getLength());
		assertTrue(back.isKey());
		assertEquals("/a&b=c", back.getAttribute("other:xpath"));
	}

	private static int indexOf(RecordReader r, String name) throws Exception {
		ColumnDef[] c = r.getColumns();
		for (int i = 0; i < c.length; i++)
			if (c[i].getName().equals(name))
				return i;
		return -1;
	}
}
