package GalsaVex;

/** A resource a session releases when it closes. */
public interface Releasable {

  void release() throws Exception;
}
