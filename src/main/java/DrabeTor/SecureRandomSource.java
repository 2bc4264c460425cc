package DrabeTor;

import java.security.SecureRandom;

/**
 * Encapsulate java.security.SecureRandom to a class derived from RandomBase.
 */
public class SecureRandomSource extends RandomBase {
	/**
	 * The java.security.SecureRandom object we are using.
	 */
	private SecureRandom random = null;

	public SecureRandomSource() {
		random = new SecureRandom();
	}

	/**
	 * Perform the generation.
	 */
	@Override
	public void nextBytes(byte[] bytes) {
		random.nextBytes(bytes);
	}

	/**
	 * Perform the generation.
	 */
	@Override
	public void fillBytes(byte[] bytes) {
		nextBytes(bytes);
	}

	/**
	 * SecureRandom fills whole arrays only, so a temporary array is filled and copied into bytes
	 * starting at iOffset.
	 */
	public void fillRange(byte[] bytes, int iOffset, int iLength) {
		// SecureRandom.nextBytes() does not accept an offset so we fill an
		// intermediate array and then copy to the right part of the destination.
		byte[] myBytes = new byte[iLength];
		nextBytes(myBytes);
		System.arraycopy(myBytes, 0, bytes, iOffset, iLength);
	}
}
