package DrabeTor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A TCP client for line-based protocols. It connects to the remote host on the remote port
 * (43, whois, unless changed), sends bytes and reads the answer line by line into lastLine.
 * Each line read is reported to onRecord; socket failures go to onError and are thrown as
 * WrappedException, and the end of the stream is thrown as code 32000.
 */
public abstract class TcpLineClient {
  protected final Object stateLock = new Object();
  protected String currentRequest = "";
  protected String lastLine = "";
  private String remoteHost = "";
  private int remotePort = 43;
  /** Seconds to wait for a connection or a read; 0 waits without limit. */
  private int timeout = 60;
  private boolean lineMode = false;
  private Socket socket;
  private InputStream input;

  public TcpLineClient(Object cb, Object parent) {
  }

  /** Returns the client's settings to their defaults. */
  public abstract void reset();

  public abstract void onError(int errorCode, String description);

  public abstract void onRecord(String transId, int status, String message, String interim);

  public abstract void onWarning(int warningCode, String description);

  public abstract void onInfo(int infoCode, String description);

  /** In line mode readLine returns one line without its CRLF; otherwise whatever has arrived. */
  public void setLineMode(boolean value) {
    lineMode = value;
  }

  /** An empty request is not sent; the caller is warned instead. */
  public void handleEmptyRequest() {
    onWarning(0, "Empty request: nothing was sent.");
  }

  public void beginOperation() {
    lastLine = "";
  }

  public void endOperation() {
    currentRequest = "";
  }

  public void setRemoteHost(String host) {
    remoteHost = host;
  }

  public void setRemotePort(int port) {
    remotePort = port;
  }

  /** Connects or disconnects. Both are synchronous, so wait is always met. */
  public void setConnected(boolean connect, boolean wait) {
    if (connect)
      connect();
    else
      disconnect();
  }

  public void connect() {
    disconnect();
    try {
      Socket s = new Socket();
      s.connect(new InetSocketAddress(remoteHost, remotePort), timeout * 1000);
      s.setSoTimeout(timeout * 1000);
      socket = s;
      input = new BufferedInputStream(s.getInputStream());
    } catch (IOException e) {
      throw fail("Cannot connect to " + remoteHost + ":" + remotePort + ": " + e.getMessage());
    }
    onInfo(0, "Connected to " + remoteHost + ":" + remotePort + ".");
  }

  private void disconnect() {
    if (socket == null)
      return;
    try {
      socket.close();
    } catch (IOException e) {
      onWarning(0, "Error closing the connection: " + e.getMessage());
    }
    socket = null;
    input = null;
    onInfo(0, "Disconnected from " + remoteHost + ".");
  }

  public boolean isConnected() {
    return socket != null;
  }

  public void send(byte[] data) {
    if (socket == null)
      throw fail("Not connected.");
    try {
      socket.getOutputStream().write(data);
      socket.getOutputStream().flush();
    } catch (IOException e) {
      throw fail(e.getMessage());
    }
  }

  /**
   * Reads the next line (or chunk, outside line mode) into lastLine. When the server has closed
   * the connection and nothing is left, the client disconnects and throws code 32000.
   */
  public void readLine() {
    if (input == null)
      throw new WrappedException(32000, "Connection closed.");
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    try {
      int b;
      if (lineMode) {
        while ((b = input.read()) != -1 && b != '\n')
          line.write(b);
      } else {
        byte[] buf = new byte[4096];
        b = input.read(buf);
        if (b > 0)
          line.write(buf, 0, b);
      }
      if (b == -1 && line.size() == 0) {
        disconnect();
        throw new WrappedException(32000, "Connection closed.");
      }
    } catch (IOException e) {
      throw fail(e.getMessage());
    }
    String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
    if (lineMode && text.endsWith("\r"))
      text = text.substring(0, text.length() - 1);
    lastLine = text;
    onRecord(currentRequest, 0, lastLine, null);
  }

  public int getTimeoutValue() {
    return timeout;
  }

  public void setTimeoutValue(int value) {
    timeout = value;
  }

  private WrappedException fail(String message) {
    onError(301, message);
    return new WrappedException(301, message);
  }
}
