/*
 * Describes one table column, a name, a ColumnType and a list of ColumnConstraint clauses, which
 * appendColumnDef writes as one column definition into a caller's builder. ColumnConstraint and
 * ConflictClause turn constraint choices into SQL text, and the constructor records whether any
 * constraint is a primary key. The static helpers build the bracketed name lists and REFERENCES
 * clauses that table and column foreign keys share.
 */
package pl.jalbetor.lib.database;

import java.security.InvalidParameterException;

import pl.jalbetor.lib.lang.StringUtils;

public class DatabaseTableColumn {

   public enum ColumnType {

      INTEGER, TEXT, BOOLEAN, DOUBLE, LONG, BLOB;

      /**
       * Maps a Java value to a column type by its runtime class, tested in the order shown; a null
       * value matches no branch and fails with NullPointerException on getClass, and any other
       * class, such as Float or Short, throws InvalidParameterException naming it.
       */
      public static ColumnType fromValue( final Object value ) {

         if (value instanceof Integer) {
            return INTEGER;
         }
         if (value instanceof String) {
            return TEXT;
         }
         if (value instanceof Boolean) {
            return BOOLEAN;
         }
         if (value instanceof Double) {
            return DOUBLE;
         }
         if (value instanceof Long) {
            return LONG;
         }
         if (value instanceof byte[]) {
            return BLOB;
         }
         throw new InvalidParameterException("Parameter is of type " + value.getClass().getName());
      }
   };

   public static enum ConflictClause {

      ROLLBACK, ABORT, FAIL, IGNORE, REPLACE;

      /**
       * Example: IGNORE gives 'ON CONFLICT IGNORE'; the ColumnConstraint factories put a space
       * before it.
       */
      final String getClause() {
         return "ON CONFLICT " + name();
      }
   };

   public final static class ColumnConstraint {

      /**
       * Ready-made constraints with no conflict clause, e.g. KEY is 'PRIMARY KEY' and NOT_NULL is
       * 'NOT NULL'; they come from the factory methods below, which read no other static field, so
       * initializing them first does not depend on declaration order.
       */
      public static final ColumnConstraint KEY = DatabaseTableColumn.ColumnConstraint.KEY(null);
      public static final ColumnConstraint AUTOINCREMENT = AUTOINCREMENT(null);
      public static final ColumnConstraint AUTODECREMENT = AUTODECREMENT(null);
      public static final ColumnConstraint NOT_NULL = DatabaseTableColumn.ColumnConstraint.NOT_NULL(null);
      public static final ColumnConstraint UNIQUE = DatabaseTableColumn.ColumnConstraint.UNIQUE(null);
      private final String mColumnConstraintClause;
      /**
       * True for the three primary key forms, KEY, AUTOINCREMENT and AUTODECREMENT; the column
       * copies this into its own key flag.
       */
      private final boolean mIsKey;

      private ColumnConstraint( String clause, boolean key ) {
         this.mColumnConstraintClause = clause;
         this.mIsKey = key;
      }

      /**
       * With ABORT this gives 'PRIMARY KEY DESC ON CONFLICT ABORT AUTOINCREMENT'; without a
       * conflict clause, 'PRIMARY KEY DESC AUTOINCREMENT'.
       */
      public static ColumnConstraint AUTODECREMENT( ConflictClause conflictClause ) {
         return new ColumnConstraint("PRIMARY KEY DESC" + (conflictClause == null ? "" : (" " + conflictClause.getClause()))
                 + " AUTOINCREMENT", true);
      }

      public static ColumnConstraint AUTOINCREMENT( ConflictClause conflictClause ) {
         return new ColumnConstraint("PRIMARY KEY" + (conflictClause == null ? "" : (" " + conflictClause.getClause()))
                 + " AUTOINCREMENT", true);
      }

      public static ColumnConstraint CHECK( final String expression ) {
         return new ColumnConstraint("CHECK (" + expression + ")", false);
      }

      public static ColumnConstraint COLLATE( final String collationName ) {
         return new ColumnConstraint("COLLATE " + collationName, false);
      }

      public static ColumnConstraint DEFAULT( final String value ) {
         return new ColumnConstraint("DEFAULT " + value, false);
      }

      static String clauseOf( ColumnConstraint con ) {
         return con.getClause();
      }

      static boolean isKeyOf( DatabaseTableColumn.ColumnConstraint con ) {
         return con.isKey();
      }

