package DrabeTor;

/**
 * The machine license check: the license the license server holds for this node.
 */
public class LicenseCheck {

  /**
   * Machine licensing applies when a license server is set; otherwise the OEM and runtime key
   * checks of LicenseValidator apply.
   */
  public static boolean isEnabled() {
    return LicenseValidator.serverUrl() != null;
  }

  public static void verify(int product, Class cls, String runtimeKey, int[] status) throws Exception {
    LicenseValidator.check("status", product, runtimeKey, status);
  }

  /**
   * Returns the license text with its status, or status 0 with the reason no license was found.
   */
  public static String readLicense(int product, Class cls, int[] type, int[] status) throws Exception {
    try {
      return LicenseValidator.check("read", product, null, status);
    } catch (ApplicationException e) {
      status[0] = 0;
      return e.getMessage();
    }
  }
}
