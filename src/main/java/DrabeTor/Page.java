package DrabeTor;

/**
 * A script that can be rendered into a request: a parsed document or a compiled one.
 */
public interface Page {
    String getPath();

    String getName();

    ScriptBlock getScript();

    void render(RequestContext context) throws ConversionException;
}
