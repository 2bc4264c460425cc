package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class WhoisClientTest {
  private ServerSocket server;
  private final List<String> requests = new ArrayList<String>();
  private final List<String> hosts = new ArrayList<String>();

  /** Serves one scripted answer per connection: reads the request line, answers, closes. */
  private int serve(final String... answers) throws Exception {
    server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    Thread t = new Thread() {
      @Override
      public void run() {
        try {
          for (String answer : answers) {
            Socket s = server.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (requests) {
              requests.add(in.readLine());
            }
            OutputStream out = s.getOutputStream();
            out.write(answer.getBytes(StandardCharsets.UTF_8));
            s.close();
          }
        } catch (Exception ignored) {
        }
      }
    };
    t.setDaemon(true);
    t.start();
    return server.getLocalPort();
  }

  /** A client that sends every host name to the local server, recording the names. */
  private WhoisClient client(int port) {
    WhoisClient client = new WhoisClient(null, null) {
      @Override
      public void setRemoteHost(String host) {
        hosts.add(host);
        super.setRemoteHost("localhost");
      }
    };
    client.setRemotePort(port);
    return client;
  }

  @After
  public void close() throws Exception {
    server.close();
  }

  @Test
  public void referralsFromBothLabelsAreReadWhole() throws Exception {
    int port = serve("% IANA WHOIS server\r\nrefer: whois.verisign-grs.com\r\n",
        "Domain Name: EXAMPLE.COM\r\nRegistrar: Test\r\n",
        "Registrar WHOIS Server: whois.example.org\r\n", "done\r\n");
    WhoisClient client = client(port);
    client.setServer("whois.iana.org");
    client.query("example.com");
    assertEquals("whois.verisign-grs.com", client.getReferralServer());
    assertEquals("Domain Name: EXAMPLE.COM\r\nRegistrar: Test\r\n", client.getOutput());

    client = client(port);
    client.query("example.com");
    assertEquals("whois.example.org", client.getReferralServer());
    assertEquals("[example.com, example.com, domain example.com, example.com]", requests.toString());
    assertEquals("[whois.iana.org, whois.verisign-grs.com, whois.internic.net, whois.example.org]", hosts.toString());
    assertTrue(client.isIdle());
  }

  @Test
  public void noReferralFailsWith125AndLeavesClientIdle() throws Exception {
    WhoisClient client = client(serve("No match for domain.\r\n"));
    try {
      client.query("example.com");
      fail();
    } catch (WrappedException e) {
      assertEquals(125, e.getCode());
    }
    assertTrue(client.isIdle());
  }

  @Test
  public void aSecondQueryAsksForItsOwnReferral() throws Exception {
    WhoisClient client = client(serve("Whois Server: whois.a.org\r\n", "a\r\n",
        "Whois Server: whois.b.org\r\n", "b\r\n"));
    client.query("example.com");
    client.query("example.net");
    assertEquals("whois.b.org", client.getReferralServer());
    assertEquals("b\r\n", client.getOutput());
    assertEquals("[whois.internic.net, whois.a.org, whois.internic.net, whois.b.org]", hosts.toString());
  }
}
