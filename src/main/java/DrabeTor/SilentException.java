package DrabeTor;

/**
 * An error that is handled where it is raised and not logged.
 */
public class SilentException extends ConversionException {

    public SilentException(String code, String message) {
        super(code, message);
    }
}
