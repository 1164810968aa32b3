/*
 * Runs a daemon timer thread that periodically asks the shared HttpConnectionManager to close idle
 * connections. There is one task instance, so java.util.Timer rejects a second scheduleIdle call.
 */
package GalsaVex;

class IdleTimer extends java.util.Timer {

  private IdleTask idleTask = new IdleTask();

  public IdleTimer()
  {
    super("HttpIdleTimer", true);
  }

  public void scheduleIdle(long delay, long period) 
  {
    schedule(idleTask, delay, period);
  }

  class IdleTask extends java.util.TimerTask
  {
    public IdleTask()
    {
      super();
    }
    @Override
    public void run()
    {
        HttpConnectionManager.getInstance().closeIdleConnections();
      return;
    }
  }
}
