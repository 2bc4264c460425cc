package DrabeTor;

/**
 * The base of a data provider: the connection settings it reads and the handlers of its input
 * and output feeds.
 */
public abstract class ProviderBase {
	protected SettingReader settings;
	protected ProviderBase next;

	public ProviderBase(SettingReader settings, ProviderBase next) {
		this.settings = settings;
		this.next = next;
	}

	public abstract void setConnection(SettingReader c);

	public abstract SettingReader getConnection();

	public abstract ConnectionContext getContext();

	public abstract FeedHandler createInputHandler(FeatureItem featureItem) throws Exception;

	public abstract FeedHandler createOutputHandler(FeatureItem featureItem) throws Exception;
}
