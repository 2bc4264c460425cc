package DrabeTor;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

/**
 * Builds an EC private key from the parts of a PKCS#8 PrivateKeyInfo: key holds the DER of the
 * curve, which the JDK gives from a named curve (readKeyNamed) or matches to explicit prime-field
 * parameters (readKey); loadKey hands the private key data with that curve to the JDK's factory.
 */
abstract class KeyLoaderBase extends KeyDataBase {
  protected byte[] key;
  protected String curveName;

  private static byte[] encodeCurve(Object spec) {
    try {
      AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
      if (spec instanceof String)
        params.init(new ECGenParameterSpec((String)spec));
      else
        params.init((ECParameterSpec)spec);
      return params.getEncoded();
    } catch (Exception e) {
      throw new WrappedException(e, 280, "Unknown elliptic curve.");
    }
  }

  /** The content of a SpecifiedECDomain: version, field, curve, base point, order and cofactor. */
  protected byte[] readKey(byte[] domain) {
    DerReader in = new DerReader(domain);
    in.skip();
    DerReader field = new DerReader(in.readBytes());
    field.skip();
    BigInteger p = new BigInteger(1, field.readBytes());
    DerReader curve = new DerReader(in.readBytes());
    BigInteger a = new BigInteger(1, curve.readBytes());
    BigInteger b = new BigInteger(1, curve.readBytes());
    byte[] g = in.readBytes();
    int n = (g.length - 1) / 2;
    ECPoint base = new ECPoint(new BigInteger(1, Arrays.copyOfRange(g, 1, 1 + n)),
        new BigInteger(1, Arrays.copyOfRange(g, 1 + n, g.length)));
    BigInteger order = new BigInteger(1, in.readBytes());
    int cofactor = new BigInteger(1, in.readBytes()).intValue();
    return encodeCurve(new ECParameterSpec(new EllipticCurve(new ECFieldFp(p), a, b), base, order, cofactor));
  }

  protected byte[] readKeyNamed(String name) {
    return encodeCurve(name);
  }

  /** keyData is an ECPrivateKey; the password names the provider, as in RsaKeyData.buildKeys. */
  protected void loadKey(byte[] keyData, String password, String name) {
    DerWriter algorithm = new DerWriter();
    ObjectIdentifier ecPublicKey = new ObjectIdentifier();
    ecPublicKey.oid = "1.2.840.10045.2.1";
    ecPublicKey.encode(algorithm);
    algorithm.write(key);
    algorithm.wrap(0x30);
    DerWriter octets = new DerWriter();
    octets.write(keyData);
    octets.wrap(4);
    DerWriter info = new DerWriter();
    info.write(new byte[] { 2, 1, 0 });
    info.write(algorithm.toByteArray());
    info.write(octets.toByteArray());
    info.wrap(0x30);
    try {
      privateKeyObject = getKeyFactory("EC", password).generatePrivate(new PKCS8EncodedKeySpec(info.toByteArray()));
    } catch (Exception e) {
      throw new WrappedException(e, 280, "Error decoding key: password was incorrect.");
    }
    curveName = name;
  }
}
