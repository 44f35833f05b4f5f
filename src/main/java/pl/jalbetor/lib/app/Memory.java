package pl.jalbetor.lib.app;

import pl.jalbetor.lib.lang.WeakConcurrentHashSet;
import pl.jalbetor.lib.util.log.Log;

/**
 * Static-only holder for low-memory listeners and a retry-once guard for memory-hungry tasks.
 */
public final class Memory {

   private static final WeakConcurrentHashSet<LowMemoryListener> LISTENERS = new WeakConcurrentHashSet<>();

   public interface LowMemoryListener {

      void lowMemory();
   }

   public static void onLowMemory() {
      Log.trace("Low memory");
      for (final LowMemoryListener l : LISTENERS) {
         // Null entries in the listener set are skipped, not invoked.
         if (l != null) {
            l.lowMemory();
         }
      }
      // Runs after all listeners, so memory they release can be reclaimed before a retry.
      System.gc();
   }

   /**
    * Run a costly operation that may end in memory error. The memory guard invokes the low memory notifications
    * {@link #setLowMemoryListener(LowMemoryListener) LowMemoryListener}.
    *
    * @param run Task to run
    * @return False if the task could not be run, true otherwise (also when exceptions occured earlier in the execution)
    */
   public static boolean runMemoryGuard( final Runnable run ) {
      try {
         run.run();
      }
      catch (final OutOfMemoryError e) {
         // After the first error the listeners are notified and the whole task runs again from the
         // start. Other exceptions are not caught.
         onLowMemory();
         try {
            run.run();
         }
         catch (final OutOfMemoryError e1) {
            onLowMemory();
            Log.e("Double out of memory error", e1);
            return false;
         }
      }
      return true;
   }

   /**
    * Add a listener to be invoked whenever the Out of Memory errors occur in {@link #runMemoryGuard(java.lang.Runnable) guarded code}.
    * Listeners are held by weak references.
    *
    * @param l Listener to be added
    */
   public static void setLowMemoryListener( final LowMemoryListener l ) {
      // Held weakly, so the caller must keep its own reference or the listener may stop being
      // called.
      LISTENERS.add(l);
   }

   // hide the constructor
   private Memory() {
   }
}
