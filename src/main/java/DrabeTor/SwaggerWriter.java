package DrabeTor;

import java.util.Vector;

/**
 * Describes the operations that ran as a Swagger 2.0 document: a path per operation with its
 * inputs as query parameters and its columns as the properties of the rows it returns.
 */
public class SwaggerWriter implements FeedHandler {
    protected Vector<EntityType> operations = new Vector<EntityType>();

    @Override
    public void beginResponse(RequestContext context) {
        operations.clear();
    }

    /** Each item names an operation (_opname) whose info the document describes. */
    @Override
    public void writeItem(RequestContext context, FeedItem item) throws ConversionException {
        String name = item.getValue("_opname");
        Object info = name == null ? null : context.flags.properties.get(name);
        if (info instanceof EntityType && !operations.contains(info)) {
            operations.add((EntityType) info);
        }
    }

    @Override
    public void handleError(RequestContext context, ConversionException error) throws ConversionException {
        FormatterFeedHandler.write(context, "{\"error\":{\"code\":\"" + JsonEscaper.escape(error.getCode()) + "\",\"message\":\"" + JsonEscaper.escape(error.getMessage()) + "\"}}");
    }

    protected String header() {
        return "{\"swagger\":\"2.0\",\"info\":{\"title\":\"API\",\"version\":\"1.0\"},\"paths\":{";
    }

    protected String schema(String properties) {
        return "\"responses\":{\"200\":{\"description\":\"OK\",\"schema\":{\"type\":\"array\",\"items\":{\"type\":\"object\",\"properties\":{" + properties + "}}}}}";
    }

    protected String parameter(EntityProperty p, boolean required) {
        return "{\"name\":\"" + JsonEscaper.escape(p.name) + "\",\"in\":\"query\",\"required\":" + required + ",\"type\":\"string\"}";
    }

    @Override
    public void endResponse(RequestContext context) throws ConversionException {
        StringBuilder b = new StringBuilder(header());
        for (int i = 0; i < operations.size(); i++) {
            EntityType op = operations.get(i);
            b.append(i > 0 ? "," : "").append("\"/").append(JsonEscaper.escape(op.name)).append("\":{\"get\":{\"summary\":\"")
                .append(JsonEscaper.escape(op.description)).append("\",\"parameters\":[");
            for (int j = 0; j < op.inputs.size(); j++) {
                EntityProperty p = op.inputs.get(j);
                b.append(j > 0 ? "," : "").append(parameter(p, op.required.contains(p.name)));
            }
            StringBuilder props = new StringBuilder();
            for (EntityProperty p : op.columns) {
                props.append(props.length() > 0 ? "," : "").append('"').append(JsonEscaper.escape(p.name)).append("\":{\"type\":\"string\"}");
            }
            b.append("],").append(schema(props.toString())).append("}}");
        }
        FormatterFeedHandler.write(context, b.append("}}").toString());
    }
}
