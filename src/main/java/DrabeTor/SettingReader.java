package DrabeTor;

/**
 * Reads a setting by name.
 */
public interface SettingReader {
	String getValue(String name) throws ConversionException;
}
