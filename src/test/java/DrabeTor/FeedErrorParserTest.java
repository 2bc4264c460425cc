package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FeedErrorParserTest {

    private static ResultRowImpl config(String... pairs) throws Exception {
        ResultRowImpl row = new ResultRowImpl();
        for (int i = 0; i < pairs.length; i += 2) {
            row.putWithFlags(pairs[i], pairs[i + 1], ResultRowImpl.FLAG_APPEND);
        }
        return row;
    }

    private static void element(FeedErrorParser parser, String path, String value) {
        parser.onOpen(new StringBuilder(path));
        parser.onClose(new StringBuilder(path), value);
    }

    @Test
    public void codesAndMessagesPairByIndex() throws Exception {
        FeedErrorParser parser = new FeedErrorParser(config("errormessagepath", "/r/err/msg", "errorcodepath", "/r/err/code"));
        parser.onOpen(new StringBuilder("/r/err"));
        element(parser, "/r/err/code", "42");
        element(parser, "/r/err/msg", "Bad  input");
        parser.onClose(new StringBuilder("/r/err"), null);
        ConversionException e = parser.buildError();
        assertEquals("42", e.getCode());
        assertEquals("[42] Bad input. ", e.getMessage());
    }

    @Test
    public void eachRetryRuleMatchesItsOwnPathAndValue() throws Exception {
        FeedErrorParser parser = new FeedErrorParser(config("errormessagepath", "/r/err/msg", "errorcodepath", "/r/err/code",
            "errorretrypath", "/r/err/a", "errorretryvalue", "busy",
            "errorretrypath", "/r/err/b", "errorretryvalue", "later"));
        parser.onOpen(new StringBuilder("/r/err"));
        element(parser, "/r/err/a", "later");
        assertNull(parser.buildError());
        element(parser, "/r/err/b", "later");
        ConversionException e = parser.buildError();
        assertTrue(e instanceof RetryException);
        assertEquals("/r/err/b", ((RetryException) e).getPath());
    }

    @Test
    public void messagePathAloneNeedsNoCodePath() throws Exception {
        FeedErrorParser parser = new FeedErrorParser(config("errormessagepath", "/r/err/msg"));
        parser.onOpen(new StringBuilder("/r/err/msg"));
        element(parser, "/r/err/msg", "Bad input");
        ConversionException e = parser.buildError();
        assertEquals("500", e.getCode());
        assertEquals("Bad input. ", e.getMessage());
    }

    @Test
    public void codePathThatIsTheStartOfTheMessagePath() throws Exception {
        FeedErrorParser parser = new FeedErrorParser(config("errormessagepath", "/json/error_description", "errorcodepath", "/json/error"));
        parser.onOpen(new StringBuilder("/json"));
        element(parser, "/json/error", "invalid_grant");
        element(parser, "/json/error_description", "Bad password");
        parser.onClose(new StringBuilder("/json"), null);
        ConversionException e = parser.buildError();
        assertEquals("invalid_grant", e.getCode());
        assertEquals("[invalid_grant] Bad password. ", e.getMessage());
    }
}
