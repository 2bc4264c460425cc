/*
 * Builds JDBC warnings and exceptions for the driver. chainWarnings appends one SQLWarning per
 * WarningInfo to the end of an existing chain. toSqlException walks a cause chain, either reusing
 * a wrapped SQLException or building a new one with SQLState HY000 and an error code. normalizeUrl
 * hands the url and the lowercased configured pattern to StringUtil.applyUrlPattern.
 */
package DrabeTor;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;

public class SqlExceptionFactory {
   public static SQLWarning chainWarnings(SQLWarning warning, List<WarningInfo> infos) {
      SQLWarning last;
      SQLWarning next;
      // Find the last warning of the existing chain.
      for(last = warning; last != null; last = next) {
         next = last.getNextWarning();
         if (next == null) {
            break;
         }
      }

      if (infos != null) {
         for(int i = 0; i < infos.size(); ++i) {
            WarningInfo info = infos.get(i);
            SQLWarning created = new SQLWarning(info.getReason(), info.getSqlState(), info.getVendorCode(), info.getCause());
            if (last != null) {
               last.setNextWarning(created);
            } else {
               warning = created;
            }

            last = created;
         }
      }

      return warning;
   }

   public static String normalizeUrl(String url) throws SQLException {
      return StringUtil.applyUrlPattern(url, ProviderSettings.INSTANCE.getString(SettingKey.JdbcDbUrlPattern, "${Server}:${Port}/${Database}").toLowerCase());
   }

   public static SQLException toSqlException(Exception error) {
      if (error == null) {
         return null;
      } else {
         int errorCode = 0;

         Throwable current;
         SQLException wrapped = null;
         SQLException result;
         // The walk stops at the first SqlWrapperException. Each ExecutionException met before
         // that point overwrites errorCode, so the one nearest the root wins: outer code 5 and
         // inner code 7 give 7.
         for(current = error; current != null; current = current.getCause()) {
            if (current instanceof SqlWrapperException) {
               wrapped = ((SqlWrapperException)current).getSqlException();
               break;
            }

            if (current instanceof ExecutionException) {
               try {
                  errorCode = StringUtil.parseInt(((ExecutionException)current).getErrorCode(), 0);
               } catch (ExecutionException ignored) {
               }
            }
         }

         if (wrapped == null) {
            result = newSqlExceptionWithCode(ExceptionFormatter.format(error), errorCode);
         } else {
            result = wrapped;
         }

         return result;
      }
   }

   public static SQLException newSqlException(String message) {
      return newSqlExceptionWithCode(message, 0);
   }

   public static SQLException newSqlExceptionWithCode(String message, int code) {
      // HY000 is the standard SQLState for a general error.
      return new SQLException(message, "HY000", code);
   }
}
