package DrabeTor;

import java.lang.management.ManagementFactory;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Relevant settings for a connection.
 */
public class ConnectionSettings {

    public Stack statementStack;

    /** Map of all properties. */
    public Hashtable properties;

  public Vector warnings;

  public String location;

  public String tables;
  public String views;

  public String cacheLocation;
  public String cacheDriver;
  public String cacheConnection;

    /** Whether cache is needed */
    public boolean autoCache;

    /** Whether the connection is readonly */
    public boolean readonly;

    /** ProxyServer address, if applicable */
    public String proxyServer;
    /** Proxy user, if applicable */
    public String proxyUser;

    /** Proxy password, if applicable */
    public String proxyPassword;

    public boolean useSsl;

    public boolean enabled = true;

  public boolean pooled;
  public int poolSize = -1;

  /** Whether or not Offline mode should be used */
  public boolean offline;

  public String other;

  /** Whether batch operations should be used in execution */
  public boolean useBatch = false;

    /** The host name */
    public String host;

    /** The user's login to access the database */
    public String user;

    /** Password */
    public String password;

    /** Database name */
    public String database;

  /** Schema to use for processing */
  public String schema;

  /** Table to use for processing */
  public String table;

  public byte[] keyBytes;

  public boolean secure;


    /** Proxy server firewall information, if applicable */
    public String firewallServer, firewallUser, firewallPassword;

    /** Path of the log file. */
    public String logFile;

    /** Amount of verbosity on logging */
    public String verbosity;

  public CacheMode cacheMode;
  /** Names of the items a script added as sections of its output. */
  public Vector sectionNames = new Vector();
  /** Token that authorizes requests without a user. */
  public String authToken;

    public String connectionString;

  /**
   * Flags are bit positions 0 to 63 in flagBits; a cleared bit means the flag is on.
   */
  public static final int MODE_NONE  = 0;
  public static final int MODE_DEBUG = 1;

  private static final Object flagLock = new Object();
  /**
   * All bits start at 0, so every flag reads as set until it is explicitly cleared.
   */
  private static long flagBits = 0;
  public static final int DEFAULT_POOL_SIZE = 10;
  public static final int FLAG_TRACE   = 40;
  public static final int FLAG_PROFILE = 41;
  public static final int FLAG_MAX     = 55;

  static {
    // When a JDWP debug agent is on the JVM command line, MODE_DEBUG is cleared. Flag 10 is always
    // cleared. Failures here are ignored, so class loading never fails because of this block.
    synchronized (flagLock) {
     try {
        String inArgs = ManagementFactory.getRuntimeMXBean().getInputArguments().toString();
        if (StringUtil.contains(inArgs, "-agentlib:jdwp", true)) {
         setDebugFlag(MODE_DEBUG, false);
      }
             setDebugFlag(10, false);
     }
     catch (Throwable t) {}
    }
  }

  /**
   * Simple constructor, just initializes some variables.
   */
  public ConnectionSettings() {
    statementStack = new Stack();
    properties = new Hashtable();
    warnings = new Vector();
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Copies all the members from one ConnectionSettings object to another.
   */
  public static ConnectionSettings copy(ConnectionSettings source) {
    ConnectionSettings dest = new ConnectionSettings();
    dest.connectionString = source.connectionString;
    dest.useBatch = source.useBatch;
    dest.cacheMode = source.cacheMode;
    dest.host = source.host;
    dest.database = source.database;
    dest.schema = source.schema;
    dest.table = source.table;
    dest.keyBytes = ArrayUtil.copyBytes(source.keyBytes);
    dest.secure = source.secure;
    dest.pooled = source.pooled;
    dest.user = source.user;
    dest.password = source.password;
    dest.readonly = source.readonly;
    dest.proxyServer = source.proxyServer;
    dest.useSsl = source.useSsl;
    dest.autoCache = source.autoCache;
    dest.enabled = source.enabled;
    dest.proxyUser = source.proxyUser;
    dest.proxyPassword = source.proxyPassword;
    dest.firewallServer = source.firewallServer;
    dest.firewallUser = source.firewallUser;
    dest.firewallPassword = source.firewallPassword;
    dest.logFile = source.logFile;
    dest.verbosity = source.verbosity;


  dest.cacheLocation = source.cacheLocation;
  dest.cacheConnection = source.cacheConnection;
  dest.cacheDriver = source.cacheDriver;
  dest.tables = source.tables;
  dest.views = source.views;
  dest.location = source.location;
  dest.other = source.other;
  dest.offline = source.offline;
  dest.poolSize = source.poolSize;
  dest.authToken = source.authToken;
  dest.sectionNames = source.sectionNames == null ? null : new Vector(source.sectionNames);


    // The stack is copied bottom to top, so the copy has the same top element as the source.
    for (int i = 0; i < source.statementStack.size(); i++) {
      dest.statementStack.push(source.statementStack.get(i));
    }
    Enumeration keys = source.properties.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      dest.properties.put(key, source.properties.get(key));
    }

    dest.warnings.addAll(source.warnings);

    return dest;
  }

  /** A set flag is stored as a cleared bit; clearing a flag sets its bit. */
  public static void setDebugFlag(int flag, boolean set) {
    // Flags of 64 or above are ignored, because shifting by 64 or more would wrap. Negative flags
    // are not rejected.
    if (flag >= Long.SIZE) {
      return;
    }
    synchronized (flagLock) {
      if (set) {
        flagBits &= ~(1L << flag);
      }
      else {
        flagBits |= 1L << flag;
      }
    }
  }

  public static boolean isFlagSet(int flag) {
    if (flag >= Long.SIZE) {
      return false;
    }
    // Reads flagBits without taking the lock.
    return ((flagBits >> flag) & 1) == 0;
  }
}
