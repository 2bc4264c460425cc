/*
 * Scans with the limit and offset taken from the holder's command, which is cast to CommandInfo,
 * so any other command type fails with a ClassCastException.
 */
package DrabeTor;

public class BoundedScan extends ScanBase {

	public BoundedScan(BaseConnection connection, ServiceContext context, ScanSettings
			settings) {
		super(connection, context, settings);
	}

	@Override
	protected int getLimit(CommandHolder<BaseConnection> command) {
		return ((CommandInfo) command.getCommand()).getLimit();
	}

	@Override
	protected int getOffset(CommandHolder<BaseConnection> command) {
		return ((CommandInfo) command.getCommand()).getOffset();
	}
}
