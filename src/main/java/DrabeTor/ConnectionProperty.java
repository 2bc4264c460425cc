package DrabeTor;

/**
 * Names of the capabilities and settings the engine reads through CapabilityMap and the connection.
 */
public final class ConnectionProperty {
	public static final String NormalizationOptions = "NormalizationOptions";
	public static final String AllowDateLiterals = "AllowDateLiterals";
	public static final String SupportDeleteAll = "SupportDeleteAll";
	public static final String BatchOperationMode = "BatchOperationMode";
	public static final String SQLCapabilityCriteria = "SQLCapabilityCriteria";
	public static final String QueryEvaluation = "QueryEvaluation";
	public static final String SupportsMultipleSchemas = "SupportsMultipleSchemas";
	public static final String IsBulkModeSupport = "IsBulkModeSupport";
	public static final String ResultsIncludeSchema = "ResultsIncludeSchema";
	public static final String SourceResolvesAliases = "SourceResolvesAliases";
	public static final String FlexibleSchema = "FlexibleSchema";
	public static final String DefaultCatalog = "DefaultCatalog";
	public static final String UseVectorItemsInBatch = "UseVectorItemsInBatch";
	public static final String UseNewResultSetPolicy = "UseNewResultSetPolicy";
	public static final String UseNewHttpApi = "UseNewHttpApi";
	public static final String CreateSchemaProcedures = "CreateSchemaProcedures";
	public static final String Dialect = "Dialect";
	public static final String IdentifierOpenQuote = "IdentifierOpenQuote";
	public static final String IdentifierCloseQuote = "IdentifierCloseQuote";
	public static final String ServerSideFunctions = "ServerSideFunctions";
	public static final String SourceResolvesFunctions = "SourceResolvesFunctions";
	public static final String SupportNoTableQuery = "SupportNoTableQuery";
	public static final String SupportSchemaOnlyQuery = "SupportSchemaOnlyQuery";
	public static final String CompatibleFunctionMapping = "CompatibleFunctionMapping";
	public static final String UseGMTForDates = "UseGMTForDates";
	public static final String ReportsGMTTime = "ReportsGMTTime";
	public static final String SourceDatetimeStringFormat = "SourceDatetimeStringFormat";
	public static final String PreferredDateFormats = "PreferredDateFormats";
	public static final String BinaryDataFormat = "BinaryDataFormat";
	public static final String ExpandCatalogSchemas = "ExpandCatalogSchemas";
	public static final String SortTables = "SortTables";
	public static final String CustomizedTableTypeExtension = "CustomizedTableTypeExtension";
	public static final String CustomizedSysCatalogs = "CustomizedSysCatalogs";
	public static final String CustomizedSysTables = "CustomizedSysTables";
	public static final String CustomizedSysViews = "CustomizedSysViews";
	public static final String CustomizedSysTableColumns = "CustomizedSysTableColumns";
	public static final String CustomizedSysViewColumns = "CustomizedSysViewColumns";
	public static final String StringFunctions = "StringFunctions";
	public static final String NumericFunctions = "NumericFunctions";
	public static final String TimeDateFunctions = "TimeDateFunctions";
	public static final String ReplicationSkipTables = "ReplicationSkipTables";
	public static final String ReplicationTimeCheckColumns = "ReplicationTimeCheckColumns";
	public static final String IdentifierPattern = "IdentifierPattern";
	public static final String SupportTransaction = "SupportTransaction";
	public static final String KeyProperties = "KeyProperties";
	public static final String SupportsMultipleCatalogs = "SupportsMultipleCatalogs";
	public static final String PreferredCacheOptions = "PreferredCacheOptions";
	public static final String EnableEFAdvancedQuery = "EnableEFAdvancedQuery";

	/** Every name above. */
	public static String[] values() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (java.lang.reflect.Field f : ConnectionProperty.class.getFields())
			names.add(f.getName());
		return names.toArray(new String[names.size()]);
	}

	private ConnectionProperty() {
	}
}
