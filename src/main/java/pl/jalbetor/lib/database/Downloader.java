/*
 * Decides whether a download for an id or URL may start, using start, done and error times kept
 * per key in a caller-supplied map. download either records the start and calls startDownload, or
 * calls downloadNotStarted; terminated records the outcome and prunes stale entries.
 */
package pl.jalbetor.lib.database;

import java.util.Iterator;
import java.util.Map;

public abstract class Downloader {

   public static class QueryItem {

      private long doneTime;
      private long errorTime;
      private long startTime;

      static long getDoneTime( QueryItem item ) {
         return item.doneTime;
      }

      static long getErrorTime( QueryItem item ) {
         return item.errorTime;
      }

      static long getStartTime( QueryItem item ) {
         return item.startTime;
      }

      static void setDoneTime( QueryItem item, long val ) {
         item.doneTime = val;
      }

      static void setErrorTime( QueryItem item, long val ) {
         item.errorTime = val;
      }

      static void setStartTime( QueryItem item, long val ) {
         item.startTime = val;
      }
   }
   /**
    * Milliseconds during which a pending start or a recent error blocks a new start for the same
    * key.
    */
   private static final int WAIT_ERROR_TIME = 30000;
   private final Map<String, QueryItem> mQueryTable;
   private final int mWaitTime;

   public Downloader( final Map<String, QueryItem> queryTable, final int onDoneWaitTime ) {
      this.mQueryTable = queryTable;
      this.mWaitTime = onDoneWaitTime;
   }

   private void removeOld( long current ) {
      Iterator<String> queries = mQueryTable.keySet().iterator();
      while (queries.hasNext()) {
         QueryItem dt = mQueryTable.get(queries.next());

         // An entry is dropped only when its start, error and done times are all outside their
         // windows; a time left at the default 0 counts as long past.
         if (QueryItem.getStartTime(dt) + WAIT_ERROR_TIME <= current
                 && QueryItem.getErrorTime(dt) + WAIT_ERROR_TIME <= current
                 && QueryItem.getDoneTime(dt) + mWaitTime <= current) {
            queries.remove();
         }
      }
   }

   protected abstract void startDownload();

   public void download( String objectIdOrUrl, boolean allwaysUpdate ) {
      long currentTime = System.currentTimeMillis();

      // A new key always starts. Otherwise the call skips when a success is newer than the last
      // start and younger than mWaitTime (unless allwaysUpdate), when a start is pending and under
      // 30 s old, or when an error is under 30 s old. Example, mWaitTime 60000, done at 1000000: a
      // call at 1030000 skips, one at 1070000 starts.
      QueryItem queryitem = mQueryTable.get(objectIdOrUrl);
      if (queryitem == null) {
         queryitem = new QueryItem();
         mQueryTable.put(objectIdOrUrl, queryitem);
      }
      else if (QueryItem.getStartTime(queryitem) < QueryItem.getDoneTime(queryitem)
              && !allwaysUpdate
              && QueryItem.getDoneTime(queryitem) + mWaitTime > currentTime
              || QueryItem.getStartTime(queryitem) >= QueryItem.getDoneTime(queryitem)
              && QueryItem.getStartTime(queryitem) + WAIT_ERROR_TIME > currentTime
              || QueryItem.getErrorTime(queryitem) + WAIT_ERROR_TIME > currentTime) {
         downloadNotStarted();
         return;
      }

      QueryItem.setStartTime(queryitem, currentTime);

      startDownload();
   }

   protected void downloadNotStarted() {
   }

   public void terminated( String objectIdOrUrl, boolean error ) {
      long currentTime = System.currentTimeMillis();

      QueryItem queryitem = mQueryTable.get(objectIdOrUrl);
      if (queryitem == null) {
         queryitem = new QueryItem();
         mQueryTable.put(objectIdOrUrl, queryitem);
      }

      // Clearing the start time ends the pending state, so the next download is judged by done or
      // error time alone.
      QueryItem.setStartTime(queryitem, 0L);
      if (error) {
         QueryItem.setErrorTime(queryitem, currentTime);
      }
      else {
         QueryItem.setDoneTime(queryitem, currentTime);
      }
      removeOld(currentTime);
   }
}
