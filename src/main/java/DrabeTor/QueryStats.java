package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements run in this driver, kept from their start for sys_querystats.
 */
public class QueryStats {
	/** Finished statements kept, the oldest dropped first. */
	public static final int KEPT = 100;

	private static final List<QueryStat> stats = new ArrayList<QueryStat>();
	private static int lastId;

	public static synchronized QueryStat begin(String connectionId, String sql) {
		QueryStat stat = new QueryStat();
		stat.id = String.valueOf(++lastId);
		stat.connectionId = connectionId;
		stat.sql = sql;
		stat.startTime = DateValue.now();
		stat.running = true;
		int finished = 0;
		for (QueryStat s : stats)
			finished += s.running ? 0 : 1;
		for (int i = 0; finished >= KEPT && i < stats.size(); i++)
			if (!stats.get(i).running) {
				stats.remove(i--);
				finished--;
			}
		stats.add(stat);
		return stat;
	}

	public static synchronized void end(QueryStat stat) {
		stat.running = false;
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
