package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class ProcessingStreamTest {
  @Test
  public void processingStreamWritesChunks() throws Exception {
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    ProcessingOutputStream out = new ProcessingOutputStream(wire);
    out.outputSink.setChunked(true);
    out.write("ping".getBytes("US-ASCII"));
    out.write("!".getBytes("US-ASCII"));
    out.close();
    assertEquals("4\r\nping\r\n1\r\n!\r\n0\r\n\r\n", wire.toString("US-ASCII"));
  }

  @Test
  public void encryptionStepWritesTheEncryptedData() throws Exception {
    final byte[] key = CipherSpecTest.bytes("000102030405060708090a0b0c0d0e0f");
    final byte[] iv = new byte[16];
    TranslateStep step = new TranslateStep("step data".getBytes("US-ASCII"));
    new EncryptionStep(new EncryptionProvider() {
      public byte[] getKey() {
        return key;
      }

      public byte[] getIv() {
        return iv;
      }
    }, step).process();
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    assertArrayEquals("step data".getBytes("US-ASCII"), cipher.doFinal(step.getOutput().toByteArray()));
  }
}
