/*
 * Contract for JSON functions: metadata text plus computing a result from arguments and a path.
 */
package DrabeTor;

public interface JsonFunction
{
	public String getInfo();

	public String compute(String[] args, String[] path) throws ConversionException;
}
