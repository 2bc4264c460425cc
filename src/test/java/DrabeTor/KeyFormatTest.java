package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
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

  private static byte[] tlv(int tag, byte[]... parts) {
    DerWriter out = new DerWriter();
    for (byte[] part : parts)
      out.write(part);
    out.wrap(tag);
    return out.toByteArray();
  }

  private static byte[] unsigned(java.math.BigInteger value) {
    byte[] b = value.toByteArray();
    return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
  }

  @Test
  public void encryptedKeyLoaderReadsPkcs8EcKeysWithNamedOrExplicitCurves() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
    generator.initialize(new ECGenParameterSpec("secp256r1"));
    ECPrivateKey jdk = (ECPrivateKey) generator.generateKeyPair().getPrivate();
    byte[] pkcs8 = jdk.getEncoded();
    EncryptedKeyLoader named = new EncryptedKeyLoader(pkcs8, null);
    assertEquals(jdk, named.privateKeyObject);
    assertEquals("1.2.840.10045.3.1.7", named.curveName);

    // The same key with its curve spelled out: the JDK matches it to P-256.
    ECParameterSpec p = jdk.getParams();
    byte[] domain = tlv(0x30, new byte[] { 2, 1, 1 },
        tlv(0x30, CipherSpecTest.bytes("06072a8648ce3d0101"),
            tlv(2, ((java.security.spec.ECFieldFp) p.getCurve().getField()).getP().toByteArray())),
        tlv(0x30, tlv(4, unsigned(p.getCurve().getA())), tlv(4, unsigned(p.getCurve().getB()))),
        tlv(4, new byte[] { 4 }, unsigned(p.getGenerator().getAffineX()), unsigned(p.getGenerator().getAffineY())),
        tlv(2, p.getOrder().toByteArray()), new byte[] { 2, 1, 1 });
    byte[] explicit = tlv(0x30, new byte[] { 2, 1, 0 },
        tlv(0x30, CipherSpecTest.bytes("06072a8648ce3d0201"), domain), Arrays.copyOfRange(pkcs8, pkcs8[1] == (byte) 0x81 ? 27 : 26, pkcs8.length));
    EncryptedKeyLoader loader = new EncryptedKeyLoader(explicit, null);
    assertEquals(jdk, loader.privateKeyObject);
    assertEquals(Encoding.encode(ByteUtil.hash(CipherSpecTest.bytes("06082a8648ce3d030107"))), loader.curveName);
  }
}
