/*
 * Builds a static table with one row per entry in Collation.ALL, fills six named columns, and
 * wraps the rows in a ListResultSet over the given column definitions.
 */
package DrabeTor;

import java.util.ArrayList;

final class CollationsResultSet extends StaticTableBase {
  public CollationsResultSet(ColumnDef[] columns) {
    super(null, null, columns);
  }

  @Override
  public RecordReader getResults() throws Exception {
    ArrayList rows = new ArrayList<>();
    for (int i = 0; i < Collation.ALL.length; i++) {
      Collation c = Collation.ALL[i];
      ValueStore row = RowFactory.create();
      row.setDefault("COLLATION_NAME", c.getName());
      row.setDefault("CHARACTER_SET_NAME", c.getCharsetName());
      // Numbers are stored as decimal text, so an id of 8 becomes "8", and flags are stored as YES
      // or NO.
      row.setDefault("ID", c.getId() + "");
      row.setDefault("IS_DEFAULT", c.isDefault() ? "YES" : "NO");
      row.setDefault("IS_COMPILED", c.isCompiled() ? "YES" : "NO");
      row.setDefault("SORTLEN", c.getSortLength() + "");

      rows.add(row);
    }
    ListResultSet result = new ListResultSet(columns, rows, context);
    return result;
  }
}
