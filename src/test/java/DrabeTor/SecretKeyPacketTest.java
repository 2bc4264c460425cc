package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import org.junit.Test;

public class SecretKeyPacketTest {
  static RsaKey rsaKey() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    RSAPrivateCrtKey jdk = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
    RsaKey key = new RsaKey();
    key.modulus = PgpUtils.toMpiBytes(jdk.getModulus());
    key.publicExponent = PgpUtils.toMpiBytes(jdk.getPublicExponent());
    key.privateExponent = PgpUtils.toMpiBytes(jdk.getPrivateExponent());
    key.primeP = PgpUtils.toMpiBytes(jdk.getPrimeP());
    key.primeQ = PgpUtils.toMpiBytes(jdk.getPrimeQ());
    return key;
  }

  @Test
  public void secretKeyEncryptsAndDecryptsWithItsPassword() throws Exception {
    RsaKey key = rsaKey();
    for (int algorithm : new int[] { 7, 1 }) {
      SecretKeyPacket packet = new SecretKeyPacket();
      packet.setKey(key);
      packet.setSymmetricAlgorithm(algorithm);
      packet.encryptKey("pass phrase");
      // The public part: version, time, algorithm, then n and e with their bit counts.
      assertEquals(6 + 2 + key.modulus.length + 2 + key.publicExponent.length, packet.getDataLength());
      packet.setMpiD(new byte[0], 0);
      packet.decryptSecretData("pass phrase");
      RsaKey back = (RsaKey) packet.decryptKey("pass phrase");
      assertArrayEquals(key.privateExponent, back.privateExponent);
      assertArrayEquals(key.primeQ, back.primeQ);
      try {
        packet.decryptSecretData("wrong");
        fail("a wrong password must be refused");
      } catch (WrappedException expected) {
        assertEquals(122, expected.getCode());
      }
    }
  }

  @Test
  public void s2kDerivesTheRfc4880Key() throws Exception {
    S2kSpecifier s2k = new S2kSpecifier();
    s2k.type = 1;
    s2k.hashAlgorithm = 2;
    s2k.salt = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
    Tally key = new Tally();
    s2k.deriveKey(key, "pw", 256);
    java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
    byte[] first = sha1.digest(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 'p', 'w' });
    byte[] second = sha1.digest(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 'p', 'w' });
    byte[] expected = new byte[32];
    System.arraycopy(first, 0, expected, 0, 20);
    System.arraycopy(second, 0, expected, 20, 12);
    assertArrayEquals(expected, key.getBuffer());
  }
}
