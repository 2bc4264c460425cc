package DrabeTor;

/**
 * Writes the data source's rows as JSON, as the JSON writer does.
 */
public class DataSourceDefaultJsonWriter extends JsonResponseWriter {
}
