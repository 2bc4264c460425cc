package DrabeTor;

/**
 * Supplies the converter its values are written and read with.
 */
public interface ConverterProvider {
	TypeConverter getConverter();
}
