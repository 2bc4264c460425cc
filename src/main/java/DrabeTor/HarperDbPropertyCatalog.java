/*
 * Supplies a fixed table of connection property definitions to StringRowIterator. loadData builds
 * one flat String array on its first call, caches it in a static field, and returns that same
 * array on every later call. matchesName answers the base class's name test with one
 * case-insensitive comparison against a single literal. A shared instance is created when the
 * class is initialized and exposed through INSTANCE. The array holds two blocks of rows: the first
 * has descriptions, the second has empty descriptions, and the value at offset 8 of each row tells
 * them apart.
 */
package DrabeTor;

/**
 * Catalog of connection properties for this driver, kept as one flat string array and handed to
 * StringRowIterator through loadData.
 */
class HarperDbPropertyCatalog extends StringRowIterator {

    /**
     * Built during class initialization, before any loadData call, so the cached array is still
     * null until the first request for data. The field is typed as the base class, so callers
     * reach the catalog only through StringRowIterator's methods. It is protected and not final,
     * so subclasses and other classes in the package can assign it.
     */
    protected static StringRowIterator INSTANCE = new HarperDbPropertyCatalog();
    /**
     * Null until the first loadData call fills it. After that it always holds the
     * same array.
     */
    private static String[] properties = null;

    /**
     * The result depends only on the argument; no state of the instance or of the cached array is
     * read.
     */
    @Override
    protected boolean matchesName(String str) {
        // The literal is the receiver, so a null argument yields false instead of a
        // NullPointerException, and any capitalization of the same letters matches.
        return "tableau".equalsIgnoreCase(str);    
    }

