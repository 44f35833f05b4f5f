/*
 * Builds the SQL for one index in the constructor and keeps it, along with a name derived from the
 * table and the columns. Columns come either as plain table columns or as IndexedColumn values,
 * which add an optional collation and sort order to each column's clause. The create, drop and
 * name getters then only return the stored strings.
 */
package pl.jalbetor.lib.database;

import pl.jalbetor.lib.lang.StringUtils;

public class DatabaseIndex implements DatabaseObject {

   public static final class IndexedColumn {

      private final DatabaseTableColumn mColumn;
      private final String mIndexedColumnClause;

      /**
       * Gives e.g. 'title COLLATE NOCASE DESC' for collation NOCASE and order ' DESC'; the order
       * strings from the factories carry their own leading space, and a null or empty collation or
       * order adds nothing.
       */
      private IndexedColumn( DatabaseTableColumn toIndex, String collateName, String orderName ) {
         this.mColumn = toIndex;
         this.mIndexedColumnClause = toIndex.getName()
                 + (StringUtils.isEmpty(collateName) ? "" : " COLLATE " + collateName)
                 + (StringUtils.isEmpty(orderName) ? "" : orderName);
      }

      public static IndexedColumn ASC( final DatabaseTableColumn column ) {
         return new IndexedColumn(column, null, " ASC");
      }

      public static IndexedColumn DEFAULT( final DatabaseTableColumn column ) {
         return new IndexedColumn(column, null, null);
      }

      public static IndexedColumn DESC( final DatabaseTableColumn column ) {
         return new IndexedColumn(column, null, " DESC");
      }

      public static IndexedColumn ASC( final DatabaseTableColumn column, String collation ) {
         return new IndexedColumn(column, collation, " ASC");
      }

      public static IndexedColumn DEFAULT( final DatabaseTableColumn column, String collation ) {
         return new IndexedColumn(column, collation, null);
      }

      public static IndexedColumn DESC( final DatabaseTableColumn column, String collation ) {
         return new IndexedColumn(column, collation, " DESC");
      }

      static String clauseOf( IndexedColumn col ) {
         return col.getClause();
      }

      private String getClause() {
         return mIndexedColumnClause;
      }

      /**
       * Gives only the column name, without collation or order.
       */
      @Override
      public String toString() {
         return mColumn.getName();
      }
   };
   private final String mIndexName;
   private final String mIndexCreateStatement;

   public DatabaseIndex( String tableName, boolean unique, DatabaseTableColumn... columns ) {
      // The name is the table name, the columns joined with StringUtils.join and the '_index'
      // suffix; getDropStatement reuses it, so it has to match the name in the create statement.
      mIndexName = tableName + "_" + StringUtils.join(columns, "_") + "_index";
      mIndexCreateStatement = "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + mIndexName + " ON " + tableName
              + "(" + StringUtils.join(columns, ",") + ")";
   }

   public DatabaseIndex( String tableName, DatabaseTableColumn... columns ) {
      this(tableName, false, columns);
   }

   public DatabaseIndex( String tableName, boolean unique, IndexedColumn... columns ) {
      mIndexName = tableName + "_" + StringUtils.join(columns, "_") + "_index";
      StringBuilder b = new StringBuilder();
      b.append("CREATE ");
      if (unique) {
         b.append("UNIQUE ");
      }
      b.append("INDEX ").append(mIndexName);
      b.append(" ON ").append(tableName).append("(");
      for (final IndexedColumn col : columns) {
         b.append(IndexedColumn.clauseOf(col)).append(",");
      }
      // Removes the comma left after the last column clause before the closing bracket.
      b.deleteCharAt(b.length() - 1);
      b.append(")");
      mIndexCreateStatement = b.toString();
   }

   public DatabaseIndex( String tableName, IndexedColumn... columns ) {
      this(tableName, false, columns);
   }

   @Override
   public String getCreateStatement() {
      return mIndexCreateStatement;
   }

   @Override
   public String getDropStatement() {
      // IF EXISTS lets the drop run even when the index was never created.
      return "DROP INDEX IF EXISTS " + mIndexName;
   }

   @Override
   public String getName() {
      return mIndexName;
   }
}
