package DrabeTor;

import java.util.List;

/**
 * One stored procedure as the catalogue lists it.
 */
public class ProcedureInfo {
  private final String catalogName;
  private final String schemaName;
  private final String procedureName;
  private final String procedureType;
  private final String description;
  private final List extraInfo;

  public ProcedureInfo(String catalogName, String schemaName, String procedureName, String procedureType, String description, List extraInfo) {
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.procedureName = procedureName;
    this.procedureType = procedureType;
    this.description = description;
    this.extraInfo = extraInfo;
  }

  public String getCatalogName() {
    return catalogName;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public String getProcedureName() {
    return procedureName;
  }

  public String getProcedureType() {
    return procedureType;
  }

  public String getDescription() {
    return description;
  }

  public List getExtraInfo() {
    return extraInfo;
  }
}
