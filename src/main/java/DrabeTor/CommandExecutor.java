/*
 * Declares the operations a backend carries out: connecting to a location, then updating, querying
 * and moving row sets held in a ValueStore. Every method except connect reports failure as
 * ConversionException; connect throws IOException.
 */
package DrabeTor;

import java.io.IOException;

public interface CommandExecutor {
  void connect(String location) throws IOException;
  void update(String schemaCollection, String jobCollection, String url) throws ConversionException;
    String executeQuery(String schemaCollection, String[] params, String[] columns) throws ConversionException;
    String executeWithRows(String baseURL, ValueStore vs, String[] params) throws ConversionException;
  String executeScalar(String baseURL, String elementName, String[] params) throws ConversionException;

  void putRows(String schemaCollection, ValueStore vs) throws ConversionException;
  ValueStore getRows(String schemaCollection) throws ConversionException;
}
