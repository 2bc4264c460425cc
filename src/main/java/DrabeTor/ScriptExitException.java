package DrabeTor;

/**
 * Thrown by rsb:exit: the script ends here, without an error.
 */
public class ScriptExitException extends ConversionException {

    public ScriptExitException(String keyword) {
        super(keyword, "The script exited.");
    }
}
