/*
 * Describes the metadata of result columns as a fixed list of 23 named columns, and converts a
 * ColumnDef to and from that shape. Each ColumnDefinition carries a name and a position. The
 * columns array, the values toRow adds and the fields readRow reads all follow the same positions.
 * toRow flattens a ColumnDef into a Vector of boxed values in that order. readRow reads each field
 * by name from a RecordReader, falls back to a default when a field is absent, and builds a new
 * ColumnDef. ExtraInfo travels as a string, made by formatExtraInfo and turned back into a
 * Hashtable by parseExtraInfo.
 */
package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

class ColumnMetaDataTable extends MetaDataTable<ColumnDef> {

	/**
	 * The second constructor argument equals the column's index in the columns array and in each
	 * row from toRow, running 0 to 22 without gaps.
	 */
	public static ColumnDefinition ORDINAL=new ColumnDefinition("Ordinal",0);
	public static ColumnDefinition ID=new ColumnDefinition("Id",1);
	public static ColumnDefinition CATALOG_NAME=new ColumnDefinition("CatalogName",2);
	public static ColumnDefinition SCHEMA_NAME=new ColumnDefinition("SchemaName",3);
	public static ColumnDefinition TABLE_NAME=new ColumnDefinition("TableName",4);
	public static ColumnDefinition TABLE_ALIAS=new ColumnDefinition("TableAlias",5);
	public static ColumnDefinition COLUMN_NAME=new ColumnDefinition("ColumnName",6);
	public static ColumnDefinition COLUMN_ALIAS=new ColumnDefinition("ColumnAlias",7);
	public static ColumnDefinition DATA_TYPE=new ColumnDefinition("DataType",8);
	public static ColumnDefinition COLUMN_SIZE=new ColumnDefinition("ColumnSize",9);
	public static ColumnDefinition PRECISION=new ColumnDefinition("Precision",10);
	public static ColumnDefinition SCALE=new ColumnDefinition("Scale",11);
	public static ColumnDefinition DATA_TYPE_NAME=new ColumnDefinition("DataTypeName",12);
	public static ColumnDefinition IS_DB_GENERATED=new ColumnDefinition("IsDbGenerated",13);
	public static ColumnDefinition IS_OWNED_BY_DB=new ColumnDefinition("IsOwnedByDB",14);
	public static ColumnDefinition IS_HIDDEN=new ColumnDefinition("IsHidden",15);
	public static ColumnDefinition IS_NULLABLE=new ColumnDefinition("IsNullable",16);
	public static ColumnDefinition IS_READONLY=new ColumnDefinition("IsReadonly",17);
	public static ColumnDefinition IS_KEY=new ColumnDefinition("IsKey",18);
	public static ColumnDefinition IS_AUTO_INCREMENT=new ColumnDefinition("IsAutoIncrement",19);
	public static ColumnDefinition DESCRIPTION=new ColumnDefinition("Description",20);
	public static ColumnDefinition REFERENCE=new ColumnDefinition("Reference",21);
	/**
	 * Only this column passes the two extra constructor arguments; every other column uses the
	 * two-argument form.
	 */
	public static ColumnDefinition EXTRA_INFO=new ColumnDefinition("ExtraInfo",22,12,65535);

	/**
	 * Public, static and mutable, so all instances and every caller of getColumns share this one
	 * array.
	 */
	public static ColumnDefinition []columns = {
		ORDINAL,
		ID,
		CATALOG_NAME,
		SCHEMA_NAME,
		TABLE_NAME,
		TABLE_ALIAS,
		COLUMN_NAME,
		COLUMN_ALIAS,
		DATA_TYPE,
		COLUMN_SIZE,
		PRECISION,
		SCALE,
		DATA_TYPE_NAME,
		IS_DB_GENERATED,
		IS_OWNED_BY_DB,
		IS_HIDDEN,
		IS_NULLABLE,
		IS_READONLY,
		IS_KEY,
		IS_AUTO_INCREMENT,
		DESCRIPTION,
		REFERENCE,
		EXTRA_INFO,
	};

	/**
	 * Returns the shared static array itself, so a caller that changes an element changes it for
	 * all tables.
	 */
	@Override
	public ColumnDefinition []getColumns() { return columns; }

