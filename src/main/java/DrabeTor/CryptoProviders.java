package DrabeTor;

import java.security.Provider;
import java.security.Security;

/**
 * The security provider the components use for cryptography: the platform's first unless one is set.
 */
public class CryptoProviders {
	private static Provider provider;
	private static boolean fipsMode;

	public static void setFipsMode(boolean fips) {
		fipsMode = fips;
	}

	public static synchronized Provider getProvider() {
		return provider != null ? provider : Security.getProviders()[0];
	}

	/** A Provider, or the name of an installed one. */
	public static synchronized void setProvider(Object value) {
		if (value instanceof Provider) {
			provider = (Provider) value;
			return;
		}
		Provider p = Security.getProvider(String.valueOf(value));
		if (p == null)
			throw new WrappedException(202, "Unknown crypto provider \"" + value + "\".");
		provider = p;
	}
}
