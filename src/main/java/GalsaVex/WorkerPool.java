package GalsaVex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Pool of worker threads that run queued tasks
 */

public class WorkerPool {

  /**
   * The listener for receiving notifications of threads begin and end events
   */

  private final PoolListener listener;

  /**
   * Fair semaphore used in blocking mode: a worker asking for work releases
   * a permit, and a blocking submit waits for one before queueing its task.
   */

  private final Semaphore permits;

  /**
   * Monitor object for the mutually exclusive access to the queue of tests
   * held by this stack
   */

  private final Object queueLock = new Object();

  /**
   * Monitor lock for the mutually exclusive access to the list of workers
   * held by this stack
   */

  private final Object workerLock = new Object();


  /**
   * The maximum number of workers permitted in the pool. 
   */

  private final int maxWorkers;
  
  /**
   * Counts the current workers in the pool.
   */

  private volatile int workerCount;

  /**
   * The current state of the worker pool: 0 new, 1 running, 2 shutting down.
   */

  private volatile int state;

  /**
   * The list of all executables in the pool queue
   */

  private final List<Executable> queue;

  /**
   * The list of all the workers in the pool
   */

  private final List<Worker> workers;

  /**
   * Read and written only under queueLock, so shutdown runs once.
   */
  private boolean shutdownFlag;
  
  /**
   * Flag for blocking Feed queue implementation
   */
  private boolean blocking;
  
  /**
   * Guards the submitted count and the waits in awaitIdle.
   */
  private final Object countLock = new Object();
  private int submitted;
  private volatile int completed;

  /**
   * Create a new Thread Pool with the specified number of threads 
   */

  public WorkerPool ( PoolListener listener, int maxWorkers ) {

    this.listener = listener;
    this.maxWorkers = maxWorkers;

    workerCount = 0;
    state = 0;
    workers = new ArrayList <Worker>();
    queue = new ArrayList <Executable>();
    // The semaphore starts with no permits, so a blocking enqueue waits until some worker has
    // asked for work.
    permits = new Semaphore ( (int)0, true);
  }

  // -----------------------------------------

  public void setBlocking(boolean blocking) {
	  this.blocking = blocking;
  }
  
  /**
   * Adds a new executable to the queue. If there is fewer than maxWorkers 
   * and the state is not SHUTTING_DOWN then a new worker will be started to 
   * run this executable. Otherwise, the executable is added to the queue 
   * and will be picked up by whichever worker completes its previous task 
   * first.
   * 
   * @param task
   */

  public void submit ( Executable task ) {
	boolean submitted = false;
    // A new worker is started as long as there is room, even if workers are idle and could take
    // the task from the queue.
    if ( workerCount < maxWorkers &&
      state <= 1 ) {
      startWorker (task);
      submitted = true;
    }
    if (!submitted) {
    	if (state <= 1) {
	    	submitted = enqueue (task);
	    			
	    	if (submitted && isDebug()) {
	    		log ("add {0}", task.getName());
	    	}
    	}
    }
    
    if (submitted) {
    	synchronized (countLock) {
    		// Only tasks actually accepted are counted, so awaitIdle is not left waiting on a task
    		// that was never queued.
    		this.submitted ++;
    	}
    }
  }

  public void awaitIdle() {
  	synchronized (countLock) {
  		// Loops because a wake-up only means one task finished, not that all have.
  		while (completed < submitted) {
  			Monitor.awaitSignal (countLock);
  		}
  	}
  }
  
  private void markDone() {
      synchronized (countLock) {
      	completed ++;
      	countLock.notifyAll();
      }
  }
  
  // -----------------------------------------
  
  /**
   * Shutdown all the worker threads, waiting for each one to end and
   * interrupting it if it does not. Empty the queue.
   */

  public void shutdown () {

    if ( isDebug() ) {
      log ("begin shutdown", "" );
    }
    // Tasks still queued will never run, so they are counted here and marked done after the
    // workers stop.
    int toBeRunButNotRun = 0;

    synchronized ( queueLock ) {

      if ( shutdownFlag == true ) {
        return;
      }
      // State 2 stops the enqueue loops and the worker loops; it is set under queueLock so enqueue
      // sees it before it adds a task.
      state = 2;
      shutdownFlag = true;

      toBeRunButNotRun = queue.size();
      queue.clear();
      // Wakes every worker blocked in dequeue; each then sees shutdownFlag or an empty queue and
      // returns null.
      queueLock.notifyAll(); // in case they are waiting on the queue
    }

    synchronized ( workerLock ) {
      // Stop all running worker threads.
      for ( Worker worker : workers ) {
        // Each call can wait up to ten seconds, so shutting down many busy workers can take that
        // long per worker.
        worker.interruptThread();
      }
      workers.clear();
    }

    // count the dropped tasks as done so that awaitIdle() can return
    
    for (int i = 0; i < toBeRunButNotRun; i ++) {
        markDone();
    }

    if ( isDebug() ) {
      log ("end shutdown", "" );
    }
  }

