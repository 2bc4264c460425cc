/*
 * Holds formatting settings: a version string in sideMarker, an encoding in xmlText, a boolean in
 * minimizeSizeLimit exposed as enabled, and resolveValues. The getters and setters use the names
 * version, encoding and enabled. Setters store a null string as an empty one. clone delegates to
 * super.clone.
 */
package DrabeTor;

public class FormatOptions extends SettingsBase
{
  private String sideMarker = "1.0";
  private String xmlText = "utf-8";
  private boolean minimizeSizeLimit = true;
  private boolean resolveValues = false;

  public FormatOptions()
  {
  }

  /**
   * Stores the arguments as given, without the null-to-empty mapping that the setters apply.
   */
  public FormatOptions(String version, String encoding, boolean enabled)
  {
    this.sideMarker = version;
    this.xmlText = encoding;
    this.minimizeSizeLimit = enabled;
  }

  /**
   * Restores only the three constructor-set defaults; resolveValues keeps its current value.
   */
  public void reset()
  {
    this.sideMarker = "1.0";
    this.xmlText = "utf-8";
    this.minimizeSizeLimit = true;
  }

  public String getVersion()
  {
    return this.sideMarker;
  }

  public void setVersion(String value)
  {
    // A null argument becomes "", so isVersionEmpty returns true afterwards.
    this.sideMarker = (value == null ? "" : value);
  }

  public String getEncoding()
  {
    return this.xmlText;
  }

  public void setEncoding(String value)
  {
    this.xmlText = (value == null ? "" : value);
  }

  public boolean getEnabled()
  {
    return this.minimizeSizeLimit;
  }

  public void setEnabled(boolean value)
  {
    this.minimizeSizeLimit = value;
  }

  /**
   * Whether formatted statements show the values bound to their parameters instead of the
   * parameters.
   */
  public boolean getResolveValues()
  {
    return this.resolveValues;
  }

  public void setResolveValues(boolean value)
  {
    this.resolveValues = value;
  }

  /**
   * True only for a zero-length version, for example after setVersion(null).
   */
  public boolean isVersionEmpty()
  {
    return this.sideMarker.length() <= 0;
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
}
