package DrabeTor;

/**
 * One statement run on a connection: its SQL, when it started, whether it still runs and the rows
 * it affected.
 */
public class QueryStat {
	public String id;
	public String connectionId;
	public String sql;
	public DateValue startTime;
	public boolean running;
	public int affectedRows;
}
