package DrabeTor;

/**
 * A scan of a command's rows over a connection: which rows it reads is given by the command's limit
 * and offset, as the subclass reads them.
 */
public abstract class ScanBase {
	protected final BaseConnection connection;
	protected final ServiceContext context;
	protected final ScanSettings settings;

	protected ScanBase(BaseConnection connection, ServiceContext context, ScanSettings settings) {
		this.connection = connection;
		this.context = context;
		this.settings = settings;
	}

	/** The most rows to read, or -1 for all. */
	protected abstract int getLimit(CommandHolder<BaseConnection> command);

	/** The rows to skip first, or -1 for none. */
	protected abstract int getOffset(CommandHolder<BaseConnection> command);
}
