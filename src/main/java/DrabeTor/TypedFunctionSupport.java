package DrabeTor;

/**
 * Base of the typed function helpers; adds no members.
 */
class TypedFunctionSupport {
}
