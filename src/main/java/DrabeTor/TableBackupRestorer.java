/*
 * Backs up a table into a copy and restores it, with state moving between 1 and 2. backup runs
 * only when isEnabled(1) is true: it copies the table to a backup template, merges the rows in and
 * sets state 2. restore runs only when isEnabled(2) is true: it clears the original, merges the
 * backup rows back, drops the backup and sets state 1. Each failure is logged at level 2 with the
 * table name and stack trace, then rethrown.
 */
package DrabeTor;

class TableBackupRestorer extends TableBackupBase {
	public TableBackupRestorer(DatabaseContext context, LevelLogger logger) {
		super(context, logger);
	}

	@Override
	public void backup(QueryTemplate table) throws Exception {
		if (this.isEnabled(1)) {
			QueryTemplate backupTable = this.buildBackupTemplate(table);
			QueryTemplate backupTableExisted = null;

			try {
				// copyTable returns the backup table as it now exists, and that returned template,
				// not backupTable, becomes the merge target.
				backupTableExisted = this.context.copyTable(table, backupTable, true);
			} catch (Exception ex) {
				if (this.logger != null) {
					this.logger.log(2, "", "Unable to create the backup table of the \'{0}\' for backup. Error: {1}", new String[] { table.getTableName(), StringUtil.stackTraceText(ex) });
				}

				throw ex;
			}

			try {
				ColumnLookup.mergeRows(this.context, table, backupTableExisted);
				// State changes only after a successful merge, so a failed backup leaves state as
				// it was.
				this.state = 2;
			} catch (Exception ex) {
				if (this.logger != null) {
					this.logger.log(2, "", "Unable to merge the original table \'{0}\' to the backup table for backup. Error: {1}", new String[] { table.getTableName(),
							StringUtil.stackTraceText(ex) });
				}

				throw ex;
			}

		}
	}

	@Override
	public void restore(QueryTemplate table) throws Exception {
		if (this.isEnabled(2)) {
			try {
				// The original's rows are cleared before the backup is merged back. If that merge
				// fails, the backup is not dropped and state stays unchanged.
				ColumnLookup.clearRows(this.context, table);
			} catch (Exception ex) {
				if (this.logger != null) {
					this.logger.log(2, "", "Unable to clear rows of the original table \'{0}\'. Error: {1}", new String[] { table.getTableName(), StringUtil.stackTraceText(ex) });
				}

				throw ex;
			}

			QueryTemplate backupTable = this.buildBackupTemplate(table);

			try {
				ColumnLookup.mergeRows(this.context, backupTable, table);
				this.dropBackup(table);
				this.state = 1;
			} catch (Exception ex) {
				if (this.logger != null) {
					this.logger
							.log(2, "", "Unable to merge the backup table back to the original table \'{0}\' for restoration. Error: {1}", new String[] { table.getTableName(), StringUtil.stackTraceText(ex) });
				}

				throw ex;
			}

		}
	}
}
