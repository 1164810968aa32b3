/*
 * Generates SQL fragments for a dialect with double-quoted identifiers: table renames, column
 * definitions, primary-key clauses and column renames. Every identifier passes through quote,
 * which doubles embedded double quotes via escapeIdentifier and then formats the result with the
 * quoter pattern. Builders return null when the statement or action is not the kind they handle,
 * and buildPrimaryKey defers to the superclass when no column is flagged as a primary key.
 */
package GalsaVex;

import java.util.ArrayList;

public class QuotedSqlDialect extends ColumnType {
   private IdentifierFormat quoter = new IdentifierFormat("\"%s\"", "?", false, true, false, false, false);

   @Override
   public String buildRenameTable(SqlStatement statement) throws Exception {
      // Only an ALTER TABLE whose action is a RenameCommand produces SQL; anything else returns
      // null.
      if (statement instanceof AlterTableStatement) {
         AlterAction action = ((AlterTableStatement)statement).getAction();
         if (action instanceof RenameCommand) {
            RenameCommand rename = (RenameCommand)action;
            StringBuilder sql = new StringBuilder();
            sql.append("RENAME TABLE ");
            if (statement.getTable() != null) {
               sql.append(this.buildTableName(statement.getTable()));
            }

            sql.append(" TO ");
            sql.append(this.buildTableName(rename.getNewName()));
            return sql.toString();
         }
      }

      return null;
   }

   @Override
   public String buildColumnDefinition(ColumnDefinition column) throws Exception {
      StringBuilder sql = new StringBuilder();
      sql.append(this.quote(column.name));
      sql.append(" ").append(TypeNames.format(column.typeName, column.size, column.scale));
      // A primary-key column gets NOT NULL even when it is flagged nullable.
      if (!column.nullable || column.primaryKey) {
         sql.append(" NOT NULL");
      }

      if (column.unique) {
         sql.append(" UNIQUE");
      }

      // Only the presence of an identity value matters; its text is not emitted.
      if (!StringUtil.isEmpty(column.identity)) {
         sql.append(" IDENTITY");
      }

      if (!StringUtil.isEmpty(column.defaultValue)) {
         // The default is appended verbatim, so it must already be valid SQL text.
         sql.append(" DEFAULT ").append(column.defaultValue);
      }

      return sql.toString();
   }

   @Override
   public String buildPrimaryKey(NodeList<ColumnDefinition> columns) throws Exception {
      StringBuilder sql = new StringBuilder();
      // Example: columns id (key), name, code (key) give PRIMARY KEY( + quoted id + ", " + quoted
      // code + ), in list order.
      for (ColumnDefinition column : columns) {
         if (column.primaryKey) {
            if (sql.length() > 0) {
               sql.append(", ");
            }

            sql.append(this.quote(column.name));
         }
      }

      if (sql.length() > 0) {
         // The prefix is inserted after the loop so the separator test above counts only column
         // names.
         sql.insert(0, "PRIMARY KEY(");
         sql.append(")");
         return sql.toString();
      } else {
         return super.buildPrimaryKey(columns);
      }
   }

   @Override
   public String renderAction(Action change) throws Exception {
      if (change instanceof AlterAction) {
         AlterAction action = (AlterAction)change;
         if (AlterKind.RENAME_COLUMN == action.getKind()) {
            StringBuilder sql = new StringBuilder();
            sql.append(" RENAME ");
            // Relies on RENAME_COLUMN actions being RenameColumnAction instances, or the cast
            // throws ClassCastException.
            RenameColumnAction renameColumn = (RenameColumnAction)change;
            sql.append(this.quote(renameColumn.getOldColumn().getName()));
            sql.append(" TO ");
            sql.append(this.quote(renameColumn.getNewColumn().getName()));
            return sql.toString();
         }
      }

      return null;
   }

   // Doubles every closing quote character found in the identifier.
   @Override
   public String escapeIdentifier(String identifier, String openQuote, String closeQuote) {
      if (StringUtil.isEmpty(identifier)) {
         return identifier;
      } else {
         String open;
         String close;
         // An empty quote on either side returns the identifier unchanged; if either quote is
         // null, both fall back to a double quote.
         if ((openQuote == null || 0 != openQuote.length()) && (closeQuote == null || 0 != closeQuote.length())) {
            if (null != openQuote && null != closeQuote) {
               open = openQuote;
               close = closeQuote;
            } else {
               open = "\"";
               close = "\"";
            }

            char openChar = open.charAt(0);
            // Only the first character of the close quote is compared, so with a double quote a"b
            // becomes a""b.
            char closeChar = close.charAt(0);
            StringBuilder escaped = new StringBuilder();

            for(int i = 0; i < identifier.length(); ++i) {
               char ch = identifier.charAt(i);
               if (ch == closeChar) {
                  escaped.append(ch);
               }

               escaped.append(ch);
            }

            return escaped.toString();
         } else {
            return identifier;
         }
      }
   }

   @Override
   public IdentifierFormat getQuoter() {
      return this.quoter;
   }

   // Name parts beyond the third are inserted ahead of the first ones.
   private String buildTableName(TableName key) {
      ArrayList parts = new ArrayList<>();
      // Null parts are skipped: a null catalog with schema s and name t joins just the quoted s
      // and t with the qualifier symbol.
      String[] names = {key.getCatalog(), key.getSchema(), key.getName()};

      for(int i = 0; i < names.length; ++i) {
         if (names[i] != null) {
            String quoted = this.quote(names[i]);
            if (i < 3) {
               parts.add(quoted);
            } else {
               parts.add(i - 3, quoted);
            }
         }
      }

      return StringUtil.join(Symbol.QUALIFIER.text, parts);
   }

   private String quote(String name) {
      // Escaping always uses double quotes, whatever quotes the quoter pattern holds.
      return this.quoter.format(this.escapeIdentifier(name, "\"", "\""));
   }
}