    // Property definitions, twelve entries per property.
    @Override
    protected String[] loadData() {
        // The null test makes the build run on the first call only; later calls skip the branch
        // and return the cached array itself, not a copy, so writing into a returned array changes
        // what every later call sees. All values are text, numbers such as "600" or "-1" included.
        // Boolean defaults appear as "true", "True", "false", "False" or empty, so any comparison
        // of them must ignore case. Path defaults keep %APPDATA% unexpanded here.
        if (properties == null) {
            // Offsets in each 12-string row, by the values present: 0 name, 1 the name split into
            // words, 2 type (boolean, String, or int only for OAuthTokenLeaseTime), 3 default, 4
            // comma-separated allowed values that include the default when given, 5 description, 6
            // "true" only for Password, Port, Server and User, 7 category or empty, 8 "true" in
            // the first 43 rows and "false" after, 9 always "false", 10 "true" only where offset
            // 11 holds PASSWORD, 11 space-separated flags such as MULTILINE or ORDINAL=n.
            properties = new String[] {
                "AutoCache", "Auto Cache", "boolean", "false", "", "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .", "false", "Caching", "true", "false", "false", "",
                "CacheConnection", "Cache Connection", "String", "", "", "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.", "false", "Caching", "true", "false", "false", "",
                "CacheLocation", "Cache Location", "String", "%APPDATA%\\Acmesoft\\HarperDB Data Provider", "", "Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "false", "false", "",
                "CacheMetadata", "Cache Metadata", "boolean", "false", "", "This property determines whether or not to cache the table metadata to a file store.", "false", "Caching", "true", "false", "false", "",
                "CacheProvider", "Cache Provider", "String", "", "", "The name of the provider to be used to cache data.", "false", "Caching", "true", "false", "false", "",
                "CacheTolerance", "Cache Tolerance", "String", "600", "", "The tolerance for stale data in the cache specified in seconds when using AutoCache .", "false", "Caching", "true", "false", "false", "",
                "FirewallPassword", "Firewall Password", "String", "", "", "A password used to authenticate to a proxy-based firewall.", "false", "Firewall", "true", "false", "true", "PASSWORD ORDINAL=4",
                "FirewallPort", "Firewall Port", "String", "", "", "The TCP port for a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "ORDINAL=5",
                "FirewallServer", "Firewall Server", "String", "", "", "The name or IP address of a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "ORDINAL=2",
                "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "The protocol used by a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "ORDINAL=1",
                "FirewallUser", "Firewall User", "String", "", "", "The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "ORDINAL=3",
                "FlattenArrays", "Flatten Arrays", "String", "0", "", "Set FlattenArrays to the number of array elements you want to return as table columns. Otherwise, arrays are returned as strings of JSON.", "false", "", "true", "false", "false", "",
                "FlattenObjects", "Flatten Objects", "boolean", "false", "", "Set FlattenObjects to true to flatten object properties into columns of their own. Otherwise, nested objects are returned as strings of JSON.", "false", "", "true", "false", "false", "",
                "Location", "Location", "String", "%APPDATA%\\Acmesoft\\HarperDB Data Provider\\Schema", "", "A path to the directory that contains the schema files defining tables, views, and stored procedures.", "false", "Schema", "true", "false", "false", "DEFAULT FOLDERSELECTOR",
                "Logfile", "Logfile", "String", "", "", "A path to the log file.", "false", "Logging", "true", "false", "false", "FILESELECTOR",
                "MaxLogFileCount", "Max Log File Count", "String", "", "", "A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.", "false", "Logging", "true", "false", "false", "",
                "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.", "false", "Logging", "true", "false", "false", "",
                "MaxRows", "Max Rows", "String", "-1", "", "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.", "false", "", "true", "false", "false", "",
                "Offline", "Offline", "boolean", "false", "", "Use offline mode to get the data from the cache instead of the live source.", "false", "Caching", "true", "false", "false", "",
                "Other", "Other", "String", "", "", "These hidden properties are used only in specific use cases.", "false", "", "true", "false", "false", "",
                "Password", "Password", "String", "", "", "The password used to authenticate the user.", "true", "Authentication", "true", "false", "true", "PASSWORD CATORDINAL=1 ORDINAL=3",
                "Port", "Port", "String", "", "", "The port for the connection to the HarperDB instance. If no port value should be used in the URL for your HarperDB instance, leave the Port connection property blank. The driver does not assign a default port value.", "true", "Authentication", "true", "false", "false", "CATORDINAL=1 ORDINAL=4",
                "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY", "The authentication type to use to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "false", "false", "ORDINAL=3",
                "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "True", "", "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.", "false", "Proxy", "true", "false", "false", "ORDINAL=1",
                "ProxyExceptions", "Proxy Exceptions", "String", "", "", "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .", "false", "Proxy", "true", "false", "false", "",
                "ProxyPassword", "Proxy Password", "String", "", "", "A password to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "false", "true", "PASSWORD ORDINAL=5",
                "ProxyPort", "Proxy Port", "String", "80", "", "The TCP port the ProxyServer proxy is running on.", "false", "Proxy", "true", "false", "false", "ORDINAL=6",
                "ProxyServer", "Proxy Server", "String", "", "", "The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true", "false", "false", "ORDINAL=2",
                "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "The SSL type to use when connecting to the ProxyServer proxy.", "false", "Proxy", "true", "false", "false", "ORDINAL=7",
                "ProxyUser", "Proxy User", "String", "", "", "A user name to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "false", "false", "ORDINAL=4",
                "PseudoColumns", "Pseudo Columns", "String", "", "", "This property indicates whether or not to include pseudo columns as columns to the table.", "false", "", "true", "false", "false", "",
                "Readonly", "Readonly", "boolean", "false", "", "You can use this property to enforce read-only access to HarperDB from the provider.", "false", "", "true", "false", "false", "",
                "RowScanDepth", "Row Scan Depth", "String", "100", "", "The maximum number of rows to scan when generating table metadata. Set this property to gain more control over how the provider detects data types.", "false", "", "true", "false", "false", "",
                "Server", "Server", "String", "", "", "The host name or IP address of the server hosting the HarperDB database. For example, demo.harperdbcloud.com/hdbinstance or 127.0.0.1.", "true", "Authentication", "true", "false", "false", "",
                "SSLServerCert", "SSL Server Cert", "String", "", "", "The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "", "true", "false", "false", "MULTILINE",
                "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.", "false", "", "true", "false", "false", "",
                "Tables", "Tables", "String", "", "", "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.", "false", "Schema", "true", "false", "false", "",
                "Timeout", "Timeout", "String", "60", "", "The value in seconds until the timeout error is thrown, canceling the operation.", "false", "", "true", "false", "false", "",
                "TypeDetectionScheme", "Type Detection Scheme", "String", "RowScan", "None,RowScan", "Comma-separated options for how the provider will scan the data to determine the fields and datatypes in each document collection.", "false", "", "true", "false", "false", "",
                "User", "User", "String", "", "", "The HarperDB user account used to authenticate.", "true", "Authentication", "true", "false", "false", "CATORDINAL=1 ORDINAL=2",
                "UseSSL", "Use SSL", "boolean", "false", "", "This field sets whether SSL is enabled.", "false", "Authentication", "true", "false", "false", "",
                "Verbosity", "Verbosity", "String", "1", "", "The verbosity level that determines the amount of detail included in the log file.", "false", "Logging", "true", "false", "false", "",
                "Views", "Views", "String", "", "", "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.", "false", "Schema", "true", "false", "false", "",

                "AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false", "false", "false", "",
                "AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "false", "false", "",
                "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "BooleanAsBit", "Boolean As Bit", "boolean", "False", "", "", "false", "", "false", "false", "false", "",
                "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "false", "false", "",
                "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "false", "false", "",
                "CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "CallbackURL", "Callback URL", "String", "", "", "", "false", "OAuth", "false", "false", "false", "",
                "Charset", "Charset", "String", "", "", "", "false", "", "false", "false", "false", "",
                "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "false", "false", "",
                "Class", "Class", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "false", "false", "",
                "Culture", "Culture", "String", "", "", "", "false", "", "false", "false", "false", "",
                "Database", "Database", "String", "", "", "", "false", "", "false", "false", "false", "",
                "DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "false", "false", "",
                "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "false", "false", "",
                "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "false", "false", "",
                "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "false", "false", "",
                "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "false", "false", "",
                "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "false", "false", "",
                "DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "false", "false", "",
                "Driver", "Driver", "String", "", "", "", "false", "", "false", "false", "false", "",
                "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "false", "false", "",
                "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "false", "false", "",
                "EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "false", "false", "",
                "EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "false", "false", "",
                "EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "String", "False", "", "", "false", "", "false", "false", "false", "",
                "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "String", "True", "", "", "false", "", "false", "false", "false", "",
                "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "false", "false", "",
                "IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "false", "false", "",
                "IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "false", "false", "",
                "Jar", "Jar", "String", "", "", "", "false", "", "false", "false", "false", "",
                "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "false", "false", "",
                "JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "false", "false", "",
                "LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "false", "false", "",
                "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "false", "false", "",
                "MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "false", "false", "",
                "MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "false", "false", "",
                "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "false", "false", "",
                "MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "false", "false", "",
                "OAuthTokenLeaseTime", "OAuth Token Lease Time", "int", "0", "", "", "false", "", "false", "false", "false", "MULTILINE",
                "OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "false", "false", "",
                "OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "false", "false", "",
                "OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "false", "false", "",
                "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "false", "false", "",
                "OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "false", "false", "",
                "OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "false", "false", "",
                "OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "false", "false", "",
                "PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "false", "false", "",
                "PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "false", "false", "",
                "Prompt", "Prompt", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ProviderCapabilities", "Provider Capabilities", "String", "All", "", "", "false", "", "false", "false", "false", "",
                "PWD", "PWD", "String", "", "", "", "false", "", "false", "false", "false", "",
                "QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", "false", "Caching", "false", "false", "false", "",
                "ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "false", "false", "",
                "ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "false", "false", "",
                "ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "false", "false", "",
                "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "false", "false", "",
                "RTK", "RTK", "String", "", "", "", "false", "", "false", "false", "false", "",
                "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "false", "false", "",
                "SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "false", "false", "",
                "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "false", "false", "",
                "SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "false", "false", "MULTILINE",
                "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "false", "false", "",
                "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "false", "false", "",
                "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "false", "false", "",
                "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "false", "false", "",
                "TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "false", "false", "",
                "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "false", "false", "",
                "UID", "UID", "String", "", "", "", "false", "", "false", "false", "false", "",
                "URL", "URL", "String", "", "", "", "false", "", "false", "false", "false", "",
                "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "false", "false", "",
                "Username", "Username", "String", "", "", "", "false", "", "false", "false", "false", "",
                "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "String", "False", "", "", "false", "", "false", "false", "false", "",
            };
        }

        // Row r starts at index 12*r, so offset o of row r sits at 12*r+o. For example,
        // CacheConnection is row 1, so its name is at index 12 and its type "String" at 14. Views,
        // the last first-block row, is row 42 and starts at 504, so the second block starts at
        // 516. Adding or dropping one string in any row shifts every later row. ORDINAL values run
        // 1 to 5 across the Firewall rows and 1 to 7 across the Proxy rows, with no value
        // repeated.
        return properties;
    }
}
