/*
 * Buffered stream whose buffer is decrypted in place with a key schedule expanded from the
 * supplied key.
 */
package DrabeTor;

class EncryptedInputStream extends BufferedStream {
      private int[] keySchedule = new int[4];
      EncryptedInputStream(byte[] key, byte[] buf, int offset, int count, int pageSize) {
            super(buf, buf.length, buf.length, offset, count, pageSize);
            CipherUtil.expandKey(key, keySchedule);
            encrypted = true;
            initialized = true;
      }
      @Override
      protected void transform() throws Exception {
            // Uses the schedule built in the constructor to decrypt the shared buffer in place.
            CipherUtil.decrypt(buffer, keySchedule);
      }
}
