package DrabeTor;

/**
 * Told of the rows a batch writer handles.
 */
public interface RowCallback {
}
