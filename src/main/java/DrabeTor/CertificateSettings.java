package DrabeTor;

/**
 * Where the server certificate is: a key store file, its type and password, and the alias or
 * subject of the entry ("*" for the first key entry).
 */
interface CertificateSettings {
  String getStore();

  String getStoreType();

  String getStorePassword();

  String getSubject();
}
