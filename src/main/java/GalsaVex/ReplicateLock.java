/*
 * Provides a named, non-reentrant lock shared across instances: one Gate per key lives in a static
 * table guarded by LOCK. acquire claims the gate if it is free, otherwise waits on it up to the
 * timeout and then checks again; release marks the gate free and wakes one waiter.
 */
package GalsaVex;

import java.util.Hashtable;

class ReplicateLock extends LockBase {
   private static final Object LOCK = new Object();
   /**
    * Gates are added on first use of a key and are not removed here.
    */
   private static final Hashtable<String, ReplicateLock.Gate> gates = new Hashtable<>();
   private String key;

   public ReplicateLock(String key) throws AttributeException {
      this.key = key;
   }

   @Override
   public void acquire(int timeout) throws Exception {
      ReplicateLock.Gate gate;
      synchronized(LOCK) {
         // Checking and claiming happen under LOCK, so two callers with the same key cannot both
         // see the gate as free.
         if (gates.containsKey(this.key)) {
            gate = gates.get(this.key);
         } else {
            gate = new ReplicateLock.Gate();
            gates.put(this.key, gate);
         }

         if (gate.available) {
            gate.available = false;
            return;
         }
      }

      // The gate is taken: wait until it is released or the timeout elapses.
      synchronized(gate) {
         try {
            // Waits at most timeout ms; the gate is claimed afterwards only if it was released, and an
            // interrupt is reported as busy.
            waitOn(gate, timeout);
         } catch (Exception e) {
            throw new ReplicationBusyException("Replicate is busy.");
         }

      }

      synchronized(LOCK) {
         // This check runs however the wait ended, so a timeout still succeeds if the gate was
         // released in the meantime; a timeout of 0 waits without limit, as Object.wait defines.
         if (!gate.available) {
            throw new ReplicationBusyException("Replicate is busy.");
         }
         gate.available = false;
      }
   }

   @Override
   public void release() throws Exception {
      synchronized(LOCK) {
         String lockKey = this.key;
         if (gates.containsKey(lockKey)) {
            ReplicateLock.Gate gate = gates.get(this.key);
            // The flag is set before notify so that a woken waiter finds the gate free when it
            // checks again under LOCK.
            gate.available = true;
            synchronized(gate) {
               notifyWaiter(gate);
            }
         }

      }
   }

   private static void waitOn(Object monitor, int timeout) throws Exception {
      try {
         monitor.wait(timeout);
      } catch (InterruptedException e) {
         ErrorLog.log(e);
         Thread.currentThread().interrupt();
         throw e;
      }

   }

   private static void notifyWaiter(Object monitor) throws Exception {
      monitor.notify();
   }

   class Gate {
      public Object monitor = new Object();
      public boolean available = true;
   }
}
