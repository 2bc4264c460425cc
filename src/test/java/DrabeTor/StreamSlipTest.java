package DrabeTor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreamSlipTest {
  @Test
  public void growableStreamEndsWithMinusOne() throws Exception {
    GrowableByteStream in = new GrowableByteStream(new byte[] { 1, 2 });
    byte[] buf = new byte[4];
    assertEquals(2, in.read(buf, 0, 4));
    assertEquals(-1, in.read(buf, 0, 4));
  }

  @Test
  public void bitBufferResetDropsPendingBits() {
    BitBuffer bits = new BitBuffer();
    bits.writeBits(0xF, 4);
    bits.reset();
    bits.writeBits(0x1, 4);
    bits.flushBits();
    byte[] out = new byte[1];
    assertEquals(1, bits.readInto(out, 0, 1));
    assertEquals(1, out[0]);
  }
}
