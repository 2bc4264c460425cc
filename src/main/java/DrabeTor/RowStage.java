package DrabeTor;

/**
 * Passes on at most MaxRows rows (all when MaxRows is not above 0, or when the query groups).
 */
public class RowStage extends BaseStage {
	/** Set for a GROUP BY query; an aggregate without GROUP BY gives one row, which MaxRows never cuts. */
	boolean grouped;

	public RowStage(SettingReader settings, BaseStage source) {
		super(settings, source);
	}

	protected ValueStore process(ValueStore row, int index) throws Exception {
		int maxRows = grouped ? -1 : StringUtil.parseInt(settings.getValue("MaxRows"), -1);
		return maxRows > 0 && index >= maxRows ? null : row;
	}
}
