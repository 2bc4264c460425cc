package DrabeTor;

import java.util.Hashtable;

/**
 * Metadata that carries extra name/value properties besides its fixed fields.
 */
public interface ExtraInfoHolder {
	/** The extra properties, or null for none. */
	Hashtable getExtraInfo();
}
