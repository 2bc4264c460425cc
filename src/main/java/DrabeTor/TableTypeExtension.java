package DrabeTor;

/**
 * Table and view types a source lists besides TABLE and VIEW.
 */
public interface TableTypeExtension {
	String[] getTableTypes();

	String[] getViewTypes();
}
