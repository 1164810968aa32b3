package GalsaVex;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/** A lock shared by every holder of the same kind and name in the JVM. */
class StateLock {

  private static final ConcurrentHashMap<String, ReentrantLock> LOCKS = new ConcurrentHashMap<String, ReentrantLock>();

  private final ReentrantLock lock;

  StateLock(int kind, String name) {
    lock = LOCKS.computeIfAbsent(kind + ":" + name, k -> new ReentrantLock());
  }

  void lock() {
    lock.lock();
  }

  void unlock() {
    lock.unlock();
  }
}
