package DrabeTor;

/**
 * The base of a data provider: the connection settings it reads and the handlers of its input
 * and output feeds.
 */
public abstract class ProviderBase {
	protected SettingReader connectionSettings;
	protected ProviderBase next;

	public ProviderBase(SettingReader connectionSettings, ProviderBase next) {
		this.connectionSettings = connectionSettings;
		this.next = next;
	}

	public abstract void setConnection(SettingReader c);

	public abstract SettingReader getConnection();

	public abstract ConnectionContext getContext();

	public abstract ProviderFeedHandler createInputHandler(FeatureItem featureItem) throws Exception;

	public abstract ProviderFeedHandler createOutputHandler(FeatureItem featureItem) throws Exception;
}
