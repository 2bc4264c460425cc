package DrabeTor;

/**
 * Empty marker type.
 */
interface Marker { }
