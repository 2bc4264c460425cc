package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements run in this driver, kept from their start for sys_querystats.
 */
public class QueryStats {
	private static final List<QueryStat> stats = new ArrayList<QueryStat>();
	private static int lastId;

	public static synchronized QueryStat begin(String connectionId, String sql) {
		QueryStat stat = new QueryStat();
		stat.id = String.valueOf(++lastId);
		stat.connectionId = connectionId;
		stat.sql = sql;
		stat.startTime = DateValue.now();
		stat.running = true;
		stats.add(stat);
		return stat;
	}

	public static synchronized void end(QueryStat stat, int affectedRows) {
		stat.running = false;
		stat.affectedRows = affectedRows;
	}

	/** The statements of the connection (every connection when null), or the one with the id. */
	public static synchronized QueryStat[] find(String connectionId, String queryId) {
		List<QueryStat> found = new ArrayList<QueryStat>();
		for (QueryStat s : stats)
			if ((connectionId == null || connectionId.equals(s.connectionId)) && (queryId == null || queryId.equals(s.id)))
				found.add(s);
		return found.toArray(new QueryStat[found.size()]);
	}
}
