package DrabeTor;

/**
 * Describes the operations that ran as an OpenAPI 3.0 document.
 */
public class OpenApiWriter extends SwaggerWriter {
    @Override
    protected String header() {
        return "{\"openapi\":\"3.0.0\",\"info\":{\"title\":\"API\",\"version\":\"1.0\"},\"paths\":{";
    }

    @Override
    protected String schema(String properties) {
        return "\"responses\":{\"200\":{\"description\":\"OK\",\"content\":{\"application/json\":{\"schema\":{\"type\":\"array\",\"items\":{\"type\":\"object\",\"properties\":{" + properties + "}}}}}}}";
    }

    @Override
    protected String parameter(EntityProperty p, boolean required) {
        return "{\"name\":\"" + JsonEscaper.escape(p.name) + "\",\"in\":\"query\",\"required\":" + required + ",\"schema\":{\"type\":\"string\"}}";
    }
}
