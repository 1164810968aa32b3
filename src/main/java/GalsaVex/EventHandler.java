package GalsaVex;

/** Handles the events of a connection of a bundled component; not part of this driver. */
public abstract class EventHandler implements Handler {

  protected abstract Handler createNew();

  protected abstract void reset();

  public abstract void onEvent(int type, boolean pre, EventData eventData);

  /** Opens the connection again. */
  protected void reconnect() {
    throw new UnsupportedOperationException("Reconnecting is not part of this driver.");
  }
}
