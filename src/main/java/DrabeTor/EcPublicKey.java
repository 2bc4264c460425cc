package DrabeTor;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/**
 * EC public key built from affine coordinates plus a curve name.
 */
class EcPublicKey implements ECPublicKey {

    private ECPoint point;
    private ECParameterSpec params;
    private java.lang.String curveName;

    public EcPublicKey(BigInteger x, BigInteger y, ECParameterSpec params, java.lang.String curveName) {
        this.point = new ECPoint(x,y);
        this.params = params;
        this.curveName = curveName;
    }

    public ECPoint getW() {
        return this.point;
    }

    public java.lang.String getAlgorithm() {
        return "ECC";
    }

    public java.lang.String getFormat() {
        return "";
    }

    /**
     * The curve name picks the id used to encode the point, and the result is wrapped in a key
     * info structure.
     */
    public byte[] getEncoded() {
        //converting point to bytes
        int id = EcCurveUtil.fieldSizeOf(this.curveName);
        // toByteArray gives a signed, minimal-length form, so a coordinate can carry a leading
        // zero byte or be shorter than the field size.
        byte[] encodedKey = EcPointEncoder.encode(this.point.getAffineX().toByteArray(),this.point.getAffineY().toByteArray(),id);
        EcKeyInfo asn1PK = new EcKeyInfo();
        asn1PK.curveName = this.curveName;
        asn1PK.publicKey = encodedKey;
        return asn1PK.getEncoded();
    }

    public ECParameterSpec getParams() {
        return this.params;
    }

    /**
     * Two keys are equal when their coordinates and curve name match; params are not compared.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EcPublicKey)) {
            return false;
        }
        EcPublicKey otherEc = (EcPublicKey) other;
        return this.point.getAffineX().equals(otherEc.point.getAffineX()) && this.point.getAffineY().equals(otherEc.point.getAffineY()) && this.curveName.equals(otherEc.curveName);

    }
}
