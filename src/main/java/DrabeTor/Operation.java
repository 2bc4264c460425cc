package DrabeTor;

/**
 * Something a call keyword runs: an engine operation, a script file or a remote resource.
 */
public interface Operation {
    /** Runs it in the context; the items it gives are pushed to the context's item handler. */
    void execute(RequestContext context, boolean query) throws ConversionException;
}
