package DrabeTor;

/**
 * The SSL configuration of a connection; none is set unless SSL is used.
 */
public class SslConfig {
}
