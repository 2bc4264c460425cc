/*
 * Holds the secret part of a PGP key on top of the public-key packet: the S2K usage octet, the
 * symmetric algorithm, the S2K specifier, the encrypted secret data and the secret MPIs. d, u and
 * x live here, while p and q come from the parent. decode reads the usage fields and keeps the
 * data that follows as encryptedData, and encode writes them back only when encryptedData is
 * non-empty. decryptSecretData turns encryptedData into MPIs after a two-octet checksum or 20-byte
 * SHA-1 check. encryptKey goes the other way and needs the MPIs present, from decryption or
 * setKey. Getters call ensureDecoded first, and setters mark the packet modified.
 */
package DrabeTor;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SecretKeyPacket extends PublicKeyPacket
{

	/**
	 * A value of 0 means unprotected, and 254 or 255 are followed by an algorithm octet and an S2K
	 * specifier. Any other value is read as the symmetric algorithm itself. Only 254 selects the
	 * 20-byte SHA-1 check; other values use a two-octet checksum.
	 */
	private int s2kUsage;
	private int symmetricAlgorithm;
	private S2kSpecifier s2kSpecifier;
	/**
	 * Holds the secret bytes as stored in the packet. When protected, they start with the IV.
	 */
	private Tally encryptedData;
	private Tally mpiD;
	private Tally mpiU;
	private Tally mpiX;

	/**
	 * Length of the parent's encoded part, recorded before the secret fields by encode and decode.
	 */
	private int dataLength;

	public SecretKeyPacket()
	{
		super();
	
		s2kSpecifier = new S2kSpecifier();
		encryptedData = new Tally();
		mpiD = new Tally();
		mpiU = new Tally();
		mpiX = new Tally();
		// A new packet defaults to usage 254, so encoding writes an algorithm octet and an S2K
		// specifier and encryption appends a SHA-1 check.
		setTag(5);
		s2kUsage = 254;
		symmetricAlgorithm = 3;
		dataLength = 0;
	}

	/**
	 * @return Returns the s2kUsage.
	 */
	public int getS2kUsage()
	{
		ensureDecoded();
		return s2kUsage;
	}

	/**
	 * @param usage The s2kUsage to set.
	 */
	public void setS2kUsage(int usage)
	{
		if(s2kUsage != usage)
		{
			s2kUsage = usage;
			markModified();
		}
	}

	/**
	 * @return Returns the symmetricAlgorithm.
	 */
	public int getSymmetricAlgorithm()
	{
		ensureDecoded();
		return symmetricAlgorithm;
	}

	/**
	 * @param algorithm The symmetricAlgorithm to set.
	 */
	public void setSymmetricAlgorithm(int algorithm)
	{
		if(symmetricAlgorithm != algorithm)
		{
			symmetricAlgorithm = algorithm;
			markModified();
		}
	}

	/**
	 * @return Returns the s2kSpecifier.
	 */
	public S2kSpecifier getS2kSpecifier()
	{
		ensureDecoded();
		return s2kSpecifier;
	}

	/**
	 * @return Returns the mpiD.
	 */
	public byte[] getMpiD()
	{
		ensureDecoded();
		return mpiD.getBuffer();
	}
	
	public int getMpiDLength()
	{
		ensureDecoded();
		return mpiD.getLength();
	}

	/**
	 * Sets the mpiD.
	 */
	public void setMpiD(byte[] keyBytes, int keyLength)
	{
		// Unlike the scalar setters, the MPI setters mark the packet modified even when the bytes
		// are unchanged.
		this.mpiD.set(keyBytes, keyLength);
		markModified();
	}

	/**
	 * @return Returns the mpiU.
	 */
	public byte[] getMpiU()
	{
		ensureDecoded();
		return mpiU.getBuffer();
	}

	public int getMpiULength()
	{
		ensureDecoded();
		return mpiU.getLength();
	}

	/**
	 * Sets the mpiU.
	 */
	public void setMpiU(byte[] keyBytes, int keyLength)
	{
		mpiU.set(keyBytes, keyLength);
		markModified();
	}

	/**
	 * @return Returns the mpiX.
	 */
	public byte[] getMpiX()
	{
		ensureDecoded();
		return mpiX.getBuffer();
	}
	
	public int getMpiXLength()
	{
		ensureDecoded();
		return mpiX.getLength();
	}

	/**
	 * Sets the mpiX.
	 */
	public void setMpiX(byte[] keyBytes, int keyLength)
	{
		mpiX.set(keyBytes, keyLength);
		markModified();
	}

	@Override
	public int getDataLength()
	{
		// Encodes and then decodes first, so dataLength matches the current field values.
		ensureEncoded();
	
		ensureDecoded();
	
		return dataLength;
	}

	/**
	 * True when the plaintext secret key material is present.
	 */
	public boolean isEncrypted()
	{
		// True when d and u both have bytes, or x has bytes, which is when the secret MPIs are
		// loaded. A freshly decoded packet has empty MPIs and returns false.
		if(getMpiDLength() > 0 && getMpiULength() > 0 || getMpiXLength() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Loads the MPIs from encryptedData only when they are not already present, then copies them
	 * into the parent's key object. Algorithms 1 to 3 fill d, p and q; 16 and 17 fill x. The cast
	 * needs the parent's key object to be of the matching class, and the same object is returned.
	 */
	public Object decryptKey(String password)
	{
		Object key = super.getKey();
		
		if(!isEncrypted())
		{
			decryptSecretData(password);
		}
	
		// set the key material
		checkVersion(getVersion());
		switch(getAlgorithm())
		{
			case 1:
			case 2:
			case 3:
				RsaKey rsa = (RsaKey) key;
	
				rsa.privateExponent = getMpiD();
				rsa.primeP = getMpiP();
				rsa.primeQ = getMpiQ();
	
				return rsa;
			case 16:
				ElGamalKey elg = (ElGamalKey) key;
	
				elg.x = getMpiX();
	
				return elg;
			case 17:
				DsaKey dsa = (DsaKey) key;
	
				dsa.x = getMpiX();
	
				return dsa;
			default:
				Tally message = new Tally();
				message.set("Unsupport public-key algorithms: ");
				message.append(PgpUtils.publicKeyAlgorithmName(getAlgorithm()));
				throw new WrappedException(109, message.asString());
		}
	}

	@Override
	public void setKey(Object key)
	{
		// After the parent stores the key, copies its private fields into the MPIs and sets the
		// algorithm to 1, 17 or 16 by key class. Any other class throws 109.
		super.setKey(key);
	
		if(key instanceof RsaKey)
		{
			RsaKey rsa = (RsaKey) key;
	
			// d
			setMpiD(rsa.privateExponent, rsa.privateExponent.length);
	
			// p
			setMpiP(rsa.primeP, rsa.primeP.length);
	
			// q
			setMpiQ(rsa.primeQ, rsa.primeQ.length);
	
			// generate 'u'
			Tally mpiHolder = new Tally();
			// u = p^-1 mod q. For p = 3 and q = 7, 3 * 5 = 15 ≡ 1 (mod 7), so u = 5. modInverse
			// throws ArithmeticException when p has no inverse mod q.
			byte[] mpiBytes = PgpUtils.toMpiBytes(new BigInteger(1, getMpiP()).modInverse(new BigInteger(1, getMpiQ())));
			
			mpiHolder.set(mpiBytes);
			
			setMpiU(mpiHolder.getBuffer(), mpiHolder.getLength());
	
			setAlgorithm((byte) 1);
		}
		else if(key instanceof DsaKey)
		{
			DsaKey dsa = (DsaKey) key;
	
			// x
			setMpiX(dsa.x, dsa.x.length);
	
			setAlgorithm((byte) 17);
		}
		else if(key instanceof ElGamalKey)
		{
			ElGamalKey elgamal = (ElGamalKey) key;
	
			// x
			setMpiX(elgamal.x, elgamal.x.length);
	
			setAlgorithm((byte) 16);
		}
		else
		{
			Tally message = new Tally();
			message.set("Unsupport public-key algorithms: ");
			message.append(PgpUtils.publicKeyAlgorithmName(getAlgorithm()));
			throw new WrappedException(109, message.asString());
		}
	
	}

	/**
	 * Encrypts the plaintext key material into the secret data.
	 */
	public void encryptKey(String password)
	{
		checkVersion(getVersion());
	
		// The MPIs must be loaded before encryption. An empty password is allowed only with usage
		// 0.
		if(!isEncrypted())
		{
			throw new WrappedException(508, "Have not decrypted, should not happen!");
		}
	
		if(PgpUtils.isEmpty(password) && getS2kUsage() != 0)
		{
			throw new WrappedException(122, PgpUtils.errorMessage(122));
		}
		else if(getVersion() == 3)
		{
			// Version 3 packets use their own layout and stop here.
			encryptSecretData(password);
			return;
		}
	
		Tally buffer = new Tally();
	
		try
		{
			// The order d, p, q, u must match the reads in decryptSecretData.
			switch(getAlgorithm())
			{
				case 1:
				case 2:
				case 3:
					writeMpi(buffer, getMpiD(), getMpiDLength());
					writeMpi(buffer, getMpiP(), getMpiPLength());
					writeMpi(buffer, getMpiQ(), getMpiQLength());
					writeMpi(buffer, getMpiU(), getMpiULength());
					break;
				case 16:
				case 17:
					writeMpi(buffer, getMpiX(), getMpiXLength());
					break;
				default:
					Tally message = new Tally();
					message.set("Unsupport public-key algorithms: ");
					message.append(PgpUtils.publicKeyAlgorithmName(getAlgorithm()));
					throw new WrappedException(109, message.asString());
			}
	
			// Usage 254 appends a 20-byte SHA-1 hash of the serialized MPIs, and other usages a
			// two-octet checksum. decryptSecretData strips the same length by usage.
			if(getS2kUsage() == 254)
			{
				MessageDigest digest = PgpUtils.createDigest(2);
				PgpUtils.updateDigest(digest, buffer.getBuffer(), buffer.getLength());
	
				PgpUtils.finishDigest(digest, buffer);
			}
			else
			{
				PgpUtils.appendChecksum(buffer.getBuffer(), buffer.getLength(), buffer);
			}
	
			// With usage 0, the MPIs and checksum are stored in clear.
			if(getS2kUsage() != 0)
			{
				BaseBlockCipher cipher = PgpUtils.createCipher(getSymmetricAlgorithm());
	
				// Derive the session key from the password
				Tally key = new Tally();
	
				// Usage 254 or 255 derives the key through the S2K specifier at the algorithm's
				// key size. Other nonzero usages hash the password.
				if(getS2kUsage() == 254 || getS2kUsage() == 255)
				{
					getS2kSpecifier().deriveKey(key, password, PgpUtils.keySize(getSymmetricAlgorithm()));
				}
				else
				{
					// The key is the MD5 hash of the password
					Tally tb = new Tally();
					PgpUtils.appendString(tb, password);
					MessageDigest digest = PgpUtils.createDigest(1);
					PgpUtils.updateDigest(digest, tb.getBuffer(), tb.getLength());
	
					PgpUtils.finishDigest(digest, key);
				}
	
				PgpUtils.setCipherMode(cipher, 4);
				PgpUtils.setCipherOption(cipher, 1);
	
				// random IV
				Tally iv = new Tally();
				// The IV is one cipher block; a 64-bit block gives 8 random bytes. It is stored
				// ahead of the ciphertext so decryption can read it back.
				PgpUtils.appendRandomBytes(iv, PgpUtils.blockSize(cipher) / 8);
	
				Tally data = new Tally();
				CipherEngine holder = cipher.createEncryptor(key.getBuffer(), iv.getBuffer());
				data.set(holder.doFinal(buffer.getBuffer(), 0, buffer.getLength()));
	
				buffer.clear();
				buffer.append(iv.getBuffer(), iv.getLength());
				buffer.append(data.getBuffer(), data.getLength());
			}
	
			encryptedData.set(buffer.getBuffer(), buffer.getLength());
	
			markModified();
		}
		catch(Exception ex)
		{
			// Every failure inside the try, including the 109 thrown for an unknown algorithm, is
			// rethrown as 123 with the cause kept.
			throw new WrappedException(ex, 123, PgpUtils.errorMessage(123));
		}
	}

	/**
	 * Decrypts the secret data back into the key material.
	 */
	public void decryptSecretData(String password)
	{
		checkVersion(getVersion());
		// An empty encryptedData throws 508 before any decryption.
		if(encryptedData.getLength() <= 0)
		{
			throw new WrappedException(508, "No secret key data, should not happen!");
		}
	
		if(PgpUtils.isEmpty(password) && getS2kUsage() != 0)
		{
			throw new WrappedException(122, PgpUtils.errorMessage(122));
		}
		else if(getVersion() == 3)
		{
			// Version 3 data is handled by encryptV3SecretData, which reads and decrypts the
			// version 3 layout.
			encryptV3SecretData(password);
			return;
		}
	
		Tally raw = new Tally();
		Tally digested = new Tally();
	
		try
		{
			if(getS2kUsage() == 0)
			{
				// Unprotected data ends with a two-octet checksum. 100 bytes give 98 MPI bytes and
				// 2 checksum bytes.
				digested.set(encryptedData.getBuffer(), encryptedData.getLength() - 2);
				raw.set(encryptedData.getBytesFrom(encryptedData.getLength() - 2), 2);
			}
			else
			{
				BaseBlockCipher cipher = PgpUtils.createCipher(getSymmetricAlgorithm());
	
				// Derive the session key from the password
				Tally key = new Tally();
	
				if(getS2kUsage() == 254 || getS2kUsage() == 255)
				{
					getS2kSpecifier().deriveKey(key, password, PgpUtils.keySize(getSymmetricAlgorithm()));
				}
				else
				{
					// The key is the MD5 hash of the password
					Tally tb = new Tally();
					PgpUtils.appendString(tb, password);
					MessageDigest digest = PgpUtils.createDigest(1);
					PgpUtils.updateDigest(digest, tb.getBuffer(), tb.getLength());
	
					PgpUtils.finishDigest(digest, key);
				}
	
				// Decrypt the secret key data; the first block is the IV
				PgpUtils.setCipherMode(cipher, 4);
				PgpUtils.setCipherOption(cipher, 1);
	
				// The first block of encryptedData is the IV, and the rest is decrypted.
				CipherEngine holder = cipher.createDecryptor(key.getBuffer(), ByteCodec.copyRange(encryptedData.getBuffer(), 0,
						PgpUtils.blockSize(cipher) / 8));
	
				digested.set(holder.doFinal(encryptedData.getBuffer(), PgpUtils.blockSize(cipher) / 8, encryptedData.getLength()
						- PgpUtils.blockSize(cipher) / 8));
	
				// Splits off the trailing check value, 20 bytes for usage 254 and otherwise 2, and
				// leaves only the MPIs in digested. With an 8-byte IV and 300 stored bytes, 292
				// decrypted bytes become 272 MPI bytes plus a 20-byte hash.
				raw.set(digested.getBytesFrom(digested.getLength() - (getS2kUsage() == 254 ? 20 : 2)), (getS2kUsage() == 254 ? 20 : 2));
				digested.setLength(digested.getLength() - raw.getLength());
			}
	
			// Check integrity of the decrypted key
			if(raw.getLength() == 2)
			{
				// A two-octet checksum of the key
				Tally buffer = new Tally();
				PgpUtils.appendChecksum(digested.getBuffer(), digested.getLength(), buffer);
				if(!raw.contentEquals(buffer.getBuffer(), buffer.getLength()))
				{
					throw new WrappedException(122, PgpUtils.errorMessage(122));
				}
			}
			else
			{
				// A 20-octet SHA-1 hash of the key
				MessageDigest digest = PgpUtils.createDigest(2);
				PgpUtils.updateDigest(digest, digested.getBuffer(), digested.getLength());
	
				Tally buffer = new Tally();
				PgpUtils.finishDigest(digest, buffer);
	
				if(!buffer.contentEquals(raw.getBuffer(), raw.getLength()))
				{
					throw new WrappedException(122, PgpUtils.errorMessage(122));
				}
			}
	
			// Set back the key material
			MpiReader cipherParams = new MpiReader();
	
			// MPIs are read back in the order encryptKey wrote them. The old values are cleared
			// first so readMpi fills empty holders.
			cipherParams.load(digested.getBuffer(), digested.getLength());
	
			switch(getAlgorithm())
			{
				case 1:
				case 2:
				case 3:
					mpiD.clear();
					mpiP.clear();
					mpiQ.clear();
					mpiU.clear();
	
					cipherParams.readMpi(mpiD);
					cipherParams.readMpi(mpiP);
					cipherParams.readMpi(mpiQ);
					cipherParams.readMpi(mpiU);
					break;
				case 16:
				case 17:
					mpiX.clear();
	
					cipherParams.readMpi(mpiX);
					break;
				default:
					Tally message = new Tally();
					message.set("Unsupport public-key algorithms: ");
					message.append(PgpUtils.publicKeyAlgorithmName(getAlgorithm()));
					throw new WrappedException(109, message.asString());
	
			}
	
		}
		catch(Exception ex)
		{
			// Any failure, including a check mismatch or an unknown algorithm, surfaces as 122,
			// the same code as a wrong password.
			throw new WrappedException(ex, 122, PgpUtils.errorMessage(122));
		}
	}

	/**
	 * Only RSA is handled. The data is laid out as the IV, then d, p, q and u, each with its own
	 * length header, then a two-octet checksum in clear. The key is a hash of the password, and
	 * each MPI is decrypted separately.
	 */
	private void encryptV3SecretData(String password)
	{
		if(getAlgorithm() != 1)
		{
			throw new WrappedException(109, "Version 3 key packet only support RSA public-key algorithm.");
		}
	
		try
		{
			BaseBlockCipher cipher = PgpUtils.createCipher(getSymmetricAlgorithm());
	
			Tally buffer = new Tally();
			Tally raw = new Tally();
			Tally checksum = new Tally();
	
			// IV, encrypted MPIs and the two-octet checksum
			buffer.set(encryptedData.getBuffer(), PgpUtils.blockSize(cipher) / 8);
			// Everything between the IV and the last two bytes is the MPI section.
			raw.set(encryptedData.getBytesFrom(buffer.getLength()), encryptedData.getLength() - buffer.getLength() - 2);
			checksum.set(encryptedData.getBytesFrom(buffer.getLength() + raw.getLength()), 2);
	
			MpiReader cipherParams = new MpiReader();
			cipherParams.load(raw.getBuffer(), raw.getLength());
	
			// The MPIs are stored in the order d, p, q, u
			Tally d = new Tally();
			Tally p = new Tally();
			Tally q = new Tally();
			Tally u = new Tally();
			Tally plainText = new Tally();
	
			cipherParams.readMpi(d, false);
			cipherParams.readMpi(p, false);
			cipherParams.readMpi(q, false);
			cipherParams.readMpi(u, false);
	
			Tally key = new Tally();
			Tally passwordData = new Tally();
	
			// The key is the MD5 hash of the password
			PgpUtils.appendString(passwordData, password);
			MessageDigest digest = PgpUtils.createDigest(1);
			PgpUtils.updateDigest(digest, passwordData.getBuffer(), passwordData.getLength());
			PgpUtils.finishDigest(digest, key);
	
			PgpUtils.setCipherMode(cipher, 4);
			PgpUtils.setCipherOption(cipher, 1);
			PgpUtils.setCipherKey(cipher, key.getBuffer(), key.getLength());
			PgpUtils.setCipherIv(cipher, buffer.getBuffer(), buffer.getLength());
	
			Object holder = null;
	
			// d; the last cipher block becomes the next IV
			plainText.clear();
			plainText.set(cipher.createDecryptor().doFinal(d.getBuffer(), 0, d.getLength()));
			// The next IV is the last block of d's ciphertext. It must be taken before the next
			// line overwrites d with plaintext.
			PgpUtils.setCipherIv(cipher, d.getBytesFrom(d.getLength() - buffer.getLength()), buffer.getLength());
			d.set(plainText);
	
			// p
			plainText.clear();
			plainText.set(cipher.createDecryptor().doFinal(p.getBuffer(), 0, p.getLength()));
			PgpUtils.setCipherIv(cipher, p.getBytesFrom(p.getLength() - buffer.getLength()), buffer.getLength());
			p.set(plainText);
	
			// q
			plainText.clear();
			plainText.set(cipher.createDecryptor().doFinal(q.getBuffer(), 0, q.getLength()));
			PgpUtils.setCipherIv(cipher, q.getBytesFrom(q.getLength() - buffer.getLength()), buffer.getLength());
			q.set(plainText);
	
			// u
			plainText.clear();
			plainText.set(cipher.createDecryptor().doFinal(u.getBuffer(), 0, u.getLength()));
			u.set(plainText);
	
			// The plaintext MPIs are re-serialized so the checksum can be computed over the same
			// bytes encryptSecretData summed.
			raw.clear();
			writeMpi(raw, d.getBuffer(), d.getLength());
			writeMpi(raw, p.getBuffer(), p.getLength());
			writeMpi(raw, q.getBuffer(), q.getLength());
			writeMpi(raw, u.getBuffer(), u.getLength());
	
			Tally digestedData = new Tally();
			PgpUtils.appendChecksum(raw.getBuffer(), raw.getLength(), digestedData);
	
			if(!checksum.contentEquals(digestedData.getBuffer(), digestedData.getLength()))
			{
				// Keep only d when it still forms a working RSA key
				if(d.getLength() % 8 == 0 || !isValidRsaKey(d.getBuffer()))
				{
					throw new WrappedException(122, PgpUtils.errorMessage(122));
				}
				p.clear();
				q.clear();
				u.clear();
			}
	
			mpiP.set(p);
			mpiQ.set(q);
			mpiU.set(u);
			mpiD.set(d);
		}
		catch(Exception ex)
		{
			throw new WrappedException(ex, 122, PgpUtils.errorMessage(122));
		}
	}
	
	/**
	 * Checks that the private exponent works with the public key by a round trip.
	 */
	private boolean isValidRsaKey(byte[] keyBytes)
	{
		try
		{
			RsaCipher cipher = (RsaCipher) CipherFactory.getInstance("RSA");
	
			RsaKey key = new RsaKey();
	
			key.privateExponent = keyBytes;
	
			// n, e
			key.modulus = getMpiN();
			key.publicExponent = getMpiE();
	
			cipher.init(key);
	
			Tally plainTextBytes = new Tally();
			plainTextBytes.set("Hello Kitty");
	
			byte[] encryptedData = cipher.encrypt(plainTextBytes.getBuffer());
			byte[] decipherBytes = cipher.decrypt(encryptedData);
	
			return plainTextBytes.contentEquals(decipherBytes);
		}
		catch(CryptoException ex)
		{
			return false;
		}
	}

	/**
	 * Produces the layout encryptV3SecretData reads: a random IV, then for each of d, p, q and u a
	 * clear length header and its separately encrypted bytes, then a two-octet checksum.
	 */
	private void encryptSecretData(String password)
	{
		if(getAlgorithm() != 1)
		{
			throw new WrappedException(109, "Version 3 key packet only support RSA public-key algorithm.");
		}
	
		// Version 3 keys keep the symmetric algorithm in the S2K usage octet
		setS2kUsage(getSymmetricAlgorithm());
	
		try
		{
			Tally key = new Tally();
	
			// The key is the MD5 hash of the password
			Tally passwordData = new Tally();
			PgpUtils.appendString(passwordData, password);
			MessageDigest digest = PgpUtils.createDigest(1);
			PgpUtils.updateDigest(digest, passwordData.getBuffer(), passwordData.getLength());
	
			PgpUtils.finishDigest(digest, key);
	
			// random IV
			Tally iv = new Tally();
	
			BaseBlockCipher cipher = PgpUtils.createCipher(getSymmetricAlgorithm());
			PgpUtils.appendRandomBytes(iv, PgpUtils.blockSize(cipher) / 8);
	
			PgpUtils.setCipherMode(cipher, 4);
			PgpUtils.setCipherOption(cipher, 1);
			PgpUtils.setCipherKey(cipher, key.getBuffer(), key.getLength());
			PgpUtils.setCipherIv(cipher, iv.getBuffer(), iv.getLength());
	
			Object holder = null;
	
			// d; the last cipher block becomes the next IV
			byte[] cipherText = cipher.createEncryptor().doFinal(getMpiD(), 0, getMpiDLength());
			Tally data = new Tally();
			data.set(cipherText);
			// Chaining the IV from the last ciphertext block mirrors the decryption order in
			// encryptV3SecretData.
			PgpUtils.setCipherIv(cipher, data.getBytesFrom(data.getLength() - iv.getLength()), iv.getLength());
	
			// p
			Tally p = new Tally();
			p.set(cipher.createEncryptor().doFinal(getMpiP(), 0, getMpiPLength()));
			PgpUtils.setCipherIv(cipher, p.getBytesFrom(p.getLength() - iv.getLength()), iv.getLength());
	
			// q
			Tally q = new Tally();
			q.set(cipher.createEncryptor().doFinal(getMpiQ(), 0, getMpiQLength()));
			PgpUtils.setCipherIv(cipher, q.getBytesFrom(q.getLength() - iv.getLength()), iv.getLength());
			
			// u
			Tally mpiHolder = new Tally();
			mpiHolder.set(cipher.createEncryptor().doFinal(getMpiU(), 0, getMpiULength()));
			
			encryptedData.clear();
			encryptedData.append(iv.getBuffer(), iv.getLength());
	
			writeMpiLength(encryptedData, getMpiD(), getMpiDLength());
			encryptedData.append(data.getBuffer(), data.getLength());
	
			writeMpiLength(encryptedData, getMpiP(), getMpiPLength());
			encryptedData.append(p.getBuffer(), p.getLength());
	
			writeMpiLength(encryptedData, getMpiQ(), getMpiQLength());
			encryptedData.append(q.getBuffer(), q.getLength());
	
			writeMpiLength(encryptedData, getMpiU(), getMpiULength());
			encryptedData.append(mpiHolder.getBuffer(), mpiHolder.getLength());
	
			// checksum over the plaintext MPIs
			Tally digestedData = new Tally();
			
			writeMpi(digestedData, getMpiD(), getMpiDLength());
			writeMpi(digestedData, getMpiP(), getMpiPLength());
			writeMpi(digestedData, getMpiQ(), getMpiQLength());
			writeMpi(digestedData, getMpiU(), getMpiULength());
			
			// The checksum is appended unencrypted, so it is read back as the last two bytes in
			// clear.
			PgpUtils.appendChecksum(digestedData.getBuffer(), digestedData.getLength(), encryptedData);
	
			markModified();
		}
		catch(Exception ex)
		{
			throw new WrappedException(ex, 123, PgpUtils.errorMessage(123));
		}
	}

	private void checkVersion(int version)
	{
		// Only versions 3 and 4 pass. Any other version throws 108.
		switch(version)
		{
			case 3:
			case 4:
				break;
			default:
				Tally message = new Tally();
				message.set("Do not support version ");
				message.append(version);
				message.append(" secret key or secret-subkey packet");
				throw new WrappedException(108, message.asString());
		}
	}

	@Override
	protected void encode(Tally out) throws WrappedException
	{
		super.encode(out);
	
		dataLength = out.getLength();
	
		// encode s2kUsage
		if(s2kUsage == 0)
		{
			writeInt(out, s2kUsage, 1);
		}
		else if(s2kUsage == 255 || s2kUsage == 254)
		{
			writeInt(out, s2kUsage, 1);
	
			// encode symmetricAlgorithm
			writeInt(out, symmetricAlgorithm, 1);
	
			// encode s2kSpecifier
			writeS2k(out, s2kSpecifier);
		}
		else
		{
			// the usage octet is the symmetric algorithm itself
			writeInt(out, symmetricAlgorithm, 1);
		}
	
		if(encryptedData.getLength() > 0)
		{
			out.append(encryptedData.getBuffer(), encryptedData.getLength());
		}
		else
		{
			// Empty secret data throws 113. MPIs set through setKey must go through encryptKey
			// before the packet can be encoded.
			throw new WrappedException(113, PgpUtils.errorMessage(113));
		}
	}

	@Override
	protected void decode() throws WrappedException
	{
		super.decode();
	
		// Records the read position after the parent's fields, matching what encode stores.
		dataLength = getReadPosition();
	
		// read s2kUsage
		s2kUsage = readInt(1);
	
		if(s2kUsage == 0)
		{
			symmetricAlgorithm = 0;
		}
		else if(s2kUsage == 255 || s2kUsage == 254)
		{
			symmetricAlgorithm = readInt(1);
	
			readS2k(s2kSpecifier);
		}
		else
		{
			// A single usage octet carries the algorithm, so both fields get the same value.
			symmetricAlgorithm = s2kUsage;
		}
	
		// Next: encrypted data [+ cleartext checksum]
		encryptedData.clear();
	
		// The bytes that follow, including any IV and check value, stay undecoded in encryptedData
		// until decryptSecretData runs.
		readBytes(encryptedData, -1);
	}

	@Override
	public String toString()
	{
		// The return value of super.toString() is discarded. The text comes from the inherited
		// description buffer, which this method appends to.
		super.toString();
	
		description.append("\r\n\tS2K Usage: ");
		description.append(getS2kUsage());
	
		description.append("\r\n\tSecret-Key Encryption: ");
	
		if(getS2kUsage() == 0)
		{
			description.append("Unencrypted");
		}
		else if(getS2kUsage() == 255 || getS2kUsage() == 254)
		{
			description.append("\r\n\t\tSymmetric Alg: ");
			description.append(PgpUtils.symmetricAlgorithmName(getSymmetricAlgorithm()));
			
			description.append("\r\n\t\tS2K: ");
			description.append( s2kSpecifier.toString() );
		}
		else
		{
			description.append("\r\n\t\tSymmetric Alg: ");
			description.append(PgpUtils.symmetricAlgorithmName(getSymmetricAlgorithm()));
		}
	
		// Secret MPIs are shown in hex only when loaded. Otherwise only the length of the
		// encrypted data is printed.
		if( getMpiDLength() > 0 || getMpiXLength() > 0 )
		{
			switch(getAlgorithm())
			{
				case 1:
				case 2:
				case 3:
			
					description.append("\r\n\td: ");
					PgpUtils.appendHex(getMpiD(), getMpiDLength(), description);
			
					description.append("\r\n\tp: ");
					PgpUtils.appendHex(getMpiP(), getMpiPLength(), description);
			
					description.append("\r\n\tq: ");
					PgpUtils.appendHex(getMpiQ(), getMpiQLength(), description);
			
					description.append("\r\n\tu: ");
					PgpUtils.appendHex(getMpiU(), getMpiULength(), description);
					break;
				case 16:
				case 17:
					description.append("\r\n\tx: ");
					PgpUtils.appendHex(getMpiX(), getMpiXLength(), description);
					break;
				default:
					description.append("\r\n\tUnsupported public-key algorithm!!!");
					break;
			}
		}
		else
		{
			description.append("\r\n\t[Encrypted Data] len: ");
			description.append(encryptedData.getLength());
		}
	
		return description.asString();
	}

}
