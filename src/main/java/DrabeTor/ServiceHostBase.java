package DrabeTor;

/**
 * Package-level subclass adding nothing to ServiceComponent.
 */
class ServiceHostBase extends ServiceComponent {
}
