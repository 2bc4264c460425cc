package DrabeTor;

/**
 * Passes on at most MaxRows rows (all when MaxRows is not above 0).
 */
public class RowStage extends BaseStage {

	public RowStage(SettingReader settings, BaseStage source) {
		super(settings, source);
	}

	protected ValueStore process(ValueStore row, int index) throws Exception {
		int maxRows = StringUtil.parseInt(settings.getValue("MaxRows"), -1);
		return maxRows > 0 && index >= maxRows ? null : row;
	}
}
