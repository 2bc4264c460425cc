package DrabeTor;

/**
 * The dialect value that stands for "no dialect of the source's own".
 */
public class DefaultDialect {
	public String toString() {
		return "SQL-92";
	}
}
