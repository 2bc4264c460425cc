package DrabeTor;

import java.security.Security;

class KeyUtil {
  static boolean isProviderAvailable(String providerName) {
    return providerName != null && providerName.length() > 0 && Security.getProvider(providerName) != null;
  }
}
