package DrabeTor;

/**
 * Checks the names a query gives against those of the connection.
 */
class NameValidator {

	/** HarperDB has one catalog; any other name is refused. */
	public static void validate(String aCatalog) throws QueryException {
		String catalog = HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.DefaultCatalog, "HarperDB");
		if (!catalog.equalsIgnoreCase(aCatalog))
			throw new QueryException(ErrorFactory.format("The catalog {0} does not exist.", aCatalog));
	}
}
