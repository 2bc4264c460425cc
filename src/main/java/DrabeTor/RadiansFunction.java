/*
 * Converts a degree value to a double in radians, with 0.0 passed to Converter.asDouble as its
 * fallback; for example 90 gives about 1.5708.
 */
package DrabeTor;

import java.sql.Types;

public class RadiansFunction extends Function {

	public RadiansFunction() {
		super("RADIANS",Types.DOUBLE,1,1);
	}

	@Override
	public Object evaluate(Object[] args) throws Exception {
		checkArgs(args);
		if (isNull(args[0])) {
			return null;
		}
		// degrees times PI / 180
		return Converter.asDouble(args[0], 0.0) * 0.017453292519943295;
	}

}
