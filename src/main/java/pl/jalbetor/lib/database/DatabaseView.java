/*
 * Holds one view's name and its CREATE VIEW statement, built once from the given query; the drop
 * uses IF EXISTS.
 */
package pl.jalbetor.lib.database;

public class DatabaseView implements DatabaseObject {

   private final String mViewName;
   private final String mCreateViewStatement;

   public DatabaseView( String viewName, String query ) {
      this.mViewName = viewName;
      // The query is appended after AS unchanged.
      this.mCreateViewStatement = "CREATE VIEW " + viewName + " AS " + query;
   }

   @Override
   public String getCreateStatement() {
      return mCreateViewStatement;
   }

   @Override
   public String getDropStatement() {
      return "DROP VIEW IF EXISTS " + mViewName;
   }

   @Override
   public String getName() {
      return mViewName;
   }
}
