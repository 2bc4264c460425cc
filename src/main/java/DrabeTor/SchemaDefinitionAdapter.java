package DrabeTor;

import cdata.jdbc.harperdb.ISchemaDefinition;

/**
 * Lets a program's schema definition serve as the connection context's schema provider.
 */
public class SchemaDefinitionAdapter implements SchemaProvider {
  private final ISchemaDefinition definition;

  public SchemaDefinitionAdapter(ISchemaDefinition definition) {
    this.definition = definition;
  }
}
