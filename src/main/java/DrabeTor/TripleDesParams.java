/*
 * Passes a key and IV to KeyParamsBase and names its cipher "3DES" for callers that use the
 * CipherParams interface.
 */
package DrabeTor;

class TripleDesParams extends KeyParamsBase implements CipherParams {

  public TripleDesParams(Object k, Object iv) {
    super(k, iv);
  }
  public void setSecret(String val) {
    // Not implemented
  }

  public void setEnabled(boolean val) {
    // Not implemented
  }

  public boolean isReady() {
    // Not implemented
    return false;
  }

  public void setKeyAlias(String val) {
    // Not implemented
  }

  public String getKeyAlias() {
    return "";
  }

  public void setMode(String val) {
    // Not implemented
  }

  public String getMode() {
    return "";
  }

  public String getCipherName() {
    return "3DES";
  }

  public void setOption(String key, int opKind, String val) {
    // Not implemented
  }
}
