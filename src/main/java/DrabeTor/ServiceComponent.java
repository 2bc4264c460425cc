package DrabeTor;

/**
 * Base of the parts a service host is built from.
 */
public class ServiceComponent {
}
