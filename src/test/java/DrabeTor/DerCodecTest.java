package DrabeTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.security.auth.x500.X500Principal;
import org.junit.Test;

public class DerCodecTest {
  static byte[] encode(BerElement element) {
    DerWriter out = new DerWriter();
    element.encode(out);
    return out.toByteArray();
  }

  @Test
  public void pssParametersRoundTrip() {
    String sha256 = "2.16.840.1.101.3.4.2.1";
    byte[] der = encode(new PssParameters(sha256, sha256, -1));
    assertEquals("3035a00d300b0609608648016503040201a11a301806092a864886f70d010108300b0609608648016503040201"
        + "a203020120a303020101", DigestAndRandomTest.hex(der));
    PssParameters back = new PssParameters();
    back.load(der);
    assertEquals(sha256, back.hashAlgorithm.algorithm.oid);
    assertEquals(sha256, back.maskGenAlgorithm.hashAlgorithm.algorithm.oid);
    assertEquals(32, back.saltLength.value);
  }

  @Test
  public void sequenceOfIntegersRoundTrips() {
    SequenceCodec codec = new SequenceCodec();
    codec.leftEncoder.value = -129;
    codec.rightEncoder.value = 65537;
    byte[] der = encode(codec);
    assertEquals("30090202ff7f0203010001", DigestAndRandomTest.hex(der));
    SequenceCodec back = new SequenceCodec();
    assertEquals(der.length, back.parse(der, 0));
    assertEquals(-129, back.leftEncoder.value);
    assertEquals(65537, back.rightEncoder.value);
  }

  @Test
  public void distinguishedNameReencodesAsParsed() {
    byte[] name = new X500Principal("CN=Test, O=Acme, C=US").getEncoded();
    RdnSequenceType rdns = new RdnSequenceType();
    assertEquals(name.length, rdns.parse(name, 0));
    assertEquals(3, rdns.childCount());
    assertArrayEquals(name, encode(rdns));
  }

  @Test
  public void certAttributeParsesUpnAndRefusesUnknownIdentifiers() throws Exception {
    CertAttributeParser upn = new CertAttributeParser();
    upn.attrtype.oid = "1.3.6.1.4.1.311.20.2.3";
    NameAttributeValue value = new NameAttributeValue();
    value.content = "user@example.com".getBytes("UTF-8");
    upn.attrvalue.inner = value;
    byte[] der = encode(upn);
    CertAttributeParser back = new CertAttributeParser();
    back.parse(der, 0);
    assertEquals("user@example.com", new String(back.attrvalue.inner.content, "UTF-8"));

    der[8] = 7;
    try {
      new CertAttributeParser().parse(der, 0);
      fail("an unknown identifier must be refused");
    } catch (WrappedException expected) {
      assertEquals(224, expected.getCode());
    }
  }
}
