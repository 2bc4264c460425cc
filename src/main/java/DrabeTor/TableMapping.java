package DrabeTor;

/**
 * A target table mapped onto the table it stands for.
 */
public class TableMapping {
	private final QueryTemplate template;

	public TableMapping(QueryTemplate template) {
		this.template = template;
	}

	public QueryTemplate getTemplate() {
		return template;
	}
}
