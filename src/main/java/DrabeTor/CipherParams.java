package DrabeTor;

/**
 * Settings of a named cipher.
 */
interface CipherParams {
  void setSecret(String val);
  void setEnabled(boolean val);
  boolean isReady();
  void setKeyAlias(String val);
  String getKeyAlias();
  void setMode(String val);
  String getMode();
  String getCipherName();
  void setOption(String key, int opKind, String val);
}
