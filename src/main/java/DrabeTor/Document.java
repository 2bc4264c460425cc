package DrabeTor;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A script document (.rsb/.rsd file or inline text) parsed into its tree of nodes, each element
 * given the keyword object its name stands for in the keywords' alias tables.
 */
public class Document implements Page {
    /** The keywords by their alias tables, each built by its (Definition) constructor. */
    static final Object[][] KEYWORDS = {
        {ScriptBlock.NAMES, ScriptBlock.class},
        {SetElement.NAMES, SetElement.class},
        {EnumKeyword.keyWordNames, EnumKeyword.class},
        {CallOperation.OPERATION_NAMES, CallOperation.class},
        {RssElement.KEYWORDS, RssElement.class},
        {IncludeDirective.TAG_NAMES, IncludeDirective.class},
        {TemplateRenderer.RENDER_KEYWORD, TemplateRenderer.class},
        {RestrictKeyword.KEYWORD, RestrictKeyword.class},
        {CacheDirective.cacheNamespace, CacheDirective.class},
        {InfoKeyword.NAMES, InfoKeyword.class},
        {ErrorHandler.NAMES, ErrorHandler.class},
        {FinallyStep.NAMES, FinallyStep.class},
        {ElseStep.NAMES, ElseStep.class},
        {FirstChildStep.NAMES, FirstChildStep.class},
        {LastChildStep.NAMES, LastChildStep.class},
        {SelectTag.KEYWORDS, SelectTag.class},
        {CaseKeyword.NAMES, CaseKeyword.class},
        {Fallback.NAMES, Fallback.class},
        {NotEqualsCondition.NAMES, NotEqualsCondition.class},
    };

    /** The root node; the document's top-level nodes are its children. */
    public Definition definition;
    /** The root script, run for the whole document. */
    public ScriptBlock script;
    public String path;
    public String currentPath;

    public Document(String path) {
        this.path = path;
    }

    public Document(String path, String dir) {
        this.path = dir == null || path == null || new File(path).isAbsolute() ? path : new File(dir, path).getPath();
    }

    /**
     * Reads and parses the file the document was made for.
     */
    public void load() throws ConversionException {
        String content;
        try {
            content = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ConversionException("document", "Could not read the script " + path + ": " + e.getMessage(), e);
        }
        load(new File(path).getParent(), path, content, null, null);
    }

    /**
     * Parses script text; name is the file name errors give.
     */
    public void load(String workingDir, String name, String content, Object params, Object encoding) throws ConversionException {
        currentPath = workingDir;
        String file = name == null ? "script" : name;
        String body = content.trim();
        if (body.startsWith("<?xml")) {
            body = body.substring(body.indexOf("?>") + 2);
        }
        path = file;
        definition = new Definition("rsb:script");
        definition.document = this;
        definition.location = file + ":0";
        definition.moduleInfo.moduleName = PathUtils.getBaseName(file);
        definition.moduleInfo.feedPackage = workingDir;
        script = new ScriptBlock(definition);
        definition.keyword = script;
        Builder builder = new Builder(file, definition);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.newSAXParser().parse(new InputSource(new StringReader("<_>" + body + "</_>")), builder);
        } catch (SAXException e) {
            if (e.getException() instanceof ConversionException) {
                throw (ConversionException) e.getException();
            }
            throw new ConfigException("document", "The script " + file + " is not well formed: " + e.getMessage(), builder.current());
        } catch (Exception e) {
            throw new ConversionException("document", "Could not parse the script " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Builds the keyword for a node: parents before their children, each child then offered to
     * its parent's keyword.
     */
    public static void build(Definition node) throws ConfigException {
        if (node.keyword != null) {
            return;
        }
        if (node.text != null) {
            node.keyword = new TextBlock(node);
            return;
        }
        node.keyword = create(node);
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return path == null ? null : new File(path).getName();
    }

    @Override
    public ScriptBlock getScript() {
        return script;
    }

    /** Runs the document's script in the context. */
    @Override
    public void render(RequestContext context) throws ConversionException {
        context.pathStack.push(currentPath == null ? "" : currentPath);
        try {
            script.visit(context);
        } finally {
            context.pathStack.pop();
        }
    }

    static Object create(Definition node) throws ConfigException {
        for (Object[] entry : KEYWORDS) {
            if (((Aliases) entry[0]).contains(node.getName())) {
                try {
                    Constructor<?> c = ((Class<?>) entry[1]).getConstructor(Definition.class);
                    return c.newInstance(node);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof ConfigException) {
                        throw (ConfigException) e.getCause();
                    }
                    throw new ConfigException(node.getName(), String.valueOf(e.getCause()), node);
                } catch (ReflectiveOperationException e) {
                    throw new ConfigException(node.getName(), e.toString(), node);
                }
            }
        }
        throw new ConfigException(node.getName(), "Unknown keyword " + node.getName() + ".", node);
    }

    static void attach(Definition parent, Definition child) throws ConfigException {
        if (parent.keyword instanceof Attributed) {
            ((Attributed) parent.keyword).addChild(child);
        }
    }

    private static class Builder extends DefaultHandler {
        private String file;
        private Locator locator;
        private Stack<Definition> open = new Stack<Definition>();
        private StringBuilder text = new StringBuilder();
        private boolean started;

        private Definition definition;

        Builder(String file, Definition root) {
            this.file = file;
            definition = root;
            open.push(root);
        }

        Definition current() {
            return open.peek();
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        private void place(Definition node) {
            node.document = definition.document;
            node.moduleInfo = definition.moduleInfo;
            node.position = locator == null ? 0 : locator.getLineNumber();
            node.location = file + ":" + node.position;
        }

        private void flushText() throws SAXException {
            if (text.toString().trim().length() > 0) {
                Definition node = new Definition("#text");
                node.text = text.toString();
                place(node);
                add(node);
            }
            text.setLength(0);
        }

        private void add(Definition node) throws SAXException {
            Definition parent = open.peek();
            parent.appendChild(node);
            if (parent.keyword instanceof InfoKeyword || parent.keyword == null && parent.getParent() != null) {
                // the parts of an info are read by it, not built
                return;
            }
            try {
                build(node);
            } catch (ConversionException e) {
                throw new SAXException(e);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            if (!started) {
                // the element the text was wrapped in
                started = true;
                return;
            }
            flushText();
            Definition node = new Definition(qName);
            place(node);
            for (int i = 0; i < attrs.getLength(); i++) {
                if (!attrs.getQName(i).startsWith("xmlns")) {
                    node.attributes.add(new XmlAttribute(attrs.getQName(i), attrs.getValue(i)));
                }
            }
            add(node);
            open.push(node);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            flushText();
            Definition node = open.size() == 1 ? open.peek() : open.pop();
            try {
                for (Definition child : new Vector<Definition>(node.getChildren())) {
                    attach(node, child);
                }
            } catch (ConfigException e) {
                throw new SAXException(e);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }
    }
}
