/*
 * Maps table metadata to and from eight-column rows. getColumns supplies the column list, toRow
 * flattens a TableMetadata into a Vector in column order, and readRow reads each column by ordinal
 * back into a TableMetadata. The ordinals 0 to 7 must match both the positions in columns and the
 * add order in toRow.
 */
package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

class TablesTableDefinition extends MetaDataTable<TableMetadata> {
  public static ColumnDefinition catalogName = new ColumnDefinition("CatalogName", 0);
  
  public static ColumnDefinition schemaName = new ColumnDefinition("SchemaName", 1);
  
  public static ColumnDefinition tableName = new ColumnDefinition("TableName", 2);
  
  public static ColumnDefinition tableType = new ColumnDefinition("TableType", 3);
  
  public static ColumnDefinition properties = new ColumnDefinition("Properties", 4);
  
  public static ColumnDefinition remark = new ColumnDefinition("Remark", 5);
  
  public static ColumnDefinition isHidden = new ColumnDefinition("IsHidden", 6);
  
  public static ColumnDefinition extraInfo = new ColumnDefinition("ExtraInfo", 7, 12, 65535);
  
  public static ColumnDefinition[] columns = new ColumnDefinition[] { catalogName, schemaName, tableName, tableType, properties, remark, isHidden, extraInfo };
  
  @Override
  public ColumnDefinition[] getColumns() {
    return columns;
  }
  
  @Override
  public Vector toRow(Object row) {
    TableMetadata def = (TableMetadata)row;
    Vector<Object> rowVector = new Vector();
    rowVector.add(def.getCatalogName());
    rowVector.add(def.getSchemaName());
    rowVector.add(def.getTableName());
    rowVector.add(def.getTableType());
    rowVector.add(def.getProperties());
    // The Remark column is filled from getDescription, not from a getter named for remark.
    rowVector.add(def.getDescription());
    rowVector.add(Boolean.valueOf(def.isHidden()));
    // ExtraInfo is stored as a single string built by formatExtraInfo, and readRow turns it back
    // into a Hashtable with parseExtraInfo.
    rowVector.add(formatExtraInfo(def));
    return rowVector;
  }
  
  @Override
  public TableMetadata readRow(RecordReader row) throws Exception {
    // Each value is looked up by its column's ordinal, so renumbering a definition changes which
    // field is read here.
    String catalogNameValue = getString(row, catalogName.ordinal, null);
    String schemaNameValue = getString(row, schemaName.ordinal, null);
    String tableNameValue = getString(row, tableName.ordinal, null);
    String tableTypeValue = getString(row, tableType.ordinal, null);
    String propertiesValue = getString(row, properties.ordinal, null);
    String remarkValue = getString(row, remark.ordinal, null);
    boolean isHiddenValue = getBoolean(row, isHidden.ordinal, false);
    Hashtable extraInfoValue = parseExtraInfo(getString(row, extraInfo.ordinal, null));
    return new TableMetadata(catalogNameValue, schemaNameValue, tableNameValue, tableTypeValue, propertiesValue, remarkValue, isHiddenValue, extraInfoValue);
  }
}
