package DrabeTor;

/**
 * Writes the result of an OData action as OData JSON.
 */
public class ODataActionJsonWriter extends ODataJsonWriter {
}
