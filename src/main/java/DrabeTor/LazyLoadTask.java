package DrabeTor;

/**
 * A task that loads its value on every request, because isCached is false.
 */
class LazyLoadTask extends LoadTask
{

	// Loads the value unless the owner is already closed.
	@Override
	protected void onLoad() throws Exception 
	{
		if (!owner.isClosed())
		{
			prepare();
			// The value is fetched only when prepare() leaves the task ready; otherwise the old
			// value stays.
			if (isReady())
				value = fetchValue();
		}
	}

	@Override
	protected boolean isCached() 
	{
		return false;
	}
}
