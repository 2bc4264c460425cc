package DrabeTor;

import java.util.ArrayList;

/**
 * The named parameters given with a request to a provider.
 */
public class TableRef extends ArrayList<Parameter> {
	private static final long serialVersionUID = 1L;
}
