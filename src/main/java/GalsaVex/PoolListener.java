package GalsaVex;

/** Follows the workers and tasks of a WorkerPool. */
public interface PoolListener {

  void log(String message);

  void workerStarted(WorkerPool.Worker worker);

  void workerBegun(WorkerPool.Worker worker);

  void workerExited(WorkerPool.Worker worker);

  void taskBegin(WorkerPool.Worker worker, Executable task);

  void taskEnd(WorkerPool.Worker worker, Executable task);

  void taskError(WorkerPool.Worker worker, Executable task, Exception e);
}
