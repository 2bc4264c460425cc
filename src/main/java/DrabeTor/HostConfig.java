package DrabeTor;

/**
 * A host's settings for a session: the remote service it runs against and the texts of its
 * output pages.
 */
public class HostConfig {
    public String kind;
    public String account;
    public String channel;
    public String address;
    public String credential;
    public String policy;
    public String domain;
    public String realm;
    public String extras;
    public String label;
    public String caption;
    public String heading;
    public String tag;
    public String prefix;
    public String note;
    public String theme;
    public String footer;
}
