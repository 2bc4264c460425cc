package DrabeTor;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Describes a result's columns from their definitions.
 */
public class BaseResultSetMetaData implements ResultSetMetaData {
  protected BaseConnection connection;
  protected ColumnDef[] columns;
  protected HttpRequest request;

  public BaseResultSetMetaData(BaseConnection connection, ColumnDef[] columns, HttpRequest request) throws SQLException {
    this.connection = connection;
    this.columns = columns;
    this.request = request;
  }

  private ColumnDef column(int column) throws SQLException {
    if (column < 1 || column > columns.length) {
      throw SqlExceptionFactory.newSqlException("Invalid column index: " + column + ".");
    }
    return columns[column - 1];
  }

  public int getColumnCount() throws SQLException {
    return columns.length;
  }

  public boolean isAutoIncrement(int column) throws SQLException {
    return column(column).isAutoIncrement();
  }

  public boolean isCaseSensitive(int column) throws SQLException {
    int type = column(column).getType();
    return type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR || type == Types.NVARCHAR;
  }

  public boolean isSearchable(int column) throws SQLException {
    return !column(column).isHidden();
  }

  public boolean isCurrency(int column) throws SQLException {
    column(column);
    return false;
  }

  public int isNullable(int column) throws SQLException {
    return column(column).isNullable() ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
  }

  public boolean isSigned(int column) throws SQLException {
    switch (column(column).getType()) {
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
    case Types.BIGINT:
    case Types.REAL:
    case Types.FLOAT:
    case Types.DOUBLE:
    case Types.DECIMAL:
    case Types.NUMERIC:
      return true;
    default:
      return false;
    }
  }

  public int getColumnDisplaySize(int column) throws SQLException {
    return column(column).getLength();
  }

  public String getColumnLabel(int column) throws SQLException {
    return column(column).getLabel();
  }

  public String getColumnName(int column) throws SQLException {
    return column(column).getName();
  }

  public String getSchemaName(int column) throws SQLException {
    return StringUtil.defaultIfNull(column(column).getSchema(), "");
  }

  public int getPrecision(int column) throws SQLException {
    return column(column).getPrecision();
  }

  public int getScale(int column) throws SQLException {
    return column(column).getScale();
  }

  public String getTableName(int column) throws SQLException {
    return StringUtil.defaultIfNull(column(column).getTable(), "");
  }

  public String getCatalogName(int column) throws SQLException {
    return StringUtil.defaultIfNull(column(column).getCatalog(), "");
  }

  public int getColumnType(int column) throws SQLException {
    return column(column).getType();
  }

  /**
   * The JDBC name of the column's SQL type, as java.sql.Types names it.
   */
  public String getColumnTypeName(int column) throws SQLException {
    int type = column(column).getType();
    for (java.lang.reflect.Field field : Types.class.getFields()) {
      try {
        if (field.getInt(null) == type) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        throw SqlExceptionFactory.newSqlException(e.getMessage());
      }
    }
    return "OTHER";
  }

  public boolean isReadOnly(int column) throws SQLException {
    return column(column).isReadOnly();
  }

  public boolean isWritable(int column) throws SQLException {
    return !column(column).isReadOnly();
  }

  public boolean isDefinitelyWritable(int column) throws SQLException {
    return !column(column).isReadOnly();
  }

  public String getColumnClassName(int column) throws SQLException {
    switch (column(column).getType()) {
    case Types.BIT:
    case Types.BOOLEAN:
      return Boolean.class.getName();
    case Types.TINYINT:
    case Types.SMALLINT:
    case Types.INTEGER:
      return Integer.class.getName();
    case Types.BIGINT:
      return Long.class.getName();
    case Types.REAL:
      return Float.class.getName();
    case Types.FLOAT:
    case Types.DOUBLE:
      return Double.class.getName();
    case Types.DECIMAL:
    case Types.NUMERIC:
      return java.math.BigDecimal.class.getName();
    case Types.DATE:
      return java.sql.Date.class.getName();
    case Types.TIME:
      return java.sql.Time.class.getName();
    case Types.TIMESTAMP:
      return java.sql.Timestamp.class.getName();
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.LONGVARBINARY:
      return byte[].class.getName();
    default:
      return String.class.getName();
    }
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw SqlExceptionFactory.newSqlException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }
}
