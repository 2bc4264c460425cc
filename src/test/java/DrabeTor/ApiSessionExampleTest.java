package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A host embedding the engine: it runs a small script through ApiSession and prints its output.
 */
public class ApiSessionExampleTest {

    /** An operation registered with the engine: it gives one row per name in its input. */
    public static class GreetOperation implements ScriptHandler {
        public String getName() {
            return "<rsb:info desc='Greets each name.'><input name='names' required='true'/><output name='greeting'/></rsb:info>";
        }

        public void execute(Session session) throws ExecutionException {
            for (String name : session.get("names").split(",")) {
                session.put("greeting", "Hello " + name);
                session.commit();
            }
        }
    }

    @Test
    public void runsAScriptAndPrintsItsOutput() throws Exception {
        HarperDbCapabilities.classRegistry.put("RSSBUS.EXAMPLEOPS.GREET", GreetOperation.class);
        String script = "<rsb:script>"
            + "<rsb:set attr='names' value='Ann,Bob'/>"
            + "Names: <rsb:enum list='[names]' separator=',' listseparator=', '>[_separator][_value]</rsb:enum>"
            + "<rsb:select value='[lang]'><rsb:case value='de'> (Deutsch)\n</rsb:case><rsb:default> (English)\n</rsb:default></rsb:select>"
            + "<rsb:call op='exampleGreet'><rsb:push/></rsb:call>"
            + "</rsb:script>";

        ApiSession api = new ApiSession(null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FeedResponseHandler handler = new FeedResponseHandler(null);
        Session session = api.createRequest(handler, out, null, null, 0);
        Map<String, Object> input = new HashMap<String, Object>();
        input.put("lang", "en");
        input.put("@format", "console");
        ApiSession.execute(session, input);
        ((SessionImpl) session).execute(script);
        handler.process(((SessionImpl) session).getRequestContext());
        System.out.println(out.toString("UTF-8"));
        assertEquals("Names: Ann, Bob (English)\ngreeting: Hello Ann\n\ngreeting: Hello Bob\n\n", out.toString("UTF-8"));
    }

    @Test
    public void csvWriterQuotesValuesAndNamesItsColumns() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FeedResponseHandler handler = new FeedResponseHandler(null);
        SessionImpl session = (SessionImpl) new ApiSession(null, null).createRequest(handler, out, null, null, 0);
        Map<String, Object> input = new HashMap<String, Object>();
        input.put("@format", "csv");
        ApiSession.execute(session, input);
        session.execute("<rsb:set item='row' attr='name' value='Ann, \"A\"'/><rsb:set item='row' attr='n' value='1'/>"
            + "<rsb:push item='row'/><rsb:set item='row' attr='name' value='Bob'/><rsb:push item='row'/>");
        handler.process(session.getRequestContext());
        assertEquals("name,n\r\n\"Ann, \"\"A\"\"\",1\r\nBob,1", out.toString("UTF-8"));
    }

    @Test
    public void odataActionWriterEscapesValues() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FeedResponseHandler handler = new FeedResponseHandler(null);
        SessionImpl session = (SessionImpl) new ApiSession(null, null).createRequest(handler, out, null, null, 0);
        Map<String, Object> input = new HashMap<String, Object>();
        input.put("@format", "odata_action");
        input.put("odata:title", "Words");
        ApiSession.execute(session, input);
        session.execute("<rsb:script><rsb:info title='Words'><attr name='name'/></rsb:info>"
            + "<rsb:set item='row' attr='name' value='Tom &amp; Jerry'/><rsb:push item='row'/></rsb:script>");
        handler.process(session.getRequestContext());
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("<name>Tom &amp; Jerry</name>"));
    }

    @Test
    public void odataServiceWithoutOperationsListsTheFolderScripts() throws Exception {
        File dir = Files.createTempDirectory("odata").toFile();
        Files.write(new File(dir, "Hello.rsb").toPath(), "<rsb:script/>".getBytes("UTF-8"));
        Files.write(new File(dir, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FeedResponseHandler handler = new FeedResponseHandler(null);
        SessionImpl session = (SessionImpl) new ApiSession(null, null).createRequest(handler, out, null, null, 0);
        ApiSession.execute(session, new HashMap<String, Object>());
        session.getRequestContext().pathStack.push(dir.getPath());
        session.runHandler(new ODataOperation());
        handler.process(session.getRequestContext());
        String page = out.toString("UTF-8");
        assertTrue(page, page.contains("<odata_name>Hello</odata_name><odata_kind>FunctionImport</odata_kind>"));
        assertTrue(page, !page.contains("notes"));
    }
}
