package DrabeTor;

/**
 * A keyword that takes some child keywords out of its body (catch, finally, else, default, ...)
 * as they are built.
 */
public interface Attributed {
    void addChild(Definition child) throws ConfigException;
}
