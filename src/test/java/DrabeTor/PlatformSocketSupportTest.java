package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.InetAddress;
import java.net.MulticastSocket;

import org.junit.Test;

public class PlatformSocketSupportTest {
  @Test
  public void multicastSocketBindsToTheGivenAddressWithTheReuseFlag() throws Exception {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    MulticastSocket s = new PlatformSocketSupport().createMulticastSocket(loopback, 0, false);
    try {
      assertEquals(loopback, s.getLocalAddress());
      assertFalse(s.getReuseAddress());
    } finally {
      s.close();
    }
  }
}
