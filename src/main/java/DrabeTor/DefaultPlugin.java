/*
 * Concrete PluginBase that adds nothing and only calls the base constructor.
 */
package DrabeTor;

public class DefaultPlugin extends PluginBase {
	public DefaultPlugin() {
		super();
	}
}
