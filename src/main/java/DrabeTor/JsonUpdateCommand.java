/*
 * Runs a parsed SELECT, INSERT, UPDATE or DELETE as a JSON request and turns the response into
 * result rows. execute looks up the table schemas and picks one of two paths. With a returning
 * clause, it builds a bulk request from rows stored under the returning table. Otherwise it
 * renders the statement to SQL. Either way it records in the config row which response paths feed
 * which result columns, then submits through the result writer with this object as the row
 * listener. processRow shares hasReturning and rowIdName with execute, so both are settled before
 * submission, and write outcomes become LastResultInfo rows, one per created or skipped id.
 */
package DrabeTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class JsonUpdateCommand extends CommandBase implements ScriptHandler, RowListener {

	/**
	 * Ids of write rows go into LastResultInfo under rowIdName; it is only filled while still
	 * empty, from the first key column met.
	 */
	protected Vector<ValueStore> records = new Vector();
	protected String rowIdName = null;
	// Set when the statement has a returning clause
	private boolean hasReturning = false;
	/**
	 * Maps a join column's plain name to its lowercased "table.column" form. A name shared by two
	 * tables keeps only the entry written last.
	 */
	private Hashtable<String, String> renamedJoinColumns = new Hashtable();

	@Override
	public String getName() {
		return "";
	}

	@Override
	public void execute(Session s) throws ExecutionException {
		init(s);
		// Cleared first because processRow reads this flag during submission.
		hasReturning = false;
		// Get the statement of the parsed query
		HttpRequest httpRequest = parsedQuery.getStatement();

		// Get the hash of ColumnSet objects for the statement.
		Hashtable hashtable;
		try {
			hashtable = connection.getSchemas(httpRequest);
		} catch (Exception e) {
			throw new QueryException("Get table schema failed, " + ExceptionFormatter.describe(e));
		}
		// Flattening is on when FlattenObjects is true or FlattenArrays is above zero.
		boolean bFlattenRes = StringUtil.parseBoolean(config.get("FlattenObjects"), false)
				|| StringUtil.parseInt(config.get("FlattenArrays"), 0) > 0;
		SqlBuilder sqlBuilder = new SqlBuilder(new SqlDialect(), hashtable, resultWriter, bFlattenRes);

		HttpRequest statement = null;

		ValueStore rowRecord = null;
		String tableName = "";
		String tmpid = null;
		CommandInfo returning = null;
		PipelineService pipeline = null;
		if (parsedQuery.getCommandType() == StatementType.SELECT) {
			statement = parsedQuery.getSelect();
			// Built before sqlBuilder.build runs further down, so any function-call expressions
			// registered on the builder are already in place when the SQL is rendered.
			pipeline = buildPipeline((CommandInfo) statement, sqlBuilder);
			((CommandInfo) statement).getJoins();

			if (((CommandInfo) statement).getJoins() == null || ((CommandInfo) statement).getJoins().size() == 0) {
				// It is not a join select
				addJoinedColumn(config, hashtable, null, null, false);
			} else {
				// With joins, only select items that name a table get a mapping, each under the
				// alias or table name, and the renames gathered in renamedJoinColumns are then
				// copied into the config as pairs.
				config.setDefault("isJoinQuery", "true");
				ColumnList cl = statement.getColumns();
				for (int i = 0; i < cl.size(); i++) {
					ColumnExpr claySel = (ColumnExpr) cl.get(i);
					QueryTemplate tempalte = claySel.getTable();
					// a computed item has no table: it is read by its label, as every property is
					if (tempalte != null)
						addJoinedColumn(config, hashtable, tempalte, claySel, true);
				}
				Enumeration rjlist = renamedJoinColumns.keys();
				while (rjlist.hasMoreElements()) {
					String orijoncol = (String) rjlist.nextElement();
					config.setRaw("JoinSharedColumns", orijoncol);
					config.setRaw("JoinSharedColumnsRenamed", renamedJoinColumns.get(orijoncol));
				}
			}

		} else if (parsedQuery.getCommandType() == StatementType.INSERT) {
			if (parsedQuery.getInsert().getReturning() != null) {
				hasReturning = true;
				returning = parsedQuery.getInsert().getReturning();
			}
			statement = parsedQuery.getInsert();
			// Without a returning clause, literal values are checked against the column types
			// before any request is built. DELETE skips this because it carries no column values.
			if (!hasReturning)
				this.checkRowscanTypes(statement, hashtable);
		} else if (parsedQuery.getCommandType() == StatementType.UPDATE) {
			if (parsedQuery.getUpdate().getReturning() != null) {
				hasReturning = true;
				returning = parsedQuery.getUpdate().getReturning();
			}
			statement = parsedQuery.getUpdate();
			if (!hasReturning)
				this.checkRowscanTypes(statement, hashtable);
		} else if (parsedQuery.getCommandType() == StatementType.DELETE) {
			if (parsedQuery.getDelete().getReturning() != null) {
				hasReturning = true;
				returning = parsedQuery.getDelete().getReturning();
			}
			statement = parsedQuery.getDelete();
		} else {
			// Any other command type stops here, before anything is built or sent.
			throw new QueryException("Only SELECT, INSERT, UPDATE, and DELETE queries are supported.");
		}

		if (hasReturning) {

			JsonBuilder builder = new JsonBuilder();
			builder.setCreateArrays(true);
			builder.setCreatePaths(true);
			builder.setIndent(false);
			if (parsedQuery.getCommandType() == StatementType.UPDATE) {
				// Each response path is followed by the attribute name its values are read under.
				// "id" and "skipped_id" are the names addResultRecords later counts.
				config.setRaw("JSONResponsePath", "/json/update_hashes");
				config.setRaw("JSONResponseAttrName", "id");
				config.setRaw("JSONResponsePath", "/json/skipped_hashes");
				config.setRaw("JSONResponseAttrName", "skipped_id");
				builder.put("/json/operation", "update", JsonValueType.STRING);
			} else if (parsedQuery.getCommandType() == StatementType.DELETE) {

				config.setRaw("JSONResponsePath", "/json/deleted_hashes");
				config.setRaw("JSONResponseAttrName", "id");
				config.setRaw("JSONResponsePath", "/json/skipped_hashes");
				config.setRaw("JSONResponseAttrName", "skipped_id");
				builder.put("/json/operation", "delete", JsonValueType.STRING);
				// For a returning DELETE this row collects the key ids being sent. It is read back
				// after submission, because processRow leaves DELETE out.
				rowRecord = resultWriter.newRow();
				rowRecord.remove("*");

			} else {
				config.setRaw("JSONResponsePath", "/json/inserted_hashes");
				config.setRaw("JSONResponseAttrName", "id");
				config.setRaw("JSONResponsePath", "/json/skipped_hashes");
				config.setRaw("JSONResponseAttrName", "skipped_id");
				builder.put("/json/operation", "insert", JsonValueType.STRING);
			}
			// write segment
			builder.put("/json/schema", statement.getTable().getSchema(), JsonValueType.STRING);
			builder.put("/json/table", statement.getTable().getName(), JsonValueType.STRING);
			try {
				String lcasename = statement.getTableName().toLowerCase();
				ColumnSet colSetByName = (ColumnSet) hashtable.get(lcasename);
				String act_colname;
				// The values to write come from the result store rows held under the returning
				// clause's table name.
				ValueStore[] rr = connection.getResultStore().getRows(returning.getTableName());
				for (int i = 0; i < rr.length; i++) {
					String[] keys = rr[i].keys();
					for (String col : keys) {
						// Keys starting with "null:" are left out of the request.
						if (!col.startsWith("null:")) {
							// The default is STRING. It is only changed when the value fits the
							// column's type: a numeric string for number types, or true or false
							// for BOOLEAN.
							int FORCE_BINARY_MODE = JsonValueType.STRING;
							if (colSetByName.hasColumn(col)) {
								act_colname = colSetByName.getActualName(col);
								int colType = colSetByName.getType(col);
								switch (colType) {

								case java.sql.Types.BIGINT:
								case java.sql.Types.DECIMAL:
								case java.sql.Types.INTEGER:
								case java.sql.Types.SMALLINT:
								case java.sql.Types.FLOAT:
								case java.sql.Types.DOUBLE:
									// Example: an INTEGER column holding "42" is sent as a JSON
									// number. "abc" is sent as a string, unless
									// TypeDetectionScheme is Rowscan in any letter case, which
									// throws.
									if (StringUtil.isNumeric(rr[i].get(col))) {
										FORCE_BINARY_MODE = JsonValueType.NUMBER;
										break;
									}
									if (StringUtil.equalsIgnoreCase(config.get("TypeDetectionScheme"), "Rowscan")) {
										throw new ExecutionException("InvalidStatement",
												"Write value is not of the expected type for the column. Please set TypeDetectionScheme property to None, or create a custom schema for the table, and retry the update.");
									}
									break;
								case Types.BOOLEAN:
									// Only the literals true and false, in any case, become JSON
									// booleans. Other values stay strings unless Rowscan detection
									// rejects them.
									if (!StringUtil.equalsIgnoreCase(rr[i].get(col), "true")
											&& !StringUtil.equalsIgnoreCase(rr[i].get(col), "false")) {
										if (StringUtil.equalsIgnoreCase(config.get("TypeDetectionScheme"), "Rowscan")) {
											throw new ExecutionException("InvalidStatement",
													"Write value is not of the expected type for the column. Please set TypeDetectionScheme property to None, or create a custom schema for the table, and retry the update.");
										}
									} else
										FORCE_BINARY_MODE = JsonValueType.BOOLEAN;
									break;
								case java.sql.Types.DATE:
								case java.sql.Types.TIME:
								case java.sql.Types.TIMESTAMP:
									try {
										// Date and time values are validated whatever the
										// detection scheme is. A value that cannot be parsed
										// always fails the statement.
										StringUtil.parseDate(rr[i].get(col), (DateValue) null);
									} catch (QueryException e) {
										throw new ExecutionException("InvalidStatement",
												"Write value is not of the expected type for the column. Please set TypeDetectionScheme property to None, or create a custom schema for the table, and retry the update.");
									}
									break;
								default:
									FORCE_BINARY_MODE = JsonValueType.STRING;
								}

								if (StringUtil.isEmpty(this.rowIdName) && colSetByName.isKey(col)) {
									this.rowIdName = col;
								}
							} else {
								act_colname = col;
							}

							if (parsedQuery.getCommandType() == StatementType.DELETE) {
								if (colSetByName.isKey(col)) {
									tmpid = rr[i].get(col);
									// A DELETE sends only key values, indexed by source row.
									// Non-key columns of that row add nothing.
									builder.put("/json/hash_values[" + i + "]", tmpid, FORCE_BINARY_MODE);
									rowRecord.setRaw("id", tmpid);
								}

							} else
								builder.put("/json/records[" + i + "]/" + act_colname, rr[i].get(col),
										FORCE_BINARY_MODE);

						}
					}
				}
				// The finished JSON becomes the request body.
				config.setDefault("requestdata", builder.toString());
			} catch (Exception e) {
				// Any failure while building, including the type errors thrown above, is rethrown
				// carrying only its message.
				throw new ExecutionException("", e.getMessage());
			}

			// Marks the request as a bulk operation; the returning table and LastResultInfo are
			// then reset through prepareResultInfo.
			config.setDefault("isbulkquery", "true");
			// Resets the result tables to hold the id and status columns before the request runs.
			this.prepareResultInfo(returning);
		} else {
			String sql;
			try {
				// Only reached by SELECT, and by writes without a returning clause.
				sqlBuilder.build(statement);
				sql = sqlBuilder.getSql();
			} catch (Exception e) {
				throw new QueryException("Error building SQL statement: " + ExceptionFormatter.describe(e));
			}

			try {
				JsonBuilder builder = new JsonBuilder();
				builder.put("/json/operation", "sql", JsonValueType.STRING);
				builder.put("/json/sql", sql, JsonValueType.STRING);
				config.setDefault("requestdata", builder.toString());
			} catch (Exception e) {
				throw new QueryException(e);
			}

			// Without a returning clause, the inserted, updated or deleted ids from the response
			// are mapped; their number is the affected-row count.
			config.setRaw("JSONResponsePath", "/json/inserted_hashes");
			config.setRaw("JSONResponseAttrName", "id");
			config.setRaw("JSONResponsePath", "/json/update_hashes");
			config.setRaw("JSONResponseAttrName", "id");
			config.setRaw("JSONResponsePath", "/json/deleted_hashes");
			config.setRaw("JSONResponseAttrName", "id");
			// A write's ids go into LastResultInfo under the table's first key column.
			if (parsedQuery.getCommandType() != StatementType.SELECT)
				for (ColumnDef c : ((ColumnSet) hashtable.get(parsedQuery.getTable().getName().toLowerCase())).toArray())
					if (StringUtil.isEmpty(rowIdName) && c.isKey())
						rowIdName = c.getName();
		}

		QueryExecutionTask task = new QueryExecutionTask();
		// Submit the request through the result writer
		resultWriter.submit(task, config, this);

		if (pipeline != null) {
			List<ValueStore> rows = resultWriter.getRows();
			try {
				// The rows are copied before the pipeline runs, because the live list is cleared
				// and refilled with the computed rows.
				List<ValueStore> computed = pipeline.execute(new ArrayList<ValueStore>(rows));
				rows.clear();
				rows.addAll(computed);
			} catch (ExecutionException e) {
				// ExecutionException passes through unchanged; anything else is wrapped as a
				// QueryException.
				throw e;
			} catch (Exception e) {
				throw new QueryException(e);
			}
		}

		if (hasReturning && parsedQuery.getCommandType() == StatementType.DELETE) {
			// Writes the DELETE outcome rows from the ids collected while the request was built.
			this.addResultRecords(rowRecord);
		}
		hasReturning = false;

	}

	/**
	 * With SupportEnhancedSQL, the pipeline for the rows of a SELECT: the select items that call a
	 * function the driver evaluates are computed on the rows, and HarperDB is asked for their
	 * arguments instead.
	 */
	private PipelineService buildPipeline(CommandInfo select, SqlBuilder sqlBuilder) throws ExecutionException {
		// SupportEnhancedSQL defaults to true. When it is false, no pipeline is used and rows are
		// kept as returned.
		if (!StringUtil.parseBoolean(connection.getProperty("SupportEnhancedSQL"), true))
			return null;
		FunctionRegistry registry = new FunctionRegistry(connection);
		List<ColumnExpr> items = new ArrayList<ColumnExpr>();
		List<Function> functions = new ArrayList<Function>();
		for (ColumnExpr c : select.getColumns()) {
			// An item qualifies only if its expression is a FunctionCall and the registry returns
			// a function for it. All other items are left to the SQL.
			Function f = c.getExpression() instanceof FunctionCall ? registry.getEvaluatedFunction((FunctionCall) c.getExpression()) : null;
			if (f != null) {
				items.add(c);
				functions.add(f);
			}
		}
		PipelineService pipeline = (PipelineService) HarperDbCapabilities.buildPipeline(connection,
				items.isEmpty() ? PipelineType.ROWS : PipelineType.EXPRESSIONS);
		BaseStage rows = items.isEmpty() ? pipeline.getStage() : pipeline.getStage().source;
		((RowStage) rows).grouped = select.getGroupBy().size() > 0;
		if (!items.isEmpty()) {
			ExpressionStage stage = (ExpressionStage) pipeline.getStage();
			for (int i = 0; i < items.size(); i++)
				stage.addExpression(items.get(i).hasAlias() ? items.get(i).getAlias() : items.get(i).getName(),
						(FunctionCall) items.get(i).getExpression(), functions.get(i));
			sqlBuilder.setExpressions(stage);
		}
		return pipeline;
	}

	protected void addJoinedColumn(ValueStore configRow, Hashtable<String, ColumnSet> hashtable,
			QueryTemplate template, ColumnExpr clay, boolean isDirectJoinCol) throws ExecutionException {
		ColumnSet colSet;
		// Table and alias names are lowercased to match the lowercase keys of the schema table.
		String tablename = template == null ? null : template.getTableName().toLowerCase();
		String aliasname = template == null || template.getAlias() == null ? null : template.getAlias().toLowerCase();

		// With no table and no item, every column of every schema table is mapped with no object
		// name. Because isDirectJoinCol is false on that call, no renames are recorded.
		if (tablename == null && clay == null) {
			Enumeration enums = hashtable.keys();
			while (enums.hasMoreElements()) {
				String key = (String) enums.nextElement();
				colSet = hashtable.get(key);
				for (int i = 0; i < colSet.getColumnCount(); i++) {
					addResponseMapping(configRow, colSet.getColumn(i), aliasname, colSet.getColumnName(i),
							isDirectJoinCol);
				}
			}
		} else {

			// A "table.*" item maps all of that table's columns under the alias, or the table name
			// when there is no alias.
			if (tablename != null && clay instanceof AllColumnsExpr) {
				// Format: JOIN_VW1JOIN.*
				colSet = hashtable.get(tablename);
				for (int i = 0; i < colSet.getColumnCount(); i++) {
					addResponseMapping(configRow, colSet.getColumn(i), aliasname == null ? tablename : aliasname,
							colSet.getColumnName(i), isDirectJoinCol);
				}
			} else {

				colSet = hashtable.get(tablename);
				String path = null;
				// The response path is the stored column name when the schema knows the item, else
				// the item's own name. A flattened item uses its full name instead.
				if (colSet.hasColumn(clay.getName())) {
					path = colSet.getColumnName(colSet.indexOf(clay.getName()));
				} else {
					path = clay.getName();
				}
				if (clay.isFlattened()) {
					// this is flatten and the col name be updatd with full name
					path = clay.getFullName();
				}

				addResponseMapping(configRow, colSet.getColumn(clay.getName()),
						aliasname == null ? tablename : aliasname, path, isDirectJoinCol);
			}
		}
	}

	protected void addResponseMapping(ValueStore configRow, ColumnDef col_def, String obj_name,
			String col_name, boolean isDirectJoinCol) throws ExecutionException {
		// IsArray defaults to false when the attribute is absent.
		boolean isArray = StringUtil.parseBoolean(col_def.getAttribute("IsArray"), false);
		col_def.getApiOperation();
		// Columns with an xpath are mapped to that path
		if (!StringUtil.isEmpty(col_def.getAttribute("other:xpath"))) {
			// Array columns use the delimited path and attribute keys; scalar columns use the
			// plain ones.
			if (isArray) {
				configRow.setRaw("JSONDelimitedResponsePath", col_def.getAttribute("other:xpath"));
				configRow.setRaw("JSONDelimitedResponseAttrName", col_name);
			} else {
				configRow.setRaw("JSONResponsePath", col_def.getAttribute("other:xpath"));
				configRow.setRaw("JSONResponseAttrName", col_name);
			}
		} else {
			// Need to add the mapping for the target flatten column to a full name
			if (isArray) {
				configRow.setRaw("JSONDelimitedResponsePath", col_name);
				configRow.setRaw("JSONDelimitedResponseAttrName", col_name);
			} else if (isDirectJoinCol && StringUtil.isEmpty(col_def.getAttribute("other:xpath"))) {
				// Example: column "Id" under object "Orders" is read from path "Id" and named
				// "orders.id".
				String fullColname = (obj_name + "." + col_name).toLowerCase();
				configRow.setRaw("JSONResponsePath", col_name);
				configRow.setRaw("JSONResponseAttrName", fullColname);
				renamedJoinColumns.put(col_name, fullColname);

			}
		}
	}

	private void checkRowscanTypes(HttpRequest stm, Hashtable<String, ColumnSet> hastable)
			throws ExecutionException {
		// The checks only run when TypeDetectionScheme equals rowscan in any letter case.
		boolean CheckTypesWithRowScan = StringUtil.equalsIgnoreCase(config.get("TypeDetectionScheme"),
				"rowscan");
		if (CheckTypesWithRowScan) {
			ColumnList clayList = stm.getColumns();

			String tablename = stm.getTable().getName().toLowerCase();
			for (int i = 0; i < clayList.size(); i++) {
				ValueNode tmpColValue = ((ColumnExpr) clayList.get(i)).getExpression().getValue();
				int tmpType = tmpColValue.getType();
				// VARCHAR is kept when the column lookup throws for a reason other than an invalid
				// name.
				int colType = Types.VARCHAR;
				try {
					colType = hastable.get(tablename)
							.getType(((ColumnExpr) clayList.get(i)).getName());
				} catch (ExecutionException e) {
					if (StringUtil.contains(e.getMessage(), "Invalid column name", true)) {
						// An unknown column name ends the whole check, so any items after it are
						// not examined.
						return;
					}
				}
				if (DateConstants.isDateType(colType)) {
					try {
						StringUtil.parseDate(tmpColValue.getString((String) null), (DateValue) null);
					} catch (QueryException e) {
						throw new ExecutionException("InvalidStatement",
								"Write value is not of the expected type for the column. Please set TypeDetectionScheme property to None, or create a custom schema for the table, and retry the update.");
					}
				} else if (DateConstants.isNumericType(colType) || colType == Types.INTEGER) {
					if (!StringUtil.isNumeric(tmpColValue
							.getString((String) null))) {
						throw new ExecutionException("InvalidStatement",
								"Write value is not of the expected type for the column. Please set TypeDetectionScheme property to None, or create a custom schema for the table, and retry the update.");
					}
				} else if (tmpType != colType) {
					throw new ExecutionException("InvalidStatement",
							"Write value is not of the expected type for the column. Please set TypeDetectionScheme property to None, or create a custom schema for the table, and retry the update.");
				}
			}
		}
	}

	protected void prepareResultInfo(CommandInfo info) throws ExecutionException {
		// Nothing is reset when the statement has no returning clause.
		if (info == null)
			return;

		if (hasReturning) {
			try {
				connection.getResultStore().resetTable(info.getTableName());
				ColumnDef columns[] = new ColumnDef[4];

				// The first result column is named after the key column found while building the
				// request; the others are the ones sys_identity reads.
				columns[0] = new ColumnDef(this.rowIdName,
						java.sql.Types.VARCHAR, 255);
				columns[1] = new ColumnDef("Success", java.sql.Types.BOOLEAN, 5);
				columns[2] = new ColumnDef("ErrorStatusCode", java.sql.Types.VARCHAR, 255);
				columns[3] = new ColumnDef("ErrorMessage", java.sql.Types.VARCHAR, 255);
				// LastResultInfo is cleared here, so each returning statement starts with no
				// outcome rows.
				connection.getResultStore().resetTable("LastResultInfo");
				connection.getResultStore().setColumns(columns);
			} catch (Exception e) {
				throw new ExecutionException("", e.getMessage());
			}
		}

	}

	private void addResultRecords(ValueStore rows) throws ExecutionException {
		try {
			int id_index = 0;
			// Pass 0 reads created ids from "id" and pass 1 reads skipped ids from "skipped_id".
			// Only the created count becomes affectedrows.
			for (int i = 0; i < 2; i++) {
				// isCreated == 0 --> created id index
				// isCreated == 1 --> skipped id index
				int isCreated = 0;
				String idpath;
				if (i == 0) {
					idpath = "id";
				} else {
					idpath = "skipped_id";
					isCreated = 1;
				}
				int id_length = rows.sizeOf(idpath);
				if (i == 0)
					id_index = id_length;

				// Example: 3 created and 1 skipped id give 4 LastResultInfo rows and affectedrows
				// 3.
				for (int x = 0; x < id_length; x++)
					addResultRecord(rows.getTruncated(idpath, x), isCreated);
			}
			resultWriter.put("@isnonquery", "true");
			resultWriter.put("affectedrows", StringUtil.valueOf(id_index));
			resultWriter.commitRow();
		} catch (Exception e) {
			throw new ExecutionException("", e.getMessage());
		}
	}

	/** One LastResultInfo row: the record's id under the key column, and whether it was created or skipped. */
	private void addResultRecord(String recordId, int isCreated) throws ConversionException {
		// Created ids get Success "True", status code "0" and an empty message. Skipped ids get
		// "False", code "1" and "Record was skipped".
		String isLastError = isCreated == 1 ? "False" : "True";
		String errorStatuCode = isCreated == 1 ? "1" : "0";
		String errorMsg = isCreated == 1 ? "Record was skipped" : "";
		String errorDesc = isCreated == 1 ? "Record was skipped" : "Created";

		ValueStore newrow = resultWriter.newRow();
		// The id goes under rowIdName, the same name prepareResultInfo gives the first column.
		newrow.setDefault(rowIdName, recordId);
		newrow.setDefault("ErrorMessage", errorMsg);
		newrow.setDefault("ErrorStatusCode", errorStatuCode);
		newrow.setDefault("Success", isLastError);
		newrow.setDefault("ErrorDescription", errorDesc);
		connection.getResultStore().addRow("LastResultInfo", newrow);
	}

	@Override
	public void processRow(ValueStore rows) throws ExecutionException {
		if (hasReturning) {
			// a delete's records are written from the ids it sent, once the request completes
			if (parsedQuery.getCommandType() != StatementType.DELETE)
				this.addResultRecords(rows);
		} else if (parsedQuery.getCommandType() != StatementType.SELECT) {
			// Non-select statements without returning emit an affected-rows row (the number of
			// ids mapped), then a row carrying the first Id; the ids, under the table's key
			// column, replace LastResultInfo, which sys_identity and the generated keys read.
			resultWriter.put("@affectedrows", StringUtil.valueOf(rows.sizeOf("id")));
			resultWriter.commitRow();
			resultWriter.put("Id", rows.get("id"));
			resultWriter.commitRow();
			connection.getResultStore().resetTable("LastResultInfo");
			for (int i = 0; i < rows.sizeOf("id"); i++)
				addResultRecord(rows.getTruncated("id", i), 0);
			// Recorded after LastResultInfo is refilled.
			connection.setLastWrite(parsedQuery);
		} else
			resultWriter.commitRow();
	}

}
