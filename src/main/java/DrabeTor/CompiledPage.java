package DrabeTor;

/**
 * A precompiled page (compiled:// or template:// URL): the Page class the URL names, with the
 * path's separators as package separators and without its extension.
 */
public class CompiledPage implements Page {
    private String url;
    private String dir;
    private Page page;

    public CompiledPage(String url, String dir) {
        this.url = url;
        this.dir = dir;
    }

    public void open() throws ConversionException {
        String name = url.replace('\\', '/');
        if (name.indexOf('.', name.lastIndexOf('/') + 1) != -1) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        name = name.replaceAll("^/+", "").replace('/', '.');
        try {
            Object p = Class.forName(name).newInstance();
            if (!(p instanceof Page)) {
                throw new ConversionException("rsb:render", "The compiled page " + name + " is not a page.");
            }
            page = (Page) p;
        } catch (ReflectiveOperationException e) {
            throw new ConversionException("rsb:render", "The compiled page " + url + " could not be loaded: " + e, e);
        }
    }

    @Override
    public String getPath() {
        return url;
    }

    @Override
    public String getName() {
        return page.getName();
    }

    @Override
    public ScriptBlock getScript() {
        return page.getScript();
    }

    @Override
    public void render(RequestContext context) throws ConversionException {
        page.render(context);
    }
}
