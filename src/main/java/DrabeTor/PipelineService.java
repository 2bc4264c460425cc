package DrabeTor;

import java.util.List;

/**
 * Runs rows through the last stage of a pipeline (and so through every stage before it).
 */
public class PipelineService implements ServiceBase {
	private final SettingReader settings;
	private final BaseStage stage;

	public PipelineService(SettingReader settings, BaseStage stage) {
		this.settings = settings;
		this.stage = stage;
	}

	public List<ValueStore> execute(List<ValueStore> rows) throws Exception {
		return stage.run(rows);
	}

	/** The last stage, the one rows leave the pipeline from. */
	public BaseStage getStage() {
		return stage;
	}

	public SettingReader getSettings() {
		return settings;
	}
}
