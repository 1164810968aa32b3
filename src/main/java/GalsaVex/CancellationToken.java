package GalsaVex;

/** Lets the caller of a storage request cancel it (the connection's "cancellation" object). */
public interface CancellationToken {
}
