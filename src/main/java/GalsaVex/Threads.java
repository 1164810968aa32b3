package GalsaVex;

/** Makes the worker threads of the network components. */
final class Threads {

  private Threads() {
  }

  static Thread newThread(Runnable task) {
    Thread t = new Thread(task);
    t.setName("net-" + t.getId());
    return t;
  }
}
