package DrabeTor;

/**
 * A service that evaluates SQL beyond what the source supports (joins, aggregates) itself.
 */
public interface EnhancedSqlService extends ServiceBase {
}
