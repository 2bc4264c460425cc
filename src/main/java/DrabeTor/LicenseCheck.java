package DrabeTor;

/**
 * The machine license check: the license the license server holds for this node.
 */
public class LicenseCheck {

  /**
   * Machine licensing applies to every connection; the OEM branch of the caller is for builds that
   * carry an OEM key.
   */
  public static boolean isEnabled() {
    return true;
  }

  public static void verify(int product, Class cls, String runtimeKey, int[] status) throws Exception {
    LicenseValidator.checkRuntimeKey(product, cls, runtimeKey, status);
  }

  /**
   * Returns the license text with its status, or status 0 with the reason no license was found.
   */
  public static String readLicense(int product, Class cls, int[] type, int[] status) throws Exception {
    try {
      LicenseValidator.checkRuntimeKey(product, cls, null, status);
      return "";
    } catch (ApplicationException e) {
      status[0] = 0;
      return e.getMessage();
    }
  }
}
