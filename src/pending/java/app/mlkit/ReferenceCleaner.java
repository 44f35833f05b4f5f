/*
 * Registers owner objects with cleanup actions as CleanableReference entries tied to one shared
 * ReferenceQueue and a registration set. create also starts a CleanerTask thread over that queue
 * and set, so the thread and register share both.
 */
package app.mlkit;

import j$.util.DesugarCollections;

import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.Set;

public class ReferenceCleaner {
    private final ReferenceQueue referenceQueue = new ReferenceQueue<>();
    /**
     * Synchronized because register adds entries on caller threads while the cleaner thread holds
     * the same set.
     */
    private final Set registrations;

    private ReferenceCleaner() {
        registrations = DesugarCollections.synchronizedSet(new HashSet<>());
    }

    public static ReferenceCleaner create() {
        ReferenceCleaner cleaner = new ReferenceCleaner();
        // The cleaner registers itself with a CleanerShutdownAction before its thread starts.
        cleaner.register(cleaner, new CleanerShutdownAction());
        ReferenceQueue queue = cleaner.referenceQueue;
        Set registrations = cleaner.registrations;

        // Daemon thread that processes enqueued references
        CleanerTask cleanerTask = new CleanerTask(queue, registrations);
        Thread cleanerThread = new Thread(cleanerTask, "MlKitCleaner");
        // A daemon thread does not keep the JVM running on its own.
        cleanerThread.setDaemon(true);
        cleanerThread.start();

        return cleaner;
    }

    public Cleaner register(Object owner, Runnable cleaningAction) {
        ReferenceQueue queue = referenceQueue;
        Set registrations = this.registrations;

        CleanableReference cleanable = new CleanableReference(
                owner,
                queue,
                registrations,
                cleaningAction,
                null
        );

        // Adding the entry to the set keeps the reference object reachable; the returned Cleaner
        // lets the caller run clean() directly.
        registrations.add(cleanable);
        return cleanable;
    }

    public interface Cleaner {
        void clean();
    }
}
