package DrabeTor;

import java.util.List;

/**
 * Reads the sync status entries a connection keeps, one at a time, those the criteria match.
 */
public class SyncStatusReader {
	private final List<ValueStore> entries;
	private SyncCriteria criteria;
	private ValueStore current;
	private int index = -1;

	private SyncStatusReader(List<ValueStore> entries) {
		this.entries = entries;
	}

	public static SyncStatusReader open(Schema connection, List<ValueStore> cache) {
		return new SyncStatusReader(cache);
	}

	public void setCriteria(SyncCriteria criteria) {
		this.criteria = criteria;
	}

	public boolean next() throws ConversionException {
		while (++index < entries.size()) {
			current = entries.get(index);
			if (criteria == null || criteria.matches(current))
				return true;
		}
		current = null;
		return false;
	}

	public String getReplicateId() throws ConversionException {
		return current.get("ReplicateId");
	}

	public String getQuery() throws ConversionException {
		return current.get("Query");
	}

	public String getSource() throws ConversionException {
		return current.get("Source");
	}

	public String getDestination() throws ConversionException {
		return current.get("Destination");
	}

	public String getOther() throws ConversionException {
		return current.get("Other");
	}

	public DateValue getLastModTime() throws ConversionException {
		return time("LastModTime");
	}

	public DateValue getLastRunTime() throws ConversionException {
		return time("LastRunTime");
	}

	public int getAffectedRows() throws ConversionException {
		return StringUtil.parseInt(current.get("AffectedRows"), 0);
	}

	public String getInfo() throws ConversionException {
		return current.get("Info");
	}

	public String getStatus() throws ConversionException {
		return current.get("Status");
	}

	private DateValue time(String name) throws ConversionException {
		String value = current.get(name);
		return value == null ? null : DateValue.parse(value);
	}
}
