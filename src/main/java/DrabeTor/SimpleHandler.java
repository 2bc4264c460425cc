/*
 * HandlerBase whose execute step just passes the record reader to handle.
 */
package DrabeTor;

class SimpleHandler extends HandlerBase {
	@Override
	protected void execute(RecordReader rs) throws Exception {
		this.handle(rs);
	}
}
