package DrabeTor;

/**
 * Base of the platform support classes.
 */
public abstract class PlatformBase {
}
