package DrabeTor;

/**
 * Adds nothing to MatcherBase.
 */
class PlaceholderMatcher extends MatcherBase
{
}
