package GalsaVex;

/** A spec for a connection inside this process. */
public abstract class LocalConnectionSpec extends ConnectionSpec {
}
