/*
 * Packs variable-width bit fields, least significant bit first, into a byte array that doubles in
 * size when needed, and hands the bytes out through readInto. writeBits collects bits in an int
 * and writes two bytes once 16 are pending. flushBits writes whatever remains. readInto copies
 * bytes out and rewinds both cursors once everything has been read.
 */
package DrabeTor;

//
// Buffer for packing bits into bytes.
//
public class BitBuffer {

	protected byte[] buffer = new byte[33068];

	int readPos;
	int writePos;
	int bitAccumulator;
	int bitCount;
	/**
	 * Keeps 20 bytes of headroom so a two-byte write from writeBits stays inside the array; grow
	 * recomputes it for the new length.
	 */
	int flushLimit = 33068-20;


	public void reset (){
		readPos = 0;
		writePos = 0;
		bitAccumulator = 0;
		bitCount = 0;
	}

	public void grow() {
		byte[] temp = new byte[buffer.length*2];

		System.arraycopy(buffer, 0, temp, 0, buffer.length);
		buffer = temp;

		flushLimit = buffer.length - 20;
	}

	public void flushBits(){

		if (writePos == buffer.length){
			grow();
		}

		if (bitCount > 0) {
			buffer[writePos++] = (byte)bitAccumulator;
		}
		if (bitCount > 8){
			buffer[writePos++] = (byte)(bitAccumulator >> 8);
		}
		bitAccumulator = 0;
		bitCount = 0;

	}

	// Assuming we have less that 2 bytes to write
	public void writeBits(int bits, int bitCount)  {
		// bits is ORed in without a mask, so it must have no set bits at or above bitCount. For
		// example, 10 pending bits plus 7 new ones make 17, so two bytes go out and 1 bit stays
		// pending.
		bitAccumulator = bitAccumulator | (bits << this.bitCount);
		this.bitCount += bitCount;

		if (this.bitCount >= 16){

			// Ensure we have space
			if (writePos > flushLimit) {
				grow();
			}

			buffer[writePos++] = (byte)bitAccumulator;
			buffer[writePos++] = (byte)(bitAccumulator >> 8);

			bitAccumulator = bitAccumulator >>> 16;				// Handle negative values.
			this.bitCount -= 16;


		}

	}

	public boolean isEmpty(){
		return writePos == 0;
	}

	public int readInto(byte[] b, int off, int len) {

		if (bitCount >= 8) {
			buffer[writePos++] = (byte) bitAccumulator;
			bitAccumulator = bitAccumulator >>> 8;
			bitCount -= 8;
		}

		int toCopy = Math.min(len, writePos - readPos);

		System.arraycopy(buffer, readPos, b, off, toCopy);

		readPos += toCopy;

		// reset the cursors
		if (readPos == writePos) {
			writePos = 0;
			readPos = 0;
		}

		return toCopy;
	}

}
