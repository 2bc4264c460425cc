/*
 * Holds process-wide constants and switches: CR/LF byte arrays, the line and file separators, and
 * a platform-security flag that is turned off on a Dalvik VM. It also holds per-instance state: a
 * lock, charset settings, error slots and a mode. applyProperty parses a config string and passes
 * it to resolveProperty, which returns the current value for a query and applies the value
 * otherwise. setError keeps only the first error until it is cleared, and throwPendingErrors
 * throws the stored errors under the lock. The constructor needs a non-null lock because both of
 * those methods synchronize on it.
 */
package DrabeTor;

import java.io.File;
import java.util.Locale;

public class ConfigurableProvider
{
  /**
   * Indicates whether this is a DALVIK VM (Android).
   */
  private static boolean dalvikVm = false;

  /*
   * Define string zero byte.
   */
  public static final byte[] EMPTY_BYTES = new byte[0];

  /*
   * Define string zero char.
   */
  public static final char[] EMPTY_CHARS = new char[0];

  /*
   * Define CR byte.
   */
  public static final byte[] CR_BYTES = new byte[1];

  /*
   * Define LF byte.
   */
  public static final byte[] LF_BYTES = new byte[1];

  /*
   * Define CR_LF byte.
   */
  public static final byte[] CRLF_BYTES = new byte[2];

  /*
   * Define CR_LF_CR_LF bytes.
   */
  public static final byte[] DOUBLE_CRLF_BYTES = new byte[4];

  /*
   * Indicates whether to use the platform security API
   */
  public static boolean platformSecurityApi = true;

  /**
   * Taken from the line.separator property, with "\r\n" as the fallback when the property is
   * missing.
   */
  public static final String LINE_SEPARATOR;

  public static final byte[] LINE_SEPARATOR_BYTES;

  public static final String FILE_SEPARATOR;

  static
  {
    // The final arrays are declared with only a length, so this static block fills in their bytes.
    CR_BYTES[0] = '\r';
    LF_BYTES[0] = '\n';
    CRLF_BYTES[0] = '\r';
    CRLF_BYTES[1] = '\n';

    DOUBLE_CRLF_BYTES[0] = '\r';
    DOUBLE_CRLF_BYTES[1] = '\n';
    DOUBLE_CRLF_BYTES[2] = '\r';
    DOUBLE_CRLF_BYTES[3] = '\n';

    LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");
    LINE_SEPARATOR_BYTES = ByteUtil.toBytes(LINE_SEPARATOR);

    FILE_SEPARATOR = File.separator;

    // A VM name equal to "Dalvik", ignoring case, sets the Dalvik flag and turns off the platform
    // API. A missing name leaves both defaults unchanged.
    String oVM = System.getProperty("java.vm.name");
    if (oVM != null)
    {
      if (oVM.equalsIgnoreCase("Dalvik"))
      {
        dalvikVm = true;
        platformSecurityApi = false;
      }
    }

  }

  public static boolean isDalvik()
  {
    return dalvikVm;
  }

  public static void setPlatformSecurityApi(boolean platformSecurityApi)
  {
    // Only enabling is checked. On Dalvik it throws code 702 before the flag changes, and
    // disabling is always accepted.
    if (platformSecurityApi)
    {
      String msg = "The 'UsePlatformSecurityAPI' functionality is unavailable in current platform.";
      if (isDalvik()) throw new WrappedException(702, msg);
    }

    ConfigurableProvider.platformSecurityApi = platformSecurityApi;
  }

  /**
   * Indicates whether this is a FIPS compliant environment.
   */
  public static boolean fipsCompliant = false;

  public boolean initialized = false;

  protected SetMgr settings = new SetMgr(false);

  protected WrappedException lastError = null;

  protected WrappedException pendingError = null;

  protected boolean closed = false;

  protected Object lock = null;

  protected int mode = 0;

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public boolean usesInternalSecurity()
  {
    // True when mode is nonzero, or when the platform API is off on a non-Dalvik VM. For example,
    // Dalvik with mode 0 gives false even though the static block turned platformSecurityApi off.
    return (mode != 0) || (!platformSecurityApi && !isDalvik());
  }

  protected ConfigurableProvider(Object lock)
  {
    // The lock is set first because setLock throws code 202 on null, before any other state is
    // touched.
    this.setLock(lock);

    // The charset mode starts as the locale ID: 1 for a Japanese default locale, otherwise 0.
    this.setIntSetting(getLocaleId());
  }

  public void close()
  {
    try
    {
      // Passes true on the first call and false on later calls. The finally block marks the object
      // closed even if setClosed throws.
      setClosed(!closed);
    }
    finally
    {
      closed = true;
    }
  }

  public void setClosed(boolean closed)
  {
  }

  public Object getLock()
  {
    return lock;
  }

  public void setLock(Object lock)
  {
    if (lock == null)
    {
      throw new WrappedException(202, "Synchronization object cannot be null.");
    }
    this.lock = lock;
  }

