/*
 * Defines the six-column procedure metadata table and converts between ProcedureInfo objects and
 * its rows. toRow flattens an item into a Vector in column order, and readRow rebuilds an item by
 * reading each column from a RecordReader by its definition name.
 */
package DrabeTor;

import java.util.List;
import java.util.Vector;

class ProcedureColumnsMetadata extends MetaDataTable<ProcedureInfo>
{
	public static ColumnDefinition CATALOG_NAME = new ColumnDefinition("CatalogName", 0);
	public static ColumnDefinition SCHEMA_NAME = new ColumnDefinition("SchemaName", 1);
	public static ColumnDefinition PROCEDURE_NAME = new ColumnDefinition("ProcedureName", 2);
	public static ColumnDefinition PROCEDURE_TYPE = new ColumnDefinition("ProcedureType", 3);
	public static ColumnDefinition DESCRIPTION = new ColumnDefinition("Description", 4);
	public static ColumnDefinition EXTRA_INFO = new ColumnDefinition("ExtraInfo", 5, 12, 65535);
	/**
	 * This array order is the row order. toRow adds values in the same sequence, so the two must
	 * change together.
	 */
	public static ColumnDefinition[] COLUMNS = {CATALOG_NAME, SCHEMA_NAME, PROCEDURE_NAME, PROCEDURE_TYPE, DESCRIPTION, EXTRA_INFO};

	@Override
	public ColumnDefinition[] getColumns()
	{
		return COLUMNS;
	}

	@Override
	public Vector toRow(Object item)
	{
		ProcedureInfo procedure = (ProcedureInfo)item;
		Vector row = new Vector();
		row.add(procedure.getCatalogName());
		row.add(procedure.getSchemaName());
		row.add(procedure.getProcedureName());
		row.add(procedure.getProcedureType());
		row.add(procedure.getDescription());
		row.add(formatExtraInfo(procedure));
		return row;
	}

	@Override
	public ProcedureInfo readRow(RecordReader reader) throws Exception
	{
		// Each column is looked up by the name in its definition, so readRow passes names and not
		// positions.
		String catalogName = this.readString(reader, CATALOG_NAME.name, null);
		String schemaName = this.readString(reader, SCHEMA_NAME.name, null);
		String procedureName = this.readString(reader, PROCEDURE_NAME.name, null);
		String procedureType = this.readString(reader, PROCEDURE_TYPE.name, null);
		String description = this.readString(reader, DESCRIPTION.name, null);
		// The stored extra-info string is parsed into a list before it is merged.
		List extraInfo = ParamLists.merge(null, parseExtraInfo(this.readString(reader, EXTRA_INFO.name, null)));
		return new ProcedureInfo(catalogName, schemaName, procedureName, procedureType, description, extraInfo);
	}
}
