package DrabeTor;

/**
 * TLS settings and reporting of the server that accepts a connection.
 */
interface ClientConfig {
  CertificateSettings getCertificateSettings();

  /** Enabled protocols, or null for the JDK's defaults. */
  String[] getProtocols();

  /** Enabled cipher suites, or null for the JDK's defaults. */
  String[] getCipherSuites();

  void reportError(int connectionId, int code, String message);

  void log(int connectionId, String message);
}
