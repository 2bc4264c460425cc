package DrabeTor;

/**
 * The feeds of a group with no formatter: their links, comma-separated.
 */
public class DefaultFeedFormatter implements FeedFormatter {
    @Override
    public String start(ItemArgs feed, String[] params) throws ConversionException {
        String link = feed.item.getValue("rss:link");
        return link == null ? "" : link;
    }

    @Override
    public String next(ItemArgs feed) throws ConversionException {
        String link = feed.item.getValue("rss:link");
        return link == null ? "" : "," + link;
    }

    @Override
    public String finish() {
        return "";
    }
}
