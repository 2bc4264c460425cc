/*
 * Holds EdDSA key material as raw public and private bytes plus a curve number, and turns it into
 * JCA key objects. The constructor stores the fields and calls load, which builds the objects
 * either through a named provider's KeyFactory or directly. getKeySize reads the size back from
 * whichever object exists.
 */
package DrabeTor;

import java.security.KeyFactory;

class EdDsaKey extends KeyDataBase {
	public int curveId;
	public byte[] publicKey;
	public byte[] privateKey;
	public String curveName;

	public EdDsaKey() {
	}

	public EdDsaKey(int curve, byte[] publicKey, byte[] privateKey, String curveName, String providerName) {
		this.curveId = curve;
		this.publicKey = publicKey;
		this.privateKey = privateKey;
		this.curveName = curveName;
		load(providerName);
	}

	@Override
	public int getKeySize() {
		// The public key object is preferred; 0 when load has produced neither object.
		if (publicKeyObject != null)
			return ((PublicEdKeyImpl) publicKeyObject).getKeySize();

		if (privateKeyObject != null)
			return ((PrivateEdKeyImpl) privateKeyObject).getKeySize();

		return 0;
	}

	/**
	 * At least one of the byte arrays must be set. Any failure while building keys is replaced by
	 * a WrappedException with code 280, and the original exception is not attached.
	 */
	public void load(String providerName) throws WrappedException {
		if (privateKey == null && publicKey == null)
			throw new WrappedException("EdDsa key data contained no public or private values.");

		keyType = 4;
		CurveParams params = new CurveParams(curveId);

		try {
			// The named provider's EdDSA KeyFactory is used when that provider is available;
			// otherwise the built-in key classes are created directly.
			if (KeyUtil.isProviderAvailable(providerName)) {
				KeyFactory factory = getKeyFactory("EdDSA", providerName);
				if (publicKey != null) {
					publicKeyObject = factory.generatePublic(new PublicKeySpecImpl(publicKey, params));
				}
				if (privateKey != null) {
					privateKeyObject = factory.generatePrivate(new PrivateKeySpecImpl(privateKey, params));
				}
			} else {
				if (publicKey != null) {
					publicKeyObject = new PublicEdKeyImpl(publicKey, params);
				}
				if (privateKey != null) {
					privateKeyObject = new PrivateEdKeyImpl(privateKey, publicKey, curveName, params);
				}
			}
		} catch (Exception ex) {
			throw new WrappedException(280, "Could not validate EdDSA key data.");
		}
	}

	public static String getOid(int curve) {
		// object identifiers of Ed25519 and Ed448
		if (curve == 3)
			return "1.3.101.112";
		else if (curve == 4)
			return "1.3.101.113";
		// Curves other than 3 and 4 get an empty string.
		return "";
	}
}
