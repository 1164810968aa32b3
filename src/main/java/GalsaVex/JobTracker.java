package GalsaVex;

/** Follows the jobs of a WorkerPool and keeps the first error one of them threw. */
public class JobTracker implements PoolListener {

  private volatile Exception error;

  public static JobTracker create() {
    return new JobTracker();
  }

  public boolean hasFailure() {
    return error != null;
  }

  /** The first error as a storage error. */
  public AuthException getError() {
    AttributeException e = ErrorFactory.wrap(error);
    return e instanceof AuthException ? (AuthException) e : new AuthException(0, null, e.getMessage(), e);
  }

  public void log(String message) {
  }

  public void workerStarted(WorkerPool.Worker worker) {
  }

  public void workerBegun(WorkerPool.Worker worker) {
  }

  public void workerExited(WorkerPool.Worker worker) {
  }

  public void taskBegin(WorkerPool.Worker worker, Executable task) {
  }

  public void taskEnd(WorkerPool.Worker worker, Executable task) {
  }

  public synchronized void taskError(WorkerPool.Worker worker, Executable task, Exception e) {
    if (error == null) {
      error = e;
    }
  }
}
