package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Reads form data (name=value&...): into an item, or, given a context, line by line as records,
 * each pushed to the context as an item.
 */
public class PlainPostParser {
    private RequestContext context;
    private StringBuilder pending = new StringBuilder();
    private ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();

    public PlainPostParser() {
    }

    public PlainPostParser(RequestContext context) {
        this.context = context;
    }

    /** Adds the pairs of the form data to the item; a name may repeat. */
    public void parse(FeedItem out, String data) throws ConversionException {
        for (String pair : data.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = Utf8Codec.decodeValue(Utf8Codec.URL, eq == -1 ? pair : pair.substring(0, eq));
            out.add(name, eq == -1 ? "" : Utf8Codec.decodeValue(Utf8Codec.URL, pair.substring(eq + 1)));
        }
    }

    /** Takes more bytes of records; each complete line is pushed as an item. */
    public void append(byte[] data) throws ConversionException {
        pendingBytes.write(data, 0, data.length);
        byte[] buf = pendingBytes.toByteArray();
        int end = buf.length;
        while (end > 0 && buf[end - 1] != '\n') {
            end--;
        }
        pendingBytes.reset();
        pendingBytes.write(buf, end, buf.length - end);
        pending.append(Utf8Codec.decode(Arrays.copyOf(buf, end)));
        int nl;
        while ((nl = pending.indexOf("\n")) != -1) {
            String line = pending.substring(0, nl).trim();
            pending.delete(0, nl + 1);
            if (line.length() > 0) {
                FeedItem item = new FeedItem();
                parse(item, line);
                context.addItem(item);
            }
        }
    }
}
