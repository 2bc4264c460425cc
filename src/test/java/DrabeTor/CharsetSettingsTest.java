package DrabeTor;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CharsetSettingsTest {
  final Environment env = new Environment();
  final CharsetSettings session = new CharsetSettings(new ClientConnection() {
    public void send(byte[] buffer, int offset, int length, int flags) {}
    public int getId() { return 1; }
    public String getHost() { return "localhost"; }
    public int getPort() { return 3306; }
    public String getDatabase() { return "dev"; }
    public boolean isConnected() { return true; }
    public void disconnect() {}
  }, new ConnectionAdapter(new ConnectionAdapter.Server("harperdb")), env, null, null);

  @Test
  public void unknownCharsetsGiveTheDefaultAndEightBits() {
    env.settings.put(PropertyKeys.CHARSET, "klingon");
    assertEquals(Collation.DEFAULT_CHARSET, session.getCharset());
    assertEquals(8, session.getCharsetWidth());
    assertEquals(Collation.DEFAULT_CHARSET, session.getClientCharset());
    assertEquals(8, session.getClientCharsetWidth());
    env.settings.put(PropertyKeys.CHARSET, "ascii_general_ci");
    assertEquals(StandardCharsets.US_ASCII, session.getCharset());
    assertEquals(7, session.getCharsetWidth());
  }

  @Test
  public void clientCharsetFallsBackWhenNoneIsNamed() {
    env.settings.put(PropertyKeys.FALLBACK_CHARSET, "latin1");
    env.settings.put(PropertyKeys.NATIONAL_CHARSET, "");
    assertEquals(Charset.forName("windows-1252"), session.getClientCharset());
    env.settings.put(PropertyKeys.NATIONAL_CHARSET, "ascii");
    assertEquals(StandardCharsets.US_ASCII, session.getClientCharset());
    assertEquals(7, session.getClientCharsetWidth());
  }
}