  boolean isDebug() {
    return true;
  }

  // ---------------------------------------------------------------------------

  /**
   * @return PoolListener for this pool
   */
  private PoolListener getListener() {
    return this.listener;
  }

  // -----------------------------------------

  /**
   * Put the task on the queue.
   * <p>
   * If blocking is enabled, wait until a worker asks for work and the queue is empty.
   * 
   * @param task the task to be placed on the queue.
   * @return true if the program has enqueued the task, false if it has returned without
   *   doing that.  When the pool is shutting down, you expect false results for each call.
   */

  private boolean enqueue ( Executable task ) {
	if (blocking) {
		boolean okay;
		// Polls with a 200 ms timeout so a waiting submitter notices shutdown rather than blocking
		// forever.
		while (state <= 1) {
		    try {    			
		        okay = permits.tryAcquire(200, TimeUnit.MILLISECONDS);
		    }
	    	catch(Exception e) {
                ErrorLog.report(e);
		        okay = false;
	    	}
	        if (okay && state<=1) {
                synchronized ( queueLock ) {
                	if (state>1) {
                        continue;
                	} else if (queue.size() > 0) {
                        permits.release();
                        continue;
                	} else {
                        queue.add ( task );
                        Monitor.notifyWaiter ( queueLock );
                        return true;
                	}
                }
	        }
		}
	} else if (state <= 1) {
	    synchronized ( queueLock ) {
	    	if (state>1) {
	    		return false;
	    	} else {
	    		queue.add ( task );
	    		Monitor.notifyWaiter ( queueLock );
	    		return true;
	    	}
	    }
	}
	return false;
  }

  // -----------------------------------------

  /**
   * Get the next task on the queue or wait until one becomes available
   * 
   * @return The next Executable in the queue or null if the thread pool is shutdown
   */

  private Executable dequeue ( Worker worker ) {

    synchronized ( queueLock ) {

      if ( shutdownFlag ) {
        return null;
      }

      // Asking for work hands one permit to a blocked submitter, which is the only source of
      // permits.
      if (blocking) {
	      // Release a thread waiting at the enqueue() 
	      // traffic control so that one will be able to acquire permit and enqueue more work.
	      permits.release();
      }
      
      while ( queue.size() <= 0 && !shutdownFlag ) {
          if (isDebug()) {
            logWith ("[{0}] {1}", worker.getLabel(), " <wait> " );
          }
        // No work
        Monitor.awaitSignal ( queueLock );
      }

      if ( queue.size() <= 0 ) {
        return null;
      }

      Executable task = queue.get ( 0 );

      // Removes the element by identity; this works because the task is the element at index 0.
      queue.remove ( task );

      if ( isDebug() ) {
        logWith ("[{0}] {1}", worker.getLabel(), " <get> " );
      }

      return task;
    } 
  }

  // ----------------------------------------- -- end of enqueue/dequeue methods

  /**
   * Activates a new Worker
   * 
   * @return The Worker that was started
   */

  private Worker startWorker ( Executable task ) {

    synchronized ( workerLock ) {

      // Create a worker and give it the first task to do.
      Worker worker = new Worker ( this, task );
      // And start it up..
      Thread thread = ThreadSupport.factory.newThread ( worker );
      
      // So that it does not keep the VM alive unnecessarily
      thread.setDaemon ( true ); 
      
      worker.setThread ( thread );
      workers.add ( worker );
      // The count only ever rises, so once maxWorkers workers have started, every later task goes
      // through the queue.
      workerCount ++;
      worker.start();

      if ( isDebug() ) {
        logWith ("add worker {0} with {1}", worker.getLabel(), task.getName() );
      }

      return worker;
    }
  }

  // ---------------------------------------------------------------------------

  private void log(String template, String arg) {
    if (listener != null) {
      listener.log ( StringUtil.format (template, new String [] {arg}) );
    }
  }

