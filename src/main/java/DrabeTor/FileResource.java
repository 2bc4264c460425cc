package DrabeTor;

/**
 * A script file (.rsb, .rsd, ...) a call runs: parsed once and rendered in the context, relative
 * names resolving against the directory it was called from.
 */
public class FileResource implements Operation {
    private RequestContext context;
    private String url;
    private String current;
    private Document document;

    public FileResource(RequestContext context, String url) {
        this(context, url, null);
    }

    public FileResource(RequestContext context, String url, String current) {
        this.context = context;
        this.url = url;
        this.current = current;
    }

    /** Reads the script if not read yet; gives the number of its top-level nodes. */
    public int load() throws ConversionException {
        if (document == null) {
            String path = XmlEscaper.stripQuery(url);
            String text = context == null ? null : context.lookupItem(path);
            document = new Document(path, current);
            if (text != null) {
                document.load(current, path, text, null, null);
            } else {
                document.load();
            }
        }
        return document.definition.getChildren().size();
    }

    @Override
    public void execute(RequestContext c, boolean query) throws ConversionException {
        load();
        document.render(c);
    }

    /** Drops the parsed script. */
    public void close() {
        document = null;
    }
}
