package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import org.junit.Test;

public class KeyFormatTest {
  @Test
  public void rsaKeysReadFromJdkEncodings() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    RsaKeyParser pub = new RsaKeyParser(pair.getPublic().getEncoded(), "unused");
    assertEquals(pair.getPublic(), pub.publicKeyObject);
    assertEquals(1024, pub.getKeySize());
    RsaPrivateKey priv = new RsaPrivateKey(pair.getPrivate().getEncoded(), "unused");
    assertEquals(pair.getPrivate(), priv.privateKeyObject);
  }

  @Test
  public void edDsaUsesTheNamedProviderOnlyWhenInstalled() throws Exception {
    byte[] spki = KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPublic().getEncoded();
    byte[] raw = Arrays.copyOfRange(spki, 12, 44);
    EdDsaKey viaProvider = new EdDsaKey(3, raw, null, "Ed25519", "SunEC");
    assertTrue(!(viaProvider.publicKeyObject instanceof PublicEdKeyImpl));
    assertArrayEquals(spki, viaProvider.publicKeyObject.getEncoded());
    EdDsaKey builtIn = new EdDsaKey(3, raw, null, "Ed25519", "NoSuchProvider");
    assertEquals(256, builtIn.getKeySize());
    assertArrayEquals(spki, builtIn.publicKeyObject.getEncoded());
  }

  @Test
  public void ecPublicKeyEncodesLikeTheJdk() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
    generator.initialize(new ECGenParameterSpec("secp256r1"));
    ECPublicKey jdk = (ECPublicKey) generator.generateKeyPair().getPublic();
    EcPublicKey key = new EcPublicKey(jdk.getW().getAffineX(), jdk.getW().getAffineY(), jdk.getParams(), "P-256");
    assertArrayEquals(jdk.getEncoded(), key.getEncoded());
  }
}
