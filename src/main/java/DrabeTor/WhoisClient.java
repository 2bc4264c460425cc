package DrabeTor;

/**
 * The WhoisClient class can be used to get data about domain names from 'whois'
 * servers.
 */
public class WhoisClient extends TcpLineClient {
  /**
   * 0 means idle and 1 means a query is running. It is read and written under stateLock.
   */
  private int state = 0;
  private String referralServer = "";
  /**
   * True when referralServer was found by the last query rather than set, so the next query looks
   * up its own.
   */
  private boolean referralFound = false;
  private String server = "whois.internic.net";
  private StringBuffer output = new StringBuffer();
  private WhoisEventListener listener = null;

  /**
   * Creates an instance of the WhoisClient class with given parent.
   * @param cb Callback object.
   * @param parentObject Parent object.
   */
  public WhoisClient(Object cb, Object parentObject)
  {
    super(cb, parentObject);
    if (cb instanceof WhoisEventListener)
      listener = (WhoisEventListener)cb;
    
    // Default timeout
    try
    {
      // Failures here are swallowed, so construction never throws. The client may then keep the
      // inherited timeout or line mode.
      setTimeout(43);
      setLineMode(true);
    }
    catch(WrappedException me)
    {
    }
  }

  @Override
  public void reset()
  {
    state = 0;
    referralServer = "";
    server = "whois.internic.net";
    output = new StringBuffer();
  } 
  
  /**
   * Returns a value indicating whether the object is idle.
   * @return True if the object is idle, false otherwise.
   */
  public boolean isIdle()
  {
    return state == 0;
  }

  /**
   * Issues a Whois query for the specified domain name.
   * @param domain The domain name to query.
   * @throws WrappedException
   */
  public void query(String domain) throws WrappedException
  {
    if (domain == null)
      return;
    // An empty domain is handed to handleEmptyRequest and never connects. A null domain is
    // silently ignored.
    if (domain.length() == 0)
    {
      handleEmptyRequest();
      return;
    }

    // Start query
    synchronized (stateLock)
    {
      // The busy check and the move to state 1 share one lock, so two concurrent queries cannot
      // both start.
      if (state != 0)
        throw new WrappedException(531, "Busy performing current action.");
      beginOperation();
      state = 1;
      currentRequest = domain;
      if (referralFound)
        referralServer = "";
    }

    try
    {
      // Query registrar name server
      if (referralServer.length() == 0)
      {
        setRemoteHost(server);
        synchronized (stateLock)
        {
          setConnected(true, true);
        }
        // whois.iana.org takes the bare domain. Other servers get a "domain " prefix. The
        // comparison ignores case.
        if (server.toLowerCase().equals("whois.iana.org"))
          send(ByteUtil.toBytes(domain + "\r\n"));
        else  
          send(ByteUtil.toBytes("domain " + domain + "\r\n"));
        
        // Lines are read from the first server until one yields a referral host.
        while (referralServer.length() == 0)
        {
          readLine();

          int idx;
          if (server.toLowerCase().equals("whois.iana.org"))
            idx = lastLine.toLowerCase().indexOf("refer:");
          else  
            idx = lastLine.toLowerCase().indexOf("whois server:");
          int ridx = 0;
          if (idx != -1)
          {
            try
            {
              idx += server.toLowerCase().equals("whois.iana.org") ? "refer:".length() : "whois server:".length();
              // Spaces and tabs after the label are skipped. Running off the end of the line is
              // caught and leaves idx at the length.
              while (lastLine.charAt(idx) == ' ' || lastLine.charAt(idx) == '\t')
                idx++;
            }
            catch(IndexOutOfBoundsException ignored)
            {
            }
            
            try
            {
              ridx = idx;
              // The host ends at the next space, tab or end of line. For example, "Whois Server:
              // whois.example.com" yields "whois.example.com".
              while (lastLine.charAt(ridx) != ' ' && lastLine.charAt(ridx) != '\t')
                ridx++;
            }
            catch(IndexOutOfBoundsException ignored)
            {
            }
            
            referralServer = lastLine.substring(idx, ridx);
          }
        }
        referralFound = true;

        synchronized (stateLock)
        {
          setConnected(false, true);
        }
      }

      // Query domain registrar server
      output.setLength(0);
      setRemoteHost(referralServer);
      connect();
      send(ByteUtil.toBytes(domain + "\r\n"));
      try
      {
        // Everything the registrar sends is collected, with CRLF line endings, until it closes the
        // connection.
        while (isConnected())
        {
          readLine();
          output.append(lastLine).append("\r\n");
        }
      }
      catch(WrappedException me)
      {
        // Code 32000 ends the read loop quietly. Any other error propagates.
        if (me.getCode() == 32000)
        {
          // ignored
        }
        else
          throw me;
      }
    }
    finally
    {
      // End query
      synchronized (stateLock)
      {
        // The finally block always disconnects and returns to state 0, so isIdle is true again
        // even after a failure.
        try
        {
          setConnected(false, true);
        }
        catch(WrappedException ignored)
        {
        }
        
        state = 0;
        endOperation();
      }

      // Check referral server
      if (referralServer.length() == 0)
        throw new WrappedException(125, "Can't find registrar server for domain. Please supply in the Server property.");
    }
  }

