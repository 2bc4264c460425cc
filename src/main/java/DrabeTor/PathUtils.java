package DrabeTor;

/**
 * A writer a script is visited with instead of run (code generation, listings); keywords that
 * have nothing to generate hand it their name.
 */
public interface PathUtils {
    void emit(String keyword) throws ConversionException;
}
