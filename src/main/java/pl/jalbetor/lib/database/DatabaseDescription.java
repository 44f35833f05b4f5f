/*
 * Collects the tables, indexes, views and triggers of one database schema, each kind in its own
 * list in insertion order. Callers add objects through the varargs adders or copy other
 * descriptions in with mergeDatabases, then read them back through the getters. DatabaseInit lets
 * setup code fill a description handed to it.
 */
package pl.jalbetor.lib.database;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DatabaseDescription {

   public interface DatabaseInit {

      void configureDatabase( DatabaseDescription desc );
   }
   private final List<DatabaseTable> mTables = new LinkedList<DatabaseTable>();
   private final List<DatabaseIndex> mIndexes = new LinkedList<DatabaseIndex>();
   private final List<DatabaseView> mViews = new LinkedList<DatabaseView>();
   private final List<DatabaseTrigger> mTriggers = new LinkedList<DatabaseTrigger>();

   /**
    * Collects column names into a set, so a repeated name appears once and column order is not
    * kept.
    */
   public static Set<String> getColumns( DatabaseTableColumn[] columns ) {
      final Set<String> ret = new HashSet<String>();
      for (DatabaseTableColumn col : columns) {
         ret.add(col.getName());
      }
      return ret;
   }

   public void addIndexes( DatabaseIndex... indexes ) {

      for (DatabaseIndex index : indexes) {
         mIndexes.add(index);
      }

   }

   public void addTables( DatabaseTable... tables ) {

      for (DatabaseTable table : tables) {
         mTables.add(table);
      }

   }

   public void addTriggers( DatabaseTrigger... triggers ) {
      for (DatabaseTrigger trigger : triggers) {
         mTriggers.add(trigger);
      }
   }

   public void addViews( DatabaseView... views ) {
      for (DatabaseView view : views) {
         mViews.add(view);
      }
   }

   /**
    * Appends each source's lists after this one's in argument order; nothing is deduplicated, so
    * merging the same description twice lists its objects twice.
    */
   public void mergeDatabases( DatabaseDescription... toMerge ) {
      for (DatabaseDescription db : toMerge) {
         mTables.addAll(db.mTables);
         mIndexes.addAll(db.mIndexes);
         mViews.addAll(db.mViews);
         mTriggers.addAll(db.mTriggers);
      }
   }

   public Iterable<DatabaseIndex> getIndexes() {
      return mIndexes;
   }

   public Iterable<DatabaseTable> getTables() {
      return mTables;
   }

   public Iterable<DatabaseTrigger> getTriggers() {
      return mTriggers;
   }

   public Iterable<DatabaseView> getViews() {
      return mViews;
   }
}
