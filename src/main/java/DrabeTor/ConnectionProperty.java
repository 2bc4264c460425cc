package DrabeTor;

/**
 * Names of the capabilities and settings the engine reads through CapabilityMap and the connection.
 */
public final class ConnectionProperty {
	public static final String NormalizationOptions = "NormalizationOptions";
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
	public static final String CompatibleFunctionMapping = "CompatibleFunctionMapping";
	public static final String UseGMTForDates = "UseGMTForDates";
	public static final String ReportsGMTTime = "ReportsGMTTime";
	public static final String SourceDatetimeStringFormat = "SourceDatetimeStringFormat";
	public static final String PreferredDateFormats = "PreferredDateFormats";
	public static final String BinaryDataFormat = "BinaryDataFormat";

	private ConnectionProperty() {
	}
}
