/*
 * Declares one callback that turns a reader, template and options into a batch result.
 */
package DrabeTor;

public interface RequestHandler {
    BatchResult handle(RecordReader qr, QueryTemplate queryTemplate, ExecutionOptions executionOptions) throws Exception;
}
