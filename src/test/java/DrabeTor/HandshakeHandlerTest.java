package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.junit.Test;

public class HandshakeHandlerTest {
  final ByteArrayOutputStream toClient = new ByteArrayOutputStream();
  final ByteArrayOutputStream received = new ByteArrayOutputStream();

  @Test
  public void serverHandshakeCarriesDataBothWays() throws Exception {
    File store = File.createTempFile("tls", ".p12");
    store.delete();
    Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
        "-genkeypair", "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost", "-keystore", store.getPath(),
        "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret").inheritIO().start();
    assertEquals(0, keytool.waitFor());
    store.deleteOnExit();
    HandshakeHandler server = new HandshakeHandler(new ClientConnection() {
      public void send(byte[] buffer, int offset, int length, int flags) {
        toClient.write(buffer, offset, length);
      }

      public int getId() {
        return 1;
      }

      boolean connected = true;

      public String getHost() {
        return "localhost";
      }

      public int getPort() {
        return 443;
      }

      public String getDatabase() {
        return "";
      }

      public boolean isConnected() {
        return connected;
      }

      public void disconnect() {
        connected = false;
      }
    }, config(store.getPath()));
    server.setListener(new DataListener() {
      public void onData(byte[] data, int offset, int length) {
        received.write(data, offset, length);
      }

      public void onData(int status, long durationMs, int operationType, byte[] payload) {
      }
    });
    server.startHandshake();

    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, new TrustManager[] { new X509TrustManager() {
      public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String type) {
      }

      public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String type) {
      }

      public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return new java.security.cert.X509Certificate[0];
      }
    } }, null);
    SSLEngine client = context.createSSLEngine("localhost", 443);
    client.setUseClientMode(true);
    client.beginHandshake();
    ByteBuffer app = ByteBuffer.allocate(1 << 16);
    for (int step = 0; step < 50 && client.getHandshakeStatus() != HandshakeStatus.NOT_HANDSHAKING; step++)
      pump(client, server, null, app);
    assertEquals(HandshakeStatus.NOT_HANDSHAKING, client.getHandshakeStatus());

    pump(client, server, ByteBuffer.wrap("ping".getBytes("US-ASCII")), app);
    assertEquals("ping", received.toString("US-ASCII"));
    server.handleInbound("pong".getBytes("US-ASCII"), 0, 4);
    app.clear();
    for (int step = 0; step < 5 && app.position() == 0; step++)
      pump(client, server, null, app);
    assertEquals("pong", new String(app.array(), 0, app.position(), "US-ASCII"));
  }

  @Test(timeout = 10000)
  public void sendingBeforeTheHandshakeFailsInsteadOfHanging() throws Exception {
    TlsEngine engine = new TlsEngine(null, null);
    engine.setClientMode(false);
    engine.startServer();
    try {
      engine.send("ping".getBytes("US-ASCII"), 0, 4, 1);
      fail();
    } catch (WrappedException expected) {
      assertEquals(301, expected.getCode());
    }
  }

  ByteBuffer fromServer = ByteBuffer.allocate(0);

  /** One step of the client: sends what it has to the handler, or reads what the handler sent. */
  void pump(SSLEngine client, HandshakeHandler server, ByteBuffer data, ByteBuffer app) throws Exception {
    Runnable task;
    while ((task = client.getDelegatedTask()) != null)
      task.run();
    if (data != null || client.getHandshakeStatus() == HandshakeStatus.NEED_WRAP) {
      ByteBuffer net = ByteBuffer.allocate(1 << 16);
      client.wrap(data != null ? data : ByteBuffer.allocate(0), net);
      server.handleHandshake(net.array(), 0, net.position());
    } else {
      ByteBuffer joined = ByteBuffer.allocate(fromServer.remaining() + toClient.size());
      joined.put(fromServer).put(toClient.toByteArray()).flip();
      toClient.reset();
      fromServer = joined;
      client.unwrap(fromServer, app);
    }
  }

  static ClientConfig config(final String store) {
    return new ClientConfig() {
      public CertificateSettings getCertificateSettings() {
        return new CertificateSettings() {
          public String getStore() {
            return store;
          }

          public String getStoreType() {
            return "PKCS12";
          }

          public String getStorePassword() {
            return "secret";
          }

          public String getSubject() {
            return "CN=localhost";
          }
        };
      }

      public String[] getProtocols() {
        return null;
      }

      public String[] getCipherSuites() {
        return null;
      }

      public void reportError(int connectionId, int code, String message) {
      }

      public void log(int connectionId, String message) {
      }
    };
  }
}
