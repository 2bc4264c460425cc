package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class BlockTransformTest {
  static byte[] bytes(String hex) {
    return CipherSpecTest.bytes(hex);
  }

  @Test
  public void decryptorsGiveKnownAnswers() throws Exception {
    byte[] aesKey = bytes("000102030405060708090a0b0c0d0e0f");
    byte[] aesPlain = bytes("00112233445566778899aabbccddeeff");
    assertArrayEquals(aesPlain, new CipherMode(aesKey, new byte[16], 2, 1, 128)
        .doFinal(bytes("69c4e0d86a7b0430d8cdb78070b4c55a"), 0, 16));
    assertArrayEquals(aesPlain, new BlockDecoder(aesKey, new byte[16], 2, 1, 16, 128)
        .doFinal(bytes("69c4e0d86a7b0430d8cdb78070b4c55a"), 0, 16));
    assertArrayEquals(bytes("0000000100020003"), new KeyedBlockCipher(bytes("00010002000300040005000600070008"),
        new byte[8], 2, 1, 64).doFinal(bytes("11fbed2b01986de5"), 0, 8));
    assertArrayEquals(new byte[8], new PackedIntBlock(new byte[16], new byte[8], 2, 1, 64)
        .doFinal(bytes("41ea3a0a94baa940"), 0, 8));

    byte[] chachaKey = bytes("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
    byte[] text = "Ladies and Gentlemen of the class of '99: If I".getBytes("US-ASCII");
    byte[] sealed = new KeyedCipherStream(chachaKey, bytes("000000000000004a00000000"), 2, 1, 1)
        .doFinal(text, 0, text.length);
    assertEquals("6e2e359a2568f98041ba0728dd0d6981", DigestAndRandomTest.hex(sealed).substring(0, 32));
  }

  @Test
  public void chainingModesMatchTheJdk() throws Exception {
    byte[] key = bytes("000102030405060708090a0b0c0d0e0f");
    byte[] iv = bytes("0f0e0d0c0b0a09080706050403020100");
    byte[] plain = "0123456789abcdef0123456789abcdefXYZ".getBytes("US-ASCII");
    String[] jdk = { "AES/CBC/PKCS5Padding", "AES/OFB/NoPadding", "AES/CFB8/NoPadding" };
    int[][] modes = { { 1, 2, 128 }, { 3, 1, 128 }, { 4, 1, 8 } };
    for (int i = 0; i < jdk.length; i++) {
      Cipher cipher = Cipher.getInstance(jdk[i]);
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      byte[] sealed = cipher.doFinal(plain);
      CipherMode transform = new CipherMode(key, iv, modes[i][0], modes[i][1], modes[i][2]);
      byte[] out = new byte[sealed.length];
      int n = transform.processBytes(sealed, 0, 20, out, 0);
      byte[] rest = transform.doFinal(sealed, 20, sealed.length - 20);
      System.arraycopy(rest, 0, out, n, rest.length);
      assertArrayEquals(jdk[i], plain, java.util.Arrays.copyOf(out, n + rest.length));
    }
  }

  @Test
  public void paddedCfb8DecryptTakesAChunkShorterThanABlock() throws Exception {
    byte[] key = bytes("000102030405060708090a0b0c0d0e0f");
    byte[] iv = bytes("0f0e0d0c0b0a09080706050403020100");
    byte[] plain = "0123456789abcdefXYZ".getBytes("US-ASCII");
    Cipher cipher = Cipher.getInstance("AES/CFB8/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    byte[] sealed = cipher.doFinal(plain);
    CipherMode transform = new CipherMode(key, iv, 4, 2, 8);
    byte[] out = new byte[sealed.length];
    int n = transform.processBytes(sealed, 0, 5, out, 0);
    byte[] rest = transform.doFinal(sealed, 5, sealed.length - 5);
    System.arraycopy(rest, 0, out, n, rest.length);
    assertArrayEquals(plain, java.util.Arrays.copyOf(out, n + rest.length));
  }

  @Test
  public void cipherStreamTaskDecryptsRc2Cfb8() throws Exception {
    byte[] key = bytes("00112233445566778899aabbccddeeff");
    byte[] iv = bytes("0102030405060708");
    Cipher cipher = Cipher.getInstance("RC2/CFB8/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC2"), new IvParameterSpec(iv));
    byte[] plain = "eleven byte".getBytes("US-ASCII");
    assertArrayEquals(plain, new CipherStreamTask(key, iv, 4, 1).doFinal(cipher.doFinal(plain), 0, plain.length));
  }

  @Test
  public void encryptedInputStreamReadsDecipheredPages() throws Exception {
    byte[] key = bytes("00112233445566778899aabbccddeeff");
    byte[] page = "8 bytes!".getBytes("US-ASCII");
    BlockTransforms.inverse(page, BlockTransforms.toInts(key));
    EncryptedInputStream in = new EncryptedInputStream(key, page, 0, 8, 8);
    byte[] read = new byte[8];
    assertEquals(8, in.read(read));
    assertEquals("8 bytes!", new String(read, "US-ASCII"));
    assertEquals(-1, in.read());
  }
}
