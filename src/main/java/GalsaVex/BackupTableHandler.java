/*
 * Moves a table aside to a backup copy and later moves it back, each step inside its own
 * transaction. execute runs only in state 1, renames the table to its backup name and sets the
 * mask to 2. prepare runs only in state 2, drops the current table, renames the backup back and
 * sets the mask to 1, so the two steps alternate. Any failure rolls back and is rethrown, and the
 * original auto-commit mode is restored in every case.
 */
package GalsaVex;

class BackupTableHandler extends BackupTableOperation {
   /**
    * Kept from the constructor and passed to every begin, commit and rollback call.
    */
   private boolean preserveData;

   public BackupTableHandler(DestinationConnection connection, boolean preserveData, DiagnosticsListener properties) {
      super(connection, preserveData, properties);
      this.preserveData = preserveData;
   }

   @Override
   public void execute(TableName tableName, ColumnOptions options) throws Exception {
      // Runs only when hasState(1); otherwise the table is left untouched.
      if (this.hasState(1)) {
         TableName backupTableName = backupTableFor(tableName);
         boolean originalAutoCommit = this.connection.getAutoCommit();

         try {
            TableOps.beginTransaction(this.connection, true, this.preserveData, this.listener);

            // Removing a leftover backup table is best effort: a failure, such as when no backup
            // exists yet, is logged at level 5 and the rename still goes ahead.
            try {
               TableOps.dropTable(this.connection, backupTableName);
            } catch (Exception dropError) {
               if (this.listener != null) {
                  this.listener.log(5, LogCategories.EXEC.withConnection(this.connection.getProviderName()), () -> {
                     return StringUtil.format("Unable to drop the table '{0}' for backup. Error: {1}", true, new Object[]{tableName.getFullName(), StringUtil.describe(dropError)});
                  });
               }
            }

            try {
               TableOps.renameTable(this.connection, tableName, backupTableName);
               // The mask changes before commit, so from here on prepare, not execute, is the step
               // that will run.
               this.stateMask = 2;
            } catch (Exception renameError) {
               if (this.listener != null) {
                  this.listener.log(2, LogCategories.EXEC.withConnection(this.connection.getProviderName()).child("[Insert Temporary Table Mode]"), () -> {
                     return StringUtil.format("Unable to rename the table '{0}' for backup. Error: {1}", true, new Object[]{tableName.getFullName(), StringUtil.describe(renameError)});
                  });
               }

               throw renameError;
            }

            TableOps.commitTransaction(this.connection, true, this.preserveData, this.listener);
         } catch (Exception error) {
            TableOps.rollbackTransaction(this.connection, true, this.preserveData, this.listener, error);
            throw error;
         } finally {
            // Auto-commit is reset to the value read before the transaction began, whether the
            // block succeeded or failed.
            TableOps.restoreAutoCommit(this.connection, originalAutoCommit);
         }

      }
   }

   @Override
   public void prepare(TableName tableName) throws Exception {
      if (this.hasState(2)) {
         boolean originalAutoCommit = this.connection.getAutoCommit();

         try {
            TableOps.beginTransaction(this.connection, true, this.preserveData, this.listener);

            // Unlike in execute, a failed drop here is logged and rethrown, which rolls back and
            // stops before the backup is renamed.
            try {
               TableOps.dropTable(this.connection, tableName);
            } catch (Exception dropError) {
               if (this.listener != null) {
                  this.listener.log(5, LogCategories.EXEC.withConnection(this.connection.getProviderName()), () -> {
                     return StringUtil.format("Unable to drop the table '{0}' for restoration. Error: {1}", true, new Object[]{tableName.getFullName(), StringUtil.describe(dropError)});
                  });
               }

               throw dropError;
            }

            TableName backupTableName = backupTableFor(tableName);

            try {
               TableOps.renameTable(this.connection, backupTableName, tableName);
               // Back to state 1, so execute can run again for the next backup.
               this.stateMask = 1;
            } catch (Exception renameError) {
               if (this.listener != null) {
                  this.listener.log(2, LogCategories.EXEC.withConnection(this.connection.getProviderName()), () -> {
                     return StringUtil.format("Unable to rename the backup table back to the table '{0}' for restoration. Error: {1}", true, new Object[]{tableName.getFullName(), StringUtil.describe(renameError)});
                  });
               }

               throw renameError;
            }

            TableOps.commitTransaction(this.connection, true, this.preserveData, this.listener);
         } catch (Exception error) {
            TableOps.rollbackTransaction(this.connection, true, this.preserveData, this.listener, error);
            throw error;
         } finally {
            TableOps.restoreAutoCommit(this.connection, originalAutoCommit);
         }

      }
   }
}
