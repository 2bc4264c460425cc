package DrabeTor;

/**
 * Stops the keyword that encloses the one raising it (a break, a refused request) without an
 * error being reported.
 */
public class RsbStopException extends ConfigException {

    public RsbStopException(ConfigException reason) {
        super(reason.getCode(), reason.getMessage(), reason.getNode());
    }
}
