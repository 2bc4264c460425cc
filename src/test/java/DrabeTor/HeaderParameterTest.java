package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

public class HeaderParameterTest {
  @Test
  public void parseJoinsChunksDecodesExtendedValuesAndKeepsQuotedSeparators() throws Exception {
    Vector list = HeaderParameter.parse("filename*0=\"foo\"; filename*1=\"bar.txt\"; title*=utf-8'en'%C3%A9t%C3%A9; q=\"a;b\"");
    assertEquals(3, list.size());
    assertEquals("foobar.txt", HeaderParameter.getParamValue(list, "FILENAME"));
    assertEquals("\u00e9t\u00e9", HeaderParameter.getParamValue(list, "title"));
    assertEquals("a;b", HeaderParameter.getParamValue(list, "q"));
  }

  @Test
  public void extendedValueWithoutCharsetAndMissingParameter() throws Exception {
    Vector list = HeaderParameter.parse("name*=%41%e9");
    assertEquals("A\u00e9", HeaderParameter.getParamValue(list, "name"));
    assertEquals("", HeaderParameter.getParamValue(list, "charset"));
    assertFalse(HeaderParameter.containsParam(list, "charset"));
  }
}
