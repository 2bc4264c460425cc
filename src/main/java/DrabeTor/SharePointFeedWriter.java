package DrabeTor;

/**
 * Writes the response as an Atom feed for SharePoint lists.
 */
public class SharePointFeedWriter extends AtomFeedWriter {
}