      public static ColumnConstraint FOREIGN_KEY( final String foreignTableName,
              final DatabaseTableColumn[] foreignColumns ) {
         return new ColumnConstraint(DatabaseTableColumn.getForeignKeyClause(foreignTableName, foreignColumns), false);
      }

      public static ColumnConstraint FOREIGN_KEY( final String foreignTableName,
              final DatabaseTableColumn[] foreignColumns, String onAction ) {
         return new ColumnConstraint(DatabaseTableColumn.getForeignKeyClause(foreignTableName, onAction, foreignColumns), false);
      }

      public static ColumnConstraint KEY( DatabaseTableColumn.ConflictClause conflictClause ) {
         return new ColumnConstraint("PRIMARY KEY" + (conflictClause == null ? "" : (" " + conflictClause.getClause())), true);
      }

      public static ColumnConstraint NOT_NULL( DatabaseTableColumn.ConflictClause conflictClause ) {
         return new ColumnConstraint("NOT NULL" + (conflictClause == null ? "" : (" " + conflictClause.getClause())), false);
      }

      public static ColumnConstraint UNIQUE( DatabaseTableColumn.ConflictClause conflictClause ) {
         return new ColumnConstraint("UNIQUE" + (conflictClause == null ? "" : (" " + conflictClause.getClause())), false);
      }

      private String getClause() {
         return mColumnConstraintClause;
      }

      private boolean isKey() {
         return mIsKey;
      }
   };

   public static String getForeignKeyClause( final String foreignTableName,
           final DatabaseTableColumn... foreignColumns ) {
      return "REFERENCES " + foreignTableName + " " + DatabaseTableColumn.getColumnNamesInBrackets(foreignColumns);
   }

   /**
    * onAction follows ' ON ', e.g. 'UPDATE CASCADE' ends the clause with 'ON UPDATE CASCADE'.
    */
   public static String getForeignKeyClause( final String foreignTableName,
           String onAction,
           final DatabaseTableColumn... foreignColumns ) {
      return "REFERENCES " + foreignTableName + " " + DatabaseTableColumn.getColumnNamesInBrackets(foreignColumns)
              + " ON " + onAction;
   }

   /**
    * A null array yields an empty string, so the caller's clause then carries no bracketed list.
    */
   public static final String getColumnNamesInBrackets( final DatabaseTableColumn... foreignColumns ) {
      if (foreignColumns == null) {
         return "";
      }
      return "(" + StringUtils.join(foreignColumns, ",") + ")";
   }
   private final String mName;
   private final DatabaseTableColumn.ColumnType mType;
   private final DatabaseTableColumn.ColumnConstraint[] mConstraints;
   private final boolean mKey;

   /**
    * The constraints array is stored as passed; the loop stops at the first key constraint, so
    * mKey is true when any constraint came from a primary key factory.
    */
   public DatabaseTableColumn( String name, DatabaseTableColumn.ColumnType type,
           DatabaseTableColumn.ColumnConstraint... constraints ) {
      this.mName = name;
      this.mType = type;
      this.mConstraints = constraints;
      boolean key = false;
      if (constraints != null) {
         for (final DatabaseTableColumn.ColumnConstraint cc : constraints) {
            if (DatabaseTableColumn.ColumnConstraint.isKeyOf(cc)) {
               key = true;
               break;
            }
         }
      }
      mKey = key;
   }

   /**
    * Writes e.g. 'id INTEGER PRIMARY KEY AUTOINCREMENT' for name id, type INTEGER and the
    * AUTOINCREMENT constraint, with one space before each constraint; the type text is the enum
    * constant's name, so BOOLEAN or LONG are written as those words. Returns the same builder so
    * callers can chain a comma.
    */
   public StringBuilder appendColumnDef( StringBuilder builder ) {
      builder.append(mName).append(" ").append(mType.toString());
      if (mConstraints != null) {
         for (DatabaseTableColumn.ColumnConstraint con : mConstraints) {
            builder.append(" ").append(DatabaseTableColumn.ColumnConstraint.clauseOf(con));
         }
      }
      return builder;
   }

   public String getName() {
      return mName;
   }

   public DatabaseTableColumn.ColumnType getType() {
      return mType;
   }

   public boolean isKey() {
      return mKey;
   }

   @Override
   public String toString() {
      return mName;
   }
}
