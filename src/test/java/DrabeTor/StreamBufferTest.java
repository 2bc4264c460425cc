package DrabeTor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreamBufferTest {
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

  @Test
  public void postParserKeepsACharacterSplitAcrossChunks() throws Exception {
    final java.util.List<String> names = new java.util.ArrayList<String>();
    RequestContext context = new RequestContext(null);
    context.pushItemHandler(new ItemHandler() {
      public void processItem(RequestContext c, FeedItem item) {
        names.add(item.getValue("name"));
      }
    });
    byte[] line = "name=Jos\u00e9\n".getBytes("UTF-8");
    PlainPostParser parser = new PlainPostParser(context);
    parser.append(java.util.Arrays.copyOfRange(line, 0, 9));
    parser.append(java.util.Arrays.copyOfRange(line, 9, line.length));
    assertEquals(java.util.Arrays.asList("Jos\u00e9"), names);
  }

  @Test
  public void binaryBuilderAppendsAStringAfterItsBytes() {
    BinaryBuilder builder = new BinaryBuilder();
    builder.appendBytes(new byte[] { 'a', 'b' });
    builder.appendString("cd");
    assertEquals("abcd", builder.asString());
  }

  @Test
  public void byteReaderOnAStreamFailsAtItsEnd() throws Exception {
    ByteReader reader = new ByteReader(new java.io.ByteArrayInputStream(new byte[] { 7 }));
    assertEquals(7, reader.readByte());
    try {
      reader.readByte();
      org.junit.Assert.fail();
    } catch (java.io.IOException e) {
      assertEquals("End of input reached.", e.getMessage());
    }
  }
}
