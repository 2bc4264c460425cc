package DrabeTor;

/**
 * The source behind a named entry of a table list.
 */
public interface TypeDescriptor {
}
