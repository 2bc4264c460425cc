package DrabeTor;

/**
 * A statement answered from the cache, which its rows must have entered within the expiration.
 */
class CachedQuery extends CacheStatement {
	/** Seconds; 0 takes the cached rows at any age. */
	private int expiration;

	public void setExpiration(int seconds) {
		expiration = seconds;
	}

	protected RecordReader createQueryCursor() throws Exception {
		String key = cacheKey(context.getTable());
		long loaded = connection.getResultStore().getResetTime(key);
		if (expiration > 0 && System.currentTimeMillis() - loaded > expiration * 1000L)
			throw new ExecutionException("CacheExpired",
					ErrorFactory.format("The cache holds no rows of {0} newer than {1} seconds.", key, expiration));
		return super.createQueryCursor();
	}
}
