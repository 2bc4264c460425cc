package DrabeTor;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AbstractCachedQueryTest {
	static class Query extends AbstractCachedQuery {
		protected RecordReader createInnerCursor() {
			throw new UnsupportedOperationException();
		}
	}

	private static int validateCode(Query q) throws Exception {
		try {
			q.validate();
			return 0;
		} catch (WrappedException e) {
			return e.getCode();
		}
	}

	@Test
	public void flagBit2NeedsAnOpenConnection() throws Exception {
		Query q = new Query();
		assertEquals(0, validateCode(q));
		q.setMode(2);
		assertEquals(240, validateCode(q));
		Schema schema = new Schema(null);
		q.setConnection(schema);
		assertEquals(201, validateCode(q));
		ConnectionTracker.getInstance().add(schema);
		try {
			assertEquals(0, validateCode(q));
		} finally {
			ConnectionTracker.getInstance().remove(schema);
		}
	}

	private static int resolvedMode(String autoCache, String sql) throws Exception {
		Map<String, String> props = new HashMap<String, String>();
		props.put("AutoCache", autoCache);
		// a passthrough connection skips the base preparation, which reads the tables from HarperDB
		props.put("SupportEnhancedSQL", "false");
		Query q = new Query();
		q.setConnection(new Schema(props));
		q.setContext(QueryContext.parse(sql));
		q.prepare();
		return q.cacheMode;
	}

	@Test
	public void prepareAutoCachesOnlyWithAutocacheAndNoCacheHint() throws Exception {
		assertEquals(AbstractCachedQuery.MODE_AUTO_CACHE, resolvedMode("true", "SELECT a FROM s.t"));
		assertEquals(AbstractCachedQuery.MODE_DEFAULT, resolvedMode("true", "/*+ CACHE */ SELECT a FROM s.t"));
		assertEquals(AbstractCachedQuery.MODE_DEFAULT, resolvedMode("false", "SELECT a FROM s.t"));
	}
}
