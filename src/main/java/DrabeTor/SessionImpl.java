package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A session over a request context: what an operation run by a script sees. Its input is the
 * context's input item; each row it puts and commits is pushed to the context as an item. The
 * host runs scripts and operations through it.
 */
public class SessionImpl implements Session {
    private RequestContext context;
    private Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private ResultRowImpl row = new ResultRowImpl();
    private boolean rowStarted;

    public SessionImpl(RequestContext context) {
        this.context = context;
    }

    public RequestContext getRequestContext() {
        return context;
    }

    /** What the session's operations run in, handed to invoke. */
    public Object context() {
        return context;
    }

    @Override
    public Object getAttribute(String name) {
        Object value = attributes.get(name);
        return value != null ? value : context.getService(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    @Override
    public String get(String name) throws ConversionException {
        return context.getInput().getValue(name);
    }

    @Override
    public int count(String name) throws ConversionException {
        return context.getInput().hasAttr(name, false);
    }

    @Override
    public String getAt(String name, int index) throws ConversionException {
        return context.getInput().getAttrAt(name, false, index + 1);
    }

    /** Sets a value of the output row; a name ending in '#' adds a value. */
    @Override
    public void put(String name, String value) throws ConversionException {
        rowStarted = true;
        if (name.endsWith("#")) {
            row.putWithFlags(name.substring(0, name.length() - 1), value, ResultRowImpl.FLAG_APPEND);
        } else {
            row.put(name, value);
        }
    }

    /** Pushes the output row to the context as an item and starts a new row. */
    @Override
    public void commit() throws ConversionException {
        FeedItem item = new FeedItem();
        for (String key : row.keys()) {
            Vector<String> values = new Vector<String>();
            for (String v : row.valuesOf(key)) {
                values.add(v);
            }
            item.setAttrValues(key, values);
        }
        row = new ResultRowImpl();
        rowStarted = false;
        context.addItem(item);
    }

    /** Commits a row the operation put values in but did not commit. */
    void commitPending() throws ConversionException {
        if (rowStarted) {
            commit();
        }
    }

    /** The output row. */
    public ValueStore getOutput() {
        return row;
    }

    /** An empty row, for an operation's input. */
    public ValueStore createRow() {
        return new ResultRowImpl();
    }

    public ValueStore newParams() {
        return new ResultRowImpl();
    }

    /** The input as a row. */
    public ValueStore getParams() {
        return toRow(context.getInput());
    }

    /** The input, as the host reads it back. */
    public ValueStore getTable() {
        return getParams();
    }

    /** The output row being filled. */
    public ValueStore getRowsA() {
        return row;
    }

    /** The HTTP headers the response is to carry. */
    public ValueStore getRowsB() {
        return toRow(context.getHeaders());
    }

    /** The feed's own values (title, link). */
    public ValueStore getRowsC() {
        return toRow(context.getMeta());
    }

    private static ValueStore toRow(FeedItem item) {
        ResultRowImpl r = new ResultRowImpl();
        try {
            for (Object key : item.getAttrList(null, false)) {
                for (Object v : item.getAttrValues((String) key, false)) {
                    r.putWithFlags((String) key, (String) v, ResultRowImpl.FLAG_APPEND);
                }
            }
        } catch (ConversionException e) {
            // a new row takes every value
            throw new IllegalStateException(e);
        }
        return r;
    }

    public Object getService(String name) {
        return context.getService(name);
    }

    /** Runs a script's text in the session's context. */
    public void execute(String script) throws ConversionException {
        context.execute(script);
    }

    /** Runs the handler against this session. */
    public void runHandler(ScriptHandler handler) throws ConversionException {
        new ItemResource(handler).execute(context, false);
    }

    /**
     * Runs the operation with the row as its input and gives the rows it pushes.
     */
    public ValueStore[] invoke(String operation, ValueStore input, Object runContext) throws ConversionException {
        RequestContext c = runContext instanceof RequestContext ? (RequestContext) runContext : context;
        FeedItem in = new FeedItem();
        for (String key : input.keys()) {
            Vector<String> values = new Vector<String>();
            for (String v : input.valuesOf(key)) {
                values.add(v);
            }
            in.setAttrValues(key, values);
        }
        final Vector<ValueStore> rows = new Vector<ValueStore>();
        c.invoke(operation, in, new ResultCallbackWrapper(new ResultCallback() {
            @Override
            public void onResult(FeedItem item) throws ConversionException {
                rows.add(toRow(item));
            }
        }), null, null);
        return rows.toArray(new ValueStore[rows.size()]);
    }

    /**
     * Runs the info operation for the input row and reads its rows into the table info: inputs
     * become parameters, outputs columns.
     */
    public void invokeInfo(String operation, ValueStore input, TableInfo info) throws ConversionException {
        for (ValueStore r : invoke(operation, input, context)) {
            if ("input".equals(r.get("type"))) {
                ParamInfo p = new ParamInfo();
                p.name = r.get("name");
                p.description = r.get("description");
                p.required = r.get("req");
                p.defaultValue = r.get("def");
                info.params.add(p);
            } else if ("output".equals(r.get("type"))) {
                ColumnInfo c = new ColumnInfo();
                c.name = r.get("name");
                c.description = r.get("description");
                info.columns.add(c);
            }
        }
    }
}
