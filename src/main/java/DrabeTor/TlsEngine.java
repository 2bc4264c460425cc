package DrabeTor;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * TLS over the JDK's SSLEngine: records to send go to the sink's writeRaw, decrypted application
 * data to its writeBytes. The callback is the adapter that drives the engine.
 */
class TlsEngine {
  private final ContentSink sink;
  private boolean clientMode = true;
  private KeyStore keyStore;
  private char[] keyPassword;
  private String[] protocols;
  private String[] cipherSuites;
  private boolean requireClientAuth;
  private SSLEngine engine;
  private ByteBuffer inbound = ByteBuffer.allocate(0);

  TlsEngine(ContentSink sink, TlsEngineCallback callback) {
    this.sink = sink;
  }

  public void setClientMode(boolean clientMode) {
    this.clientMode = clientMode;
  }

  /** Loads the store and keeps only the key entry whose alias or subject matches. */
  public void setCertificate(String store, String storeType, String password, String subject) {
    try {
      char[] pw = password == null ? new char[0] : password.toCharArray();
      KeyStore all = KeyStore.getInstance(storeType == null || storeType.length() == 0 ? KeyStore.getDefaultType() : storeType);
      FileInputStream in = new FileInputStream(store);
      try {
        all.load(in, pw);
      } finally {
        in.close();
      }
      keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      keyStore.load(null, null);
      for (Enumeration<String> e = all.aliases(); e.hasMoreElements();) {
        String alias = e.nextElement();
        if (!all.isKeyEntry(alias))
          continue;
        X509Certificate cert = (X509Certificate) all.getCertificate(alias);
        if ("*".equals(subject) || alias.equalsIgnoreCase(subject)
            || (cert != null && cert.getSubjectX500Principal().getName().contains(subject))) {
          keyStore.setKeyEntry(alias, all.getKey(alias, pw), pw, all.getCertificateChain(alias));
          keyPassword = pw;
          return;
        }
      }
      throw new WrappedException(280, "No certificate with subject " + subject + " in " + store + ".");
    } catch (java.io.IOException | java.security.GeneralSecurityException e) {
      throw new WrappedException(e, 280, "Could not load the certificate: " + e.getMessage());
    }
  }

  public void setProtocols(String[] protocols) {
    this.protocols = protocols;
  }

  public void setCipherSuites(String[] cipherSuites) {
    this.cipherSuites = cipherSuites;
  }

  public void setRequireClientAuth(boolean requireClientAuth) {
    this.requireClientAuth = requireClientAuth;
  }

  public void startServer() {
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      KeyManagerFactory kmf = null;
      if (keyStore != null) {
        kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, keyPassword);
      }
      context.init(kmf == null ? null : kmf.getKeyManagers(), null, null);
      engine = context.createSSLEngine();
      engine.setUseClientMode(clientMode);
      engine.setNeedClientAuth(requireClientAuth);
      if (protocols != null)
        engine.setEnabledProtocols(protocols);
      if (cipherSuites != null)
        engine.setEnabledCipherSuites(cipherSuites);
      engine.beginHandshake();
    } catch (java.security.GeneralSecurityException | SSLException e) {
      throw new WrappedException(e, 301, "TLS setup failed: " + e.getMessage());
    }
  }

  /** Encrypts application data into records. */
  public void send(byte[] buffer, int offset, int length, int flags) {
    ByteBuffer src = ByteBuffer.wrap(buffer, offset, length);
    boolean stalled = false;
    do {
      int before = src.position();
      wrap(src);
      if (src.position() != before) {
        stalled = false;
      } else if (stalled || engine.isOutboundDone()) {
        throw new WrappedException(301, "TLS engine cannot send application data now.");
      } else {
        // The wrap may only have sent handshake records or met a task; a renegotiation still
        // takes data, so try once more after the handshake has run.
        runHandshake();
        stalled = true;
      }
    } while (src.hasRemaining());
  }

  /** Takes records received from the peer; a partial record waits for the rest. */
  public void processRecord(byte[] buffer, int offset, int length) {
    ByteBuffer joined = ByteBuffer.allocate(inbound.remaining() + length);
    joined.put(inbound).put(buffer, offset, length).flip();
    inbound = joined;
    try {
      while (true) {
        ByteBuffer app = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        SSLEngineResult result = engine.unwrap(inbound, app);
        if (app.position() > 0)
          sink.writeBytes(app.array(), 0, app.position());
        runHandshake();
        if (result.getStatus() != SSLEngineResult.Status.OK || !inbound.hasRemaining())
          break;
      }
    } catch (SSLException e) {
      sink.writeCode(301, e.getMessage());
      throw new WrappedException(e, 301, "TLS error: " + e.getMessage());
    }
  }

  /** Runs the handshake's tasks and sends its records until it waits for the peer or is done. */
  private void runHandshake() {
    while (true) {
      SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
      if (status == SSLEngineResult.HandshakeStatus.NEED_TASK) {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null)
          task.run();
      } else if (status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
        wrap(ByteBuffer.allocate(0));
      } else {
        return;
      }
    }
  }

  private void wrap(ByteBuffer src) {
    try {
      ByteBuffer net = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
      engine.wrap(src, net);
      if (net.position() > 0)
        sink.writeRaw(net.array(), 0, net.position());
    } catch (SSLException e) {
      throw new WrappedException(e, 301, "TLS error: " + e.getMessage());
    }
  }
}
