package GalsaVex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Creates the session of each connection and keeps the connection pools. With
 * UseConnectionPooling=true the sessions of one connection string form a pool: a closed connection
 * gives its session (with its open file) back, and the next connect reuses it. PoolMaxSize bounds
 * the sessions in use and idle; a connect waits up to PoolWaitTime seconds for one to come back.
 * Idle sessions beyond PoolMinSize are closed after PoolIdleTimeout seconds, and a session older
 * than ConnectionLifeTime seconds (0: no limit) is closed instead of going back.
 */
public class ConnectionRegistry {
  private static final ConnectionRegistry INSTANCE = new ConnectionRegistry();
  private final Map<String, Pool> pools = new HashMap<String, Pool>();

  public static ConnectionRegistry getInstance() {
    return INSTANCE;
  }

  /** The settings of the pool for this connection string, or null when there is none. */
  public synchronized Database findSettings(String key) {
    Pool pool = pools.get(key);
    return pool == null ? null : pool.template;
  }

  public Database createSettings(String product, String connStr, Hashtable effective, Hashtable supplied) throws Exception {
    Pool pool;
    synchronized (this) {
      pool = pools.get(connStr);
      if (pool == null) {
        Database db = new Database();
        db.properties.putAll(effective);
        if (!db.getBooleanProperty("useconnectionpooling", false)) return db;
        pools.put(connStr, pool = new Pool(connStr, db));
      }
    }
    return pool.acquire(effective);
  }

  /** Closes the idle sessions of one pool; the ones in use are closed when they come back. */
  public void clear(String poolKey) throws Exception {
    Pool pool;
    synchronized (this) {
      pool = poolKey == null ? null : pools.remove(poolKey);
    }
    if (pool != null) pool.clear();
  }

  public void clearAll() throws Exception {
    List<Pool> all;
    synchronized (this) {
      all = new ArrayList<Pool>(pools.values());
      pools.clear();
    }
    for (Pool p : all) p.clear();
  }

  /** The sessions of one connection string. */
  static class Pool {
    final String key;
    final Database template;
    final int maxSize, minSize, idleTimeout, waitTime, lifeTime;
    private final ArrayDeque<Database> idle = new ArrayDeque<Database>();
    private int inUse;
    private boolean cleared;

    Pool(String key, Database template) {
      this.key = key;
      this.template = template;
      maxSize = template.getIntProperty("poolmaxsize", 100);
      minSize = template.getIntProperty("poolminsize", 1);
      idleTimeout = template.getIntProperty("poolidletimeout", 60);
      waitTime = template.getIntProperty("poolwaittime", 60);
      lifeTime = template.getIntProperty("connectionlifetime", 0);
    }

    Database acquire(Hashtable effective) throws Exception {
      List<Database> expired = new ArrayList<Database>();
      Database db = null;
      try {
        synchronized (this) {
          long deadline = System.currentTimeMillis() + waitTime * 1000L;
          while (db == null) {
            long now = System.currentTimeMillis();
            for (Database d : new ArrayList<Database>(idle))
              if (idle.size() > minSize && now - d.idleSince > idleTimeout * 1000L || tooOld(d, now)) {
                idle.remove(d);
                expired.add(d);
              }
            if (!idle.isEmpty()) {
              db = idle.pop();
            } else if (maxSize <= 0 || inUse + idle.size() < maxSize) {
              db = new Database();
              db.poolKey = key;
              db.pool = this;
            } else {
              long left = deadline - now;
              if (left <= 0)
                throw new SqlAccessException("The connection pool is full: " + inUse + " connections are in use (PoolMaxSize="
                    + maxSize + ") and none was returned within PoolWaitTime=" + waitTime + " seconds.");
              wait(left);
            }
          }
          // Every session handed out, new or back from use, starts from its URL's settings (setReadOnly changes them).
          db.properties.clear();
          db.properties.putAll(template.properties);
          db.properties.putAll(effective);
          inUse++;
        }
      } finally {
        for (Database d : expired) d.closeChain();
      }
      db.getLogger().log(3, LogCategories.POOL, "Connection taken from the pool ({0} in use).", inUse);
      return db;
    }

    private boolean tooOld(Database d, long now) {
      return lifeTime > 0 && now - d.created > lifeTime * 1000L;
    }

    void release(Database db) throws Exception {
      boolean close;
      synchronized (this) {
        inUse--;
        close = cleared || tooOld(db, System.currentTimeMillis());
        if (!close) {
          db.idleSince = System.currentTimeMillis();
          idle.push(db);
        }
        notifyAll();
      }
      db.getLogger().log(3, LogCategories.POOL, close ? "Pooled connection closed." : "Connection returned to the pool.");
      if (close) db.closeChain();
    }

    void clear() throws Exception {
      List<Database> toClose;
      synchronized (this) {
        cleared = true;
        toClose = new ArrayList<Database>(idle);
        idle.clear();
        notifyAll();
      }
      for (Database d : toClose) d.closeChain();
    }
  }
}
