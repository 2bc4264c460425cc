package DrabeTor;

/**
 * Told of each committed edit, by property name.
 */
interface ValueCallback {
	void onValueChanged(String name, String value);
}
