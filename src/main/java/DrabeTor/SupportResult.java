package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a capability check: the level, and the parts of the statement the server cannot run.
 */
public class SupportResult {
	private final SupportLevel level;
	private final List<String> unsupported;

	public SupportResult(SupportLevel level, List<String> unsupported) {
		this.level = level;
		this.unsupported = unsupported == null ? new ArrayList<String>() : unsupported;
	}

	public SupportLevel getLevel() {
		return level;
	}

	public List<String> getUnsupported() {
		return unsupported;
	}
}
