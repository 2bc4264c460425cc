package DrabeTor;

/**
 * The settings a scan runs with.
 */
public class ScanSettings {
}
