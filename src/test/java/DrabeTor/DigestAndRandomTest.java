package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import org.junit.Test;

public class DigestAndRandomTest {
  static String hex(byte[] b) {
    return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
  }

  static final byte[] ABC = { 'a', 'b', 'c' };

  @Test
  public void digestsGiveKnownAnswers() throws Exception {
    Sha1Digest sha1 = new Sha1Digest();
    sha1.update(ABC, 0, 3);
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(sha1.doFinal()));

    Sha224Digest2 hmac = new Sha224Digest2("key".getBytes("US-ASCII"));
    byte[] msg = "The quick brown fox jumps over the lazy dog".getBytes("US-ASCII");
    hmac.update(msg, 0, msg.length);
    assertEquals("88ff8b54675d39b8f72322e65ff945c52d96379988ada25639747e69", hex(hmac.doFinal()));

    Sha512224Digest sha512224 = new Sha512224Digest();
    sha512224.update(ABC, 0, 3);
    assertEquals("4634270f707b6a54daae7530460842e20e37ed265ceee9a43e8924aa", hex(sha512224.doFinal()));
  }

  @Test
  public void clonedDigestsContinueIndependently() throws Exception {
    Sha384Digest sha384 = new Sha384Digest();
    sha384.update(ABC, 0, 1);
    Sha384Digest copy = (Sha384Digest) sha384.clone();
    sha384.update(ABC, 1, 2);
    copy.update(ABC, 1, 2);
    String abc = "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7";
    assertEquals(abc, hex(sha384.doFinal()));
    assertEquals(abc, hex(copy.doFinal()));

    Sha512224Digest sha = new Sha512224Digest();
    byte[] data = new byte[200];
    sha.update(data, 0, 150);
    Sha512224Digest shaCopy = (Sha512224Digest) sha.clone();
    sha.update(data, 150, 50);
    shaCopy.update(data, 150, 50);
    byte[] expected = java.security.MessageDigest.getInstance("SHA-512/224").digest(data);
    assertArrayEquals(expected, sha.doFinal());
    assertArrayEquals(expected, shaCopy.doFinal());
  }

  @Test
  public void randomGeneratorFollowsReferenceIsaac() {
    RandomGenerator random = new RandomGenerator();
    int[] expected = { 0x71d71fd2, 0xb54adae7, 0xd4788559, 0xc36129fa };
    for (int i = 0; i < expected.length; i++)
      assertEquals(expected[i], random.nextInt());
  }
}
