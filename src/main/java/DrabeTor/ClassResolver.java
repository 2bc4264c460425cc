package DrabeTor;

/**
 * Loads or creates classes by name for the session.
 */
public interface ClassResolver {

    public Class loadClass(java.lang.String name) throws ConversionException;

    public Object createInstance(java.lang.String name) throws ConversionException;

}