  private void logWith(String template, String arg, String arg2) {
    if (listener != null) {
      listener.log ( StringUtil.format (template, new String [] {arg, arg2}) );
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Worker association. Each worker in the pool executes work from the queue as it becomes available.
   */

  class Worker implements DatabaseMarker, Runnable {
    private Object lock = new Object();
    private Thread thread;
    private Executable task;
    private WorkerPool pool;
    private PoolListener listener;
    private boolean traced;
    private String label;

    public Worker ( WorkerPool pool, Executable task ) {
      this.pool = pool;
      this.task = task;
      this.listener = this.pool.getListener();
      this.traced = this.pool.isDebug();
    }

    public void start() {
      fireStarted();
      thread.start();
    }

    public void setThread (Thread thread) {
      this.thread = thread;
      this.label = "[Worker - " + this.thread.getId() + "]";
    }

    public String getLabel() {
      return label;
    }

    @Override
    public void run() {
      try ( ErrorLog scope = ErrorLog.begin() ) {
        // Every starting worker sets a new pool to running; a shutdown state set before the
        // thread began is kept.
        synchronized ( pool.queueLock ) {
          if ( pool.state == 0 ) {
            pool.state = 1;
          }
        }
        fireBegun();
        while ( task != null && pool.state != 2 ) {
          if ( traced ) {
            pool.logWith("{0} <begin> {1}", label, task.getName());
          }
          try {
            execute ( this, task );
            if ( traced ) {
              pool.logWith("{0} <end> {1}", label, task.getName());
            }
            // Asking for the next task happens only after markDone has run in execute, so
            // awaitIdle counts each task once.
            task = pool.dequeue (this);
          }
          catch ( ThreadDeath e ) {
          }
        }
        fireExited();
        if (traced) {
          pool.log ( "{0} <exit>", label );
        }
      }
    }

    public void interruptThread() {
      // Wait up to ten seconds for the thread to end, then interrupt it.
    	
      try {
        Object sleepLock = new Object();
        boolean alive = thread.isAlive();
        long now = System.currentTimeMillis();
        // Ten seconds from now, checked every 20 ms.
        long timeout = now + 1000*10;
        while ( alive ) {
          now = System.currentTimeMillis();
          if (now > timeout) {
            break;
          }
          StringUtil.waitFor (sleepLock, 20);  // Wait to die, it it will
          alive = thread.isAlive();
        }
        if ( alive ) {
          thread.interrupt();
        }
        if ( this.pool.isDebug() ) {
          this.pool.log ("[{0}] interrupt", label );
        }
      }
      catch ( ThreadDeath | Exception e ) {
      }
    }

    // -----------------------------------------

    private void execute ( DatabaseMarker stm, Executable task ) {
      // Runs the task under this worker's own lock; markDone is in the finally block so the count
      // advances even when the task throws.
      synchronized ( lock ) {
        fireTaskBegin ( task );
        try {
          if (this.pool.isDebug()) {
            this.pool.logWith ("{0} <exe> {1}", label, this.task.getName());
          }
          task.run(this);
        }
        catch ( ThreadDeath e ) {
        }
        catch (Exception e) {
          fireTaskError ( task, e );
        }
        catch (Throwable t) {
          // Errors other than exceptions are wrapped so listeners always get an Exception.
          fireTaskError ( task, DbErrors.wrap(t));
        }
        finally {
          try {
            fireTaskEnd ( task );
          } finally {
            pool.markDone();
          }
        }
      }
    }

    // ---------------------------------------------------------------------------

    private void fireStarted() {
      if (listener != null) {
        this.listener.workerStarted (this);
      }
    }

    // ---------------------------------------------------------------------------

    private void fireBegun() {
      if (listener != null) {
        this.listener.workerBegun (this);
      }
    }

    // ---------------------------------------------------------------------------

    private void fireExited() {
      if (listener != null) {
        this.listener.workerExited(this);
      }
    }

    // ---------------------------------------------------------------------------

    private void fireTaskBegin(Executable task) {
      if (listener != null) {
        this.listener.taskBegin (this, task);
      }
    }

    // ---------------------------------------------------------------------------

    private void fireTaskEnd(Executable task) {
      if (listener != null) {
        this.listener.taskEnd(this, task);
      }
    }

    // ---------------------------------------------------------------------------

    private void fireTaskError(Executable task, Exception e) {
      if (listener != null) {
        this.listener.taskError(this, task, e);
      }
    }
  }    

  // -------------------------------------- end class Worker

  static class Monitor {
    public static void notifyWaiter(Object b) {
      b.notify();
    }
    public static void awaitSignal(Object b) {
      try {
        // A single wait with no loop; callers must check their own condition again, and an
        // interrupt is logged and then returns as if signalled.
        b.wait();
      } 
      catch (InterruptedException e) {
        ErrorLog.report(e);
      }
    }
    
  }
	
  // -------------------------------------- end class Monitor

}  // -------------------------------------- end class WorkerPool
