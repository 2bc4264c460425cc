package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

public class FunctionEvaluateTest {
  private static final Hashtable<String, FunctionDefinition> TABLE = FunctionTables.create();

  private static Object eval(String name, Object... args) throws Exception {
    return ((Function) TABLE.get(name)).evaluate(args);
  }

  @Test
  public void functionsComputeFromTheirArguments() throws Exception {
    assertEquals("Har", eval("LEFT", "HarperDB", 3));
    assertEquals(5, eval("MONTH", "2024-05-06 10:20:30"));
    assertEquals(20, eval("MINUTE", "2024-05-06 10:20:30"));
    assertEquals("1.5", eval("JSON_AVG", "[1, 2, {\"a\": 3}, 9]", "[0..1]"));
    assertEquals("3", eval("CEILING", 2.1));
    assertEquals(Math.PI, (Double) eval("RADIANS", 180), 1e-12);
    assertNull(eval("UPPER", (Object) null));
    assertEquals("r", new IsNullFunction().evaluate(new Object[] {"", "r"}));
    assertEquals(7L, new IsNullFunction().evaluate(new Object[] {7L, "r"}));
  }

  @Test
  public void wrongArgumentCountIsRejected() throws Exception {
    Object[][] calls = {{"LEFT", "x"}, {"DATE_FORMAT", "2024-01-01"}, {"LOWER", "x", "y"}, {"GETUTCDATE", 1, 2}};
    for (Object[] call : calls) {
      try {
        ((Function) TABLE.get(call[0])).evaluate(java.util.Arrays.copyOfRange(call, 1, call.length));
        fail((String) call[0]);
      } catch (ConversionException e) {
        assertEquals("Function", e.getCode());
      }
    }
  }

  @Test
  public void formattersTakeValueAndParameters() throws Exception {
    Hashtable<String, JsonFunction> f = FunctionTables.createFormatters();
    assertEquals("aXbc", f.get("insert").compute(new String[] {"abc"}, new String[] {"1", "X"}));
    assertEquals("6.5", f.get("add").compute(new String[] {"4"}, new String[] {"2.5"}));
    assertEquals("2024", f.get("year").compute(new String[] {"2024-05-06"}, new String[0]));
  }
}
