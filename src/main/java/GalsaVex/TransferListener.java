package GalsaVex;

/** Told of the bytes an HTTP transfer moves; not part of this driver. */
public interface TransferListener {
}