  /**
   * Returns What's generally returned from the second Whois server.
   * @return String with unformatted information about domain.
   */
  public String getOutput()
  {
    return output.toString();
  }

  /**
   * Returns the registrar Whois server returned from the first query. This is
   * usually only used internally, but returned just in case you need to know.
   * @return Domain registrar Whois server.
   */
  public String getReferralServer()
  {
    return referralServer;
  }

  /**
   * Specifies the registrar Whois server returned from the first query. This is
   * usually only used internally, but set just in case you need to passs a
   * custom value.
   * @param value Domain registrar Whois server.
   * @throws WrappedException
   */
  public void setReferralServer(String value) throws WrappedException
  {
    synchronized (stateLock)
    {
      // Settings cannot change while a query is running. A null value is stored as "".
      if (state != 0)
        throw new WrappedException(531, "Busy performing current action.");
      referralServer = (value != null ? value : "");
      referralFound = false;
    }
  }

  /**
   * Returns the Whois server to query for the domain name information you are
   * looking for. You can set the value to any Whois server you want -
   * specifying the default 'whois.internic.net' will automatically redirect to
   * the appropriate domain registrar.
   * @return Domain registrar Whois server.
   */
  public String getServer()
  {
    return server;
  }

  /**
   * Specifies the Whois server to query for the domain name information you
   * are looking for. You can set the value to any Whois server you want -
   * specifying the default 'whois.internic.net' will automatically redirect to
   * the appropriate domain registrar.
   * @param value Domain registrar Whois server.
   * @throws WrappedException
   */
  public void setServer(String value) throws WrappedException
  {
    synchronized (stateLock)
    {
      if (state != 0)
        throw new WrappedException(531, "Busy performing current action.");
      server = (value != null ? value : "");
    }
  }
  
  public int getTimeout()
  {
    return getTimeoutValue();
  }
  
  public void setTimeout(int value) throws WrappedException
  {
    setTimeoutValue(value);
  }

  @Override
  public void onError(int errorCode, String description)
  {
    if (listener != null)
      listener.fireError(errorCode, description);
  }
  @Override
  public void onRecord(String transId, int status, String message, String interim)
  {
    if (listener != null)
      listener.fireRecord(transId, status, message);
  }
  @Override
  public void onWarning(int warningCode, String description)
  {
    if (listener != null)
      listener.fireWarning(warningCode, description);
  }
  @Override
  public void onInfo(int errorCode, String description)
  {
    if (listener != null)
      listener.fireInfo(errorCode, description);
  }
}