  protected int getLocaleId()
  {
    Locale locale = Locale.getDefault();

    // Only ja_JP and plain ja match. Other locales, including other Japanese variants, give 0.
    if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))
    {
      return 1;
    }

    return 0;
  }

  public void setEnabled(boolean enable) throws WrappedException
  {
  }

  public boolean isSecured()
  {
    return false;
  }

  public void setIntSetting(int value)
  {
    settings.setCharsetMode(value);
  }

  public int getIntSetting()
  {
    return settings.getCharsetMode();
  }

  public void setStringSetting(String value)
  {
    settings.setCharset(value);
  }

  public String getStringSetting()
  {
    return settings.getCharset();
  }

  public void setError(Exception ex)
  {
    synchronized (lock)
    {
      // A null argument clears the slot. Otherwise only the first error is stored, later ones are
      // dropped until it is cleared, and a non-WrappedException is wrapped.
      if (ex == null)
      {
        lastError = null;
      }
      else if (lastError == null)
      {
        lastError = ((ex instanceof WrappedException)) ? (WrappedException) ex : new WrappedException(ex);
      }
    }
  }

  protected WrappedException getError()
  {
    return lastError;
  }

  protected void throwPendingErrors() throws WrappedException
  {

    synchronized (lock)
    {
      // lastError is thrown first and cleared by the finally block. A stored pendingError then
      // stays in place until the next call.
      if (lastError != null)
      {
        try
        {
          throw lastError;
        }
        finally
        {
          lastError = null;
        }
      }

      if (pendingError != null)
      {
        try
        {
          throw pendingError;
        }
        finally
        {
          pendingError = null;
        }
      }
    }
  }

  protected String resolveProperty(ConfigProperty cp) throws WrappedException
  {
    // Each branch answers a query with the value as a string. A set falls through to the end and
    // returns "".
    if (cp.isName("UsePlatformSecurityAPI"))
    {
      if (cp.isQuery())
      {
        return "" + platformSecurityApi;
      }
      setPlatformSecurityApi(cp.getBooleanValue());
    }
    else if (cp.isName("UseInternalSecurityAPI") || cp.isName("UseManagedSecurityAPI"))
    {
      if (cp.isQuery())
      {
        return "" + !platformSecurityApi;
      }
      setPlatformSecurityApi(!cp.getBooleanValue());
    }
    else if (cp.isName("UseFIPSCompliantAPI"))
    {
      if (cp.isQuery())
      {
        return "" + fipsCompliant;
      }
      else
      {
        // Only false is accepted. True throws code 702 and leaves the flag and the provider's FIPS
        // mode unchanged.
        if (cp.getBooleanValue())
        {
          throw new WrappedException(702, "UseFIPSCompliantAPI is not supported in Java.");
        }

        fipsCompliant = cp.getBooleanValue();
        CryptoProviders.setFipsMode(fipsCompliant);
      }
    }
    else if (cp.isName("CryptoProvider"))
    {
      if (cp.isQuery())
      {
        return CryptoProviders.getProvider().getName();
      }
      CryptoProviders.setProvider((Object) cp.getValue());
    }
    else if (cp.isName("charset") || cp.isName("encoding"))
    {
      if (cp.isQuery())
      {
        return this.getStringSetting();
      }
      this.setStringSetting(cp.getStringValue());
    }
    else if (cp.isName("charsetmode"))
    {
      if (cp.isQuery())
      {
        return "" + this.getIntSetting();
      }
      this.setIntSetting(cp.getIntValue());
    }
    else if (cp.isName("MajorVersion") && cp.isQuery())
    {
      return "10";
    }
    else
    {
      throw new WrappedException(202, "Unknown config property name \"" + cp.getName() + "\".");
    }

    return "";
  }

  public String applyProperty(String strProperty) throws WrappedException
  {
    ConfigProperty cp = new ConfigProperty(strProperty);
    return resolveProperty(cp);
  }

  public void setStatus(WrappedException error)
  {
    if (error != null)
    {
      this.onStatus(error.getCode(), error.getMessage());
    }
    else
    {
      this.onStatus(0, "OK");
    }
  }

  public void onStatus(int code, String text)
  {
  }

  /* Returns the number of characters in the string. */
  public int getLength(String str)
  {
    return str.length();
  }

  /* return the leading integer if found, otherwise 0. */
  public int parseLeadingInt(String intstr)
  {
    // Null or empty input gives 0.
    if (intstr == null || intstr.length() == 0)
    {
      return 0;
    }

    int endPos = 0;
    int startPos = 0;
    boolean isNeg = false;
    if ('-' == intstr.charAt(0))
    {
      isNeg = true;
      endPos = 1;
      startPos = 1;
    }
    else if ('+' == intstr.charAt(0))
    {
      endPos = 1;
      startPos = 1;
    }
    // Scans the digits that follow an optional leading sign.
    while (endPos < intstr.length() && intstr.charAt(endPos) >= '0' && intstr.charAt(endPos) <= '9')
    {
      endPos++;
    }

    try
    {
      // For a negative value the substring starts at 0 so that the '-' is kept. For example,
      // "-12ab" gives "-12" and so -12, and "+7" gives "7". A bare "-", or a number past the int
      // range such as "99999999999", makes parseInt throw, so the result is 0.
      return Integer.parseInt(intstr.substring( (isNeg ? startPos - 1 : startPos), endPos));
    }
    catch (Exception ex)
    {
      // return zero.
      return 0;
    }
  }

  public static String intToString(int num)
  {
    return "" + num;
  }

}
