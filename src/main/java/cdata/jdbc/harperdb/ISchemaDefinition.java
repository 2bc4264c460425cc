package cdata.jdbc.harperdb;

/**
 * Table definitions a program hands to a connection in place of the ones read from HarperDB.
 */
public interface ISchemaDefinition {
}
