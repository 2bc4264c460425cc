package DrabeTor;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The state a script runs in: its named items, the item stack keywords act on, the output and
 * template streams, the keyword being run and the errors reported.
 */
public class RequestContext {
    public static final String DEFAULT_ITEM = "_";

    public OutputStream outputStream;

    private OutputStream templateStream;
    private Hashtable<String, FeedItem> items = new Hashtable<String, FeedItem>();
    private Stack<FeedItem> itemStack = new Stack<FeedItem>();
    private Stack<Visitor> visitors = new Stack<Visitor>();
    private int position;
    private static Hashtable<String, JsonFunction> formatters;
    private Hashtable<String, Object> services = new Hashtable<String, Object>();
    private ConversionException lastError;
    private String lastErrorKeyword;

    public RequestContext(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * The named item, made empty on first use.
     */
    public FeedItem getItem(String name) {
        FeedItem item = items.get(name);
        if (item == null) {
            item = new FeedItem(name);
            items.put(name, item);
        }
        return item;
    }

    /**
     * The named item, or null when the script never made it.
     */
    public FeedItem findItem(String name) {
        return items.get(name);
    }

    /**
     * The item a keyword without item= acts on: the innermost pushed item, else the default item.
     */
    public FeedItem getCurrentItem() {
        return itemStack.isEmpty() ? getItem(DEFAULT_ITEM) : itemStack.peek();
    }

    public void pushItem(FeedItem item) {
        itemStack.push(item);
    }

    public FeedItem popItem() {
        return itemStack.pop();
    }

    public FeedItem getScope(String name) {
        return getItem(name);
    }

    public FeedItem getDefaultScope() {
        return getCurrentItem();
    }

    public OutputStream getTemplateStream() {
        return templateStream;
    }

    public void setTemplateStream(OutputStream stream) {
        templateStream = stream;
    }

    /**
     * Where text is written: the template stream while a keyword captures its body, else the
     * output.
     */
    public OutputStream getOutputStream() {
        return templateStream != null ? templateStream : outputStream;
    }

    /**
     * Runs the keywords of the node's body in order.
     */
    public void runChildren(Definition node) throws ConversionException {
        for (Definition child : node.getChildren()) {
            if (child.keyword instanceof Visitor) {
                ((Visitor) child.keyword).visit(this);
            }
        }
    }

    /**
     * The formatter of that name, from the formatter classes (FunctionTables.createFormatters).
     */
    public ValuesFormatter getValuesFormatter(String name) throws ConversionException {
        synchronized (RequestContext.class) {
            if (formatters == null) {
                formatters = FunctionTables.createFormatters();
            }
        }
        final JsonFunction f = formatters.get(name.toLowerCase());
        if (f == null) {
            throw new ConversionException("rsb:format", "Unknown formatter " + name + ".");
        }
        return new ValuesFormatter() {
            @Override
            public String format(String[] values, String[] params) throws ConversionException {
                return f.compute(values, params);
            }
        };
    }

    /**
     * A service the host gave the context ("file.service", "log.service", ...), or null.
     */
    public Object getService(String name) {
        return services.get(name);
    }

    public void setService(String name, Object service) {
        services.put(name, service);
    }

    public void setPosition(int line) {
        position = line;
    }

    public int getPosition() {
        return position;
    }

    public void enter(Visitor keyword) {
        visitors.push(keyword);
    }

    public void exit(Visitor keyword) {
        if (!visitors.isEmpty() && visitors.peek() == keyword) {
            visitors.pop();
        }
    }

    /**
     * Records an error where it is raised; the keywords it passes through on its way out report it
     * again and leave the first record.
     */
    public void reportError(Visitor keyword, ConversionException error) {
        if (lastError != error) {
            lastError = error;
            lastErrorKeyword = keyword.describe();
        }
    }

    public ConversionException getLastError() {
        return lastError;
    }

    public String getLastErrorKeyword() {
        return lastErrorKeyword;
    }
}
