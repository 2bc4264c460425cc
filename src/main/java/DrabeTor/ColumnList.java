package DrabeTor;

import java.util.ArrayList;

/**
 * An ordered list of select items, values or arguments.
 */
public class ColumnList<T> extends ArrayList<T> {
}
