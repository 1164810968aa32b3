package GalsaVex;

/** An event handler of a bundled component (EventHandler); passed to BridgeOps for progress and results. */
public interface Handler {
}
