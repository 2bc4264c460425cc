package DrabeTor;

/**
 * The host's language service: the rows of its named sections (settings, resources).
 */
public interface LanguageService {
    ValueStore getRows(String section) throws ConversionException;
}
