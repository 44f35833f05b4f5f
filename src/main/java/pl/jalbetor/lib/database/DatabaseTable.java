/*
 * Describes one table and builds its CREATE TABLE statement once, in the constructor, from column
 * definitions followed by table constraints. TableConstraint factories each produce a finished
 * clause, such as a primary key, a unique set, a check or a foreign key, which the constructor
 * appends after the columns. After construction the class answers column lookups by name and by
 * type, and returns the create and drop statements and the name.
 */
package pl.jalbetor.lib.database;

import java.util.Objects;

import pl.jalbetor.lib.lang.StringUtils;
import pl.jalbetor.lib.util.log.Log;

public class DatabaseTable implements DatabaseObject {

   /**
    * Holds one table-level constraint as ready SQL text; only the static factories below can
    * create one.
    */
   public static final class TableConstraint {

      private final String mTableConstraintClause;

      private TableConstraint( String table ) {
         this.mTableConstraintClause = table;
      }

      public static TableConstraint CHECK( final String expression ) {
         return new TableConstraint("CHECK (" + expression + ")");
      }

      static String clauseOf( TableConstraint tc ) {
         return tc.getClause();
      }

      public static TableConstraint FOREIGN_KEY( DatabaseTableColumn column,
              String foreignTableName, DatabaseTableColumn foreignColumn ) {
         return new TableConstraint("FOREIGN KEY (" + column.getName() + ") "
                 + DatabaseTableColumn.getForeignKeyClause(foreignTableName, foreignColumn));
      }

      /**
       * The onAction text goes after ' ON ', so 'DELETE CASCADE' gives a clause ending in 'ON
       * DELETE CASCADE'.
       */
      public static TableConstraint FOREIGN_KEY( DatabaseTableColumn column,
              String foreignTableName, DatabaseTableColumn foreignColumn,
              final String onAction ) {
         return new TableConstraint("FOREIGN KEY (" + column.getName() + ") "
                 + DatabaseTableColumn.getForeignKeyClause(foreignTableName, onAction, foreignColumn));
      }

      /**
       * A null array on either side leaves its bracketed name list out, since
       * getColumnNamesInBrackets returns an empty string for null.
       */
      public static TableConstraint FOREIGN_KEY( final DatabaseTableColumn[] columns,
              String foreignTableName, DatabaseTableColumn[] foreignColumns ) {
         return new TableConstraint("FOREIGN KEY " + DatabaseTableColumn.getColumnNamesInBrackets(columns) + " "
                 + DatabaseTableColumn.getForeignKeyClause(foreignTableName, foreignColumns));
      }

      public static TableConstraint KEY( final DatabaseTableColumn... columns ) {
         return new TableConstraint("PRIMARY KEY " + DatabaseTableColumn.getColumnNamesInBrackets(columns));
      }

      public static TableConstraint KEY( DatabaseTableColumn.ConflictClause conflictClause,
              final DatabaseTableColumn... columns ) {
         return new TableConstraint("PRIMARY KEY " + DatabaseTableColumn.getColumnNamesInBrackets(columns)
                 + (conflictClause == null ? "" : conflictClause.getClause()));
      }

      public static TableConstraint KEY( final DatabaseIndex.IndexedColumn... columns ) {
         return new TableConstraint("PRIMARY KEY (" + StringUtils.join(columns, ",") + ")");
      }

      public static TableConstraint KEY( DatabaseTableColumn.ConflictClause conflictClause,
              final DatabaseIndex.IndexedColumn... columns ) {
         return new TableConstraint("PRIMARY KEY (" + StringUtils.join(columns, ",") + ")"
                 + (conflictClause == null ? "" : conflictClause.getClause()));
      }

      public static TableConstraint UNIQUE( final DatabaseTableColumn... columns ) {
         return new TableConstraint("UNIQUE " + DatabaseTableColumn.getColumnNamesInBrackets(columns));
      }

      public static TableConstraint UNIQUE( DatabaseTableColumn.ConflictClause conflictClause,
              final DatabaseTableColumn... columns ) {
         return new TableConstraint("UNIQUE " + DatabaseTableColumn.getColumnNamesInBrackets(columns)
                 + (conflictClause == null ? "" : conflictClause.getClause()));
      }

      public static TableConstraint UNIQUE( final DatabaseIndex.IndexedColumn... columns ) {
         return new TableConstraint("UNIQUE (" + StringUtils.join(columns, ",") + ")");
      }

      public static TableConstraint UNIQUE( DatabaseTableColumn.ConflictClause conflictClause,
              final DatabaseIndex.IndexedColumn... columns ) {
         return new TableConstraint("UNIQUE (" + StringUtils.join(columns, ",") + ")"
                 + (conflictClause == null ? "" : conflictClause.getClause()));
      }

      private String getClause() {
         return mTableConstraintClause;
      }
   };
   private final String mTableName;
   private final DatabaseTableColumn[] mColumns;
   private final String mTableCreateStatement;

   /**
    * Throws NullPointerException for a null name and also for a null or empty columns array; a
    * null constraints array is allowed and adds no clauses.
    */
   public DatabaseTable( String tableName, DatabaseTableColumn[] columns, TableConstraint... constraints ) {
      Objects.requireNonNull(tableName, "Table name can not be null");
      if (columns == null || columns.length < 1) {
         throw new NullPointerException("Columns can not be empty");
      }
      mTableName = tableName;
      // The array is stored as passed, not copied, and getColumns returns this same array.
      mColumns = columns;

      StringBuilder b = new StringBuilder();
      b.append("CREATE TABLE ");
      b.append(tableName).append(" (");
      // Each column definition and each constraint is followed by a comma and the last one is
      // removed below, which is why at least one column is required.
      for (DatabaseTableColumn col : columns) {
         col.appendColumnDef(b).append(",");
      }
      if (constraints != null) {
         for (TableConstraint con : constraints) {
            b.append(TableConstraint.clauseOf(con)).append(",");
         }
      }
      b.deleteCharAt(b.length() - 1);
      b.append(")");
      mTableCreateStatement = b.toString();
   }

   /**
    * Linear search by exact, case-sensitive name; throws IllegalStateException when no column
    * matches.
    */
   public DatabaseTableColumn getColumn( String name ) {
      for (DatabaseTableColumn col : mColumns) {
         if (col.getName().equals(name)) {
            return col;
         }
      }
      throw new IllegalStateException("No column " + name + " in table " + mTableName);
   }

   /**
    * Resolves a type even for names that are not real columns: '_count' is always INTEGER, a known
    * column gives its declared type, and an unknown name is logged as a warning and then typed
    * INTEGER if it is '_id', else TEXT. Example: 'title' absent from table books logs 'No column
    * title in table books' and returns TEXT.
    */
   public DatabaseTableColumn.ColumnType getColumnType( String name ) {
      if ("_count".equals(name)) {
         return DatabaseTableColumn.ColumnType.INTEGER;
      }
      try {
         return getColumn(name).getType();
      }
      catch (Exception e) {
         Log.w(e.getMessage());
      }
      return "_id".equals(name)
              ? DatabaseTableColumn.ColumnType.INTEGER
              : DatabaseTableColumn.ColumnType.TEXT;
   }

   public DatabaseTableColumn[] getColumns() {
      return mColumns;
   }

   @Override
   public String getCreateStatement() {
      return mTableCreateStatement;
   }

   @Override
   public String getDropStatement() {
      // IF EXISTS lets the drop run on a database where the table is missing.
      return "DROP TABLE IF EXISTS " + mTableName;
   }

   @Override
   public String getName() {
      return mTableName;
   }
}
