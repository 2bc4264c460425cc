package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EntryStackTest {
  @Test
  public void broadcastsReachEveryEntryAndPairsMatchByCaseSetting() throws Exception {
    EntryStack stack = new EntryStack();
    stack.push("Name");
    stack.setSensitive(false);
    stack.push("Name");
    stack.connectAll();
    stack.applyPair("NAME", "x");
    stack.applyInput("y");
    assertEquals("xy", stack.currentText());
    assertEquals(2, stack.currentCode());
    stack.pop();
    assertEquals("y", stack.currentText());
    assertEquals(1, stack.currentCode());
  }

  @Test
  public void popOfAStrictEntryWithoutValueFails() throws Exception {
    EntryStack stack = new EntryStack();
    stack.push("id");
    stack.applyValue("ignored before connect");
    assertFalse(stack.isCurrentValid());
    try {
      stack.pop();
      fail();
    } catch (ConversionException e) {
      assertEquals("id", e.getCode());
    }
    assertEquals(1, stack.size());
    stack.setStrict(false);
    stack.push("id");
    stack.pop();
    assertEquals(1, stack.size());
  }
}
