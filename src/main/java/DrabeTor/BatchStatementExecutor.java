package DrabeTor;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * Base for writers that push rows from a RecordReader through one PreparedStatement, optionally
 * batched and inside a transaction; subclasses build the SQL and drive execute.
 */
abstract class BatchStatementExecutor {
      protected DatabaseContext context;
      protected LevelLogger logger;
      protected int logLevel;
      protected RowCallback callback;
      protected HashMap<String, Object> seenRows;
      protected BatchStatementExecutor(DatabaseContext context, LevelLogger logger, int logLevel) {
            this.context = context;
            this.logger = logger;
            this.logLevel = logLevel;
      }
      public abstract BatchResult execute(RecordReader source, QueryTemplate template, ColumnDef[] colsTarget, Integer[] mapping, ExecutionOptions options) throws Exception;
      public void setCallback(RowCallback callback) {
            this.callback = callback;
      }
      /**
       * Reads every source row, converts and size-checks mapped values, skips duplicate keys, then
       * executes or batches; any failure rolls back when transactional and is rethrown as
       * result.error.
       */
      protected BatchResult process(PreparedStatement statement, RecordReader s, ColumnDef[] colsTarget, Integer[] mapping, ExecutionOptions options) throws Exception {
            BatchResult result = new BatchResult();
            int batchSize = options.batchSize;
            int commitFreq = options.commitInterval;
            // A positive commit interval smaller than the batch size is raised to it, e.g.
            // interval 50 with batch 200 commits every 200 rows.
            if (commitFreq > 0 && commitFreq < batchSize) {
                  commitFreq = batchSize;
            }
            ColumnDef[] sCols = s.getColumns();
            int[] timeCheck = resolveCheckColumn(sCols, options.timeCheckColumn, options.ignoreCase);
            int timeCol = timeCheck[0];
            result.timeColumnType = timeCheck[1];
            boolean checkDataSize = options.hasCheckFlag(2) && colsTarget != null && colsTarget.length > 0 && context.getFeatures().checksColumnSize();
            context.applyStatementSettings(statement, options.statementSettings);
            boolean suspended = false;
            if (options.useTransaction) {
                  // Remembers whether auto-commit was switched off here, so the finally block
                  // restores it only in that case.
                  suspended = suspendAutoCommit();
            }
            // The row array holds one slot per mapped column; entries of -1 are left out, so row
            // indexes differ from column indexes.
            int notNullCol = 0;
            for (int i = 0; i < mapping.length; i++) {
                  if (mapping[i] != -1) {
                        notNullCol++;
                  }
            }
            Object[] row = new Object[notNullCol];
            boolean[] sizes = null;
            seenRows = new HashMap<String, Object>();
            int rowCount = 0;
            StringBuilder key = null;
            boolean hasKey = hasKeyColumn(colsTarget);
            // Duplicate-key detection runs only when some target column is a key and the RealDB
            // property is not TRUE; otherwise key stays null.
            if (!StringUtil.equalsIgnoreCase(Config.get("RealDB"), "TRUE") && hasKey) {
                  key = new StringBuilder();
            }
            // Sized by colsTarget but filled by mapping's length, so mapping must not be longer
            // than colsTarget.
            Integer[] mapping2 = new Integer[colsTarget.length];
            for (int i = 0; i < mapping.length; i++) {
                  mapping2[i] = ColumnLookup.indexOf(s.getColumns(), colsTarget[i].getName(), options.ignoreCase);
            }
            try {
                  while (s.next()) {
                        rowCount = rowCount + 1;
                        // The monitor is polled on rows 1, 101, 201 and so on, so a stop request
                        // takes effect within 100 rows.
                        if (options.monitor != null && (rowCount - 1) % 100 == 0 && !OperationMonitor.isRunning(options.monitor)) {
                              throw new Exception("Operation interrupted.");
                        }
                        StringBuilder log = null;
                        int index = 0;
                        for (int col = 0; col < mapping.length; col++) {
                              if (mapping[col] != -1) {
                                    ColumnDef sCol = sCols[mapping2[mapping[col]]];
                                    Object value = s.getValue(mapping2[mapping[col]]);
                                    try {
                                          value = convertValue(value, sCol, options);
                                    } catch (Exception e) {
                                          if (logger != null && logLevel >= 1) {
                                                logger.log(1, "", ErrorFactory.format("The value [{0}] for column [{1}] is not suitable for type: [{2}].", new Object[] { value == null ? "<NULL>" : value + "", sCol.getName(), sCol.getTypeName() }));
                                          }
                                          // A value that fails conversion is logged and sent as
                                          // null instead of aborting the run.
                                          value = null;
                                    }
                                    // Type 12 is VARCHAR; the limit is the target size in
                                    // characters, e.g. size 100 with bytesPerChar 2 allows 50
                                    // characters.
                                    if (checkDataSize && (value != null) && (sCol.getType() == 12) && !sCol.isKey()) {
                                          ColumnDef colTarget2 = colsTarget[mapping[col]];
                                          String data = value.toString();
                                          if (data.length() > colTarget2.getLength() / options.bytesPerChar) {
                                                boolean truncated = false;
                                                if (options.hasRepairFlag(2)) {
                                                      value = data.substring(0, colTarget2.getLength() / options.bytesPerChar);
                                                      truncated = true;
                                                }
                                                if (logger != null) {
                                                      // sizes records which columns have already been
                                                      // warned about, so each oversized column is logged
                                                      // once per run.
                                                      if (sizes == null) {
                                                            sizes = new boolean[colsTarget.length];
                                                      }
                                                      if (!sizes[col]) {
                                                            sizes[col] = true;
                                                            if (logLevel >= 2) {
                                                                  logger.log(2, "", "Warning: The size of data for the column '" + colTarget2.getName() + "' with size '" + data.length() + "' is too large and " + (truncated ? "is" : "may be") + " truncated to '" + colTarget2.getLength() + "'.");
                                                            }
                                                      }
                                                }
                                                // Oversized strings throw only when they were not
                                                // truncated and error flag 1 is set.
                                                if (!truncated && options.hasErrorFlag(1)) {
                                                      throw new Exception("Warning: The size of string data for the column '" + colTarget2.getName() + "' with size '" + data.length() + "' is too large.");
                                                }
                                          }
                                    } else if (((value) != null) && (sCol.getType() == -2) && !sCol.isKey() && (value instanceof byte[])) {
                                          ColumnDef colTarget2 = colsTarget[mapping[col]];
                                          byte[] data2 = (byte[]) value;
                                          if (data2.length > colTarget2.getLength()) {
                                                if (logger != null) {
                                                      if (sizes == null) {
                                                            sizes = new boolean[colsTarget.length];
                                                      }
                                                      if (!sizes[col]) {
                                                            sizes[col] = true;
                                                            if (logLevel >= 2) {
                                                                  logger.log(2, "", "Warning: The size of data for the column '" + colTarget2.getName() + "' with size '" + data2.length + "' is too large and may be truncated to '" + colTarget2.getLength() + "'.");
                                                            }
                                                      }
                                                }
                                                if (options.hasErrorFlag(1)) {
                                                      throw new Exception("Warning: The size of binary data for the column '" + colTarget2.getName() + "' with size '" + data2.length + "' is too large.");
                                                }
                                          }
                                    }
                                    if (sCol.isKey() && key != null && value != null) {
                                          // Key values are joined with a NUL separator so that
                                          // "ab"+"c" and "a"+"bc" give different keys.
                                          key.append(value.toString()).append((char) 0);
                                    }
                                    if (logger != null && logLevel >= 5) {
                                          if (log == null) {
                                                log = new StringBuilder();
                                          } else {
                                                log.append(", ");
                                          }
                                          log.append(ErrorFactory.format("[Parameter ColumnDef:{0}, DataType:{1}, Value:{2}]", new Object[] { sCol.getLabel(), sCol.getType(), value == null ? "<NULL>" : value }));
                                    }
                                    row[index] = value;
                                    index = index + 1;
                              }
                        }
                        // The time-check column is read even when unmapped; a failed read leaves
                        // the value null and is logged only at level 5.
                        if (timeCol > -1) {
                              Object timeVal = null;
                              try {
                                    timeVal = s.getValue(timeCol);
                              } catch (Exception e) {
                                    if (logger != null && logLevel >= 5) {
                                          logger.log(5, "", StringUtil.getMessage(e));
                                    }
                              }
                              Object dateVal = null;
                              if (timeVal instanceof DateValue) {
                                    dateVal = (DateValue) timeVal;
                              } else if (timeVal instanceof Date) {
                                    dateVal = new DateValue((Date) timeVal);
                              } else {
                                    dateVal = timeVal;
                              }
                              if (dateVal == null && logger != null && logLevel >= 5) {
                                    logger.log(5, "", "Can not collect the max time value from the invalid time check column.");
                              }
                              result.updateMaxTime(dateVal);
                        }
                        // A row whose key was already seen is skipped; the map keeps its latest values
                        if (key != null && key.length() > 0) {
                              String keyStr = key.toString();
                              key.setLength(0);
                              if (seenRows.containsKey(keyStr)) {
                                    rowCount = rowCount - 1;
                                    seenRows.put(keyStr, row.clone());
                                    if (logger != null && logLevel >= 2) {
                                          logger.log(2, "", "The current row with key = '" + keyStr + "' is a duplicate.");
                                    }
                                    continue;
                              } else {
                                    seenRows.put(keyStr, null);
                              }
                        }
                        if (options.useBatch) {
                              addRow(statement, row);
                        } else {
                              BatchResult partial = executeRow(statement, row);
                              result.add(partial);
                        }
                        if (options.monitor != null) {
                              OperationMonitor.addProgress(options.monitor, 1L);
                        }
                        if (logger != null && logLevel >= 5) {
                              // log is non-null here only if at least one column is mapped.
                              logger.log(5, "", ErrorFactory.format("Prepared Parameters: {0}.", new Object[] { log.toString() }));
                        }
                        // The batch is flushed after every batchSize rows; a batchSize of zero
                        // defers everything to the final flush.
                        if (options.useBatch && (batchSize > 0) && (rowCount % batchSize == 0)) {
                              BatchResult partial = flushBatch(statement);
                              result.add(partial);
                        }
                        if (options.useTransaction && commitFreq > 0 && (rowCount % commitFreq == 0)) {
                              commit();
                              if (logger != null && logLevel >= 5) {
                                    logger.log(5, "", ErrorFactory.format("Ended transaction"));
                              }
                        }
                  }
                  // Sends the remainder left after the last full batch, then commits the tail.
                  if (options.useBatch) {
                        BatchResult partial = flushBatch(statement);
                        result.add(partial);
                  }
                  if (options.useTransaction) {
                        commit();
                  }
            } catch (Exception e) {
                  StringBuilder sb = new StringBuilder();
                  if (e instanceof BatchUpdateException) {
                        BatchUpdateException batchError = (BatchUpdateException) e;
                        // For batch failures the reported count adds the failed batch's partial
                        // counts to rows already recorded.
                        int rowsAffected = sumUpdateCounts(batchError.getUpdateCounts());
                        rowsAffected += result.affectedCount;
                        sb.append(CoreUtils.format("Updating Row is failed. ERROR: {0}, AffectedCount: {1} ", new String[] { e.getMessage(), String.valueOf(rowsAffected) }));
                  } else if (!StringUtil.isEmpty(context.getLastError())) {
                        sb.append(context.getLastError()).append(System.getProperty("line.separator"));
                  } else {
                        sb.append("Failed to cache row [").append(rowCount).append("] ")
                                    .append(StringUtil.getMessage(e)).append(System.getProperty("line.separator"));
                  }
                  sb.append("StackTrace:\r\n").append(StringUtil.stackTraceText(e));
                  result.error = new Exception(sb.toString(), e);
                  if (options.useTransaction) {
                        try {
                              rollback();
                        } catch (Exception re) {
                              // This text is added after result.error was built, so it reaches the
                              // log but not the thrown exception.
                              sb.append("Failed to rollback transaction ").append(StringUtil.getMessage(re))
                                          .append(System.getProperty("line.separator"));
                        }
                  }
                  if (logger != null) {
                        logger.log(0, "", sb.toString());
                  }
                  throw result.error;
            } finally {
                  if (options.useTransaction && suspended) {
                        resumeAutoCommit();
                  }
            }
            return result;
      }
      protected abstract String buildSql(QueryTemplate tpl, ColumnDef[] colsTarget, Integer[] mapping) throws Exception;
      protected PreparedStatement prepare(QueryTemplate tpl, ColumnDef[] colsTarget, Integer[] mapping) throws Exception {
            String query = buildSql(tpl, colsTarget, mapping);
            if (logger != null) {
                  logger.log(4, "", "Preparing statement: [" + query + "].");
            }
            return context.getConnection().prepareStatement(query);
      }
      protected void addRow(PreparedStatement statement, Object[] row) throws Exception {
            for (int i = 0; i < row.length; i++) {
                  statement.setObject(i + 1, row[i]);
            }
            statement.addBatch();
      }
      /**
       * The batch is cleared whether or not executeBatch succeeds, so a failed batch is not
       * resent.
       */
      protected BatchResult flushBatch(PreparedStatement statement) throws Exception {
            BatchResult result = new BatchResult();
            int[] counts = null;
            try {
                  counts = statement.executeBatch();
            } catch (BatchUpdateException bu) {
                  throw bu;
            } finally {
                  statement.clearBatch();
            }
            result.affectedCount = sumUpdateCounts(counts);
            return result;
      }
      protected void onStart() throws Exception {
      }
      protected void commit() throws Exception {
            context.getConnection().commit();
      }
      protected void rollback() throws Exception {
            context.getConnection().rollback();
      }
      /**
       * Returns {column index, SQL type}; the index is -1 when no name is given, the column is
       * absent, or its type is unsuitable.
       */
      protected int[] resolveCheckColumn(ColumnDef[] colsSource, String check, boolean ignoreCase) {
            int[] timeCheck = new int[] { -1, -1 };
            if (check != null) {
                  timeCheck[0] = ColumnLookup.indexOf(colsSource, check, ignoreCase);
                  if (timeCheck[0] > -1) {
                        int type = colsSource[timeCheck[0]].getType();
                        timeCheck[1] = type;
                        // Only timestamp, date, integer and bigint columns can be used for the time check
                        if ((type != 93) && (type != 91) && (type != 4) && (type != -5)) {
                              if (logger != null) {
                                    logger.log(2, "", "Unable to check timestamp value of the '" + check + "' column. It is not a valid datetime field.");
                              }
                              timeCheck[0] = -1;
                        }
                  }
            }
            return timeCheck;
      }
      protected Object convertValue(Object value, ColumnDef sourceColumn, ExecutionOptions options) throws Exception {
            int strict = 0;
            // Repair flag 4 asks the context for conversion mode 1 instead of 0.
            if (options.hasRepairFlag(4)) {
                  strict = 1;
            }
            return context.convertValue(value, sourceColumn.getType(), strict);
      }
      protected BatchResult executeRow(PreparedStatement statement, Object[] row) throws SQLException {
            for (int i = 0; i < row.length; i++) {
                  statement.setObject(i + 1, row[i]);
            }
            BatchResult result = new BatchResult();
            // execute() returns true only when a result set is produced, so an ordinary update
            // counts as 0 here.
            result.affectedCount = statement.execute() ? 1 : 0;
            return result;
      }
      protected HashMap<String, Object> getSeenRows() {
            return seenRows;
      }
      /**
       * Returns true only when this call turned auto-commit off; already-off or failing
       * connections return false.
       */
      protected boolean suspendAutoCommit() {
            try {
                  Connection c = context.getConnection();
                  if (!c.getAutoCommit()) {
                        return false;
                  }
                  c.setAutoCommit(false);
                  return true;
            } catch (Exception e) {
                  if (logger != null) {
                        logger.log(2, "", "Unable to suspend the AutoCommit.");
                  }
                  return false;
            }
      }
      protected void resumeAutoCommit() {
            try {
                  context.getConnection().setAutoCommit(true);
            } catch (Exception e) {
                  if (logger != null) {
                        logger.log(2, "", "Unable to resume the AutoCommit.");
                  }
            }
      }
      /**
       * Positive counts are summed and SUCCESS_NO_INFO counts as one row; EXECUTE_FAILED and zero
       * add nothing.
       */
      private int sumUpdateCounts(int[] counts) {
            int result = 0;
            if (counts != null) {
                  for (int count : counts) {
                        if (count > 0) {
                              result += count;
                        } else if (count == PreparedStatement.SUCCESS_NO_INFO) {
                              result = result + 1;
                        }
                  }
            }
            return result;
      }
      private boolean hasKeyColumn(ColumnDef[] colsTarget) {
            if (colsTarget != null) {
                  for (int i = 0; i < colsTarget.length; i++) {
                        if (colsTarget[i].isKey()) {
                              return true;
                        }
                  }
            }
            return false;
      }
}
