package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import org.junit.Test;

public class CipherSpecTest {
  static byte[] bytes(String hex) {
    byte[] b = new byte[hex.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  @Test
  public void aesEncryptsTheFips197VectorAndDecryptsIt() throws Exception {
    AesCipher aes = new AesCipher();
    aes.setKey(bytes("000102030405060708090a0b0c0d0e0f"));
    aes.setIv(new byte[16]);
    byte[] plain = bytes("00112233445566778899aabbccddeeff");
    byte[] encrypted = aes.createEncryptor().doFinal(plain, 0, 16);
    assertArrayEquals(bytes("69c4e0d86a7b0430d8cdb78070b4c55a"), encrypted);
    assertArrayEquals(plain, aes.createDecryptor().doFinal(encrypted, 0, 16));
  }

  @Test
  public void blockSpecRoundTripsAndRefusesIllegalKeys() throws Exception {
    BlockCipherSpec spec = new BlockCipherSpec();
    spec.generateKey();
    spec.generateIv();
    byte[] plain = "sixteen byte msg".getBytes("US-ASCII");
    byte[] encrypted = spec.createEncryptor().doFinal(plain, 0, plain.length);
    assertArrayEquals(plain, spec.createDecryptor().doFinal(encrypted, 0, encrypted.length));
    try {
      spec.setKey(new byte[17]);
      fail("a 136-bit key is outside 40..128");
    } catch (CryptoException expected) {
    }
  }

  @Test
  public void ideaSpecRoundTripsInEveryMode() throws Exception {
    IdeaCipher spec = new IdeaCipher();
    spec.setKey(bytes("00010002000300040005000600070008"));
    spec.setIv(new byte[8]);
    spec.mode = 2;
    assertArrayEquals(bytes("11fbed2b01986de5"), spec.createEncryptor().doFinal(bytes("0000000100020003"), 0, 8));
    byte[] plain = "a text that does not fill its last block".getBytes("US-ASCII");
    for (int mode = 1; mode <= 4; mode++) {
      spec.mode = mode;
      spec.padding = mode <= 2 ? 2 : 1;
      byte[] sealed = spec.createEncryptor().doFinal(plain, 0, plain.length);
      assertArrayEquals("mode " + mode, plain, spec.createDecryptor().doFinal(sealed, 0, sealed.length));
    }
  }

  @Test
  public void cipherConfigIsRc5WithTheIvAsBlock() throws Exception {
    CipherConfig spec = new CipherConfig();
    spec.setKey(bytes("915f4619be41b2516355a50110a9ce91"));
    spec.setIv(new byte[8]);
    spec.mode = 2;
    // Rivest's RC5-32/12/16 vector.
    assertArrayEquals(bytes("f7c013ac5b2b8952"), spec.createEncryptor().doFinal(bytes("21a5dbee154b8f6d"), 0, 8));
    spec.mode = 1;
    spec.padding = 2;
    spec.setIv(new byte[16]);
    byte[] plain = "a text longer than one block".getBytes("US-ASCII");
    byte[] sealed = spec.createEncryptor().doFinal(plain, 0, plain.length);
    assertArrayEquals(plain, spec.createDecryptor().doFinal(sealed, 0, sealed.length));
  }

  @Test
  public void sixtyFourBitBlockSpecEncryptsWithTea() throws Exception {
    AesCipherSpec spec = new AesCipherSpec();
    spec.setKey(new byte[16]);
    spec.generateIv();
    spec.mode = 2;
    byte[] sealed = spec.createEncryptor().doFinal(new byte[8], 0, 8);
    assertArrayEquals(bytes("41ea3a0a94baa940"), sealed);
    assertArrayEquals(new byte[8], spec.createDecryptor().doFinal(sealed, 0, 8));
  }

  @Test
  public void aeadChecksItsTag() throws Exception {
    AeadCipher gcm = AeadCipher.createAlgorithm(0);
    gcm.setKey(new byte[32]);
    gcm.setIv(new byte[12]);
    gcm.setAdditionalData("header".getBytes("US-ASCII"));
    byte[] plain = "authenticated".getBytes("US-ASCII");
    byte[] sealed = gcm.createEncryptor().doFinal(plain, 0, plain.length);
    byte[] body = Arrays.copyOf(sealed, plain.length);
    byte[] tag = Arrays.copyOfRange(sealed, plain.length, sealed.length);
    gcm.setNonce(tag);
    assertArrayEquals(plain, gcm.createDecryptor().doFinal(body, 0, body.length));
    tag[0] ^= 1;
    try {
      gcm.createDecryptor().doFinal(body, 0, body.length);
      fail("a changed tag must be refused");
    } catch (javax.crypto.AEADBadTagException expected) {
    }
    try {
      AeadCipher.createAlgorithm(2);
      fail();
    } catch (CryptoException expected) {
      assertEquals("Cryptographic algorithmId 2 is not supported.", expected.getMessage());
    }
  }
}
