/*
 * Empty subclass that adds no members to BaseConfig.
 */
package DrabeTor;

class HarperDBConfig extends BaseConfig {
}
