package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage of a local execution pipeline: takes the rows of the stage before it (or the given rows
 * for the first stage) and passes on what process makes of each.
 */
public class BaseStage {
	protected final SettingReader settings;
	protected final BaseStage source;

	public BaseStage(SettingReader settings, BaseStage source) {
		this.settings = settings;
		this.source = source;
	}

	public List<ValueStore> run(List<ValueStore> rows) throws Exception {
		List<ValueStore> in = source == null ? rows : source.run(rows);
		List<ValueStore> out = new ArrayList<ValueStore>();
		for (ValueStore row : in) {
			ValueStore r = process(row, out.size());
			if (r != null)
				out.add(r);
		}
		return out;
	}

	/** The row to pass on, or null to drop it; index is the number of rows passed on so far. */
	protected ValueStore process(ValueStore row, int index) throws Exception {
		return row.isEnabled() ? row : null;
	}
}
