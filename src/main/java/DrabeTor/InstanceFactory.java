package DrabeTor;

/**
 * Makes instances of operation classes.
 */
public class InstanceFactory {
    public static Object create(Class cls) throws ConversionException {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new ConversionException("rsb:call", "Could not create the operation " + cls.getName() + ": " + e, e);
        }
    }
}