	@Override
	public Vector toRow(Object r) {
		// Throws ClassCastException when r is not a ColumnDef.
		ColumnDef c=(ColumnDef)r;
		Vector row=new Vector();
		
		row.add(Integer.valueOf(c.getOrdinal())); // ORDINAL
		// ColumnDef has no identifier to copy here, so an empty string keeps the position; readRow
		// reads this field and discards it.
		row.add(""); // ID
		row.add(c.getCatalog()); // CATALOG_NAME
		row.add(c.getSchema()); // SCHEMA_NAME
		row.add(c.getTableName()); // TABLE_NAME
		row.add(c.getTableAlias()); // TABLE_ALIAS
		row.add(c.getName()); // COLUMN_NAME
		row.add(c.getAlias()); // COLUMN_ALIAS
		row.add(Integer.valueOf(c.getType())); // DATA_TYPE
		row.add(Integer.valueOf(c.getLength())); // COLUMN_SIZE
		row.add(Integer.valueOf(c.getPrecision())); // PRECISION
		row.add(Integer.valueOf(c.getScale())); // SCALE
		// Like ID, this slot is written empty and ignored by readRow.
		row.add(""); // DATA_TYPE_NAME
		row.add(Boolean.valueOf(c.isDbGenerated())); // IS_DB_GENERATED
		row.add(Boolean.valueOf(c.isOwnedByDb())); // IS_OWNED_BY_DB
		row.add(Boolean.valueOf(c.isHidden())); // IS_HIDDEN
		row.add(Boolean.valueOf(c.isNullable())); // IS_NULLABLE
		row.add(Boolean.valueOf(c.isReadOnly())); // IS_READONLY
		row.add(Boolean.valueOf(c.isKey())); // IS_KEY
		row.add(Boolean.valueOf(c.isAutoIncrement())); // IS_AUTO_INCREMENT
		row.add(c.getDescription()); // DESCRIPTION
		row.add(c.getReference()); // REFERENCE
		row.add(formatExtraInfo(c)); // EXTRA_INFO

		return row;
	}

	/**
	 * Fields absent from the record take the defaults given here; for example, a record with no
	 * Precision and no IsNullable yields precision 255 and nullable true.
	 */
	@Override
	public ColumnDef readRow(RecordReader rr) throws Exception {
		int ordinal=readInt(rr,ORDINAL.name,0);
		readString(rr,ID.name,null);
		String catalogName=readString(rr,CATALOG_NAME.name,null);
		String schemaName=readString(rr,SCHEMA_NAME.name,null);
		String table=readString(rr,TABLE_NAME.name,null);
		String tableAlias=readString(rr,TABLE_ALIAS.name,null);
		String name=readString(rr,COLUMN_NAME.name,null);
		String alias=readString(rr,COLUMN_ALIAS.name,null);
		// An absent DataType becomes 12, and absent ColumnSize and Precision become 255.
		int type=readInt(rr,DATA_TYPE.name,12);
		int columnSize=readInt(rr,COLUMN_SIZE.name,255);
		int precision=readInt(rr,PRECISION.name,255);
		int scale=readInt(rr,SCALE.name,0);
		readString(rr,DATA_TYPE_NAME.name,null);
		boolean isDbGen=readBoolean(rr,IS_DB_GENERATED.name,false);
		boolean ownedByDb=readBoolean(rr,IS_OWNED_BY_DB.name,false);
		boolean hidden=readBoolean(rr,IS_HIDDEN.name,false);
		// Nullable defaults to true, unlike every other flag here, which defaults to false.
		boolean nullable=readBoolean(rr,IS_NULLABLE.name,true);
		boolean readonly=readBoolean(rr,IS_READONLY.name,false);
		boolean key=readBoolean(rr,IS_KEY.name,false);
		boolean autoInc=readBoolean(rr,IS_AUTO_INCREMENT.name,false);
		String description=readString(rr,DESCRIPTION.name,null);
		String reference=readString(rr,REFERENCE.name,null);
		// A missing ExtraInfo string is handed to parseExtraInfo as null.
		Hashtable extraInfo=parseExtraInfo(readString(rr,EXTRA_INFO.name,null));
		// Arguments are positional, and several neighbours share a type (catalog, schema, table
		// and alias strings; the seven booleans), so a swap would still compile and silently
		// misplace values.
		return new ColumnDef(
			ordinal,
			catalogName,
			schemaName,
			table,
			tableAlias,
			name,
			alias,
			type,
			columnSize,
			precision,
			scale,
			isDbGen,
			ownedByDb,
			hidden,
			nullable,
			readonly,
			key,
			autoInc,
			description,
			reference,
			extraInfo
		);
	}
}
