package DrabeTor;

/**
 * Process-wide security settings.
 */
public class SecurityConfig {
    private static boolean managedApi;

    /** Whether the managed security API is used. */
    public static void setManagedApi(boolean use) {
        managedApi = use;
    }

    public static boolean isManagedApi() {
        return managedApi;
    }
}
