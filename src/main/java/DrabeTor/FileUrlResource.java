package DrabeTor;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A feed file (file:// URL): its channel values go to the context's headers and each item is
 * pushed to the context. Also reads the feeds other resources fetch.
 */
public class FileUrlResource implements Operation {
    private String url;

    public FileUrlResource(String url) {
        this.url = url;
    }

    @Override
    public void execute(RequestContext context, boolean query) throws ConversionException {
        try (InputStream in = new URL(url).openStream()) {
            parseFeed(in, context);
        } catch (ConversionException e) {
            throw e;
        } catch (Exception e) {
            throw new ConversionException("rsb:call", "Could not read the feed " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reads an RSS feed: elements of the channel become "rss:" values of the headers, each item
     * becomes an item with its elements as "rss:" values (prefixed ones keep their prefix).
     */
    public static void parseFeed(InputStream in, final RequestContext context) throws Exception {
        final FeedItem headers = context.getHeaders();
        final ConversionException[] failure = {null};
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.newSAXParser().parse(in, new DefaultHandler() {
            private FeedItem item;
            private StringBuilder text = new StringBuilder();
            private int depth;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                depth++;
                text.setLength(0);
                if (qName.equals("item")) {
                    item = new FeedItem();
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                depth--;
                String name = qName.indexOf(':') == -1 ? "rss:" + qName : qName;
                if (qName.equals("item")) {
                    try {
                        context.addItem(item);
                    } catch (ConversionException e) {
                        if (failure[0] == null) {
                            failure[0] = e;
                        }
                    }
                    item = null;
                } else if (item != null) {
                    item.add(name, text.toString());
                } else if (depth == 2 && !qName.equals("channel")) {
                    headers.add(name, text.toString());
                }
                text.setLength(0);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
