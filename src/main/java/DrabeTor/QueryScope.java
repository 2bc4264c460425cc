package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The named sources (schemas) a static table lists, each with the provider of its tables.
 */
public class QueryScope {
	public List<NameTypePair> items = new ArrayList<NameTypePair>();

	/** The source of that name, ignoring case, or null. */
	public NameTypePair find(String name) {
		for (NameTypePair pair : items)
			if (pair.name.equalsIgnoreCase(name))
				return pair;
		return null;
	}
}
