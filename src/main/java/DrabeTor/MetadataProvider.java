package DrabeTor;

/**
 * A source of tables the driver answers itself: their columns, and the rows of a SELECT on them.
 */
public interface MetadataProvider {
	ColumnDef[] getColumns(String catalog, String schema, String tableName) throws Exception;

	RecordReader executeQuery(FeatureItem featureItem, TableRef filter, int start) throws Exception;
}
