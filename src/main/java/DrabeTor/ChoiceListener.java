package DrabeTor;

/**
 * Told when a ChoiceBox selection changes; the argument is the box.
 */
interface ChoiceListener {
	void applyChoice(Object source);
}
