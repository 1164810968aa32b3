package GalsaVex;

/** A gate a replication run holds while it works; one per key (ReplicateLock). */
abstract class LockBase {
   public abstract void acquire(int timeout) throws Exception;

   public abstract void release() throws Exception;
}
