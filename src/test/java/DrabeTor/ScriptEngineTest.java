package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ScriptEngineTest {

    private static String run(String script) throws Exception {
        Document doc = new Document(null);
        doc.load(null, "test.rsb", script, null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.script.visit(new RequestContext(out));
        return out.toString("UTF-8");
    }

    @Test
    public void selectRunsTheMatchingCaseElseTheDefault() throws Exception {
        String select = "<rsb:select value='[x.kind]'><rsb:case value='a'>A</rsb:case>"
            + "<rsb:case value='b'>B</rsb:case><rsb:default>none</rsb:default></rsb:select>";
        assertEquals("B", run("<rsb:set item='x' attr='kind' value='b'/>" + select));
        assertEquals("none", run("<rsb:set item='x' attr='kind' value='c'/>" + select));
    }

    @Test
    public void setTakesItsBodyAndItemDotAttr() throws Exception {
        assertEquals("v=1-2", run("<rsb:set attr='x.a'>1</rsb:set><rsb:set item='y' attr='b'>[x.a]-2</rsb:set>v=[y.b]"));
    }

    @Test
    public void formattersNamedInAnExpressionRunInOrder() throws Exception {
        assertEquals("5 7", run("<rsb:set attr='a' value='3'/>[a | add(2)] [a | add('-10') | abs]"));
        try {
            run("[a | nosuch]");
            fail();
        } catch (ConversionException e) {
            assertEquals("rsb:format", e.getCode());
        }
    }

    @Test
    public void notEqualsRunsItsBodyOnlyWhenValuesDiffer() throws Exception {
        assertEquals("diff", run("<rsb:set attr='a' value='1'/><rsb:notequals attr='a' value='2'>diff</rsb:notequals>"
            + "<rsb:notequals attr='a' value='1'>same</rsb:notequals>"));
    }

    @Test
    public void errorsNameTheKeywordAndPlace() throws Exception {
        try {
            run("<rsb:set item='x' attr='a' value='1'/>\n<rsb:set item='x' Attr='a'/>");
            fail();
        } catch (ConfigException e) {
            assertEquals("rsb:set", e.getCode());
            assertTrue(e.getMessage(), e.getMessage().contains("test.rsb:2"));
        }
        Document doc = new Document(null);
        doc.load(null, "test.rsb", "<rsb:set attr='x.a' item='y' value='1'/>", null, null);
        RequestContext context = new RequestContext(null);
        try {
            doc.script.visit(context);
            fail();
        } catch (ConfigException e) {
            assertSame(e, context.getLastError());
            assertEquals("rsb:set", context.getLastErrorKeyword());
        }
    }

    @Test
    public void anErrorStopsTheBodyGoesToTheCatchOfItsCodeAndFinallyRunsLast() throws Exception {
        String body = "A<rsb:call op='noSuchOp'/>B<rsb:catch code='%s'>caught [_code]</rsb:catch><rsb:finally>!fin</rsb:finally>";
        assertEquals("Acaught rsb:call!fin", run("<rsb:script>" + String.format(body, "rsb:*") + "</rsb:script>"));
        try {
            run("<rsb:script>" + String.format(body, "other") + "</rsb:script>");
            fail();
        } catch (ConversionException e) {
            assertEquals("rsb:call", e.getCode());
        }
    }

    @Test
    public void infoCompletesTheInputBeforeTheBodyAndMethodsFilterScripts() throws Exception {
        assertEquals("n=5", run("<rsb:script><rsb:info><input name='n' default='5'/></rsb:info>n=[n]</rsb:script>"));
        try {
            run("<rsb:script><rsb:info><input name='n' required='true'/></rsb:info>never</rsb:script>");
            fail();
        } catch (ConversionException e) {
            assertTrue(e.getMessage().contains("n"));
        }
        assertEquals("", run("<rsb:set attr='data:httpmethod' value='get'/><rsb:script method='post'>posted</rsb:script>"));
        try {
            run("<rsb:script><rsb:restrict user='admin'/>secret</rsb:script>");
            fail();
        } catch (ConfigException e) {
            assertEquals("rsb:restrict", e.getCode());
        }
    }

    @Test
    public void includeRunsAnotherScriptInTheSameItemsAndRenderCapturesATemplate() throws Exception {
        java.io.File other = java.io.File.createTempFile("other", ".rsb");
        java.nio.file.Files.write(other.toPath(), "<rsb:set attr='who' value='inc'/>included".getBytes("UTF-8"));
        assertEquals("included inc T:inc", run("<rsb:include file='" + other.getPath() + "'/> [who] "
            + "<rsb:render templatedata='T:[_input.who]' to='r.text'/>[r.text]"));
    }

    @Test
    public void aCallThatCannotLoadItsOperationKeepsTheRequestUser() throws Exception {
        Document doc = new Document(null);
        doc.load(null, "test.rsb", "<rsb:script><rsb:call op='[q.op]'/><rsb:catch code='rsb:*'/></rsb:script>", null, null);
        RequestContext context = new RequestContext(new ByteArrayOutputStream());
        context.request.user = "alice";
        doc.script.visit(context);
        assertEquals("alice", context.request.user);
    }

    @Test
    public void aCallRunAgainWithoutAPageGivesAllItems() throws Exception {
        java.io.File items = java.io.File.createTempFile("items", ".rsb");
        java.nio.file.Files.write(items.toPath(), ("<rsb:set item='r' attr='n' value='1'/><rsb:push item='r'/>"
            + "<rsb:set item='r' attr='n' value='2'/><rsb:push item='r'/>").getBytes("UTF-8"));
        Document doc = new Document(null);
        doc.load(null, "test.rsb", "<rsb:call op='" + items.getPath() + "' page='[q.p]'>[n]</rsb:call>", null, null);
        String output = null;
        for (String page : new String[] { "2", "all" }) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            RequestContext context = new RequestContext(out);
            context.getItem("q").put("p", page);
            doc.script.visit(context);
            output = out.toString("UTF-8");
        }
        assertEquals("12", output);
    }

    @Test
    public void aSetWithABodyCompilesToTheSetKeywordCall() throws Exception {
        String code = new RequestContext(null).compile("<rsb:set attr='a'>x</rsb:set>", null, "t.rsb");
        assertTrue(code, code.contains("RSBSetKeyWord.Exec(\"rsb:set\", null, \"a\", streamVal"));
    }

    @Test
    public void aRestrictBlockCompilesToAnIfOnItsCheck() throws Exception {
        Definition restrict = new Definition("rsb:restrict");
        restrict.document = new Document(null);
        restrict.attributes.add(new XmlAttribute("user", "ann"));
        restrict.appendChild(new Definition("rsb:set"));
        CodeWriter code = new CodeWriter();
        new RestrictKeyword(restrict).visit(code);
        assertTrue(code.toString(), code.toString().contains("if (new RSBRestrictKeyWord(\"rsb:restrict\", 1, \"ann\""));
    }

    @Test
    public void aFeedCacheWithDefaultSettingsReadsItsCacheFile() throws Exception {
        java.io.File file = java.io.File.createTempFile("feed", ".xml");
        java.util.Vector items = new java.util.Vector();
        items.add(new FeedItem());
        for (String guid : new String[] { "a", "b" }) {
            FeedItem item = new FeedItem();
            item.put("rss:guid", guid);
            items.add(item);
        }
        RequestContext context = new RequestContext(null);
        FeedCache.writeCache(context, items, file.getPath());
        FeedCache cache = new FeedCache(file.getPath(), file.getPath());
        cache.cacheFile = file.getPath();
        cache.updateMode = FeedCache.MODE_READ;
        cache.refresh(context);
        assertEquals(3, cache.getItemCount());
        assertEquals("b", cache.getItem(2).getValue("rss:guid"));
    }
}
